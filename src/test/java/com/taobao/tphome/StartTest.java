package com.taobao.tphome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.homeai.utils.LaunchChecker;
import com.taobao.router.core.Router;
import com.taobao.tphome.common.bottombar.view.BottomBar;
import com.taobao.tphome.homepage.MainActivity;
import com.taobao.tphome.homepage.fragment.MainFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + Gateway.start(0));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launchChainRunsAndMainScreenShowsFiveTabs() throws Exception {
        assertTrue(LaunchChecker.isReady());
        assertTrue(Router.rules.containsKey("homearch://m.homearch.com/main?tab=[tab]"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        MainFragment main = (MainFragment) activity.findFragmentByClass(MainFragment.class);
        assertNotNull(main);
        BottomBar bar = activity.findViewById(R.id.bottom_bar);
        assertEquals(5, bar.getChildCount());
        assertEquals(0, bar.getCurrentItemPosition());
    }
}
