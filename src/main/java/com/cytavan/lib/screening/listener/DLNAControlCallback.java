package com.cytavan.lib.screening.listener;

import org.fourthline.cling.model.action.ActionInvocation;

public interface DLNAControlCallback {
    void onSuccess(ActionInvocation<?> invocation);

    /** extra holds the action's output values, in the order the device sent them. */
    void onReceived(ActionInvocation<?> invocation, Object... extra);

    void onFailure(ActionInvocation<?> invocation, int errorCode, String errorMsg);
}
