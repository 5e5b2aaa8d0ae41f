/*
 * Drives the splash activity through Robolectric as the launcher would open it: the privacy policy
 * dialog, the news agreement panel outside the EEA, push intents and a tap on a feed news item.
 * Helpers grant the asked permissions, advance the main looper by fixed delays, take started
 * intents off the application's queue and search usage events logged under bbase.usage. Timing
 * drives most checks, since the splash only moves on after the enter ad step ends about 2 s after
 * consent. Tests therefore advance the clock in steps to catch the moments just before and just
 * after.
 */
package com.brirovio.truecaller.slide.free.screenoncall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.funfeed.card.FeedCard;
import com.daltedex.tark.funfeed.sdk.WebViewActivity;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;
import com.google.gson.Gson;
import com.gz.gb.gbpermisson.PermissionActivity;

import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.IncomingCallPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** J4-J7, J13: the splash (FlashLightMainActivity) as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The permissions the splash asks for, in the order the request must carry them; granting them
     * up front lets splash() skip the permission screen.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS};

    /** The splash of a user who granted the permissions on an earlier start. */
    private FlashLightMainActivity splash(Intent intent) {
        // Granted before the build, so the start already finds them held; setup() runs create,
        // start and resume.
        shadowOf(app).grantPermissions(ASKED);
        return Robolectric.buildActivity(FlashLightMainActivity.class, intent).setup().get();
    }

    /**
     * Runs the main-looper tasks that fall due within ms while advancing Robolectric's clock; the
     * delays the splash posts fire only through this.
     */
    private static void after(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The latest screen started not yet taken, or null. */
    private Intent next() {
        // Reading removes the intent, so a second call returns the start before it, and null once
        // none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds an intent shaped like a tapped push: PUSH_TYPE picks the handling, and the single
     * extra carries its argument.
     */
    private static Intent push(String type, String key, String value) {
        return new Intent().putExtra("PUSH_TYPE", type).putExtra(key, value);
    }

    /**
     * Matches by prefix, so anything logged after the event name is ignored.
     */
    private static boolean usage(String key) {
        return ShadowLog.getLogsForTag("bbase.usage").stream().anyMatch(l -> l.msg.startsWith(key));
    }

    @Test
    public void acceptingThePolicyOpensHomeAfterTheEnterAdStepAndThePermissionAnswerOnTheLastAskedTab() {
        // a push before the policy was accepted only picks the tab; a later start asks for another
        ActivityController<FlashLightMainActivity> c = Robolectric.buildActivity(FlashLightMainActivity.class,
                push("MAIN_PAGE", "PUSH_PAGE_NAME", "NEWS")).setup();
        FlashLightMainActivity a = c.get();
        // The policy is not accepted yet, so the splash stays open on the dialog instead of acting
        // on the push.
        assertFalse(a.isFinishing());
        // The later intent replaces the push's tab, which is why home must arrive with SETTING and
        // not NEWS.
        c.newIntent(FlashLightMainActivity.createIntent(app, false, "SETTING"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        assertTrue(text.toString(), text.toString().endsWith("Please read our Privacy Policy"));
        // Clicking the policy span logs the link click and starts a view intent for the policy
        // page, which is read back next.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        assertTrue(usage("APP/SPLASH_ACT_GDPR_LINK_CLICK"));
        assertEquals("https://docs.example/privacy-policy", next().getDataString());

        // Accepting stores consent and closes the dialog at once, but moving on waits for the
        // enter ad step.
        dialog.findViewById(R.id.privacy_accept).performClick();
        assertTrue(bbase.gdprV2().isUserAcceptedPrivacyPolicy());
        assertFalse(dialog.isShowing());
        after(1900); // the enter ad step (no fill) ends after 2 s
        // At 1.9 s nothing has started; the extra 100 ms crosses the 2 s mark, and the permission
        // screen starts.
        assertNull(next());
        after(100);
        // the system asks for the permissions; home opens after the user's answer, here a refusal
        Activity ask = Robolectric.buildActivity(PermissionActivity.class, next()).setup().get();
        // The screen asks the system for the same three permissions, in the same order as ASKED.
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction()); // the system's dialog
        // -1 is PERMISSION_DENIED for each; home still opens, so it waits for an answer rather
        // than for a grant.
        ask.onRequestPermissionsResult(request.requestCode, ASKED, new int[]{-1, -1, -1});
        assertTrue(ask.isFinishing());
        // Home starts after the permission screen finishes, carrying the tab from the later
        // intent, and the splash finishes too.
        Intent home = next();
        assertEquals(FlashLightHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("SETTING", home.getStringExtra("EXTRA_TAB_NAME"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancellingThePolicyClosesTheSplash() {
        FlashLightMainActivity a = splash(null);
        // Cancel logs its event and finishes the splash; even after 3 s more of looper time no
        // screen starts and consent stays unset.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_cancel).performClick();
        // Runs the work already due on the main looper, which the finish needs.
        after(0);
        assertTrue(a.isFinishing());
        assertTrue(usage("APP/SPLASH_ACT_GDPR_CANCEL"));
        after(3000);
        assertNull(next());
        assertFalse(bbase.gdprV2().isUserAcceptedPrivacyPolicy());
    }

    @Test
    public void outsideTheEeaTheNewsAgreementStartButtonOpensHome() {
        // A US SIM places the user outside the EEA, so no policy dialog shows and the news
        // agreement panel takes its place.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        FlashLightMainActivity a = splash(null);
        assertNull(ShadowDialog.getLatestDialog());
        View panel = a.findViewById(R.id.layout_news_agreement);
        assertEquals(View.GONE, panel.getVisibility());
        // The panel shows only after 800 ms of looper time.
        after(800);
        assertEquals(View.VISIBLE, panel.getVisibility());
        after(2000); // the enter ad step is over, home waits for the agreement
        assertNull(next());

        a.findViewById(R.id.check_box).performClick(); // unticks the news feed
        a.findViewById(R.id.btn_start).performClick();
        // Start stores the agreement and saves the unticked box as false under
        // news_agreement_checked, whose default is true.
        assertTrue(IncomingCallPrefs.getInstance(app).isNewsAgreementAccepted());
        assertFalse(SharePreUtils.getInstance().getBoolean("news_agreement_checked", true));
        assertEquals(FlashLightHomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // the next start shows neither the dialog nor the panel
        a = splash(null);
        // With the agreement stored, the second splash goes straight to home once the enter ad
        // step has passed.
        after(2000);
        assertEquals(View.GONE, a.findViewById(R.id.layout_news_agreement).getVisibility());
        assertEquals(FlashLightHomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pushesOpenTheirTabOrTheStyleDetail() {
        // Consent is set directly, so the pushes act without the dialog.
        PrivacyPolicyHelper.getInst(app).setAccepted(true);
        FlashLightMainActivity a = splash(push("MAIN_PAGE", "PUSH_PAGE_NAME", "NEWS"));
        assertTrue(a.isFinishing());
        assertEquals("NEWS", next().getStringExtra("EXTRA_TAB_NAME"));
        // Every push that is acted on logs the push click event.
        assertTrue(usage("PCS_FIREBASE_PUSH_CLICK"));

        // The style id online_2 resolves to the style titled Galaxy, which reaches the detail as
        // the Serializable extra_style.
        a = splash(push("CALL_SHOW_DETAIL", "PUSH_STYLE_ID", "online_2"));
        assertTrue(a.isFinishing());
        Intent detail = next(); // the latest start first: the detail over home on the call-show tab
        assertEquals(CallDetailActivity.class.getName(), detail.getComponent().getClassName());
        CallViewStyleEnum style = (CallViewStyleEnum) detail.getSerializableExtra("extra_style");
        assertEquals("Galaxy", style.getTitle());
        assertEquals("PHONESHOW", next().getStringExtra("EXTRA_TAB_NAME"));
        // Aurora is the applied style, so Galaxy's detail offers to apply it
        CallDetailActivity shown = Robolectric.buildActivity(CallDetailActivity.class, detail).setup().get();
        assertEquals("Apply", ((TextView) shown.findViewById(cn.daltedex.colibrow.incomingcall.R.id.btnApply)).getText().toString());

        // an unknown style opens only home
        splash(push("CALL_SHOW_DETAIL", "PUSH_STYLE_ID", "gone"));
        // An unknown id still opens home and exactly one screen, so the second read finds the
        // queue empty.
        assertNotNull(next());
        assertNull(next());
    }

    @Test
    public void feedNewsOpensHomeThenTheArticleAfterTheEnterAdStep() {
        PrivacyPolicyHelper.getInst(app).setAccepted(true);
        FlashLightMainActivity a = splash(null);
        // The card carries an id, a title and an actionUrl; only actionUrl is checked later,
        // arriving at the web view as funfeed_url.
        a.onClickNews(new Gson().fromJson("{\"id\":\"n1\",\"title\":\"Title\",\"actionUrl\":\"https://news.example/a\"}", FeedCard.class));
        assertTrue(a.isFinishing());
        // The splash itself opens home on the NEWS tab, not the article.
        Intent home = next();
        assertEquals("NEWS", home.getStringExtra("EXTRA_TAB_NAME"));

        // The article's web view starts only once home has been built from that intent.
        FlashLightHomeActivity h = Robolectric.buildActivity(FlashLightHomeActivity.class, home).setup().get();
        Intent web = shadowOf(h).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/a", web.getStringExtra("funfeed_url"));
    }
}
