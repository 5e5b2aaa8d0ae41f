// Stand-in for the tark feed SDK funfeed (com.daltedex.tark, not served): server, token and ad
// mediation that the host app supplies to the feed.
package com.daltedex.tark.funfeed.sdk;

import com.mobutils.android.mediation.api.IMediation;

public interface IFeedUtility {
    String getAdServerUrl();

    String getToken();

    IMediation getMediation();
}
