/*
 * Runs the home screen: a pie gauge of used RAM, a one-tap cleanup with a step-by-step progress
 * strip, and buttons that open the other screens. One Handler drives every UI change. At startup
 * initMemStatus posts MSG_INIT_MEM, which starts a loop in which MSG_MEM_DELAY calls
 * checkMemStatus, that posts MSG_MEM_LEVEL, and that schedules MSG_MEM_DELAY again, for as long as
 * hasInit stays true. A cleanup clears hasInit, and ClearBusiness then calls back the show*
 * methods until showAcceleration opens MainResultActivity. onStop also clears hasInit, and onStart
 * restarts the loop through checkResultDelay.
 */
package com.brarelix.MobileAcceleration_V5;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.brarelix.MobileAcceleration_V5.R;

import com.brarelix.MobileAcceleration_V5.dao.DeleteHelper;
import com.brarelix.MobileAcceleration_V5.domain.AcceleratResault;
import com.brarelix.MobileAcceleration_V5.model.FilesManager;
import com.brarelix.MobileAcceleration_V5.tool.ClearBusiness;
import com.brarelix.MobileAcceleration_V5.tool.Desktop;
import com.brarelix.MobileAcceleration_V5.tool.HttpHelper;
import com.brarelix.MobileAcceleration_V5.tool.MsgManager;
import com.brarelix.MobileAcceleration_V5.tool.Tools;
import com.brarelix.MobileAcceleration_V5.view.SlidingMenu;
import com.brarelix.MobileAcceleration_V5.widget.HorizontalView;
import com.brarelix.MobileAcceleration_V5.widget.PieProgressBar;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.FileOutputStream;
import java.util.Date;

public class MainActivity extends Activity implements View.OnClickListener, ClearBusiness.CleanOver {
    static final String ADMOB_ID = "YOUR_ADMOB_ID";
    public static final String APPLICATION_ID = "YOUR_APPLICATION_ID";
    public static final String APPLICATION_KEY = "YOUR_APPLICATION_KEY";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String MEDIA_ID = "YOUR_MEDIA_ID";
    /**
     * Ad unit id that onCreate hands to the banner AdView.
     */
    public static final String MY_AD_UNIT_ID = "YOUR_ADMOB_ID";
    static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
    static final String SPOT_ID = "YOUR_SPOT_ID";

    /**
     * Used both as the preferences file name and as the key under which onCreate reads the points
     * count.
     */
    public static final String PREFS_NAME = "MobileManager";
    public static final String POINTS_PARAM = "MobileManager";
    /**
     * onCreate overwrites this so it points at cached.png inside this install's private files
     * directory.
     */
    public static String SCREENSHOT_PATH = "/data/data/com.brarelix.MobileAcceleration_V5/files/cached.png";
    /**
     * Intent extra key; when the launching intent carries a non-empty value under it, onCreate
     * logs that value as an analytics event.
     */
    public static String OPEN_FROM = "from";
    public static String endUserId = "USER0000";
    public static String scenario = "REWARD01";

    private SlidingMenu mSlidingMenu;
    // 首页中间四个tab按钮
    public Button btn_fast_acceleration;
    private Button btn_appmanager;
    private Button btn_flow, btn_smanage;
    // 滑动菜单4个按钮
    private Button btn_setting, btn_more;
    private Button btn_topapp;
    private TextView tv_topapp;

    private Animation fadeIn;
    private Animation fadeOut;

    /**
     * Posted once at the end of onCreate, so setAutoWork runs from the message queue after
     * creation. Its value, 8008 in decimal, does not clash with codes 0, 1 or 12 to 17.
     */
    public static final int CREATE_REFRESH = 0x1F48;

