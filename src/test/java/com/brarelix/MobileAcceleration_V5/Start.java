/*
 * Drives the app through a scripted session in a Robolectric test: it seeds memory figures and a
 * preference file, launches the main activity, replays comma-separated actions, then prints the
 * front screen. The screens deque holds one controller per open activity, with the front one on
 * top. settle() pushes and pops that deque as activities start and finish, and it runs after every
 * action so the next action finds the new front screen. frame() both renders the PNG and, called
 * repeatedly inside settle(), moves view animations on.
 */
package com.brarelix.MobileAcceleration_V5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: plays the phone. It gives the app this machine's memory figures, fills the online
 * config store from -Dconfig.KEY=VALUE, launches MainActivity as the launcher does, then taps or
 * types each entry of -Dtaps (view id names; name=text types; back presses back), and prints the
 * texts of the screen in front and the last toast; -Dshot=FILE writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The bottom entry is always the launched MainActivity, because settle() pops only while more
     * than one screen is open.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            // A line reads like "MemTotal: 16318480 kB", so f[1] holds kilobytes; times 1024 gives
            // 16710123520 bytes.
            String[] f = line.split("\\s+");
            if (f[0].equals("MemTotal:"))
                mi.totalMem = Long.parseLong(f[1]) * 1024;
            if (f[0].equals("MemAvailable:"))
                mi.availMem = Long.parseLong(f[1]) * 1024;
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        SharedPreferences.Editor config = app.getSharedPreferences("umeng_server", Context.MODE_PRIVATE).edit();
        for (String key : System.getProperties().stringPropertyNames()) {
            // substring(7) drops the seven characters of "config.", so -Dconfig.version_code=5
            // stores key version_code with value "5".
            if (key.startsWith("config."))
                config.putString(key.substring(7), System.getProperty(key));
        }
        // commit() writes synchronously, so the values are in place before MainActivity first
        // reads them.
        config.commit();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        screens.push(Robolectric.buildActivity(MainActivity.class, launch).setup());
        settle();
        for (String tap : System.getProperty("taps", "").split(",")) {
            // An unset property splits to a single empty string, and "a,,b" yields one too; both
            // are skipped.
            if (tap.isEmpty())
                continue;
            Activity front = screens.peek().get();
            // The limit of 2 keeps later '=' signs in the text, so "name=a=b" types "a=b".
            String[] kv = tap.split("=", 2);
            if (kv[0].equals("back")) {
                front.onBackPressed();
            } else {
                // The name must match an id resource of the app; typed entries also need that view
                // to be a TextView.
                View v = front.findViewById(front.getResources().getIdentifier(kv[0], "id", app.getPackageName()));
                if (kv.length > 1)
                    ((TextView) v).setText(kv[1]);
                else
                    v.performClick();
            }
            settle();
        }

        System.out.println("== " + screens.peek().get().getClass().getSimpleName());
        print(screens.peek().get().getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        String shot = System.getProperty("shot");
        if (shot != null) {
            try (FileOutputStream out = new FileOutputStream(shot)) {
                frame().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Draws the screen in front, as the display does each frame; view animations move on as it draws. */
    private Bitmap frame() {
        View decor = screens.peek().get().getWindow().getDecorView();
        // View.draw takes animation time from the attach info's drawing time, so stamping the
        // looper's uptime lets animations reach the time idled to.
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the looper, opens each activity that was started and goes back when the front one finishes. */
    private void settle() throws Exception {
        for (boolean moved = true; moved; ) {
            // One pass idles 100 steps of 40 ms, 4 s of looper time, drawing a frame each step so
            // delayed posts and animations run.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
                frame();
            }
            moved = true;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The leaving screen is paused and stopped before the new one is set up, as the
                // platform orders it.
                screens.peek().pause().stop();
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(c, next).setup());
            } else if (next != null) {
                System.out.println("started: " + next);
            } else if (screens.size() > 1 && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                // If the screen now in front is finishing too, it is not resumed; the next pass
                // pops it.
                if (!screens.peek().get().isFinishing())
                    screens.peek().restart().resume();
            } else {
                moved = false;
            }
        }
    }

    /**
     * Walks the tree depth-first in child order; a view not shown ends its whole subtree, so
     * hidden texts never print.
     */
    private static void print(View v) {
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
        }
    }
}
