/*
 * Debug screen that runs only when launched with its test action, and shows build and time info, a
 * news push fragment and buttons for trying app features by hand. Its button handlers mostly call
 * straight into helper libraries. An accelerometer listener is registered in onResume and removed
 * in onPause, and it toggles the flashlight after repeated strong shakes. The debug flag lives in
 * shared preferences under "debug_key", which is read here on create, written by switchDebugMode
 * and also read by MainApplication.isDebugMode.
 */
package com.brirovio.truecaller.slide.free.screenoncall.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;
import com.daltedex.tark.funfeed.card.FeedCard;
import com.daltedex.tark.funfeed.fragment.NewsPushFragment;
import com.daltedex.tark.funfeed.utils.NewsPushCacheMgr;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;
import com.brirovio.truecaller.slide.free.screenoncall.BuildConfig;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.shortcut.ComponentHelper;
import com.brirovio.truecaller.slide.free.screenoncall.shortcut.ShortcutHelper;
import com.brirovio.truecaller.slide.free.screenoncall.utils.ABTestExperiment;
import com.brirovio.truecaller.slide.free.screenoncall.utils.CameraPermissionHelper;
import com.brirovio.truecaller.slide.free.screenoncall.utils.PermissionDialogUtils;

import daltedex.matrix.flashlight.activity.LedFlashGuideActivity;
import daltedex.matrix.flashlight.activity.NotiReminderGuideActivity;
import daltedex.matrix.flashlight.service.FlashLightService;
import daltedex.matrix.flashlight.utils.ShutCutHelper;
import daltedex.matrix.flashlight.utils.FlashLightToggler;

import java.util.Calendar;

public class TestActivity extends AppCompatActivity {

    /**
     * Intent action this screen requires: onCreate finishes the activity for any other action,
     * including a null one.
     */
    public static final String ACTION_FLASHLIGHT_TEST = "action_flashlight_test";
    private static final String TAG = TestActivity.class.getSimpleName();
    private int shakeCount = 0;
    private boolean debugMode = false;
    private Vibrator vibrator;
    /**
     * Minimum scaled speed, computed in onSensorChanged, for a reading to count as a shake.
     */
    private static final int SHAKE_THRESHOLD = 60;
    /**
     * Readings that arrive sooner than this many milliseconds after the last accepted one are
     * dropped.
     */
    private static final int SHAKE_INTERVAL_MS = 50;

    /**
     * Last accepted accelerometer axes and time. They start at zero, so the first reading's
     * diffTime is the whole epoch time and its speed is near zero.
     */
    private float lastX, lastY, lastZ;
    private long lastSensorTime;
    private TextView topTaskView;
    private SensorManager sensorManager;
    private Sensor sensor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        String action = getIntent().getAction();
        if (!ACTION_FLASHLIGHT_TEST.equals(action)) {
            finish();
        }
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        topTaskView =findViewById(R.id.top_task);
        // Same preference key that switchDebugMode writes, so the button label survives a restart.
        debugMode = SharePreUtils.getInstance().getBoolean("debug_key", false);
        Button button = findViewById(R.id.btn_test_debug);
        button.setText(debugMode ? "Debug模式开启" : "Debug模式关闭");

