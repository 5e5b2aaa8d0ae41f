package com.brirovio.truecaller.slide.free.screenoncall.widget;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CompoundButton;

import com.daltedex.business.bbase;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.utils.AgreementHelper;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001:\u0001\u000fB\u0019\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0006J\u0006\u0010\r\u001a\u00020\u000eR\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0002\u001a\u0004\u0018\u00010\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0010", d2 = {"Lcom/brirovio/truecaller/slide/free/screenoncall/widget/LaunchAgreementDelegate;",
        "", "rootView", "Landroid/view/View;", "listener",
        "Lcom/brirovio/truecaller/slide/free/screenoncall/widget/LaunchAgreementDelegate$OnStartClickListener;",
        "(Landroid/view/View;Lcom/brirovio/truecaller/slide/free/screenoncall/widget/LaunchAgreementDelegate$OnStartClickListener;)V",
        "agreementCheckbox", "Landroid/support/v7/widget/AppCompatCheckBox;", "isChecked", "", "starBtn",
        "Landroid/support/v7/widget/AppCompatTextView;", "showView", "", "OnStartClickListener", "app_release"})
public final class LaunchAgreementDelegate {

    private final View rootView;
    private final LaunchAgreementDelegate.OnStartClickListener listener;
    private boolean isChecked;
    private final AppCompatTextView starBtn;
    private final AppCompatCheckBox agreementCheckbox;

    public LaunchAgreementDelegate(@Nullable View rootView, @Nullable LaunchAgreementDelegate.OnStartClickListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        this.isChecked = true;
        View root = this.rootView;
        this.starBtn = root != null?(AppCompatTextView)root.findViewById(R.id.btn_start):null;
        root = this.rootView;
        this.agreementCheckbox = root != null?(AppCompatCheckBox)root.findViewById(R.id.check_box):null;
        AppCompatTextView startButton = this.starBtn;
        if(startButton != null) {
            startButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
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
            boolean checked = checkbox.isChecked();
            AgreementHelper.INSTANCE.setAgreementChecked(checked);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    AgreementHelper.INSTANCE.setAgreementChecked(isChecked);
                    LaunchAgreementDelegate.this.isChecked = isChecked;
                }
            });
        }

    }

    @Nullable
    public static final LaunchAgreementDelegate.OnStartClickListener getListener$p(LaunchAgreementDelegate $this) {
        return $this.listener;
    }

    public static final void setChecked$p(LaunchAgreementDelegate $this, boolean checked) {
        $this.isChecked = checked;
    }

    public static final boolean isChecked$p(LaunchAgreementDelegate $this) {
        return $this.isChecked;
    }

    public final void showView() {
        View root = this.rootView;
        if(root != null) {
            root.setVisibility(0);
        }

        bbase.usage().record("FEEDS_ENABLE_START_SHOWN");
    }

    @Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004", d2 = {"Lcom/brirovio/truecaller/slide/free/screenoncall/widget/LaunchAgreementDelegate$OnStartClickListener;",
            "", "onClick", "", "app_release"})
    public interface OnStartClickListener {

        void onClick();
    }
}
