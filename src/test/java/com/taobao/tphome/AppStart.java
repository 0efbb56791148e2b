package com.taobao.tphome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.taobao.tphome.greet.TPHGreetActivity;
import com.taobao.tphome.homepage.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import gateway.Gateway;

/**
 * The start: the host's part. Starts the replacement gateway on loopback, lets Robolectric create
 * the app's Application from the manifest, launches the launcher activity (the welcome page) as a
 * fresh install does and saves it as target/welcome-screen.png, taps 同意 and saves the main screen
 * it opens as target/main-screen.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void startGateway() throws Exception {
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + Gateway.start(0));
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(TPHGreetActivity.class, launch).setup().get();
        save(welcome, "target/welcome-screen.png");
        welcome.findViewById(R.id.same_as).performClick();
        Intent main = null;
        for (int i = 0; i < 100 && main == null; i++) {
            idle();
            main = shadowOf(app).getNextStartedActivity();
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        save(activity, "target/main-screen.png");
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }
}
