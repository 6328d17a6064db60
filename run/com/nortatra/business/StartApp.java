/*
 * Follows the app's own start-up chain. The outer loop builds each activity whose intent targets
 * this package, and the inner loop pumps the main looper until that activity hands off to another,
 * or the main screen is filled and a splash image is stored, or the shared deadline passes. Each
 * controller is kept so the finally block can tear all of them down before it stops the server and
 * prints the log.
 */
package com.nortatra.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import backend.BackendServer;

import com.blankj.utilcode.util.SPUtils;
import com.youth.banner.Banner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command, not a test: starts the backend stand-in, launches the app from the
 * manifest's launcher activity under Robolectric, follows each activity it starts until the main
 * screen is filled and the splash is refreshed, prints the app's log, writes a PNG of each screen
 * under target/screens, then stops the app and the stand-in. Run it with
 * {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Set once before the outer loop, so these 30 000 ms cover all screens together and are not
     * reset for each one.
     */
    private static final long TIMEOUT_MS = 30000;

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start();
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            long deadline = System.currentTimeMillis() + TIMEOUT_MS;
            while (intent != null && System.currentTimeMillis() < deadline) {
                // asSubclass throws ClassCastException if the component's class is not an
                // Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                started.add(controller);
                Activity activity = controller.get();
                // Cleared so the inner loop waits for a fresh intent from this activity.
                intent = null;
                // An activity without the pager is never filled, so it is left only by a hand-off
                // or the deadline.
                while (intent == null && !(filled(activity) && splashCached()) && System.currentTimeMillis() < deadline) {
                    // Advances looper time by 100 ms so delayed posts run, then sleeps so
                    // background threads can answer.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    intent = nextOwnActivity(app);
                }
                // The count orders the files, so the launcher screen becomes 1-SplashActivity.png.
                screenshot(activity, started.size() + "-" + type.getSimpleName());
            }
        } finally {
            for (ActivityController<? extends Activity> controller : started) {
                // Activities that finished themselves during the run are left as they are.
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
            server.stop();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * Drains the started-activity queue, consuming and dropping intents that have no component or
     * belong to another package; null means none of the app's own was waiting.
     */
    private static Intent nextOwnActivity(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                return next;
            }
        }
        return null;
    }

    /** The main screen has its tabs, and the first page its banner and offers with images. */
    private static boolean filled(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return false;
        }
        RecyclerView list = (RecyclerView) pager.findViewById(R.id.recyclerview);
        // Needs two laid-out rows: a Banner in the first and a TransitionDrawable on the second's
        // thumbnail, which shows its image was set with a cross-fade.
        return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.banner) instanceof Banner
                && ((ImageView) list.getChildAt(1).findViewById(R.id.iv_thumb)).getDrawable() instanceof TransitionDrawable;
    }

    private static boolean splashCached() {
        return !SPUtils.getInstance().getString("splash_img").isEmpty();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so an unmeasured window still gets a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // A first draw starts Glide's cross-fades; the second, a second later, shows their end.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
