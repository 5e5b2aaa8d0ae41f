/*
 * Hosts a news feed view from the feed SDK inside a container layout. The feed is built at once
 * when a token exists, or otherwise after an activation callback. The inflated root and the feed
 * view are kept when the view is recreated, so the feed is built once per fragment instance, and
 * onDestroy tears both down. While a view exists, the fragment listens on the EventBus so that
 * skin-change events recolour the feed's accent parts.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.daltedex.business.bbase
import com.daltedex.business.func.noah.eden.Activator
import com.daltedex.business.func.noah.eden.TokenProvider
import com.daltedex.tark.funfeed.feed.FunFeedView
import com.daltedex.tark.funfeed.sdk.FunFeedManager
import com.brirovio.truecaller.slide.free.screenoncall.R
import com.brirovio.truecaller.slide.free.screenoncall.bean.NullBean
import com.brirovio.truecaller.slide.free.screenoncall.utils.SkinHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewsFragment : BaseFragment() {

    companion object {
        private val TAG = NewsFragment::class.java.simpleName

        fun newInstance(): NewsFragment {
            val args = Bundle()
            val fragment = NewsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var root: View? = null
    private var feedView: FunFeedView? = null
    /**
     * Runs setupFeedView on the UI thread because it touches views; if the fragment has no
     * activity by then, nothing is built.
     */
    private val activateListener = Activator.OnActivateListener { activity?.runOnUiThread { setupFeedView() } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Pairs with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this)
        // Reuses the first inflated root, so a feed already placed in its container is shown again
        // without being rebuilt.
        return root ?: inflater.inflate(R.layout.fragment_container, container, false).also { root = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // feedView stays set until onDestroy, so a recreated view skips building a second feed.
        if (feedView == null) {
            initFeedView()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // A wait for activation belongs to this view; onViewCreated starts it again for the next one.
        context?.let { Activator.getInstance(it.applicationContext).unregisterActivateListener(activateListener) }
    }

    /**
     * Counts one show event each time the fragment becomes visible, before the base class handles
     * the change.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        if (isVisible) {
            bbase.usage().record("FeedsNews_Fragment_Show_PV")
        }
        super.onFragmentVisibleChange(isVisible)
    }

    /**
     * Destroys the SDK view and empties the retained root's container once the fragment itself
     * goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        feedView?.destroy()
        feedView = null
        root?.findViewById<FrameLayout>(R.id.container)?.removeAllViews()
    }

    private fun initFeedView() {
        val context = context
        if (context != null) {
            if (!TokenProvider.checkToken(context.applicationContext)) {
                // Without a token, wait for activation before building the feed
                Activator.getInstance(context.applicationContext).registerActivateListener(activateListener)
            } else {
                setupFeedView()
            }
        }
    }

    private fun setupFeedView() {
        val context = context
        if (context != null) {
            // Replaces any earlier feedView reference; card colours come from app resources, while
            // action and refresh colours follow the current skin's primary colour.
            feedView = FunFeedManager.getInstance().createFunFeedView(context, null)
            val primary = SkinHelper.getCurrentSkin().primaryColor
            feedView?.run {
                enableFAB(false)
                setCardBackgroundColor(ContextCompat.getColor(context, R.color.background_app))
                setCardBannerTitleTextColor(ContextCompat.getColor(context, R.color.feeds_card_title))
                setCardStripTitleTextColor(ContextCompat.getColor(context, R.color.feeds_card_title))
                setCardSubTextColor(ContextCompat.getColor(context, R.color.news_feeds_subtext))
                setCardActionTextColor(primary)
                setCardDivider(ContextCompat.getColor(context, R.color.news_feeds_divider))
                setIndicateItemClicked(true)
                // Tags the request as an initial load; nothing is recorded if the collector is
                // null.
                FunFeedManager.getInstance().dataCollector?.recordData("REQUEST_SOURCE", "LOAD_INIT")
                load()
                // Clears the container first so two feed views are never stacked; with no fragment
                // view yet, the feed loads but is not attached.
                this@NewsFragment.view?.findViewById<FrameLayout>(R.id.container)?.removeAllViews()
                this@NewsFragment.view?.findViewById<FrameLayout>(R.id.container)?.addView(feedView?.view)
                setBackgroundColor(ContextCompat.getColor(context, R.color.background_app))
                setRefreshCircleColor(primary)
            }
        }
    }

    private fun refreshFeedView() {
        feedView?.load()
    }

    /**
     * Runs on the main thread for each NullBean posted while registered; it updates only the
     * skin-dependent colours and leaves the resource-based card colours unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleLightSkinChangeEvent(event: NullBean) {
        val primary = SkinHelper.getCurrentSkin().primaryColor
        feedView?.setRefreshCircleColor(primary)
        feedView?.setCardActionTextColor(primary)
        FunFeedManager.getInstance().setWebViewActivityProgressColor(primary)
    }
}
