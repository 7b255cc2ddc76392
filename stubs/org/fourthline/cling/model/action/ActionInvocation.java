// Stand-in for cling's ActionInvocation (org.fourthline.cling, not served by any registry): one UPnP
// action call as the DLNA library's control callbacks carry it: the service, the action name and the
// input and output argument values.
package org.fourthline.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionInvocation<S> {
    private final S service;
    private final String actionName;
    private final Map<String, String> input = new LinkedHashMap<>();
    private final Map<String, String> output = new LinkedHashMap<>();

    public ActionInvocation(S service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public S getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public Map<String, String> getInput() {
        return input;
    }

    public Map<String, String> getOutput() {
        return output;
    }

    @Override
    public String toString() {
        return actionName + " " + input + " -> " + output;
    }
}
