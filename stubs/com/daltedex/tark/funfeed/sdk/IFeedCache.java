// Stand-in for the tark feed SDK funfeed (com.daltedex.tark, not served): where the host app lets
// the feed keep its files.
package com.daltedex.tark.funfeed.sdk;

import java.io.File;

public interface IFeedCache {
    boolean canWork();

    File getFileDir();
}
