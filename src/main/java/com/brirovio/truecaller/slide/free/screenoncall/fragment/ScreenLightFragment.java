/*
 * Drives the window brightness from a circular control. The page sets half brightness whenever it
 * is shown and restores the system setting when hidden, and each finished drag on the control sets
 * the brightness to the control's rate. A finger guide appears on first showing until the user
 * touches it or drags the control; after that a preference keeps it hidden.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.widget.CircleLightView;
import com.brirovio.truecaller.slide.free.screenoncall.widget.FingerGuideView;

public class ScreenLightFragment extends BaseFragment {

    private static final float halfBrightness = 0.5f;
    private View rootView;
    private CircleLightView circleLight;
    private ViewStub verticalGuideStub;
    private FingerGuideView verticalGuideView;
    private SharePreUtils prefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        prefs = SharePreUtils.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the view only once, then detaches it from any old parent before
        // returning it, because a view can have only one parent.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_screen_light, container,
                    false);
            initViews();
            initListeners();
        }

        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    protected void onLazyLoad(){
        // The guide is inflated from its stub only while the preference is still true, which is
        // its default. Touching the guide stops and hides it and sets the preference to false for
        // good.
        if(prefs.getBoolean("vertical_guide_show",true)) {
            verticalGuideStub.setVisibility(View.VISIBLE);
            verticalGuideView = (FingerGuideView) rootView.findViewById(R.id.fgv_vertical);
            verticalGuideView.start();
            verticalGuideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(verticalGuideView!=null) {
                        verticalGuideView.stop();
                        verticalGuideStub.setVisibility(View.INVISIBLE);
                        prefs.putBoolean("vertical_guide_show",false);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onVisibilityChanged(boolean show){
        if(show){
            bbase.usage().record("ScreenLight_Fragment_PV");
            setScreenBrightness(halfBrightness);
        }else {
            // Hidden pages give the window back to the user's brightness setting.
            setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
        // Runs on every visibility change, shown or hidden, so the control starts from the same
        // rate of 0.35 each time.
        circleLight.setCurrentVerticalRate(0.35f);
    }


    private void initViews() {
        circleLight = (CircleLightView) rootView.findViewById(R.id.circlelight_clv);
        verticalGuideStub=(ViewStub)rootView.findViewById(R.id.vertical_guide);
    }

    private void initListeners() {
        circleLight.setOnFingerMoveListener(new CircleLightView.OnFingerMoveListener() {
            @Override
            public void onRateChanging(float progress) {
            }

            // onRateChanging does nothing, so brightness changes only when a drag ends, and the
            // progress value is used directly as the window brightness fraction.
            @Override
            public void onRateChanged(float progress) {
                if(verticalGuideView!=null&&verticalGuideStub.getVisibility()==View.VISIBLE) {
                    verticalGuideView.stop();
                    verticalGuideStub.setVisibility(View.INVISIBLE);
                    prefs.putBoolean("vertical_guide_show", false);
                }
                setScreenBrightness(progress);
            }
        });
    }

    /**
     * Sets a per-window override that affects only this activity's window;
     * BRIGHTNESS_OVERRIDE_NONE removes it. The attributes must be written back with setAttributes
     * to take effect.
     */
    public void setScreenBrightness(float brightness) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The guide exists only if it was shown on first appearance, so it is released only then.
        if(verticalGuideView!=null){
            verticalGuideView.release();
        }

        super.onDestroy();
    }
}