    /**
     * Every gauge, label and strip change goes through this main-thread Handler. Messages carry
     * usedMemory and usedPercent as floats and totalMemory as an int in their Bundle.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Posted from onResume with a 30 ms delay to open the sliding menu.
            case 0:
                showMenu();
                break;
            // Posted by the update listener after it has set haveNewVersion, so the badge shows or
            // hides to match that flag.
            case 1:
                try {
                    if (haveNewVersion) {
                        if (iv_more_update != null)
                            iv_more_update.setVisibility(View.VISIBLE);
                    } else {
                        if (iv_more_update != null)
                            iv_more_update.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                break;
            // Switches the panel into cleanup mode. Clearing hasInit makes the MSG_MEM_DELAY and
            // MSG_MEM_LEVEL cases ignore their messages, which ends the live loop. It also lets
            // the fade listeners keep starting each other.
            case MSG_GONE_WIDGET:
                try {
                    Tools.LogD("MSG_GONE_WIDGET");
                    hasInit = false;
                    layout_memory_count.setVisibility(View.GONE);
                    tv_mobile_status_lable.setVisibility(View.GONE);
                    tv_memory_status.setVisibility(View.GONE);
                    tv_accelerat_lable.setVisibility(View.VISIBLE);
                    // Starting fadeOut begins the fade ping-pong set up in findView.
                    pieProgressBar.startAnimation(fadeOut);
                    btn_fast_acceleration.setVisibility(View.GONE);
                    horizon_procress.setVisibility(View.VISIBLE);
                    img_horizontalview_bg.setVisibility(View.VISIBLE);
                    isClick = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_VISIABLE_WIDGET:
                showResult();
                break;
            // Posted by checkResultDelay when the screen comes back. It draws the latest figures
            // and waits 30 seconds, not 3, before the next live reading.
            case MSG_RESULT_DELAY:
                if (hasInit) {
                    Tools.LogD("MSG_RESULT_DELAY");
                    Bundle data = msg.getData();
                    float usedMemory = data.getFloat("usedMemory", 0);
                    float usedPercent = data.getFloat("usedPercent", 0);
                    int totalMemory = data.getInt("totalMemory", 0);
                    setMemoryStatus(usedPercent);
                    setMemoryColor(usedPercent);
                    // 绘制内存进度条
                    if (pieProgressBar != null) {
                        pieProgressBar.setMaxProgress(totalMemory);
                        // The cast truncates the float, so 1534.8 used becomes 1534 on the gauge.
                        pieProgressBar.setCurProgress((int) usedMemory);
                        pieProgressBar.invalidateCurProgress((int) usedMemory);
                    }

                    Message rmsg = new Message();
                    rmsg.what = MSG_MEM_DELAY;
                    mHandler.sendMessageDelayed(rmsg, 30 * 1000);
                }
                break;
            // First draw at startup. Unlike the other cases it does not check hasInit, and it
            // plays the gauge's front animation before the first live check two seconds later.
            case MSG_INIT_MEM:
                Tools.LogD("MSG_INIT_MEM");
                if (pieProgressBar != null) {
                    Bundle data = msg.getData();
                    float usedMemory = data.getFloat("usedMemory", 0);
                    float usedPercent = data.getFloat("usedPercent", 0);
                    int totalMemory = data.getInt("totalMemory", 0);
                    setMemoryColor(usedPercent);
                    pieProgressBar.setMaxProgress(totalMemory);
                    pieProgressBar.setCurProgress((int) usedMemory);
                    pieProgressBar.startFrontAnimation(true);
                }
                mHandler.sendEmptyMessageDelayed(MSG_MEM_DELAY, 2000);
                break;
            case MSG_MEM_LEVEL:// 刷新内存状态
                // Only while the gauge is live. After each redraw the next reading is scheduled 3
                // seconds later, so the figures refresh about every 3 seconds.
                if (hasInit) {
                    Tools.LogD("MSG_MEM_LEVEL");
                    Bundle data = msg.getData();
                    float usedMemory = data.getFloat("usedMemory", 0);
                    float usedPercent = data.getFloat("usedPercent", 0);
                    int totalMemory = data.getInt("totalMemory", 0);
                    setMemoryStatus(usedPercent);
                    setMemoryColor(usedPercent);
                    // 绘制内存进度条
                    if (pieProgressBar != null) {
                        pieProgressBar.setMaxProgress(totalMemory);
                        pieProgressBar.setCurProgress((int) usedMemory);
                        pieProgressBar.invalidateCurProgress((int) usedMemory);
                    }

                    Message rmsg = new Message();
                    rmsg.what = MSG_MEM_DELAY;
                    mHandler.sendMessageDelayed(rmsg, 3 * 1000);
                }
                break;
            case MSG_MEM_DELAY:// 检查内存变化
                // This is where the loop stops: once onStop or a cleanup has cleared hasInit, no
                // further reading is taken.
                if (hasInit) {
                    Tools.LogD("MSG_MEM_DELAY");
                    checkMemStatus();
                }
                break;
            case CREATE_REFRESH:
                setAutoWork();
                break;
            }
        }
    };

    private int mUnusedAppCount = -1;
    private ActivityManager am;
    /**
     * Set by the update listener before it posts message 1.
     */
    private boolean haveNewVersion = false;
    /**
     * Reset when a cleanup starts, set by showClearAutoBoot and showUnClearAutoBoot, and passed to
     * the result screen.
     */
    private boolean autoBootHasRoot = false;// 在清楚中是否操作了清楚自启动

    private HorizontalView horizon_procress;

    /**
     * Consecutive codes 12 to 17. They must stay distinct from 0, 1 and CREATE_REFRESH, which
     * share the same Handler.
     */
    private static final int MSG_MEM_LEVEL = 12;
    private static final int MSG_MEM_DELAY = MSG_MEM_LEVEL + 1;
    private static final int MSG_INIT_MEM = MSG_MEM_DELAY + 1;
    private static final int MSG_VISIABLE_WIDGET = MSG_INIT_MEM + 1;
    private static final int MSG_GONE_WIDGET = MSG_VISIABLE_WIDGET + 1;
    private static final int MSG_RESULT_DELAY = MSG_GONE_WIDGET + 1;

