/*
 * Runs a flashlight page: a scroll picker chooses a mode (level 0 to 5 or SOS), a vertical switch
 * turns the light on or off through FlashLightToggler, and the mode in use is kept in the
 * "flash_light_state" preference, which onResume reads back to restore the picker and switch.
 * selectedFrequency holds the mode string in use. It stays null until onResume,
 * onVisibilityChanged or the switch assigns it, and until then the picker's selection callback
 * does nothing. A local broadcast keeps the switch in step with the light, and a popup list lets
 * the user pick a skin that recolours the page. Sounds from a SoundPool, a one-time finger guide,
 * and calls into LedOffGG and SkinGG go with these actions, and onDestroy releases or unregisters
 * what onCreate and setupListeners set up.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.daltedex.colibrow.incomingcall.utils.CustomStyleLauncher;
import cn.daltedex.colibrow.incomingcall.utils.DialogUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.flyco.tablayout.widget.MsgView;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.manager.WindmillManager;
import com.brirovio.truecaller.slide.free.screenoncall.bean.CallStyleBean;
import com.brirovio.truecaller.slide.free.screenoncall.bean.NullBean;
import com.brirovio.truecaller.slide.free.screenoncall.common.SettingPreferences;
import com.brirovio.truecaller.slide.free.screenoncall.ad2.LedOffGG;
import com.brirovio.truecaller.slide.free.screenoncall.ad2.SkinGG;
import com.brirovio.truecaller.slide.free.screenoncall.skin.SkinAdapter;
import com.brirovio.truecaller.slide.free.screenoncall.utils.CameraPermissionHelper;
import com.brirovio.truecaller.slide.free.screenoncall.utils.PermissionDialogUtils;
import com.brirovio.truecaller.slide.free.screenoncall.utils.ScreenNetworkUtils;
import com.brirovio.truecaller.slide.free.screenoncall.utils.SkinHelper;
import com.brirovio.truecaller.slide.free.screenoncall.widget.FingerGuideView;
import com.brirovio.truecaller.slide.free.screenoncall.widget.ScrollPickerView;
import com.brirovio.truecaller.slide.free.screenoncall.widget.StringScrollPicker;
import com.brirovio.truecaller.slide.free.screenoncall.widget.VerticalSwitchButton;

import daltedex.matrix.flashlight.event.ShowFlashlightEvent;
import daltedex.matrix.flashlight.service.FlashLightService;
import daltedex.matrix.flashlight.utils.DrawableUtils;
import daltedex.matrix.flashlight.utils.FlashLightToggler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlashLightFragment extends BaseFragment implements View.OnClickListener {

    private static final String logTag = "vz-FlashLightFragment";

    private StringScrollPicker frequencyPicker;
    private VerticalSwitchButton flashSwitch;
    private View skinSelectButton;
    private AlertDialog noFlashDialog;
    private ImageView skinTopImage;
    private PopupWindow skinPopup;
    private View popupView;
    private RecyclerView skinRecyclerView;
    private SkinAdapter skinAdapter;
    private ImageView backgroundImage;
    /**
     * Empty until the page is first shown; then filled once from SkinHelper and handed to the skin
     * adapter when the popup is first built.
     */
    private List<CallStyleBean> skinList = new ArrayList<>();

    private ViewPager viewPager;
    /**
     * Labels and mode strings share indices, and the picker position indexes both: positions 0..5
     * hold "0".."5" and position 6 holds "SOS".
     */
    private List<CharSequence> frequencyLabels = new ArrayList<>();
    private String[] frequencyValues;
    /**
     * Null until first assigned, and the picker's selection callback ignores changes while it is
     * null.
     */
    private String selectedFrequency = null;

    /**
     * Starts true until initFrequencyOptions checks camera permission and flash hardware; while
     * false it is rechecked each time the page is shown.
     */
    private boolean flashAvailable=true;
    private SoundPool soundPool=null;
    /**
     * Fixed keys map to the sample ids SoundPool returned: 1 is the picker tick, 2 is switch on, 3
     * is switch off.
     */
    private HashMap<Integer, Integer> soundIds=new HashMap<>();
    /**
     * In-memory copy of the "horizontal_guide_show" preference; both are cleared together once the
     * user dismisses the guide.
     */
    private boolean horizontalGuideShown=false;
    private FingerGuideView horizontalGuideView;
    private ViewStub horizontalGuideStub;
    private SharePreUtils prefs;

    private View rootView;

    private WindmillManager appWallController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        bbase.loge("flashlight oncreate");
        prefs = SharePreUtils.getInstance();

        // Sounds load before super.onCreate. A failure is printed and swallowed so the fragment is
        // still created, possibly with some sounds missing.
        try {
            initSoundPool();
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        preRequestLedOffGG();

        // This registration is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void preRequestLedOffGG(){
        LedOffGG.preRequest();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bbase.loge("flashlight oncreateView");
        // The inflated view is kept across view recreations, so views are bound, options built and
        // listeners attached only once per fragment instance.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_flash_light, container,
                    false);

            bindViews();
            initFrequencyOptions();
            setupListeners();
        }

        // A reused view may still be attached to its previous container, and Android rejects
        // adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initFrequencyOptions(){
        // Runs only while no labels exist, so repeated calls do not duplicate entries.
        if(frequencyLabels.size()<=0) {
            frequencyValues=new String[7];
            for (int i = 0; i < 6; i++) {
                // The HTML line break puts the level above a bar mark in each picker item. For
                // example, i = 3 gives a "3" over "|" label and the value "3".
                frequencyLabels.add(Html.fromHtml(i + "<br/>|"));
                frequencyValues[i]=i+"";
            }
            frequencyLabels.add(Html.fromHtml("SOS" + "<br/>|"));
            frequencyValues[6]="SOS";
            if(frequencyPicker!=null) {
                frequencyPicker.setData(frequencyLabels);
            }
            frequencyPicker.setSelectedPosition(0);
        }
        // This check runs on every call, not only the first. The flash counts as available only
        // with both camera permission and flash hardware.
        flashAvailable= CameraPermissionHelper.hasCameraPermission(getActivity())&&FlashLightService.isFlashSupported(getActivity().getApplicationContext());
    }

    @Override
    protected void onLazyLoad(){
        bbase.loge("flash light first visible");
        horizontalGuideShown=prefs.getBoolean("horizontal_guide_show",true);
        if(flashAvailable) {
            if (isLightFlashOnOpen()&&"close".equals(prefs.getString("flash_light_state", "close"))) {
                FlashLightToggler.setFrequency(getActivity().getApplicationContext(), "0");
                prefs.putString("flash_light_state", "0");
                if (horizontalGuideShown) {
                    showHorizontalGuide();
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(boolean show){
        bbase.loge("flash light visible changed:"+show);

        if(show){
            bbase.usage().record("FlashLight_Fragment_PV");

            // Permission may have been granted since the last check, so availability is rechecked
            // while it is false.
            if(!flashAvailable) {
                flashAvailable = CameraPermissionHelper.hasCameraPermission(getActivity()) && FlashLightService.isFlashSupported(getActivity().getApplicationContext());
            }

            // The dialog appears only when camera permission is present but flash is still
            // unavailable, which means the device reports no flash support.
            if (!flashAvailable&& CameraPermissionHelper.hasCameraPermission(getActivity())) {
                showNoFlashDialog();
            }

            if (skinList.size() <= 0) {
                skinList = SkinHelper.getSkins();
            }

            // Assigning the picker's current value here also makes selectedFrequency non-null,
            // which lets later picker selections reach FlashLightToggler.
            selectedFrequency = frequencyValues[frequencyPicker.getSelectedPosition()];
        }

    }

    @Override
    public void onResume() {
        // Each stored mode maps to its picker index. For example, "3" selects position 3 and "SOS"
        // selects position 6.
        String state=prefs.getString("flash_light_state","close");
        bbase.loge("flashlight fragment onResume "+state);
        // Any other stored value leaves the switch as it is.
        switch (state){
            case "close":
                flashSwitch.setSwitchOn(false);
                break;
            case "0":
                frequencyPicker.setSelectedPosition(0);
                selectedFrequency = "0";
                flashSwitch.setSwitchOn(true);
                break;
            case "1": case "2": case "3": case "4": case "5":
                frequencyPicker.setSelectedPosition(Integer.parseInt(state));
                selectedFrequency = state;
                flashSwitch.setSwitchOn(true);
                break;
            case "SOS":
                frequencyPicker.setSelectedPosition(6);
                selectedFrequency = "SOS";
                flashSwitch.setSwitchOn(true);

                bbase.usage().recordForAppsflyer("Frequency_Sos_PV");
                break;
        }

        super.onResume();
        // The animation runs only while the fragment is resumed; onPause stops it.
        appWallController.startAnimation();
    }

    private void bindViews() {
        // The pager belongs to the host activity, not to this fragment's layout; the no-flash
        // dialog uses it to change pages.
        viewPager = (ViewPager) getActivity().findViewById(R.id.fragment_vp);
        frequencyPicker = (StringScrollPicker) rootView.findViewById(R.id.frequency_ssp);
        flashSwitch = (VerticalSwitchButton) rootView.findViewById(R.id.flashlight_btn);
        skinSelectButton = rootView.findViewById(R.id.skin_select_btn);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_flashlight_background);
        skinTopImage = (ImageView) rootView.findViewById(R.id.btn_skin_top);
        horizontalGuideStub = (ViewStub) rootView.findViewById(R.id.horizontal_guide);

        // Skin colours are applied here once per inflated view, and again whenever a skin is
        // chosen.
        refreshSkin();

        // The red dot on the skin button stays until hideSkinTip clears its preference, the first
        // time the popup opens.
        if (SettingPreferences.isSkinRedHot()) {
            com.flyco.tablayout.utils.UnreadMsgUtils.show((MsgView) rootView.findViewById(R.id.rtv_skin_msg_tip), 0);
        }

        appWallController = new WindmillManager(
                rootView.findViewById(R.id.app_wall),
                rootView.findViewById(R.id.app_wall_windmill));
    }

    /**
     * Acts only while the dot is visible, so later popup openings change nothing here.
     */
    private void hideSkinTip() {
        View rtv = rootView.findViewById(R.id.rtv_skin_msg_tip);
        if (rtv.getVisibility() == View.VISIBLE) {
            rtv.setVisibility(View.GONE);
            SettingPreferences.setSkinRedHot(false);
        }
    }

    private void showHorizontalGuide() {
        // The stub is inflated only once. After that the method does nothing, even if the guide
        // has since been hidden.
        if(horizontalGuideView==null) {
            horizontalGuideStub.setVisibility(View.VISIBLE);
            horizontalGuideView = (FingerGuideView) rootView.findViewById(R.id.fgv_horizontal);
            horizontalGuideView.start();
            horizontalGuideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the guide stops and hides it and records in preferences that it
                    // must not be shown again; returning false leaves the touch unconsumed.
                    if(horizontalGuideView!=null) {
                        horizontalGuideView.stop();
                        horizontalGuideStub.setVisibility(View.INVISIBLE);
                        prefs.putBoolean("horizontal_guide_show",false);
                        horizontalGuideShown=false;
                    }
                    return false;
                }
            });
        }
    }

    private void setupListeners() {
        frequencyPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {

            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                // Acts only after selectedFrequency is assigned and only on a real change. The
                // light is retargeted only while the switch is on; otherwise the new mode waits
                // for the next switch-on.
                if (selectedFrequency != null&&!selectedFrequency.equals(frequencyValues[position])) {
                    selectedFrequency = frequencyValues[position];
                    if (flashSwitch.isSwitchOn()) {
                        FlashLightToggler.setFrequency(getActivity().getApplicationContext(), selectedFrequency);
                    }
                }
            }
        });

        frequencyPicker.setOnMoveListener(new ScrollPickerView.OnMoveListener() {
            @Override
            public void onMove() {
                // Dragging the picker dismisses a visible guide in the same way that touching it
                // does.
                if(horizontalGuideView!=null&&horizontalGuideStub.getVisibility()==View.VISIBLE) {
                    horizontalGuideView.stop();
                    horizontalGuideStub.setVisibility(View.INVISIBLE);
                    prefs.putBoolean("horizontal_guide_show", false);
                    horizontalGuideShown=false;
                }
            }
        });

        frequencyPicker.setOnSwitchItemListener(new ScrollPickerView.OnSwitchItemListener() {
            @Override
            public void onSwitchItem() {
                // The tick plays on each item step while "sound_on_open" is true, which it is by
                // default.
                if (prefs.getBoolean("sound_on_open",true)) {
                    soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
                }
            }
        });

        flashSwitch.setOnChangeListener(new VerticalSwitchButton.OnChangeListener() {
            @Override
            public void onSwitchChanged(VerticalSwitchButton switchButton, boolean isOn) {
                bbase.log(logTag, "onChange");
                // Switching on reads the mode from the picker position, not from
                // selectedFrequency, so it is correct even if the selection callback skipped a
                // change while selectedFrequency was null.
                if (isOn){
                    if(horizontalGuideShown){
                        showHorizontalGuide();
                    }
                    if (prefs.getBoolean("sound_on_open",true)) {
                        soundPool.play(soundIds.get(2), 1, 1, 0, 0, 1);
                    }
                    selectedFrequency = frequencyValues[frequencyPicker.getSelectedPosition()];
                    FlashLightToggler.setFrequency(getActivity().getApplicationContext(), selectedFrequency);

                    bbase.usage().record("FlashLight_Button_Open_PV");
                }else  {
                    if (prefs.getBoolean("sound_on_open",true)) {
                        soundPool.play(soundIds.get(3), 1, 1, 0, 0, 1);
                    }
                    bbase.log(logTag, "on close");
                    // Switching off stops the light through FlashLightToggler and then calls
                    // LedOffGG.showGG.
                    FlashLightToggler.turnOff(getActivity().getApplicationContext());
                    LedOffGG.showGG();

                    bbase.usage().record("FlashLight_Button_Close_PV");
                }
            }
        });

        skinSelectButton.setOnClickListener(this);

        // Registered once with the view and unregistered in onDestroy.
        IntentFilter f = new IntentFilter();
        f.addAction("flash_state_change_action");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(flashStateReceiver, f);
    }

    @Subscribe
    public void handleBbaseInitFinishEvent(ShowFlashlightEvent event) {
    }

    private void showNoFlashDialog() {
        // Skipped while the activity is finishing or the dialog is already up, so repeated shows
        // never stack dialogs.
        if(DialogUtils.isActivityFinishing(getActivity())){
            return;
        }

        if(DialogUtils.isShowing(noFlashDialog)){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String msg = getResources().getString(R.string.dialog_no_flash_message);
        builder.setMessage(msg);
        String ok = getResources().getString(R.string.dialog_no_flash_ok);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog cannot be cancelled, and its only button moves the host pager to page
                // 1.
                viewPager.setCurrentItem(1);
            }
        });

        builder.setCancelable(false);
        noFlashDialog = builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_select_btn:
                bbase.usage().record("Skin_Button_Click_PV");
                showSkinPopup(v);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here keeps the popup from outliving the paused page, and it also runs the
        // popup's dismiss listener.
        if (skinPopup != null && skinPopup.isShowing()) {
            skinPopup.dismiss();
        }

        appWallController.stopAnimation();
    }

    private void showSkinPopup(final View anchor) {
        // SkinGG.preRequest runs on every opening, before the popup is built or reused.
        SkinGG.preRequest();
        // The popup is built once and reused. Its adapter keeps the skin list and current index it
        // received at that time.
        if (skinPopup == null) {
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_skin_select_layout, null);
            skinRecyclerView = (RecyclerView) popupView.findViewById(R.id.skin_rv);
            initSkinList(LinearLayoutManager.HORIZONTAL);

            // The width is 19/20 of the screen and the x offset below is 1/40, which leaves equal
            // margins. On a 1080 px screen the popup is 1026 px wide at x = 27, and 27 + 1026 + 27
            // = 1080. The last argument makes the popup focusable.
            skinPopup = new PopupWindow(popupView, ScreenNetworkUtils.getScreenWidth(getActivity()) * 19 / 20, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            skinPopup.setTouchable(true);
            skinPopup.setAnimationStyle(R.style.popwin_anim_style);
            skinPopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            skinPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal, whether by selection, outside touch or onPause, records the
                    // current skin name and shows SkinGG one second later, posted on the anchor
                    // view.
                    CallStyleBean skin = SkinHelper.getCurrentSkin();
                    bbase.usage().record("Skin_Use_PV", skin.name);

                    anchor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SkinGG.showGG();
                        }
                    }, 1000);
                }
            });

            // A transparent background together with outside touchability lets a touch outside the
            // popup dismiss it.
            skinPopup.setBackgroundDrawable(new ColorDrawable(0));
            skinPopup.setOutsideTouchable(true);
        }

        // Only the y value from calculatePopupPosition is used; x is fixed by the margin rule
        // above.
        int[] location = PermissionDialogUtils.calculatePopupPosition(anchor, popupView);
        skinPopup.showAtLocation(anchor, Gravity.TOP | Gravity.START, ScreenNetworkUtils.getScreenWidth(getActivity()) / 40, location[1]);

        hideSkinTip();
    }

    private void initSkinList(int orientation) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(orientation);
        skinRecyclerView.setLayoutManager(mLayoutManager);
        skinRecyclerView.setFocusable(true);
        // The current skin index lets the adapter mark the skin in use.
        skinAdapter = new SkinAdapter(getActivity().getApplicationContext(), skinList, SkinHelper.getCurrentSkinIndex());
        skinRecyclerView.setAdapter(skinAdapter);
        skinAdapter.setOnSkinSelectedListener(new SkinAdapter.OnSkinSelectedListener() {
            @Override
            public void onSkinSelected(View v, CallStyleBean data) {
                // A null item opens the custom style screen. Any other item becomes the current
                // skin, is announced with an empty NullBean event, and is applied to this page at
                // once.
                if (data == null) {
                    CustomStyleLauncher.launch();
                } else {
                    SkinHelper.setCurrentSkin(data);
                    EventBus.getDefault().post(new NullBean());
                    refreshSkin();
                }
            }
        });
    }

    /**
     * Reads the current skin from SkinHelper and applies it to the page: its colour to the picker
     * (with white as the second colour), its background image, its switch indicator, and a tint on
     * the skin button image.
     */
    private void refreshSkin() {
        CallStyleBean skin = SkinHelper.getCurrentSkin();
        frequencyPicker.setColor(skin.color, Color.WHITE);
        backgroundImage.setBackgroundResource(skin.backgroundRes);
        flashSwitch.setmSwitchIndector_ON(skin.switchIndicatorOn);
        applySkinTint(skin);
    }

    private void applySkinTint(CallStyleBean skin) {
        Drawable img = DrawableUtils.tint(skinTopImage.getDrawable(),skin.color);
        skinTopImage.setImageDrawable(img);
    }

    private void initSoundPool() throws Exception {
        // Lollipop and newer use the builder with music-stream attributes, and older versions use
        // the legacy constructor on the system stream. Both allow three streams, one for each of
        // the three samples loaded below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(3);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
        }

        // openFd throws for compressed assets, and the exception propagates to the catch in
        // onCreate.
        // SoundPool keeps its own copy of each descriptor, so each one is closed after loading.
        try (AssetFileDescriptor fd = getActivity().getAssets().openFd("switch_level.mp3")) {
            soundIds.put(1, soundPool.load(fd, 1));
        }
        try (AssetFileDescriptor fd = getActivity().getAssets().openFd("sound_on.mp3")) {
            soundIds.put(2, soundPool.load(fd, 1));
        }
        try (AssetFileDescriptor fd = getActivity().getAssets().openFd("sound_off.mp3")) {
            soundIds.put(3, soundPool.load(fd, 1));
        }
    }

    /**
     * Reads the stored setting that onLazyLoad uses to decide whether to turn the light on when
     * the page first appears.
     */
    public boolean isLightFlashOnOpen() {
        return SettingPreferences.isLightFlashOnOpen();
    }

    @Override
    public void onStart() {
        bbase.loge("flashlight fragment onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        bbase.loge("flashlight fragment onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        bbase.loge("flashlight fragment onDestroy");
        // Teardown mirrors setup: the sounds from onCreate, the guide from showHorizontalGuide,
        // the dialog, the receiver from setupListeners, the EventBus registration from onCreate,
        // and then the LedOffGG and SkinGG state.
        if(soundPool!=null){
            soundPool.release();
            soundPool=null;
        }

        if(horizontalGuideView!=null){
            horizontalGuideView.release();
        }

        DialogUtils.dismiss(noFlashDialog);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(flashStateReceiver);
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        SkinGG.reset();
        LedOffGG.reset();
    }

    private final BroadcastReceiver flashStateReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as off. The switch is set only when it differs from the
            // broadcast state.
            boolean flashOn=intent.getBooleanExtra("flash_state_key",false);
            if(flashOn!=flashSwitch.isSwitchOn()) {
                flashSwitch.setSwitchOn(flashOn);
            }
        }
    };
}
