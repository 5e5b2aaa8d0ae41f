package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.bean.CallStyleBean;
import com.brirovio.truecaller.slide.free.screenoncall.bean.NullBean;
import com.brirovio.truecaller.slide.free.screenoncall.utils.SkinHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private final TabsHost host = new TabsHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void newsTabShowsFeedAndFollowsSkin() {
        host.open("NEWS");
        ViewGroup container = host.fragment(NewsFragment.class).getView().findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        // The feed stand-in's source has no cards, so the feed shows its empty state in the skin colour.
        TextView empty = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(SkinHelper.getCurrentSkin().primaryColor, empty.getCurrentTextColor());

        CallStyleBean old = SkinHelper.getCurrentSkin();
        for (CallStyleBean skin : SkinHelper.getSkins()) {
            if (skin.primaryColor != old.primaryColor) {
                SkinHelper.setCurrentSkin(skin);
                break;
            }
        }
        EventBus.getDefault().post(new NullBean());
        TabsHost.idle();
        assertNotEquals(old.primaryColor, empty.getCurrentTextColor());
        assertEquals(SkinHelper.getCurrentSkin().primaryColor, empty.getCurrentTextColor());
    }
}
