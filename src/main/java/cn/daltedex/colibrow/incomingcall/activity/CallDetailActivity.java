/*
 * Picks and hosts the detail fragment for one style. onCreate resolves the style from a title or
 * from the serialized style extra and closes when neither yields one. Only on a first creation
 * does it build a DIY or a plain detail fragment, with the applied state read from
 * CallViewManager. The fragment is tagged so onBackPressed can find it and let it handle back
 * first.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import cn.daltedex.colibrow.incomingcall.fragment.BaseCallDetailFragment;
import cn.daltedex.colibrow.incomingcall.fragment.DiyCallDetailFragment;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.videopicker.entity.Media;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

/**
 * Hosts a style's detail: the DIY screen for the DIY style, the plain detail for the others. An
 * unlock notification opens it with only the style's title (extra STYLE_TITLE).
 */
public class CallDetailActivity extends AppCompatActivity {
    /**
     * When present it takes priority over the style extra and sets the from value to
     * "unlock_notification".
     */
    public static final String EXTRA_STYLE_TITLE = "STYLE_TITLE";
    private static final String EXTRA_STYLE = "extra_style";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_MEDIA = "extra_media";
    private static final String EXTRA_PREVIEW = "extra_preview";
    private static final String EXTRA_FROM = "extra_from";
    private static final String TAG_DETAIL = "detail";

    /** isApplied is the caller's view only: the detail asks the library whether the style is applied. */
    public static Intent createIntent(Context context, CallViewStyleEnum style, int position, Media media,
                                      boolean isApplied, boolean isPreview, String from) {
        // Position, media and from pass unchanged to the fragment; media may be null.
        return new Intent(context, CallDetailActivity.class)
                .putExtra(EXTRA_STYLE, style)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_MEDIA, media)
                .putExtra(EXTRA_PREVIEW, isPreview)
                .putExtra(EXTRA_FROM, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any fragment is created, on recreation too.
        CallViewManager.initFresco(this);
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_STYLE_TITLE);
        CallViewStyleEnum style = title != null ? CallViewStyleEnum.getStyleByTitle(title)
                : (CallViewStyleEnum) intent.getSerializableExtra(EXTRA_STYLE);
        // Either path can yield null; the activity then closes without showing anything.
        if (style == null) {
            finish();
            return;
        }
        // On recreation the fragment manager restores the tagged fragment itself; replacing it
        // again would lose that restored state.
        if (savedInstanceState != null) {
            return;
        }
        // -1 when the extra is missing, as with a title-only intent.
        int position = intent.getIntExtra(EXTRA_POSITION, -1);
        Media media = intent.getParcelableExtra(EXTRA_MEDIA);
        // The applied state is the library's own: a caller's flag (a push passes true) can be stale.
        boolean applied = CallViewManager.getInstance(this).isApplied(style);
        boolean preview = intent.getBooleanExtra(EXTRA_PREVIEW, false);
        // Title-only intents carry no from extra, so their source is set here.
        String from = title != null ? "unlock_notification" : intent.getStringExtra(EXTRA_FROM);
        Fragment fragment = style.getType() == CallViewStyleEnum.TYPE_DIY
                ? DiyCallDetailFragment.newInstance(style, position, media, applied, preview, from)
                : BaseCallDetailFragment.newInstance(style, position, media, applied, preview, from);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, TAG_DETAIL).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_DETAIL);
        // A fragment that returns true has consumed back; otherwise the activity handles it
        // normally.
        if (fragment instanceof BaseCallDetailFragment && ((BaseCallDetailFragment) fragment).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
