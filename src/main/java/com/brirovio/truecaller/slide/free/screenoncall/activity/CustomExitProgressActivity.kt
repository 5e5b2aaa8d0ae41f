/*
 * Shows the activity_custom_exit_progress layout under a translucent status bar and finishes
 * itself after two seconds through a delayed Handler post. onDestroy clears that post.
 */
package com.brirovio.truecaller.slide.free.screenoncall.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager

import com.daltedex.business.base.BBaseActivity
import com.brirovio.truecaller.slide.free.screenoncall.R
import com.brirovio.truecaller.slide.free.screenoncall.utils.isDestroying

class CustomExitProgressActivity: BBaseActivity() {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed finish runs on that thread.
     */
    private val handler = Handler()

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CustomExitProgressActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // SYSTEM_UI_FLAG_LAYOUT_STABLE keeps the content layout from shifting when system bars
        // change visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val decorView: View = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        setContentView(R.layout.activity_custom_exit_progress)

        // The finish is skipped when isDestroying() reports true, so an activity already on its
        // way out is not finished a second time.
        handler.postDelayed({
            if (!isDestroying()) {
                finish()
            }
        }, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending finish runnable so it cannot fire after destruction and keep a
        // reference to the activity.
        handler.removeCallbacksAndMessages(null)
    }

}
