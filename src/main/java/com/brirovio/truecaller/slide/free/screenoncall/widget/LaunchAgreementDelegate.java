/*
 * Connects a start button and an agreement checkbox found under an optional root view. Clicking
 * start notifies the optional listener, tells AgreementHelper, and records a usage event carrying
 * the stored checkbox flag. The checkbox listener keeps AgreementHelper and that flag in step. All
 * binding happens in the constructor, so the views must already exist under rootView. showView
 * only makes the root visible and records that it was shown; a null root leaves both views null
 * and binds nothing.
 */
package com.brirovio.truecaller.slide.free.screenoncall.widget;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CompoundButton;

import com.daltedex.business.bbase;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.utils.AgreementHelper;


import org.jetbrains.annotations.Nullable;

public final class LaunchAgreementDelegate {

    private final View rootView;
    private final LaunchAgreementDelegate.OnStartClickListener listener;
    /**
     * Starts true and changes only when the checkbox reports a change; the checkbox's initial
     * state goes to AgreementHelper but is not copied here.
     */
    private boolean isChecked;
    private final AppCompatTextView startBtn;
    private final AppCompatCheckBox agreementCheckbox;

    public LaunchAgreementDelegate(@Nullable View rootView, @Nullable LaunchAgreementDelegate.OnStartClickListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        this.isChecked = true;
        View root = this.rootView;
        this.startBtn = root != null?(AppCompatTextView)root.findViewById(R.id.btn_start):null;
        this.agreementCheckbox = root != null?(AppCompatCheckBox)root.findViewById(R.id.check_box):null;
        AppCompatTextView startButton = this.startBtn;
        if(startButton != null) {
            startButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // The caller's listener runs before AgreementHelper is told and before the
                    // usage event is recorded.
                    LaunchAgreementDelegate.OnStartClickListener startListener = LaunchAgreementDelegate.this.listener;
                    if(startListener != null) {
                        startListener.onClick();
                    }

                    AgreementHelper.INSTANCE.onStartClicked();
                    bbase.usage().record("FEEDS_ENABLE_START_CLICK", LaunchAgreementDelegate.this.isChecked);
                }
            });
        }

        AppCompatCheckBox checkbox = this.agreementCheckbox;
        if(checkbox != null) {
            // Pushes the checkbox's current state first, because the change listener below fires
            // only on later toggles.
            AgreementHelper.INSTANCE.setAgreementChecked(checkbox.isChecked());
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    AgreementHelper.INSTANCE.setAgreementChecked(isChecked);
                    LaunchAgreementDelegate.this.isChecked = isChecked;
                }
            });
        }

    }

    public final void showView() {
        View root = this.rootView;
        if(root != null) {
            root.setVisibility(View.VISIBLE);
        }

        bbase.usage().record("FEEDS_ENABLE_START_SHOWN");
    }

    /**
     * Callback for the start button, invoked before AgreementHelper and usage recording.
     */
    public interface OnStartClickListener {

        void onClick();
    }
}
