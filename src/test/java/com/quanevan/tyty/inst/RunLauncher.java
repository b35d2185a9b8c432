package com.quanevan.tyty.inst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.List;

import standin.BackendStandIn;

/**
 * Not a *Test: surefire leaves it out of `mvn test`. Starts the backend stand-in on 127.0.0.1 (port from
 * -Dstandin.port, default 8090; replies from standin/replies, requests logged to target/standin/requests.log),
 * then the app's launcher activity (found through the manifest's MAIN/LAUNCHER filter), and follows each screen the
 * app goes to: prints its view tree with texts and writes target/screenshots/NN-Name.png.
 * Run: mvn -q test -Dtest=RunLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class RunLauncher {

    @Test
    public void launch() throws Exception {
        int port = Integer.getInteger("standin.port", 8090);
        BackendStandIn backend = new BackendStandIn(port, Paths.get("standin/replies"),
                Paths.get("target/standin/requests.log")).start();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
            intent.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
            for (int screen = 1; intent != null && screen <= 8; screen++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                System.out.println("\n== screen " + screen + ": " + cls.getName());
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
                Activity a = c.get();
                // The screens call the backend on worker threads: wait (up to 20 s) for the next screen.
                intent = null;
                for (long end = System.currentTimeMillis() + 20000; intent == null && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idle();
                    intent = shadowOf(a).getNextStartedActivity();
                    if (intent == null) Thread.sleep(100);
                }
                dump(a.getWindow().getDecorView(), "");
                screenshot(a, String.format("%02d-%s", screen, cls.getSimpleName()));
                if (intent != null && intent.getComponent() == null) intent = null;
            }
        } finally {
            backend.stop();
        }
    }

    static void screenshot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) return;
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("screenshot " + out.getAbsolutePath());
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            id = " #" + Integer.toHexString(v.getId());
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