        // Every callback shows a toast and then finishes the screen. The read-more and news-click
        // callbacks also open the home activity with the tapped card.
        NewsPushFragment.show(R.id.flyout_news_fragment_test, getSupportFragmentManager(),
                new NewsPushFragment.IListener() {
                    @Override
                    public void onCloseBtnClick() {
                        Toast.makeText(TestActivity.this, "点击关闭按钮", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onReadMoreBtnClick(FeedCard card) {
                        Toast.makeText(TestActivity.this, "点击read more 按钮", Toast.LENGTH_LONG).show();
                        FlashLightHomeActivity.startFromFeed(TestActivity.this, card);
                        finish();
                    }

                    @Override
                    public void onClickNews(FeedCard card) {
                        Toast.makeText(TestActivity.this, "点击新闻内容", Toast.LENGTH_LONG).show();
                        FlashLightHomeActivity.startFromFeed(TestActivity.this, card);
                        finish();
                    }

                    @Override
                    public void onClickTopEmpty() {
                        Toast.makeText(TestActivity.this, "点击顶部空白区域", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }, R.mipmap.news_popup_icon, getString(R.string.app_name));

        setupClickListeners();
    }

    private void setupClickListeners() {
        findViewById(R.id.btn_mk_crash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionDialogUtils.logDebugNull();
            }
        });
        // The hide button calls ComponentHelper.enable and the show button calls disable, each on
        // the component ComponentHelper.getComponent returns for this context.
        findViewById(R.id.hide_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = v.getContext();
                ComponentHelper.enable(ctx, ComponentHelper.getComponent(ctx));
                bbase.loge(TAG, "隐藏图标");
            }
        });
        findViewById(R.id.show_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = v.getContext();
                ComponentHelper.disable(ctx, ComponentHelper.getComponent(ctx));
                bbase.loge(TAG, "显示图标");
            }
        });
        findViewById(R.id.btn_create_shortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortcutHelper.requestCreateShortcut(v.getContext());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshInfo();
        // The listener is registered only when an accelerometer exists, and onPause removes it, so
        // the sensor does not run while the screen is in the background.
        if(sensorManager!=null){
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    private void refreshInfo() {
        updateInfoText();
    }

    /**
     * Fills the info view with version name, build time and the current time, formatted with both
     * date and time by formatTime.
     */
    private void updateInfoText() {
        TextView textView = (TextView) findViewById(R.id.info);

        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("Version: ").append(BuildConfig.VERSION_NAME).append("\n");
        infoBuilder.append("BuildTime: ").append(BuildConfig.BUILD_TIME).append("\n");
        infoBuilder.append("System.currentTimeMillis： ").append(formatTime(System.currentTimeMillis())).append("");

        textView.setText(infoBuilder);
    }


    /**
     * NEW_TASK together with CLEAR_TASK empties the task, so the main activity becomes its only
     * activity, and then this screen finishes.
     */
    private void startMainActivity() {
        Intent intent = FlashLightMainActivity.createIntent(this, true, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityCompat.startActivity(this, intent, ActivityOptionsCompat.makeBasic().toBundle());
        finish();
    }

    /**
     * Sets the acceptance, usage-collection and ad-subscription flags back to false on the shared
     * helper.
     */
    private void disablePrivacyPolicy() {
        PrivacyPolicyHelper helper = PrivacyPolicyHelper.getInst(getApplication());
        helper.setAccepted(false);
        helper.setUsageCollectEnabled(false);
        helper.setSubscribeAdvertisementEnabled(false);
    }

    /**
     * Privacy flags are cleared before the main activity launches, so that activity starts with
     * them already reset.
     */
    public void cleanFlag(View view) {
        disablePrivacyPolicy();
        startMainActivity();
    }

    /**
     * Flips the flag, saves it, and pushes it to bbase.Ext.setDebug so the running process sees
     * the change without a restart. The button label is then updated to match.
     */
    public void switchDebugMode(View view) {
        final Button button = (Button) view;
        debugMode = !debugMode;
        SharePreUtils.getInstance().putBoolean("debug_key", debugMode);
        bbase.Ext.setDebug(debugMode);
        button.setText(debugMode ? "Debug模式开启" : "Debug模式关闭");
    }

    public void showPermissionDialog(View view){
        PermissionDialogUtils.showPermissionDialog(getApplicationContext());
    }

    public void getToken(View view) {
        String token = bbase.getToken();
        Toast.makeText(this, token, Toast.LENGTH_LONG).show();
        Log.i(TAG, "token received");
    }

    public void copyIdentifier(View view) {
        String identifier = Utils.getIdentifier(bbase.app());
        // The identifier is put on the clipboard as plain text labelled "identifier", and it is
        // also shown in a toast.
        ClipboardManager manager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("identifier", identifier));
        Toast.makeText(this, "Copy identifier: " + identifier, Toast.LENGTH_LONG).show();
        Log.i(TAG, String.format("copyIdentifier(), identifier = [%s]",  identifier));
    }

    public void changeSF(View view) {
    }

    /**
     * 创建手电筒快捷方式
     */
    public void createShortCut(View view) {
        // Shows whether the shortcut already existed before addShortcut is called, so "true" means
        // it was present before this tap.
        TextView isShortCutText = findViewById(R.id.is_shortcut);
        boolean isShortCut = ShutCutHelper.hasShortcut(this, getString(R.string.short_cut_name));
        if (isShortCut) {
            isShortCutText.setText("true");
        } else {
            isShortCutText.setText("false");
        }
        ShutCutHelper.addShortcut(this, getString(R.string.short_cut_name), R.mipmap.short_cut_flash);
    }

    /**
     * 移除手电筒快捷方式
     */
    public void removeShortCut(View view) {
        ShutCutHelper.removeShortcut(this, getString(R.string.short_cut_name));
    }


    /**
     * 模拟电话提醒
     */
    public void callReminder(View view) {
        // The reminder fires only when startTime <= hour < stopTime. The defaults 0 and 24 allow
        // every hour. With start 8 and stop 22, hour 22 returns without firing and hour 21 fires.
        int startTime = SharePreUtils.getInstance().getInt("reminder_start_time", 0);
        int stopTime = SharePreUtils.getInstance().getInt("reminder_stop_time", 24);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Log.e("hour:", hour + "");
        if (hour < startTime || hour >= stopTime) {
            return;
        }
        FlashLightToggler.startReminder(this, "from_phone_reminder");
    }

    /**
     * 模拟短信提醒
     */
    public void messageReminder(View view) {
        FlashLightToggler.startReminder(this, "from_message_reminder");
    }


    /**
     * 展示LED手电筒新手引导
     */
    public void showLedGuide(View view) {
        LedFlashGuideActivity.start(this, false);
    }

    /**
     * 展示通知提醒功能新手引导
     */
    public void showNotiGude(View view) {
        NotiReminderGuideActivity.start(this, false);
    }

    @Override
    protected void onDestroy() {
        shakeListener = null;
        super.onDestroy();
    }

    // Toggles the flashlight after several shakes in a row
    private SensorEventListener shakeListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            long currentTime = System.currentTimeMillis();
            long diffTime = currentTime - lastSensorTime;
            if (diffTime < SHAKE_INTERVAL_MS) {
                return;
            }

            lastSensorTime = currentTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 100;
            if (speed >= SHAKE_THRESHOLD) {
                if (shakeCount >= 4) {
                    vibrator.vibrate(300);
                    // Any stored state other than "close", with "close" as the default, counts as
                    // on and turns the light off. Otherwise the light is turned on.
                    if (!"close".equals(SharePreUtils.getInstance().getString("flash_light_state", "close"))) {
                        FlashLightToggler.turnOff(getApplicationContext(), "from_short_cut");
                    } else {
                        FlashLightToggler.turnOn(getApplicationContext(), "0");
                    }
                    shakeCount = 0;
                } else {
                    shakeCount ++;
                }
            }
        }
    };

    private String formatTime(long time) {
        return DateUtils.formatDateTime(this, time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
    }

    public void getTopActivity(View view) {
        bbase.loge(TAG, "getTopActivity");

        // Runs on a new thread, and checks the top activity only while camera permission is
        // granted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CameraPermissionHelper.hasCameraPermission(TestActivity.this)) {
                    FlashLightService.checkTopActivity(getApplicationContext());
                }
            }
        }).start();

    }

    public void onClickTryPreFetchNews(View view) {
        NewsPushCacheMgr.getInstance().checkCacheToPreFetchNews(getApplication());
    }

    public void onClickGetCacheOrFetchNews(View view) {
        NewsPushCacheMgr.getInstance().getCacheOrFetchNews(getApplication());
    }

    public void onClickPrintNewsPushCacheMgr(View view) {
        NewsPushCacheMgr.getInstance().printQueue();
    }

    public void controlInCallService(View view) {
        // Toasts the group index that ABTestExperiment returns for the named experiment with the
        // given second argument. The two methods below do the same for their own experiments.
        int v = ABTestExperiment.TabsExperiment.getGroupIndex("incallservice_strategy", 3);
        Toast.makeText(this, "index = [" + v + "]", Toast.LENGTH_LONG).show();
    }

    public void controlPreviewImageType(View view) {
        int v = ABTestExperiment.TabsExperiment.getGroupIndex("preview_image_type", 2);
        Toast.makeText(this, "index = [" + v + "]", Toast.LENGTH_LONG).show();
    }

    public void controlDiyStrategy(View view){
        int v = ABTestExperiment.TabsExperiment.getGroupIndex("is_new_diy_strategy", 2);
        Toast.makeText(this, "index = [" + v + "]", Toast.LENGTH_LONG).show();
    }

}
