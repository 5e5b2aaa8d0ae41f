// Stand-in for the tark feed SDK funfeed (com.daltedex.tark, not served): the feed's usage data
// collector. There is no collection server; it logs what it is given.
package com.daltedex.tark.funfeed.sdk;

import android.util.Log;

public class DataCollector {
    public void recordData(String key, String value) {
        Log.i("FunFeed", "recordData " + key + "=" + value);
    }
}
