/*
 * Shows an exit progress layout and closes the hosting activity two seconds after the fragment
 * resumes. Leaving the foreground before then cancels the pending close, and a later resume
 * restarts the full wait.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment

import android.app.Fragment
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brirovio.truecaller.slide.free.screenoncall.R

class ExitFragment : Fragment() {
    private val handler = Handler()

    companion object {
        fun newInstance(): ExitFragment {
            val args = Bundle()
            val fragment = ExitFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_custom_exit_progress, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Clears any close already pending, so repeated resumes never queue two finish calls.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            activity?.finish()
        }, 2000)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }
}
