/*
 * A static page that only inflates activity_about_feeds. Callers open it through Companion.start,
 * which adds the new-task flag when needed.
 */
package com.brirovio.truecaller.slide.free.screenoncall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brirovio.truecaller.slide.free.screenoncall.R;

/**
 * The "about feeds" page opened from the settings tab: what the news tab shows and where it comes
 * from.
 */
public class AboutFeedsActivity extends AppCompatActivity {

    /**
     * The single holder of the start helper, reached as
     * AboutFeedsActivity.Companion.start(context).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void start(Context context) {
            // Without a context nothing is started.
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, AboutFeedsActivity.class);
            // Starting an activity from a context that is not an activity, such as a service or
            // the application, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_feeds);
    }
}
