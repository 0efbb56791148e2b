package com.alibaba.acetiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.SystemClock;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.acetiny.ihome.AceTinyPanoView;
import com.alibaba.acetiny.ihome.Quaternion;
import com.alibaba.acetiny.ihome.TaskGroup;
import com.alibaba.acetiny.ihome.Vector3;
import com.alibaba.acetiny.miniapp.AceTinyExtension;
import com.alibaba.acetiny.miniapp.AceTinyView;
import com.alibaba.acetiny.windvane.AceTinyViewActivity;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tphome.AppTest;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.l;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class AceTinyTest extends AppTest {

    /** A mini-app as its container gives it to embed views: its id and its context. */
    static class MiniApp extends ContextWrapper implements App {
        /**
         * Wraps the test application, so the view can use this mini-app wherever it needs a
         * Context.
         */
        MiniApp() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public String getAppId() {
            return "3000001";
        }

        @Override
        public AppContext getAppContext() {
            // The returned AppContext's single method hands back this mini-app.
            return () -> this;
        }
    }

    /** Records the bridge answers the page gets. */
    static class Answers implements BridgeCallback {
        final List<Object> got = new ArrayList<>();

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
            // Both kinds of answer go into one list in arrival order, so tests read answers by
            // position.
            got.add(response);
        }

        @Override
        public void sendJSONResponse(JSONObject data) {
            got.add(data);
        }
    }

    private static String gateway() {
        return System.getProperty("mtop.gateway");
    }

    /** The embed view the page declares as <acetiny-view id=id rhi=rhi>, placed and rendered. */
    private static AceTinyView embed(String id, String rhi, Answers answers) {
        // The steps run in the order the container uses: attach the app, create with the id, ask
        // for the view at 320x480, then render. The rhi value picks which view is built; the tests
        // use "pano" and "unity".
        AceTinyView view = new AceTinyView();
        view.mOuterApp = new MiniApp();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        view.onCreate(params);
        view.getView(320, 480, id, "acetiny-view", params);
        view.onReceivedRender(JSON.parseObject("{\"rhi\":\"" + rhi + "\"}"), answers);
        return view;
    }

    /** funcName -> eventAction of each "aceTinyEvent" the view sent the page, in order. */
    private static List<JSONObject> pageEvents(AceTinyView view, String funcName) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : view.getSentEvents()) {
            JSONObject action = event.getJSONObject("data").getJSONObject("eventAction");
            // Only events of type aceTinyEvent whose eventAction carries the requested funcName
            // count.
            if ("aceTinyEvent".equals(event.getString("type")) && funcName.equals(action.getString("funcName"))) {
                found.add(action);
            }
        }
        return found;
    }

    /** The params of the first engine event funcName that the 3D view passed on to the page. */
    private static JSONObject engineEvent(AceTinyView view, String funcName) {
        // The engine's payload sits as a JSON string in the action's params field, and its values
        // sit under a further params key inside it. That is why it is parsed twice.
        return JSON.parseObject(pageEvents(view, funcName).get(0).getString("params")).getJSONObject("params");
    }

    /** What the system does once a texture view is on screen: hands it its surface. */
    static SurfaceTexture showSurface(TextureView view, int w, int h) {
        SurfaceTexture texture = new SurfaceTexture(0);
        // Calls the listener the view installed on itself, with a fresh texture and size, standing
        // in for the system once the view is attached. If the view has set no listener, this
        // throws.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, w, h);
        return texture;
    }

    /** Runs the main looper (and so lets the engine thread and the network go on) until done. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with 50 ms of idling each, about ten seconds in all. The final
        // assert turns a timeout into a test failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        // Depth-first search in pre-order: the root is tested before its children, and null means
        // no view in the tree matched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WVCallBackContext call(WVUCWebView page, String action, String params) {
        WVCallBackContext answer = new WVCallBackContext(page);
        // The assert only checks that the AceTinyBridge plugin accepted the call; the returned
        // context reports the action's own success and result.
        assertTrue(WVPluginManager.call("AceTinyBridge", action, params, answer));
        return answer;
    }

    @Test
    public void threeDWebPageTalksToTheEngineThroughTheBridge() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AceTinyViewActivity.class)
                .setData(Uri.parse(gateway() + "/img/blue.png"));
        AceTinyViewActivity activity = Robolectric.buildActivity(AceTinyViewActivity.class, intent).setup().get();
        WVUCWebView page = find(activity.getWindow().getDecorView(), WVUCWebView.class, v -> true);
        assertTrue(call(page, "ready", "{}").isSuccess());
        // "ready" from a web view outside this activity does not succeed, while the activity's own
        // page does.
        assertFalse(call(new WVUCWebView(RuntimeEnvironment.getApplication()), "ready", "{}").isSuccess());
        assertTrue(call(page, "isT3DLZ4Supported", "{}").isSuccess());
        assertEquals("1.0.0", new org.json.JSONObject(call(page, "getVersion", "{}").getResult()).getString("version"));

        assertTrue(call(page, "exists", "{}").isSuccess());
        // Denying the camera permission through the activity's result callback turns "exists" from
        // success to failure.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(call(page, "exists", "{}").isSuccess());

        String url = gateway() + "/model/engine.js";
        assertTrue(call(page, "addPreLoadFiles", "{\"params\":{\"appId\":\"room3d\",\"files\":[\"" + url + "\"]}}").isSuccess());
        // Preloaded files are stored under the external cache in ace_tiny_resources/<appId>,
        // followed by the URL's path after the gateway: here room3d/model/engine.js.
        File preloaded = new File(activity.getExternalCacheDir(), "ace_tiny_resources/room3d/model/engine.js");
        until(preloaded::exists);

        assertTrue(call(page, "popHistory", "{}").isSuccess());
        // popHistory finishes the activity once the main looper has run.
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weexPanoComponentShowsTheRoomAimedAtItsMainItem() throws Exception {
        BasicComponentData data = new BasicComponentData();
        data.getAttrs().put("imageHome", gateway() + "/img/grey.png");
        data.getAttrs().put("rotateSpeed", "15");
        data.getAttrs().put("lookAtMainItem", "1");
        // Attributes arrive as strings, as Weex passes them. The item marked main has yaw 60, and
        // lookAtMainItem "1" aims the view at it.
        data.getAttrs().put("data", "{\"items\":[{\"name\":\"茶几\",\"yaw\":-40},{\"name\":\"沙发\",\"yaw\":60,\"main\":true}]}");
        Class<? extends WXComponent> type = WXSDKEngine.getComponentClass("acetiny-pano-view");
        // The component is built the way Weex does it: from the class registered under
        // "acetiny-pano-view", through its constructor taking instance, parent and data.
        WXComponent<?> component = type.getConstructor(l.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(new l(RuntimeEnvironment.getApplication()), null, data);
        AceTinyPanoView pano = (AceTinyPanoView) ((ViewGroup) component.getHostView()).getChildAt(0);
        idle(0);
        assertTrue(component.getFiredEvents().contains("inited"));
        // The expected rotation turns -60 degrees about the y axis, the negative of the main
        // item's yaw of 60, compared on the quaternion's y part.
        assertEquals(Quaternion.fromAxisAngle(new Vector3(0, 1, 0), -60).y, pano.getViewRotation().y, 1e-4);
        // The panorama image is cached under cacheDir/pano_res, in a file named by the MD5 of its
        // URL.
        until(() -> new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "pano_res/" + TaskGroup.md5(gateway() + "/img/grey.png")).exists());
    }

    @Test
    public void miniAppPanoramaViewTakesItsAttributesFromThePage() throws Exception {
        Answers answers = new Answers();
        AceTinyView view = embed("pano1", "pano", answers);
        assertEquals(1, pageEvents(view, "onInited").size());
        // A second getView for "pano1" is how the test reaches the group already built for that
        // view.
        ViewGroup group = (ViewGroup) view.getView(0, 0, "pano1", "acetiny-view", null);
        // Measuring and laying out at 320x480 gives the panorama a size before it is drawn.
        group.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 320, 480);
        AceTinyPanoView pano = (AceTinyPanoView) group.getChildAt(0);
        String url = gateway() + "/img/blue.png";
        // initPano carries both the attributes and the items. A rotateSpeed of 20 turns the view
        // over time, which the two draws half a second apart show as a y rotation that is no
        // longer zero.
        view.onReceivedMessage("sendEvent", JSON.parseObject("{\"funcName\":\"initPano\",\"attributes\":{\"imageHome\":\""
                + url + "\",\"rotateSpeed\":20},\"items\":[{\"name\":\"床\",\"yaw\":90,\"main\":true}]}"), answers);
        until(() -> new File(RuntimeEnvironment.getApplication().getCacheDir(), "pano_res/" + TaskGroup.md5(url)).exists());
        view.onWebViewResume();
        Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        pano.draw(new Canvas(screen));
        idle(500);
        pano.draw(new Canvas(screen));
        assertNotEquals(0f, pano.getViewRotation().y, 0.01f);
    }

    @Test
    public void hostViewStartsTheEngineFromTheGatewayAndSendsItBinaryEvents() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        boolean[] loaded = new boolean[1];
        // preInit reports through the callback whether loading succeeded. The flag is checked
        // straight away without idling, so here the callback runs before preInit returns.
        AceTiny.preInit(ok -> loaded[0] = ok);
        assertTrue(loaded[0]);
        AceTiny engine = new AceTiny(app);
        RenderTextureView view = new RenderTextureView(app, engine);
        // The surface is handed over before startRemote, as it would be once the view is on
        // screen.
        showSurface(view, 64, 64);
        AceTinyInitConfigure config = new AceTinyInitConfigure();
        config.AppId = "host";
        // Files come from the gateway's /model path, with assembly sofa1001 and script engine.js,
        // and are downloaded into the "host" sub-directory.
        config.RemotePath = gateway() + "/model";
        config.AssemblyName = "sofa1001";
        config.JSName = "engine.js";
        config.LocalDownloadSubDir = "host";
        List<String> events = new ArrayList<>();
        boolean[] started = new boolean[1];
        view.startRemote(app, config, new AceTinyViewInterface() {
            @Override
            public void onSuccess() {
                // The event handler is set only after success, so just events sent from then on
                // are recorded.
                engine.setEventHandler(new AceTinyEventInterface() {
                    @Override
                    public void onResponse(String event) {
                        events.add(event);
                    }
                });
                started[0] = true;
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onSceneLoadFinished() {
            }
        });
        until(() -> started[0]);
        int[] code = {1};
        // The writer adds an int (4 bytes), a double (8 bytes) and three raw bytes: 4 + 8 + 3 =
        // 15, the size the engine echoes in its BufferEvent. A result of 0 marks the send as
        // accepted.
        engine.sendBufferEvent("pose", buffer -> {
            buffer.writeInt(7);
            buffer.writeDouble(1.5);
            buffer.writeBuffer(new byte[]{1, 2, 3});
        }, new AceTinyEventInterface() {
            @Override
            public void onResponse(int result) {
                code[0] = result;
            }
        });
        until(() -> events.size() == 2);
        assertEquals(0, code[0]);
        assertEquals("{\"funcName\":\"BufferEvent\",\"params\":{\"name\":\"pose\",\"size\":15}}", events.get(1));

        // While the view is paused a touch is held back: events stays at two after 300 ms. After
        // resume the touch arrives as the third event, with action 0 (ACTION_DOWN) at 12,34 and
        // pointer id 0.
        view.pause();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 34, 0));
        idle(300);
        assertEquals(2, events.size());
        view.resume();
        until(() -> events.size() == 3);
        assertEquals("{\"funcName\":\"onTouch\",\"params\":{\"action\":0,\"x\":12,\"y\":34,\"id\":0}}", events.get(2));
        view.destroy();
        // destroy tears the engine down on its own thread; its context handle drops to 0 once that
        // is done.
        until(() -> engine.getAceTinyContext() == 0);
    }

    @Test
    public void miniApp3DViewRunsTheEngineAndSendsItTouchesInItsOwnOrder() throws Exception {
        Answers answers = new Answers();
        AceTinyView view = embed("scene1", "unity", answers);
        // Rendering answers the page first with BridgeResponse.SUCCESS.
        assertEquals(BridgeResponse.SUCCESS, answers.got.get(0));
        assertEquals(1, pageEvents(view, "onInited").size());
        File bundle = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene1.wasm");
        try (FileOutputStream out = new FileOutputStream(bundle)) {
            out.write(new byte[]{0, 'a', 's', 'm', 1, 0, 0, 0});
        }
        // A BundlePath makes initAceTiny load from the local file written above rather than from a
        // RemotePath.
        view.onReceivedMessage("sendEvent", JSON.parseObject("{\"funcName\":\"initAceTiny\",\"params\":{\"BundlePath\":\""
                + bundle + "\",\"LocalDownloadSubDir\":\"scene1\",\"UserID\":\"u1\"}}"), answers);
        TextureView engineView = (TextureView) ((ViewGroup) view.getView(0, 0, "scene1", "acetiny-view", null)).getChildAt(0);
        showSurface(engineView, 320, 480);
        // Once the surface exists the page gets onSuccess, OnReady and onSceneLoadFinished, one of
        // each.
        until(() -> pageEvents(view, "onSceneLoadFinished").size() == 1);
        assertEquals(1, pageEvents(view, "onSuccess").size());
        assertEquals(1, pageEvents(view, "OnReady").size());

        long now = SystemClock.uptimeMillis();
        engineView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 40, 0));
        until(() -> pageEvents(view, "onTouch").size() == 1);
        JSONObject touch = engineEvent(view, "onTouch");
        // A touch on the engine view reaches the page as an onTouch engine event with the same
        // fields the host view sends.
        assertEquals("{\"action\":0,\"x\":30,\"y\":40,\"id\":0}", touch.toJSONString());

        view.onReceivedMessage("sendEvent", JSON.parseObject("{\"funcName\":\"spin\"}"), answers);
        until(() -> answers.got.size() == 2);
        // An unknown funcName such as "spin" is answered with a JSON result whose success is
        // false, the second answer recorded.
        assertFalse(((JSONObject) answers.got.get(1)).getBooleanValue("success"));

        Page page = new Page();
        page.getPageContext().getEmbedViewManager().addView(view);
        // Leaving the page removes every embed view from the page's embed view manager.
        new AceTinyExtension().onPageExit(page);
        assertTrue(page.getPageContext().getEmbedViewManager().findAllEmbedView().isEmpty());
    }

    @Test
    public void engineDrawsTextThroughTheTextServiceAndItsFrameIsCapturedForThePage() throws Exception {
        Answers answers = new Answers();
        AceTinyView view = embed("scene2", "unity", answers);
        // This scene loads its assembly from the gateway, as the host view does, instead of from a
        // local bundle.
        view.onReceivedMessage("sendEvent", JSON.parseObject("{\"funcName\":\"initAceTiny\",\"params\":{\"RemotePath\":\""
                + gateway() + "/model\",\"AssemblyName\":\"sofa1001\",\"LocalDownloadSubDir\":\"scene2\"}}"), answers);
        showSurface((TextureView) ((ViewGroup) view.getView(0, 0, "scene2", "acetiny-view", null)).getChildAt(0), 200, 100);
        until(() -> pageEvents(view, "onSuccess").size() == 1);

        view.onReceivedMessage("sendEvent", JSON.parseObject("{\"funcName\":\"drawText\",\"params\":{\"text\":\"北欧布艺沙发\",\"size\":20,"
                + "\"fill\":\"rgba(255,255,255,1)\",\"stroke\":\"rgba(0,0,0,0.5)\",\"strokeWidth\":1}}"), answers);
        // drawText renders the text through the text service, with rgba fill and stroke colours.
        // The page gets a successful answer and a TextDrawn event whose width is positive.
        until(() -> pageEvents(view, "TextDrawn").size() == 1);
        assertTrue(((JSONObject) answers.got.get(1)).getBooleanValue("success"));
        assertTrue(engineEvent(view, "TextDrawn").getIntValue("width") > 0);

        // captureFrame with type image/jpeg and quality "0.8" returns the frame to the page as a
        // base64 JPEG data URL.
        view.onReceivedMessage("sendEvent", JSON.parseObject("{\"funcName\":\"captureFrame\",\"params\":{\"type\":\"image/jpeg\",\"quality\":\"0.8\"}}"), answers);
        until(() -> pageEvents(view, "FrameImageCaptured").size() == 1);
        assertTrue(engineEvent(view, "FrameImageCaptured").getString("imageBase64").startsWith("data:image/jpeg;base64,"));
        view.onDestroy();
    }
}
