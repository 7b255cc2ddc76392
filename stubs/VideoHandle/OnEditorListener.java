// Stand-in for the EpEditor video library (VideoHandle): the edit's result.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
