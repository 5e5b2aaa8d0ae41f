// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Activity base: offers each launch intent to handleIntent; when it was handled, shouldFinish. */
public class BBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handleIntent(getIntent())) shouldFinish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (handleIntent(intent)) shouldFinish();
    }

    /** True when the intent was acted on and this page is no longer needed. */
    public boolean handleIntent(Intent intent) {
        return false;
    }

    public void shouldFinish() {
        finish();
    }
}
