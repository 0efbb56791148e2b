package com.taobao.tphome;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavia.share.core.ActivityWatcher;
import com.taobao.homeai.foundation.utils.ConfigUtils;
import com.taobao.homeai.utils.PrivacyUtils;
import com.taobao.tao.remotebusiness.MtopBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.bravevel.ShareManager;
import gateway.Gateway;

/**
 * Base of the app's tests: the replacement gateway on loopback, the app started by Robolectric
 * from the manifest, and a user who has agreed to the privacy terms.
 */
public abstract class AppTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + Gateway.start(0));
        forgetProcessSingletons();
    }

    /**
     * Robolectric makes a new Application for each test in one process. A gateway reply still on
     * its way when a test ends would be delivered into the next test's set-up, so each test first
     * takes its replies. ShareManager and its ActivityWatcher live as long as the process and keep
     * the first Application they get; forgetting them lets the next test's Application start them,
     * as a new process would. So does the support library's LocalBroadcastManager, which would
     * otherwise still hand broadcasts to the receivers of earlier tests' screens.
     */
    @After
    public void endTest() throws Exception {
        deliverPendingReplies();
        forgetProcessSingletons();
    }

    /**
     * Waits until every gateway request started so far is answered (mtop's threads have run it and
     * posted the reply) and runs the main looper to deliver the replies, again while delivering
     * starts more.
     */
    protected static void deliverPendingReplies() throws Exception {
        Field executor = MtopBusiness.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor mtop = (ThreadPoolExecutor) executor.get(null);
        for (long end = System.currentTimeMillis() + 20000, started = -1; started != mtop.getTaskCount()
                && System.currentTimeMillis() < end; ) {
            started = mtop.getTaskCount();
            while (mtop.getCompletedTaskCount() < started && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void forgetProcessSingletons() throws Exception {
        for (Field f : new Field[]{ShareManager.class.getDeclaredField("initialized"), ActivityWatcher.class.getDeclaredField("instance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        }
    }

    @Before
    public void agreePrivacy() {
        ConfigUtils.putBoolean(PrivacyUtils.NAMESPACE, PrivacyUtils.KEY_AGREED, true);
    }

    /** Runs the main looper for ms of virtual time, letting background work (network) post back. */
    protected static void idle(long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until done is true (background work such as network may be slow). */
    protected static boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(50);
        }
        return done.getAsBoolean();
    }

    /** root and every view below it that is a type, in layout order. */
    protected static <T> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The first view under root that shows text (a TextView with that text), else null. */
    protected static TextView text(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }
}
