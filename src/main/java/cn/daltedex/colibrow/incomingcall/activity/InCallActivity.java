/*
 * Full-screen call UI driven by the call list of the incall core. It listens to InCallPresenter
 * from onCreate to onDestroy. Every state change, new intent or creation runs bindCall, which
 * reads the current call from CallListManager. bindCall finishes when there is none, or refreshes
 * the name, number, state text and the answer and reject controls. The click handlers act on the
 * call bound last, and applyStyle draws the applied style once at creation. placeDialedCall turns
 * a DIAL intent with a tel: URI into a placed call.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;
import cn.daltedex.colibrow.incomingcall.download.CallShowDownloadHelper;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.IconLoader;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;
import cn.daltedex.colibrow.incomingcall.view.FullScreenView;

import com.daltedex.incallcore.incallui.InCallPresenter;
import com.daltedex.incallcore.incallui.call.CallListManager;
import com.daltedex.incallcore.incallui.call.DialerCall;
import com.daltedex.incallcore.incallui.call.state.DialerCallState;
import com.daltedex.incallcore.incallui.common.CallerDisplayUtils;

/**
 * The in-call screen: the ringing, dialing or ongoing call over the applied call-show style, with
 * the caller's name and number, answer and reject (hang up once the call is not ringing). Closes
 * when no call is left. As the default dialer's DIAL activity it places the dialed number.
 */
public class InCallActivity extends Activity implements InCallPresenter.InCallStateListener {

    private TextView nameView;
    private TextView numberView;
    private TextView stateView;
    private TextView rejectLabel;
    private View answerGroup;
    private ImageView answerView;
    private ImageView rejectView;
    private FullScreenView styleView;
    /**
     * The call bound last; the click handlers check for null because a tap can come before any
     * call is bound.
     */
    private DialerCall call;

    /** The call's own state decides what the screen shows; it has no dialpad. */
    public static Intent createIntent(Context context, boolean showDialpad, boolean isOutgoing) {
        // Both flags are accepted for callers but do not change the intent.
        return new Intent(context, InCallActivity.class);
    }

    public static void start(Context context, boolean showDialpad, boolean isOutgoing) {
        Intent intent = createIntent(context, showDialpad, isOutgoing);
        // Starting from a non-Activity context, such as a service or receiver, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen show over the lock screen, wake the display and stay on during the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_incall);
        nameView = findViewById(R.id.incall_name);
        numberView = findViewById(R.id.incall_number);
        stateView = findViewById(R.id.incall_state);
        rejectLabel = findViewById(R.id.incall_reject_label);
        answerGroup = findViewById(R.id.incall_answer_group);
        answerView = findViewById(R.id.incall_answer);
        rejectView = findViewById(R.id.incall_reject);
        styleView = findViewById(R.id.incall_style);
        answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (call != null) {
                    call.answer();
                }
            }
        });
        rejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (call == null) {
                    return;
                }
                // While ringing the call is rejected; once it is dialing, active or held the same
                // button hangs up, matching the label set in bindCall.
                if (isRinging(call)) {
                    call.reject(false, null);
                } else {
                    call.disconnect();
                }
            }
        });
        // Applied only once per activity, so a later change of the applied style shows on the next
        // screen.
        applyStyle();
        // Added before the first bind so that no state change is missed between reading the call
        // and listening.
        InCallPresenter.INSTANCE.addListener(this);
        placeDialedCall(getIntent());
        // Finishes the activity when no call is current, so the screen does not stay open without
        // a call.
        bindCall();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see this intent, including the data that
        // placeDialedCall clears.
        setIntent(intent);
        placeDialedCall(intent);
        bindCall();
    }

    @Override
    protected void onDestroy() {
        // Removed before super so that no state change reaches a destroyed activity;
        // styleView.stop runs even when no style was applied.
        InCallPresenter.INSTANCE.removeListener(this);
        styleView.stop();
        super.onDestroy();
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
                              CallListManager callListManager) {
        bindCall();
    }

    private void placeDialedCall(Intent intent) {
        // Only a DIAL intent with a tel: URI places a call; an in-call launch without data only
        // binds.
        if (Intent.ACTION_DIAL.equals(intent.getAction()) && intent.getData() != null
                && "tel".equals(intent.getData().getScheme())) {
            Uri number = intent.getData();
            // Cleared so that the same intent does not dial again when the screen is recreated.
            intent.setData(null);
            // placeCall can throw SecurityException when the app may not place calls; it is only
            // printed, and the bind that follows finishes the screen if no call exists.
            try {
                ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).placeCall(number, null);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindCall() {
        call = CallListManager.instance.getCurrentCall();
        if (call == null) {
            finish();
            return;
        }
        String number = call.getNumber();
        CharSequence name = CallerDisplayUtils.getDisplayName(this, number);
        nameView.setText(name);
        numberView.setText(number);
        // When the display name equals the number the second line is hidden, so the number is not
        // shown twice.
        numberView.setVisibility(TextUtils.equals(name, number) ? View.GONE : View.VISIBLE);
        boolean ringing = isRinging(call);
        // Ringing shows the answer group and labels the button reject; any other state hides
        // answer and labels it hang up.
        answerGroup.setVisibility(ringing ? View.VISIBLE : View.GONE);
        rejectLabel.setText(ringing ? R.string.incall_reject : R.string.incall_hang_up);
        stateView.setText(getStateText(call.getState()));
    }

    private static boolean isRinging(DialerCall call) {
        // CALL_WAITING counts as ringing, so a second incoming call during an active one can also
        // be answered or rejected.
        return call.getState() == DialerCallState.INCOMING || call.getState() == DialerCallState.CALL_WAITING;
    }

    private int getStateText(int state) {
        switch (state) {
            case DialerCallState.INCOMING:
            case DialerCallState.CALL_WAITING:
                return R.string.noti_incoming_call;
            case DialerCallState.ACTIVE:
                return R.string.incall_active;
            case DialerCallState.ONHOLD:
                return R.string.incall_on_hold;
            case DialerCallState.DISCONNECTING:
            case DialerCallState.DISCONNECTED:
                return R.string.incall_ended;
            default:
                // Any state not listed above falls through to the dialing text.
                return R.string.incall_dialing;
        }
    }

    /** Shows the applied call-show style: its video or picture behind the call, its answer and reject icons. */
    private void applyStyle() {
        CallViewManager manager = CallViewManager.getInstance(this);
        // Nothing is drawn when call show is off or no style is applied; the style view is only
        // made visible when a style is found.
        CallViewStyleEnum style = manager.isEnabled() ? manager.getAppliedStyle() : null;
        if (style == null) {
            return;
        }
        styleView.setVisibility(View.VISIBLE);
        styleView.showStyle(style);
        // The style's icon id picks one of the downloaded icon sets; without a match the buttons
        // keep their layout images.
        Icon icon = CallShowDownloadHelper.findIcon(this, CallShowDownloadHelper.getIcons(this), style.getIconId());
        if (icon != null) {
            // Both buttons are loaded at the same square size.
            int size = getResources().getDimensionPixelSize(R.dimen.incall_button_size);
            IconLoader.loadIcon(this, icon, answerView, rejectView, size, size);
        }
    }
}
