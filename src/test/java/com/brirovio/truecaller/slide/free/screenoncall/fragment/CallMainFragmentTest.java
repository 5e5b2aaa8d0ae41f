/*
 * Tests the call-show tab's Hot and New pages inside home through a TabsHost harness, with a
 * screen tall enough for every grid item to be laid out. Helpers find a page among the tab
 * fragment's child fragments and list the titles of laid-out items, either all of them or only
 * those whose marker view is visible. One test checks list contents, loaded previews, the detail
 * and picker starts, and the permission bar. The other checks the single scroll to the applied
 * style on a short, offline screen.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import static cn.daltedex.colibrow.incomingcall.CallShowHost.app;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.grant;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.open;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.activity.BasePreviewFragment;
import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.videopicker.PickerActivity;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.brirovio.truecaller.slide.free.screenoncall.callbridge.StyleScrollState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tall screen, so the grids lay out every style. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CallMainFragmentTest {
    private final TabsHost host = new TabsHost();

    @After
    public void tearDown() {
        host.close();
    }

    private RecyclerView list(Class<? extends BasePreviewFragment> type) {
        return (RecyclerView) page(type).getView().findViewById(R.id.recycler_view);
    }

    /** The Hot or New page of the tab's pager. */
    private BasePreviewFragment page(Class<? extends BasePreviewFragment> type) {
        // Searches the pager's child fragments by type and fails the test if the page is not
        // attached.
        for (Fragment f : host.fragment(CallMainFragment.class).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (BasePreviewFragment) f;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * With mark 0 every item is listed, otherwise only items whose view with id mark is visible.
     * findViewHolderForAdapterPosition gives null for items not laid out, hence the tall screen.
     */
    private static List<String> shown(RecyclerView list, int mark) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (mark == 0 || item.findViewById(mark).getVisibility() == View.VISIBLE) {
                titles.add(((TextView) item.findViewById(R.id.style_title)).getText().toString());
            }
        }
        return titles;
    }

    /** J14: the call-show tab fills Hot with the built-in styles and New with the online ones; a tap opens the detail. */
    @Test
    public void hotAndNewListsFillAndATapOpensTheStyleDetail() throws InterruptedException {
        // Opening home on PHONESHOW attaches both pages of the tab.
        host.open("PHONESHOW");
        RecyclerView hot = list(CallShowHotFragment.class);
        RecyclerView online = list(CallShowNewFragment.class);
        assertEquals(Arrays.asList("Aurora", "Ocean", "Sunset", "Forest", "Berry", "Graphite"), shown(hot, 0));
        assertEquals(Arrays.asList("Neon", "Galaxy", "Fireworks"), shown(online, 0));
        // Until the user applies one, the default style is the applied one.
        assertEquals(Arrays.asList("Aurora"), shown(hot, R.id.style_applied));
        assertEquals(Arrays.asList(), shown(online, R.id.style_applied));
        // Glide loads the online previews (the app's asset files) on its own threads
        ImageView preview = (ImageView) online.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.style_preview);
        // At most 100 waits of 50 ms, about 5 s; each host.run(0) delivers results Glide posts
        // back to the main thread.
        for (int i = 0; i < 100 && preview.getDrawable() == null; i++) {
            Thread.sleep(50);
            host.run(0);
        }
        assertNotNull(preview.getDrawable());

        // Position 2 of New is Fireworks, as the list check above shows, so the detail must carry
        // that title.
        online.findViewHolderForAdapterPosition(2).itemView.performClick();
        CallDetailActivity detail = open(CallDetailActivity.class, started(CallDetailActivity.class));
        assertEquals("Fireworks", ((TextView) detail.findViewById(R.id.title_view)).getText().toString());

        // With no DIY style saved, the DIY button opens the video picker.
        page(CallShowHotFragment.class).getView().findViewById(R.id.iv_diy_icon).performClick();
        started(PickerActivity.class);

        // The permission bar asks for the first one missing: phone state, then drawing over other apps.
        TextView bar = host.home.get().findViewById(R.id.tv_permission_top_bar);
        assertEquals(app().getString(R.string.flash_permission_phone), bar.getText().toString());
        // Home is then paused and resumed, and on return the bar names the next missing
        // permission.
        grant(true, false);
        host.home.pause().resume();
        assertEquals(app().getString(R.string.flash_permission_popup), bar.getText().toString());
    }

    /**
     * J14: once per run the New list scrolls to the applied style, asked by its position there; offline, a toast.
     * A short screen, where the style is not in sight before the scroll.
     */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void newListScrollsToTheAppliedStyle() {
        // With no active network, the New page shows the network-not-available toast.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Sets needScroll so this run performs its one scroll.
        StyleScrollState.INSTANCE.setNeedScroll(true);
        // Fireworks is saved as the applied style; it sits at position 2 of New, which the scroll
        // broadcast must carry.
        CallViewManager.getInstance(app()).saveApplied(new CallViewStyleEnum("online_3", "Fireworks", CallViewStyleEnum.TYPE_ONLINE, null));
        host.open("PHONESHOW");
        // Gives the delayed scroll 1000 on the harness's clock to run.
        host.run(1000);
        List<Intent> scrolls = new ArrayList<>();
        // Keeps only ACTION_ICON_SCROLL broadcasts, of which exactly one must have been sent.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if (BasePreviewFragment.ACTION_ICON_SCROLL.equals(sent.getAction())) {
                scrolls.add(sent);
            }
        }
        assertEquals(app().getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(1, scrolls.size());
        assertEquals(2, scrolls.get(0).getIntExtra(BasePreviewFragment.EXTRA_SCROLL_POSITION, -1));
        RecyclerView online = list(CallShowNewFragment.class);
        // On the 400dp screen position 2 starts out of sight, so New has scrolled while Hot stays
        // at offset 0.
        assertTrue(online.computeVerticalScrollOffset() > 0);
        assertEquals(0, list(CallShowHotFragment.class).computeVerticalScrollOffset());
    }
}