    /**
     * Read once in onCreate and used as the divisor for every percentage. If it were 0, the float
     * division would give NaN or an infinity, setMemoryStatus would change nothing, and
     * setMemoryColor would fall to its last branch.
     */
    private int totalMemory;

    /**
     * True while the gauge shows live memory. False during a cleanup and after onStop. It gates
     * the refresh loop and the fade ping-pong.
     */
    private boolean hasInit = true;
    /**
     * True only until the first showMenu call, so only the first opening of the menu animates the
     * centre view.
     */
    private boolean showCenterAnim = true;

    /**
     * Set when the result screen opens. onClick refuses cleanup taps within 30 seconds of this
     * time.
     */
    private long lastClickTime = 0L;
    private boolean isClick = false;

    private View iv_more_update;

    private View iv_blow_open;
    private View iv_secret_msg;
    private View iv_topapp_msg;

    private View tv_mobile_status_lable;
    private TextSwitcher tv_memory_status;

    private ImageView img_horizontalview_bg;

    private View layout_memory_count;
    private View tv_accelerat_lable;
    private TextView tv_used_memory;

    private PieProgressBar pieProgressBar;

    /**
     * Cleared when a cleanup starts and filled by showAcceleration. showResult and
     * checkResultDelay read it.
     */
    private AcceleratResault acceleratResult;

    private LinearLayout adLayout;
    private AdView adView;

