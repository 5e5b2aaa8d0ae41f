// Stand-in for the mediation SDK (com.mobutils, not served): the ad mediation handle. Ads are not
// rebuilt here, so it has no members; callers only pass it along.
package com.mobutils.android.mediation.api;

public interface IMediation {
}
