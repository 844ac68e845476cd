/*
 * Robolectric tests that drive the app through its home screen and the screens it opens, on a
 * faked phone with 1024 MB total memory, 256 MB free and two running processes, one of another
 * package and one of this app. Each test launches MainActivity, advances the main looper's clock
 * so timed work such as the cleaning steps runs, and then checks views, toasts, started intents,
 * scheduled alarms, preferences and files. Helpers set memory, tap a button and build whatever
 * activity it started, and write values into the umeng_server preferences file, which the tests
 * use to set the offered version and the online delete hints.
 */
package com.brarelix.MobileAcceleration_V5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import cn.brarelix.MobileAcceleration_V5.R;

import com.brarelix.MobileAcceleration_V5.dao.DeleteHelper;
import com.brarelix.MobileAcceleration_V5.domain.AcceleratResault;
import com.brarelix.MobileAcceleration_V5.tool.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Native graphics mode lets the pie test draw into a real bitmap and read pixel colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void phone() {
        // Animations run on the looper clock instead of finishing at once.
        ShadowView.setUseRealViewAnimations(true);
        // 1024 total and 256 free give the 768 MB used that several tests expect.
        memory(1024, 256);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other", 2,
                new String[] { "com.other" });
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1,
                new String[] { app.getPackageName() });
        // The own process comes last, so if clearProcess killed it, it would replace com.other as
        // the last killed package that tests read.
        shadowOf(am).setProcesses(Arrays.asList(other, own));
    }

    private void memory(int totalMb, int availMb) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // MB times 1048576 gives the bytes that the code shifts back by 20.
        mi.totalMem = totalMb * 1048576L;
        mi.availMem = availMb * 1048576L;
        shadowOf(am).setMemoryInfo(mi);
    }

    private static void idle(int seconds) {
        // Runs main-looper tasks that fall due within the given time, which is how the 500 ms
        // cleaning steps and other delayed work execute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Four seconds of looper time lets the home screen's timed start-up work finish.
        idle(4);
        return c;
    }

    /** Taps a view and opens the activity that the tap started. */
    private Activity tap(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        // The activity class comes from the started intent's component and is built with that
        // intent, so its extras reach the new screen.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                .setup().get();
    }

    private void config(String key, String value) {
        app.getSharedPreferences("umeng_server", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsUsedMemoryWithStatusAndColour() {
        MainActivity a = launch().get();
        // Robolectric's ViewAnimator keeps its own displayed child, so TextSwitcher writes each text
        // into its second child.
        TextView status = (TextView) ((TextSwitcher) a.findViewById(R.id.tv_memory_status)).getChildAt(1);
        View pie = a.findViewById(R.id.pieProgressBar);
        assertEquals("768", text(a, R.id.tv_used_memory));
        assertEquals(a.getString(R.string.status_fine), status.getText().toString());
        Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
        int edge = (int) a.getResources().getDimension(R.dimen.main_panel_width) / 2;
        // Samples half a main_panel_width in from the right edge at mid height, a point the
        // 270-degree sweep for 768 of 1024 covers.
        assertEquals(a.getColor(R.color.color_result_blue), bitmap.getPixel(pie.getWidth() - edge, pie.getHeight() / 2));

        // Free memory drops to 40 MB: after three seconds of looper time the used figure must read
        // 984 and the status bad.
        memory(1024, 40);
        idle(3);
        assertEquals("984", text(a, R.id.tv_used_memory));
        assertEquals(a.getString(R.string.status_bad), status.getText().toString());
    }

    @Test
    public void accelerationCleansOpensResultAndRefusesASecondRun() throws Exception {
        File junk = new File(app.getCacheDir(), "junk");
        junk.createNewFile();
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        a.findViewById(R.id.btn_fast_acceleration).performClick();
        // Five seconds covers the six cleaning runs spaced 500 ms apart.
        idle(5);
        // Only the other package was killed; this app's own process was skipped.
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
        assertFalse(junk.exists());
        // Child 5 of the step row is selected once the pass has ended.
        assertTrue(((ViewGroup) ((ViewGroup) a.findViewById(R.id.horizon_procress)).getChildAt(0)).getChildAt(5).isSelected());
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(MainResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(768, ((AcceleratResault) result.getSerializableExtra("acceleratResult")).usedMemory);
        // false because the auto-start step could not run su here.
        assertFalse(result.getBooleanExtra("autoBootHasRoot", true));
        Activity screen = Robolectric.buildActivity(MainResultActivity.class, result).setup().get();
        assertTrue(text(screen, R.id.tv_text).contains("768 MB"));

        // After resuming with 512 MB free, the used text is still expected to read 768, and a
        // second tap shows only the clear_times toast and starts no result screen.
        memory(1024, 512);
        c.pause().stop().restart().resume();
        idle(1);
        assertEquals("768", text(a, R.id.tv_used_memory));
        a.findViewById(R.id.btn_fast_acceleration).performClick();
        assertEquals(a.getString(R.string.clear_times), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void flowShowsTrafficSinceBoot() throws Exception {
        ShadowTrafficStats.setMobileRxBytes(2048);
        ShadowTrafficStats.setMobileTxBytes(3 * 1048576);
        Activity flow = tap(launch().get(), R.id.btn_flow);
        // 2048 bytes print as 2 KB and 3 MB as 3.00 MB through FlowActivity.size.
        assertTrue(text(flow, R.id.tv_text).contains("接收 2 KB 发送 3.00 MB"));
    }

    @Test
    public void appManagerListsUserAppsAndUninstalls() throws Exception {
        for (String name : new String[] { "com.user.app", "com.system.app" }) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = name;
            // Only the package named system carries FLAG_SYSTEM, so only com.user.app should be
            // listed.
            p.applicationInfo.flags = name.contains("system") ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(p);
        }
        UninstallActivity u = (UninstallActivity) tap(launch().get(), R.id.btn_appmanager);
        String items = "";
        int user = -1;
        for (int i = 0; i < u.getListAdapter().getCount(); i++) {
            items += u.getListAdapter().getItem(i);
            if (u.getListAdapter().getItem(i).toString().contains("com.user.app"))
                user = i;
        }
        assertFalse(items.contains("com.system.app"));
        // The row is found by its text, not a fixed position, because the list can hold other
        // installed apps.
        u.getListView().performItemClick(null, user, 0);
        Intent delete = shadowOf(u).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.user.app", delete.getDataString());
    }

    @Test
    public void privacyLockSetsThenChecksThePassword() throws Exception {
        MainActivity a = launch().get();
        Activity set = tap(a, R.id.btn_smanage);
        set.findViewById(R.id.btn_password_ok).performClick();
        assertEquals(a.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        // Empty input keeps the set screen open and saves nothing.
        assertFalse(set.isFinishing());
        assertEquals("", Tools.getSprStr(a, "password set", ""));
        ((TextView) set.findViewById(R.id.et_password)).setText("1234");
        set.findViewById(R.id.btn_password_ok).performClick();
        assertTrue(set.isFinishing());

        // With a password now saved, the same button opens the check mode, where 9999 is refused
        // and 1234 accepted.
        Activity check = tap(a, R.id.btn_smanage);
        ((TextView) check.findViewById(R.id.et_password)).setText("9999");
        check.findViewById(R.id.btn_password_ok).performClick();
        assertEquals(a.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        ((TextView) check.findViewById(R.id.et_password)).setText("1234");
        check.findViewById(R.id.btn_password_ok).performClick();
        assertTrue(check.isFinishing());
    }

    @Test
    public void settingsStoreAndApplyTheInterval() throws Exception {
        ActivityController<MainActivity> c = launch();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.iv_setting_blow).getVisibility());
        ListView list = ((SettingActivity) tap(c.get(), R.id.btn_setting)).getListView();
        // Row 1 maps to 30, read as minutes, so the alarm repeats every 1800000 ms.
        list.performItemClick(null, 1, 0);
        assertEquals(30, Tools.getSprInt(app, "auto_acceleration_value", 3));
        assertTrue(Tools.getSprBoolean(app, "updateRun", false));
        assertEquals(30 * 60 * 1000L, shadowOf(alarms).getNextScheduledAlarm().interval);
        list.performItemClick(null, 0, 0);
        // Row 0 means off: the old alarm is cancelled and none is set.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        c.pause().resume();
        // After a setting change, the iv_setting_blow badge is hidden on resume.
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.iv_setting_blow).getVisibility());
    }

    @Test
    public void moreShowsTheVersionAndChecksForUpdates() throws Exception {
        Activity more = tap(launch().get(), R.id.btn_more);
        // The installed version name is expected to be 5.0.
        assertEquals(more.getString(R.string.version, "5.0"), text(more, R.id.tv_version));
        config("version_code", "99");
        more.findViewById(R.id.btn_check_update).performClick();
        idle(1);
        assertEquals(more.getString(R.string.update_yes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blowCleansAndOpensTheResult() throws Exception {
        Activity blow = tap(launch().get(), R.id.btn_topapp);
        // Four seconds is enough because BlowActivity's six runs end after 2.5 seconds.
        idle(4);
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
        assertEquals(MainResultActivity.class.getName(), shadowOf(blow).getNextStartedActivity().getComponent().getClassName());
        assertTrue(blow.isFinishing());
    }

    @Test
    public void recommendedAppsStoreTheVisit() {
        MainActivity a = launch().get();
        a.toTopAppActivity();
        Intent i = shadowOf(a).getNextStartedActivity();
        Robolectric.buildActivity(MyAppActivity.class, i).setup();
        assertTrue(Tools.getSprLong(app, "top click", 0) > 0);
    }

    @Test
    public void firstLaunchStartsServiceSchedulesAndAsksForShortcut() {
        launch();
        // A first launch starts WorkService, schedules the default 3-hour alarm and sends the
        // shortcut broadcast.
        assertEquals(WorkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(3 * 3600 * 1000L, shadowOf(alarms).getNextScheduledAlarm().interval);
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void laterLaunchesRescheduleOnlyWhenAsked() {
        // On later launches the alarm is rescheduled only while updateRun is true, and a value of
        // 0 ends with no alarm.
        Tools.hadFirstLauncher(app);
        Tools.saveSprInt(app, "auto_acceleration_value", 30);
        launch();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        Tools.saveSprBoolean(app, "updateRun", true);
        launch();
        assertEquals(30 * 60 * 1000L, shadowOf(alarms).peekNextScheduledAlarm().interval);
        Tools.saveSprInt(app, "auto_acceleration_value", 0);
        launch();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void workServiceAcceleratesOnItsAlarm() {
        // Delivers the ACTION_ACCELERATE intent the way the alarm would.
        Robolectric.buildService(WorkService.class, new Intent().setAction(WorkService.ACTION_ACCELERATE)).create()
                .startCommand(0, 1);
        idle(4);
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void destroyingHomePostsTheNotification() {
        // Destroying the home screen should post notification 9001, whose intent reopens
        // MainActivity with a non-empty OPEN_FROM.
        launch().pause().stop().destroy();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(9001);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getStringExtra(MainActivity.OPEN_FROM).isEmpty());
    }

    @Test
    public void deleteHintsFollowTheOnlineConfig() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored after the offline launch.
        NetworkInfo online = cm.getActiveNetworkInfo();
        Tools.saveSprStr(app, DeleteHelper.UMENG_DATA, "{\"com.a\":\"old\"}");
        Tools.saveSprInt(app, DeleteHelper.UMENG_DATA_VERSION, 1);
        config(DeleteHelper.UMENG_DATA_VERSION, "2");
        // A truncated payload under a higher version: offline nothing is fetched, and online it
        // fails to parse, so "old" and version 1 stay.
        config(DeleteHelper.UMENG_DATA, "{\"com.a\":");
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertEquals("old", DeleteHelper.getMsg("com.a"));
        shadowOf(cm).setActiveNetworkInfo(online);
        launch();
        assertEquals("old", DeleteHelper.getMsg("com.a"));
        assertEquals(1, Tools.getSprInt(app, DeleteHelper.UMENG_DATA_VERSION, 0));
        config(DeleteHelper.UMENG_DATA, "{\"com.a\":\"new\"}");
        launch();
        assertEquals("new", DeleteHelper.getMsg("com.a"));
        // Version 2 is already stored, so beUpdated reports current and this payload is ignored.
        config(DeleteHelper.UMENG_DATA, "{\"com.a\":\"newer\"}");
        launch();
        assertEquals("new", DeleteHelper.getMsg("com.a"));
    }

    @Test
    public void updateBadgeFollowsTheOfferedVersion() {
        config("version_code", "99");
        assertEquals(View.VISIBLE, launch().get().findViewById(R.id.iv_more_update).getVisibility());
        config("version_code", "5");
        // Built with create only and the badge forced visible, so one second of looper time shows
        // that an offer of version 5 hides it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        c.get().findViewById(R.id.iv_more_update).setVisibility(View.VISIBLE);
        idle(1);
        assertEquals(View.GONE, c.get().findViewById(R.id.iv_more_update).getVisibility());
    }

    @Test
    public void screenShotWritesAJpeg() throws Exception {
        MainActivity a = launch().get();
        File shot = new File(app.getFilesDir(), "shot.jpg");
        assertTrue(MainActivity.screenShot(a, shot.getPath()));
        byte[] jpeg = Files.readAllBytes(shot.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // A path in a folder that does not exist makes screenShot return false.
        assertFalse(MainActivity.screenShot(a, "/no/such/folder/shot.jpg"));
    }
}
