/*
 * Supplies the feed SDK with an ad server base URL, a token and a mediation object, each read from
 * the business library. The URL is the located server host under the https scheme.
 */
package com.brirovio.truecaller.slide.free.screenoncall.funfeeds

import android.net.Uri
import com.daltedex.business.bbase
import com.daltedex.business.config.ServerLocatorAssist
import com.daltedex.tark.funfeed.sdk.IFeedUtility
import com.daltedex.tark.serverlocating.ServerLocator
import com.mobutils.android.mediation.api.IMediation

class FeedUtility : IFeedUtility {
    override fun getAdServerUrl(): String {
        var host: String
        try {
            host = ServerLocator.getServerAddress()
        } catch (e: Exception) {
            // Locator not ready yet: initialize it and retry
            ServerLocator.initialize(ServerLocatorAssist())
            host = ServerLocator.getServerAddress()
            e.printStackTrace()
        }
        // Only the scheme and authority are set, so the result has no path; if the retry above
        // also fails, its exception reaches the caller.
        return Uri.Builder().scheme("https").authority(host).build().toString()
    }

    override fun getToken(): String {
        return bbase.getToken()
    }

    override fun getMediation(): IMediation? {
        return bbase.hades().mediation
    }

}
