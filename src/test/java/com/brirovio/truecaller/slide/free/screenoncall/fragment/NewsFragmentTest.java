/*
 * Tests the news tab: a two-entry JSON feed file is written to the app's external files folder
 * before the activity opens. The test then checks that the feed view lists both entries with its
 * empty-text view hidden and in the skin's primary colour. Finally it changes the current skin,
 * posts a NullBean on the default EventBus, and checks that the empty-text view takes the new
 * colour.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.bean.CallStyleBean;
import com.brirovio.truecaller.slide.free.screenoncall.bean.NullBean;
import com.brirovio.truecaller.slide.free.screenoncall.utils.SkinHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private final TabsHost host = new TabsHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void newsTabShowsFeedAndFollowsSkin() throws Exception {
        // the feed stand-in's local source, in the folder the app's FeedCache gives it
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The folder may not exist in a fresh Robolectric application, and FileWriter does not
        // create parent folders.
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "feed.json"))) {
            out.write("[{\"id\":\"n1\",\"title\":\"First\",\"actionUrl\":\"http://localhost/1\"},"
                    + "{\"id\":\"n2\",\"title\":\"Second\",\"actionUrl\":\"http://localhost/2\"}]");
        }
        // Opened only after the file is closed, so the tab's first load sees both entries.
        host.open("NEWS");
        ViewGroup container = host.fragment(NewsFragment.class).getView().findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        // The container holds exactly one child, the feed view. Its child 0 is the empty-text
        // view, and its child 1 is a group whose second child is the ListView.
        ViewGroup feed = (ViewGroup) container.getChildAt(0);
        TextView empty = (TextView) feed.getChildAt(0);
        // Two, because the JSON holds two entries.
        assertEquals(2, ((ListView) ((ViewGroup) feed.getChildAt(1)).getChildAt(1)).getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(SkinHelper.getCurrentSkin().primaryColor, empty.getCurrentTextColor());

        CallStyleBean old = SkinHelper.getCurrentSkin();
        // Switches to the first skin whose primary colour differs. If every skin shares it,
        // nothing changes and the not-equals assert below fails.
        for (CallStyleBean skin : SkinHelper.getSkins()) {
            if (skin.primaryColor != old.primaryColor) {
                SkinHelper.setCurrentSkin(skin);
                break;
            }
        }
        // NullBean carries no data; posting it tells subscribers to re-read the current skin.
        EventBus.getDefault().post(new NullBean());
        // Runs the main looper so that work posted while handling the event finishes before the
        // colour is read.
        TabsHost.idle();
        assertNotEquals(old.primaryColor, empty.getCurrentTextColor());
        assertEquals(SkinHelper.getCurrentSkin().primaryColor, empty.getCurrentTextColor());
    }
}
