// Stand-in for Firebase Analytics (firebase-analytics, not served): there is no analytics server;
// getInstance initializes the Firebase app holder and logs that analytics is ready.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            FirebaseApp.initializeApp(context);
            instance = new FirebaseAnalytics();
            Log.i("FirebaseAnalytics", "analytics ready");
        }
        return instance;
    }
}
