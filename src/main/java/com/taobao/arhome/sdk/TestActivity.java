/*
 * Hosts one ARHome3DRenderView in a layout container and drives it from the activity lifecycle.
 * onCreate adds the view, splits TEST_CONFIG into its config and model objects and binds them to
 * the view. onPause, onResume and onDestroy forward to the view's pause, resume and destroy.
 */
package com.taobao.arhome.sdk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.arhome.sdk.component.ARHome3DRenderView;
import com.taobao.arhome.sdk.model.ARHome3DConfig;
import com.taobao.arhome.sdk.model.ARHome3DModel;

public class TestActivity extends AppCompatActivity {

    private FrameLayout container;
    private ARHome3DRenderView renderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        container = findViewById(R.id.render_view_container);
        renderView = new ARHome3DRenderView(this);
        container.addView(renderView);
        JSONObject jsonObject = JSON.parseObject(TEST_CONFIG);
        // Each nested object is turned back into text and parsed again so fastjson maps it onto
        // its own class; if the "config" or "model" key were absent, getJSONObject would return
        // null and the toJSONString call would throw.
        ARHome3DConfig config = JSON.parseObject(jsonObject.getJSONObject("config").toJSONString(), ARHome3DConfig.class);
        ARHome3DModel model = JSON.parseObject(jsonObject.getJSONObject("model").toJSONString(), ARHome3DModel.class);
        renderView.bindData(config, model);
    }

    /**
     * The view is paused before the superclass pause and resumed after the superclass resume, so
     * the engine renders only between those two points.
     */
    @Override
    protected void onPause() {
        renderView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        renderView.resume();
    }

    @Override
    protected void onDestroy() {
        // destroy clears the view's pending messages before the activity goes away, so no delayed
        // timeout or success message runs after this.
        renderView.destroy();
        super.onDestroy();
    }

    /**
     * The config half feeds the engine start in runAceTiny, and the model half supplies the cover
     * image, APNG, model path and model id; itemId, skuId and videoUrl are not read by the render
     * view.
     */
    public final static String TEST_CONFIG = "{\"config\":{\"appId\":\"YOUR_APP_ID\",\"userId\":\"YOUR_USER_ID\",\"remotePath\":\"https://resources.example/Daily/acetiny-engine/0.1.15/native\",\"localDownloadDir\":\"arhome3d\",\"assemblyName\":\"AceTinyEngine.wasm\",\"jsName\":\"https://cdn.example/T3dShared/acetiny-engine-examples/0.0.9/Prefab/engine.js\"},\"model\":{\"modelType\":\"manual\",\"itemId\":\"\",\"skuId\":\"\",\"imageUrl\":\"https://images.example/imgextra/i3/O1CN01PB2gcu1HrwLg9YKF6_!!6000000000812-0-tps-1284-1284.jpg\",\"apngUrl\":\"https://images.example/imgextra/i4/O1CN01pVbAOW1LfoK153AYu_!!6000000001327-54-tps-320-323.apng?gifSizeLimitSwitch=1&getAvatar=1\",\"videoUrl\":\"\",\"modelPathUrl\":\"https://resources.example/platform/prod/preview-s\",\"modelId\":\"3aea4aeb-371b-4e10-81a9-dfaf85971c5a\"}}";
}
