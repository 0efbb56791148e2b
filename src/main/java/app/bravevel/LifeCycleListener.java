package app.bravevel;

import com.taobao.arhome.sdk.model.ARHome3DConfig;

/**
 * Progress of the 3D render view: engine start, engine configuration and model loading.
 */
public interface LifeCycleListener {
    void engineStartSuccess();

    void engineStartFailed();

    void engineConfigureSuccess(ARHome3DConfig config);

    void engineConfigureFailed(ARHome3DConfig config);

    void modelLoadingProgress(String modelId, int percent);

    void modelLoadFinished(String modelId);

    void modelLoadFailed(String msg);
}