    private int points = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, and the custom title must be requested before
        // setContentView, or the window feature call fails.
        setTheme(R.style.title_bar);
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            String where = intent.getStringExtra(OPEN_FROM);
            if (!TextUtils.isEmpty(where))
                MobclickAgent.onEvent(getApplicationContext(), where);
        }

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        // The custom title layout can only be installed after setContentView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("   " + getString(R.string.app_name));
        mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);

        // Menu and centre layouts are handed to SlidingMenu before findView runs its id lookups.
        mSlidingMenu.setMenuView(getLayoutInflater().inflate(R.layout.layout_menu, null));
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.layout_center, null));

        // 初始化组件
        findView();
        // 检测特殊渠道
        checkGoApk();

        // 初始化专属屏幕截图文件位置
        SCREENSHOT_PATH = this.getApplicationContext().getFilesDir().getAbsolutePath() + "/cached.png";

        // totalMemory must be read before initMemStatus, which divides by it.
        hasInit = true;
        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // 获取系统存储大小
        totalMemory = Tools.getTotalMemory(am);
        // 读取系统内存
        initMemStatus();
        // 初始化删除提示列表数据
        if (Tools.SHOW_DELETE_MSG)
            initDeleteMsg();
        // 检查更新
        onUpdate();

        Tools.LogD("MainActivity onCreate");
        // 创建服务
        mHandler.sendEmptyMessage(CREATE_REFRESH);

        // Points default to 0 when nothing is stored.
        SharedPreferences pointsPreference = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        points = pointsPreference.getInt(POINTS_PARAM, 0);

        adLayout = (LinearLayout) findViewById(R.id.adlinear);
        // The banner is attached to adlinear first and then asked to load a fresh request.
        adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
        AdRequest adRequest = new AdRequest();
        adLayout.addView(adView);
        adView.loadAd(adRequest);

        
    }

    /**
     * Restores the home layout each time the screen becomes visible. If a cleanup or onStop had
     * cleared hasInit, it also undoes cleanup mode and restarts the memory loop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Tools.LogD("MainActivity onStart");

        // The switcher's fade animations are reloaded on each start.
        Animation animationIn = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in);
        Animation animationOut = AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_out);
        if (null != tv_memory_status) {
            tv_memory_status.setInAnimation(animationIn);
            tv_memory_status.setOutAnimation(animationOut);
        }

        try {
            btn_fast_acceleration.setVisibility(View.VISIBLE);
            horizon_procress.setVisibility(View.GONE);
            img_horizontalview_bg.setVisibility(View.GONE);
            pieProgressBar.setBackgroundResource(R.drawable.common_pie_progress_panel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A false hasInit here means the previous visit ended in a cleanup or an onStop, so the
        // panel may still be in progress mode.
        if (!hasInit) {
            try {
                // clearAnimation stops the fade ping-pong, and setOnDraw(true) turns pie drawing
                // back on after the fade listeners turned it off.
                pieProgressBar.clearAnimation();
                pieProgressBar.setOnDraw(true);
                pieProgressBar.setBackgroundResource(R.drawable.common_pie_progress_panel);
                tv_memory_status.setVisibility(View.VISIBLE);
                tv_accelerat_lable.setVisibility(View.GONE);
                layout_memory_count.setVisibility(View.VISIBLE);
                tv_mobile_status_lable.setVisibility(View.VISIBLE);

                // Returns the progress strip to its first step for the next cleanup.
                horizon_procress.initPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sets hasInit back to true and posts the latest figures, which starts the refresh
            // loop again.
            checkResultDelay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Tools.LogD("MainActivity onStop");
        // Clearing hasInit and removing both loop messages stops readings while the screen is
        // hidden.
        hasInit = false;
        mHandler.removeMessages(MSG_MEM_LEVEL);
        mHandler.removeMessages(MSG_MEM_DELAY);
    }

    @Override
    public void onDestroy() {
        Tools.LogD("MainActivity onDestroy");
        super.onDestroy();
        mHandler.removeMessages(MSG_MEM_LEVEL);
        mHandler.removeMessages(MSG_MEM_DELAY);
        MsgManager.getInstance(this).sendMsg(9001);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.LogD("MainActivity onResume");
        // Set to true on every resume, before the badge checks below read it.
        Tools.SUMSUNG_VERSION = true;

        // 友盟统计
        MobclickAgent.onResume(this);

        // 显示滑动菜单栏
        mHandler.sendEmptyMessageDelayed(0, 30);

        // The settings dot stays visible until a settings tap stores Blow_main_guide as true.
        if (null != iv_blow_open) {
            if (Tools.getSprBoolean(this, "Blow_main_guide", false))
                iv_blow_open.setVisibility(View.INVISIBLE);
            else
                iv_blow_open.setVisibility(View.VISIBLE);
        }

        if (null != iv_secret_msg) {
            if (Tools.getSprBoolean(this, "receive message", false))
                iv_secret_msg.setVisibility(View.VISIBLE);
            else
                iv_secret_msg.setVisibility(View.INVISIBLE);
        }

        if (null != iv_topapp_msg) {
            long topClick = Tools.getSprLong(this, "top click", 0);

            // The dot shows only if "top click" is stored as 0, the current time is past 48 h
            // after it, and SUMSUNG_VERSION is false. 48*3600*1000 is 172,800,000 ms, which still
            // fits in an int before it is added to the long.
            if (topClick == 0 && (new Date()).getTime() > 48 * 3600 * 1000 + topClick && !Tools.SUMSUNG_VERSION) {
                iv_topapp_msg.setVisibility(View.VISIBLE);
            } else {
                iv_topapp_msg.setVisibility(View.INVISIBLE);
            }
        }

        // Re-applies the button look that checkGoApk uses for the listed channels.
        btn_topapp.setBackgroundResource(R.drawable.btn_menu_blow);
        tv_topapp.setText(R.string.menu_blow_btn);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Tools.LogD("MainActivity onPause");

        // 友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Tools.LogD("MainActivity onRestart");
    }

    // /////////////////////////////////////

    private void checkResultDelay() {
        // Falls back to a fresh reading when no cleanup result is held. For example, total 2048
        // and free 512 gives 1536 used and 0.75. The loop resumes 30 seconds after this message.
        try {
            hasInit = true;
            if (null != btn_fast_acceleration)
                btn_fast_acceleration.setEnabled(true);
            float usedMemory = 0;
            float usedPercent = 0;
            if (null != acceleratResult) {
                usedMemory = acceleratResult.usedMemory;
                usedPercent = usedMemory / totalMemory;
            } else {
                int freeMemory = Tools.getNowAvailMemory(am);
                usedMemory = totalMemory - freeMemory;
                usedPercent = usedMemory / totalMemory;
            }
            Message msg = new Message();
            msg.what = MSG_RESULT_DELAY;
            Bundle data = new Bundle();
            data.putFloat("usedMemory", usedMemory);
            data.putFloat("usedPercent", usedPercent);
            data.putInt("totalMemory", totalMemory);
            msg.setData(data);
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a live reading and posts MSG_MEM_LEVEL. For example, total 3000 and free 600 gives
     * 2400 used and 0.8, which shows the "fine" status in blue. It is reached only from
     * MSG_MEM_DELAY, which already requires hasInit.
     */
    private void checkMemStatus() {
        try {
            hasInit = true;
            if (null != btn_fast_acceleration)
                btn_fast_acceleration.setEnabled(true);
            int freeMemory = Tools.getNowAvailMemory(am);
            float usedMemory = totalMemory - freeMemory;
            // usedMemory is a float, so this is float division. Two ints would truncate to 0.
            float usedPercent = usedMemory / totalMemory;
            Message msg = new Message();
            msg.what = MSG_MEM_LEVEL;
            Bundle data = new Bundle();
            data.putFloat("usedMemory", usedMemory);
            data.putFloat("usedPercent", usedPercent);
            data.putInt("totalMemory", totalMemory);
            msg.setData(data);
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when Tools.SHOW_DELETE_MSG is set. It loads the cached list first. When offline,
     * it reports version 0 and stops. Otherwise it reads the remote data version and fetches and
     * stores the data only when beUpdated returns false.
     */
    private void initDeleteMsg() {

        // 读取上次保留的内容
        DeleteHelper.refreshAppdata(this);
        // 网络检测
        if (!HttpHelper.isNetworkAvailable(this)) {
            DeleteHelper.beUpdated(0, this);
            return;
        }
        // 获数据版本号
        String strVersion = MobclickAgent.getConfigParams(this, DeleteHelper.UMENG_DATA_VERSION);
        if (TextUtils.isEmpty(strVersion))
            return;
        // 查询数据内容
        int version = Integer.valueOf(strVersion.trim());
        if (DeleteHelper.beUpdated(version, this))
            return;

        String strData = MobclickAgent.getConfigParams(this, DeleteHelper.UMENG_DATA);
        DeleteHelper.jsonStore(version, strData, this);
    }

    /**
     * Same reading as checkMemStatus, but delivered as MSG_INIT_MEM one second later, so the
     * start-up animation runs instead of a plain redraw.
     */
    private void initMemStatus() {
        try {
            int freeMemory = Tools.getNowAvailMemory(am);
            float usedMemory = totalMemory - freeMemory;
            float usedPercent = usedMemory / totalMemory;
            Message msg = new Message();
            msg.what = MSG_INIT_MEM;
            Bundle data = new Bundle();
            data.putFloat("usedMemory", usedMemory);
            data.putFloat("usedPercent", usedPercent);
            data.putInt("totalMemory", totalMemory);
            msg.setData(data);
            mHandler.sendMessageDelayed(msg, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the previous result and the auto-boot flag and stops the live loop. It then starts
     * ClearBusiness with this activity as both context and callback, so its progress arrives
     * through the show* methods below.
     */
    private void startAcceleration() {
        acceleratResult = null;
        autoBootHasRoot = false;
        // 清楚之前进度检查
        mHandler.removeMessages(MSG_MEM_LEVEL);
        mHandler.removeMessages(MSG_MEM_DELAY);

        ClearBusiness cb = new ClearBusiness(this, this);
        cb.doClear();

        FilesManager.getInstance(this).getSoftwareInstall();
    }

    private void showResult() {
        try {
            // Stamping the time here starts the 30-second tap lockout in onClick.
            lastClickTime = System.currentTimeMillis();
            Intent i = new Intent(this, MainResultActivity.class);
            i.putExtra("autoBootHasRoot", autoBootHasRoot);
            // Can be null if the cleanup reported no result, because startAcceleration cleared the
            // previous one.
            i.putExtra("acceleratResult", acceleratResult);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the pie, the number and the status text by band. From 0.1 to 0.9 they use the blue
     * resource colour, above 0.9 up to 0.95 the first parsed colour, and above 0.95 up to 1 the
     * second. Anything else, such as 0.05, values over 1 or NaN, gets the last colour. The cast
     * holds because the switcher's factory only makes TextViews.
     */
    private void setMemoryColor(float usedPercent) {
        if (null == tv_memory_status || pieProgressBar == null || tv_used_memory == null)
            return;
        TextView memorySwitch = (TextView) tv_memory_status.getCurrentView();
        if ((usedPercent >= 0.1) && (usedPercent <= 0.9)) {
            int color = getResources().getColor(R.color.color_result_blue);
            pieProgressBar.setCurPaintColor(color);
            tv_used_memory.setTextColor(color);
            memorySwitch.setTextColor(color);
        } else if ((usedPercent > 0.9) && (usedPercent <= 0.95)) {
            pieProgressBar.setCurPaintColor(Color.parseColor("#ff842a"));
            tv_used_memory.setTextColor(Color.parseColor("#ff842a"));
            memorySwitch.setTextColor(Color.parseColor("#ff842a"));
        } else if ((usedPercent > 0.95) && (usedPercent <= 1)) {
            pieProgressBar.setCurPaintColor(Color.parseColor("#ff451e"));
            tv_used_memory.setTextColor(Color.parseColor("#ff451e"));
            memorySwitch.setTextColor(Color.parseColor("#ff451e"));
        } else {
            pieProgressBar.setCurPaintColor(Color.parseColor("#6bd1ee"));
            tv_used_memory.setTextColor(Color.parseColor("#6bd1ee"));
            memorySwitch.setTextColor(Color.parseColor("#6bd1ee"));
        }
    }

    private void setMemoryStatus(float usedPercent) {
        // Five bands with the upper bound inclusive. For example, 0.7 is "excellent", 0.85 is
        // "normal" and 0.96 is "bad". A negative or NaN percent matches no band and leaves the
        // text as it was.
        if ((0 <= usedPercent) && (usedPercent <= 0.7)) {
            // 优秀
            if (null != tv_memory_status)
                tv_memory_status.setText(getString(R.string.status_excellent));
        } else if ((0.7 < usedPercent) && (usedPercent <= 0.8)) {
            // 很好
            if (null != tv_memory_status)
                tv_memory_status.setText(getString(R.string.status_fine));
        } else if ((0.8 < usedPercent) && (usedPercent <= 0.9)) {
            // 正常
            if (null != tv_memory_status)
                tv_memory_status.setText(getString(R.string.status_normal));
        } else if ((0.9 < usedPercent) && (usedPercent <= 0.95)) {
            // 较差
            if (null != tv_memory_status)
                tv_memory_status.setText(getString(R.string.status_nogood));
        } else if (0.95 < usedPercent) {
            // 很差
            if (null != tv_memory_status)
                tv_memory_status.setText(getString(R.string.status_bad));
        }
    }

    private void setAutoWork() {
        // Starts WorkService only when it is not already running.
        boolean workRun = Tools.isServiceRunning(getApplicationContext(), WorkService.class.getName());
        if (!workRun) {
            Intent mIntent = new Intent(this, WorkService.class);
            startService(mIntent);
        }

        // On first launch the stored setting defaults to 3. A value of 0 stops auto acceleration,
        // 30 goes in the second argument and any other value in the first. The launch is then
        // marked as done and a home-screen shortcut is created.
        if (Tools.isFirstLauncher(getApplicationContext())) {
            // 如果是第一次运行
            int acceleration_value = Tools
                    .getSprInt(getApplicationContext(), "auto_acceleration_value", 3);
            if (acceleration_value == 0)
                Tools.stopAutoAccelerate(getApplicationContext());
            else if (acceleration_value == 30)
                Tools.startAutoAccelerate(getApplicationContext(), 0, acceleration_value);
            else
                Tools.startAutoAccelerate(getApplicationContext(), acceleration_value, 0);

            Tools.hadFirstLauncher(getApplicationContext());
            String title = (String) getApplicationInfo().loadLabel(getPackageManager());
            Desktop.createShortcut(getApplicationContext(), title, getPackageManager().getLaunchIntentForPackage(
                    getPackageName()), R.drawable.ic_launcher);
        } else {
            // On later launches the schedule is rebuilt only when updateRun is true. The default
            // is 0, which stops it. Each start is preceded by a stop.
            boolean ret = Tools.getSprBoolean(getApplicationContext(), "updateRun", false);
            if (ret) {
                // 如果再次自动运行
                int acceleration_value = Tools.getSprInt(getApplicationContext(), "auto_acceleration_value", 0);
                if (acceleration_value == 0)
                    Tools.stopAutoAccelerate(getApplicationContext());
                else if (acceleration_value == 30) {
                    Tools.stopAutoAccelerate(getApplicationContext());
                    Tools.startAutoAccelerate(getApplicationContext(), 0, acceleration_value);
                } else {
                    Tools.stopAutoAccelerate(getApplicationContext());
                    Tools.startAutoAccelerate(getApplicationContext(), acceleration_value, 0);
                }
            }
        }

        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            // SDK levels below 8 hide the flow setting row.
            if (sdkVersion < 8 && null != layout_flow_setting)// android
                // 2.1设置不了流量
                layout_flow_setting.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View layout_flow_setting;

    /**
     * 初始化控件和监听
     */
    private void findView() {

        // Each icon button and its text label get the same listener, and onClick handles the two
        // ids as one case.
        layout_flow_setting = findViewById(R.id.layout_flow_setting);

        btn_appmanager = (Button) findViewById(R.id.btn_appmanager);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_setting = (Button) findViewById(R.id.btn_setting);
        btn_topapp = (Button) findViewById(R.id.btn_topapp);
        btn_flow = (Button) findViewById(R.id.btn_flow);
        btn_smanage = (Button) findViewById(R.id.btn_smanage);

        View tv_appmanager = findViewById(R.id.tv_appmanager);
        View tv_more = findViewById(R.id.tv_more);
        View tv_setting = findViewById(R.id.tv_setting);
        View tv_smanage = findViewById(R.id.tv_smanage);
        View tv_flow = findViewById(R.id.tv_flow);
        tv_topapp = (TextView) findViewById(R.id.tv_topapp);

        iv_more_update = findViewById(R.id.iv_more_update);
        iv_blow_open = findViewById(R.id.iv_setting_blow);
        iv_secret_msg = findViewById(R.id.iv_secret_msg);
        iv_topapp_msg = findViewById(R.id.iv_topapp_blow);

        tv_flow.setOnClickListener(this);
        tv_appmanager.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_topapp.setOnClickListener(this);
        tv_smanage.setOnClickListener(this);

        btn_flow.setOnClickListener(this);
        btn_appmanager.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_topapp.setOnClickListener(this);
        btn_smanage.setOnClickListener(this);

        layout_memory_count = findViewById(R.id.layout_memory_count);
        tv_mobile_status_lable = findViewById(R.id.tv_mobile_status_lable);
        tv_accelerat_lable = findViewById(R.id.tv_accelerat_lable);

        // 淡入淡出动画
        this.fadeOut = AnimationUtils.loadAnimation(this, R.anim.gradually_out);
        this.fadeIn = AnimationUtils.loadAnimation(this, R.anim.gradually_in);

        // Together with the fadeOut listener below, this forms a loop. While hasInit is false,
        // each animation's end starts the other, turns pie drawing off and shows the plain oval
        // background. The loop ends once hasInit is true again or onStart clears the animation.
        this.fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != pieProgressBar) {
                    if (!MainActivity.this.hasInit) {
                        pieProgressBar.startAnimation(MainActivity.this.fadeOut);
                        pieProgressBar.setOnDraw(false);
                        pieProgressBar.setBackgroundResource(R.drawable.oval_light);
                    }
                }
            }
        });

        this.fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != pieProgressBar) {
                    if (!MainActivity.this.hasInit) {
                        pieProgressBar.startAnimation(MainActivity.this.fadeIn);
                        pieProgressBar.setOnDraw(false);
                        pieProgressBar.setBackgroundResource(R.drawable.oval_light);
                    }
                }
            }
        });
        img_horizontalview_bg = (ImageView) findViewById(R.id.img_horizontalview_bg);

        tv_used_memory = (TextView) findViewById(R.id.tv_used_memory);
        TextView tv_memory_unit = (TextView) findViewById(R.id.tv_memory_unit);
        tv_memory_status = (TextSwitcher) findViewById(R.id.tv_memory_status);
        // The factory creates centred 32-size TextViews, which setMemoryColor relies on when it
        // casts the current view.
        tv_memory_status.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView t = new TextView(MainActivity.this);
                t.setGravity(Gravity.CENTER_HORIZONTAL);
                t.setTextSize(32);
                return t;
            }
        });

        horizon_procress = (HorizontalView) findViewById(R.id.horizon_procress);

        pieProgressBar = (PieProgressBar) findViewById(R.id.pieProgressBar);
        // The pie is given the used-memory and unit labels to update.
        pieProgressBar.setTextView(tv_used_memory, tv_memory_unit);
        pieProgressBar.setCurPaintWidth((int) getResources().getDimension(R.dimen.main_panel_width));

        this.btn_fast_acceleration = (Button) findViewById(R.id.btn_fast_acceleration);
        // The cleanup button stays disabled until checkMemStatus or checkResultDelay enables it.
        if (null != this.btn_fast_acceleration)
            this.btn_fast_acceleration.setEnabled(false);
        btn_fast_acceleration.setOnClickListener(this);
    }

    /** 检测是否为特殊渠道 */
    private void checkGoApk() {
        // Reads the UMENG_CHANNEL manifest meta-data and lowercases it. For any of the three
        // listed channel names it sets SUMSUNG_VERSION and swaps the top-app button to its
        // alternate look. A missing package or missing meta-data simply returns.
        try {
            ApplicationInfo app = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null == app || null == app.metaData)
                return;
            Bundle bundle = app.metaData;

            Object channels = null;
            try {
                channels = bundle.get("UMENG_CHANNEL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channels != null) {
                String channelName = channels.toString().toLowerCase();
                if (TextUtils.isEmpty(channelName))
                    return;
                if (channelName.equals("goapk") || channelName.equals("sumsung") || channelName.equals("amazon")) {

                    Tools.SUMSUNG_VERSION = true;
                    btn_topapp.setBackgroundResource(R.drawable.btn_menu_blow);
                    tv_topapp.setText(R.string.menu_blow_btn);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 友盟更新提示
     */
    private void onUpdate() {
        // Allows the update popup and checks over any network, not only Wi-Fi. The listener posts
        // message 1 so the badge changes on the main thread, and any other status is ignored.
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                case 0: // has update
                    haveNewVersion = true;
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(1);
                    break;
                case 1: // has no update
                    haveNewVersion = false;
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(1);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * 显示滑动菜单栏
     */
    public void showMenu() {
        // Only the first call passes true, because the flag is cleared right after it.
        mSlidingMenu.showMenuView(showCenterAnim);
        if (showCenterAnim) {
            showCenterAnim = false;
        }
    }

    /**
     * 跳转设置
     */
    public void toSettingActivity() {
        MobclickAgent.onEvent(this.getApplicationContext(), "shezhigengduo");
        Intent i = new Intent(this, SettingActivity.class);
        startActivity(i);
    }

    /**
     * 跳转软件管理
     */
    public void toAppManageActivity(int uninstallNum) {
        MobclickAgent.onEvent(this.getApplicationContext(), "ruanjianguanli");
        Intent i = new Intent(this, UninstallActivity.class);
        // onClick always passes 0 here.
        i.putExtra("set_uninstall_apps", uninstallNum);
        startActivity(i);
    }

    /**
     * 跳转BlowActivity
     */
    public void toBlowActivity() {
        Intent i = new Intent(this, BlowActivity.class);
        // Starts the screen with FLAG_ACTIVITY_NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * 跳转应用推荐
     */
    public void toTopAppActivity() {
        MobclickAgent.onEvent(this.getApplicationContext(), "yingyongtuijian");
        Intent i = new Intent(this, MyAppActivity.class);
        startActivity(i);
    }

    /**
     * 跳转更多
     */
    public void toMoreActivity() {
        Intent i = new Intent(this, MoreActivity.class);
        startActivity(i);
    }

    public void toFlowActivity() {
        MobclickAgent.onEvent(this.getApplicationContext(), "liuliangguanli");
        Intent i = new Intent(this, FlowActivity.class);
        startActivity(i);
    }

    /**
     * 隐私管理
     */
    public void toSecretActivity() {
        MobclickAgent.onEvent(this.getApplicationContext(), "yinsiguanli");
        // With no stored password the screen opens in set mode, otherwise in check mode.
        String password = Tools.getSprStr(this, "password set", "");
        Intent i = new Intent(this, PasswordActivity.class);
        if (TextUtils.isEmpty(password))
            i.putExtra("password type", PasswordActivity.TYPE_SET);
        else
            i.putExtra("password type", PasswordActivity.TYPE_CHECK);
        startActivity(i);
    }

    public static boolean screenShot(Activity context, String path) {
        // Captures the window's root view through its drawing cache and writes it to path as JPEG
        // at quality 90. It returns true only when a bitmap existed and the write completed. A
        // null bitmap or an exception returns false. The finally block always releases the cache.
        View v = context.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            if (null != fos && null != bitmap) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != fos)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            v.destroyDrawingCache();
            v.setDrawingCacheEnabled(false);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The cleanup button enforces a 30-second lockout from lastClickTime. For example, if the
        // result opened at t, a tap at t+20 s only shows a toast. Since lastClickTime starts at 0,
        // the first tap always passes.
        switch (v.getId()) {
        case R.id.btn_fast_acceleration:
            MobclickAgent.onEvent(this.getApplicationContext(), "yijianjiasu");
            if (System.currentTimeMillis() - lastClickTime < 30000) {
                Toast.makeText(this, getString(R.string.clear_times), Toast.LENGTH_SHORT).show();
                return;
            }
            isClick = true;
            // The cleanup starts before the queued MSG_GONE_WIDGET switches the panel into
            // progress mode.
            startAcceleration();
            // 消失控件
            mHandler.sendEmptyMessage(MSG_GONE_WIDGET);
            break;
        case R.id.btn_flow:
        case R.id.tv_flow:
            toFlowActivity();
            break;
        case R.id.btn_appmanager:
        case R.id.tv_appmanager:
            toAppManageActivity(0);
            break;
        case R.id.btn_smanage:
        case R.id.tv_smanage:
            toSecretActivity();
            break;
        case R.id.btn_topapp:
        case R.id.tv_topapp:
            toBlowActivity();
            break;
        case R.id.btn_setting:
        case R.id.tv_setting:
            // Marks the settings guide as seen, so onResume hides its dot.
            Tools.saveSprBoolean(this, "Blow_main_guide", true);
            toSettingActivity();
            break;
        case R.id.btn_more:
        case R.id.tv_more:
            toMoreActivity();
            break;
        }
    }

    /**
     * Each ClearBusiness step scrolls the strip to its own index, 0 through 5, with memory first.
     */
    @Override
    public void showClearMemory() {

        if (horizon_procress != null) {
            horizon_procress.scrollToPosition(0);
        }
    }

    @Override
    public void showClearProcess() {

        if (horizon_procress != null) {
            horizon_procress.scrollToPosition(1);
        }
    }

    @Override
    public void showClearCache() {

        if (horizon_procress != null) {
            horizon_procress.scrollToPosition(2);
        }
    }

    @Override
    public void showClearAutoBoot() {
        // Records that the auto-boot step ran. The flag reaches the result screen.
        autoBootHasRoot = true;
        if (horizon_procress != null) {
            horizon_procress.scrollToPosition(3);
        }
    }

    @Override
    public void showClearHistory() {

        if (horizon_procress != null) {
            horizon_procress.scrollToPosition(4);
        }
    }

    @Override
    public void showAcceleration(AcceleratResault result) {
        if (horizon_procress != null) {
            horizon_procress.scrollToPosition(5);
        }
        // A null result keeps the current value, which is null from startAcceleration.
        if (null != result)
            acceleratResult = result;

        // The result screen opens one second after the final strip position.
        mHandler.sendEmptyMessageDelayed(MSG_VISIABLE_WIDGET, 1000);
    }

    @Override
    public void showUnClearAutoBoot() {
        // Clears the auto-boot flag while moving the strip to the same index 3 with the extra true
        // argument.
        autoBootHasRoot = false;
        if (horizon_procress != null) {
            horizon_procress.scrollToPosition(3, true);
        }
    }
}
