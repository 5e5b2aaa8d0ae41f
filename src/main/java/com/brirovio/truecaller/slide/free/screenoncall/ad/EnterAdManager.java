/*
 * Decides whether to show a popup ad on entry, and caps shows at three per calendar day using two
 * stored preference values. showEnterAd checks the cap and asks the ad layer whether loading is
 * allowed. It then hands a cached or freshly requested popup to AdShowCallback and displays
 * nothing itself. The caller passes that material and id on to showPopup, which wires up click and
 * close tracking, displays the popup and records the show, so the daily count only grows on an
 * actual display.
 */
package com.brirovio.truecaller.slide.free.screenoncall.ad;

import android.text.format.DateUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.utils.SharePreUtils;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EnterAdManager
{
    public final String TAG = "t";

    private static final String KEY_ENTER_COUNT = "ad_enter_count";
    private static final String KEY_ENTER_LAST_SHOW_TIME = "ad_enter_last_show_time";

    private static final int MAX_ENTER_COUNT = 3;


    public void showEnterAd(final AdShowCallback callback)
    {
        // Nothing happens while the flashlight_first_launch preference is still 0 or unset.
        if (SharePreUtils.getInstance().getLong("flashlight_first_launch", 0) == 0)
        {
            return;
        }

        if (!shouldShowAd())
        {
            return;
        }

        try
        {
            // Takes the second entry of the others list. If the list has fewer than two entries,
            // the resulting IndexOutOfBoundsException is caught below and no ad is shown.
            final int davinciId = bbase.account().getMaterial().getOthers().get(1).getDavinciId();

            bbase.usage().recordADFeaturePv(davinciId);

            bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack(){

                @Override
                public void OnSuccess()
                {
                    bbase.usage().recordADShouldShow(davinciId);
                    // A material already cached for this id is delivered at once; otherwise one is
                    // requested and fetched again when loading finishes.
                    IPopupMaterial material = bbase.hades().fetchPopupMaterial(davinciId);
                    if (material != null)
                    {
                        bbase.log(TAG, "** show cached");
                        if (callback != null)
                        {
                            callback.onMaterialReady(material, davinciId);
                        }
                    }
                    else
                    {
                        bbase.hades().requestMaterialBySourceName(davinciId, new LoadMaterialCallBack()
                        {
                            @Override
                            public void onFinished()
                            {
                                bbase.log(TAG, "** show request");


                                IPopupMaterial material = bbase.hades().fetchPopupMaterial(davinciId);
                                // If the load reports finished but nothing can be fetched, the
                                // callback is simply not called.
                                if (material != null)
                                {
                                    if (callback != null)
                                    {
                                        callback.onMaterialReady(material, davinciId);
                                    }
                                }
                            }

                            @Override
                            public void onFailed()
                            {
                                bbase.usage().recordADLoadFail(davinciId);
                            }
                        });
                    }
                }

                // On a token failure or an error nothing is recorded and the callback is never
                // called.
                @Override
                public void OnTokenFail()
                {
                    //Do nothing
                }

                @Override
                public void OnError()
                {

                }

            });

        }
        catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }


    public void showPopup(final IPopupMaterial material, final int davinciId, final AdCallback callback)
    {
        bbase.usage().recordADShown(davinciId);
        if (callback != null)
        {
            callback.onShown();
        }
        material.setOnMaterialClickListener(new OnMaterialClickListener()
        {
            @Override
            public void onMaterialClick()
            {
                if (callback != null)
                {
                    callback.onClick();
                }
                bbase.usage().recordADClick(davinciId);
            }
        });

        material.setOnMaterialCloseListener(new OnMaterialCloseListener()
        {
            @Override
            public void onMaterialClose()
            {
                if (callback != null)
                {
                    callback.onClose();
                }
                bbase.usage().recordADClose(davinciId);
                // The material is destroyed only after the close has been reported and logged, so
                // it must not be reused after closing.
                bbase.hades().destroy(material);
            }
        });

        material.showAsPopup();

        // The show is counted only here, after display, so material that is delivered but never
        // passed to showPopup does not use up the cap.
        recordShow();
    }


    public static boolean shouldShowAd()
    {
        int currentCount = SharePreUtils.getInstance().getInt(KEY_ENTER_COUNT, 0);
        long lastShowTime = SharePreUtils.getInstance().getLong(KEY_ENTER_LAST_SHOW_TIME, 0);
        bbase.log("test","** [ad_enter] current show count : " + currentCount + " last show time " + formatTime(lastShowTime));
        // Returns true when the last show was on another day or the count is below 3. For example,
        // a count of 3 with the last show today gives false. The next day isToday fails, so it
        // gives true even though the stored count is still 3. A stored time of 0 is not today, so
        // the first check passes.
        return !DateUtils.isToday(lastShowTime) || currentCount < MAX_ENTER_COUNT;
    }

    public static void recordShow()
    {
        int currentCount = SharePreUtils.getInstance().getInt(KEY_ENTER_COUNT, 0);
        long lastShowTime = SharePreUtils.getInstance().getLong(KEY_ENTER_LAST_SHOW_TIME, 0);

        // A show on a new day resets the count to 1 instead of adding to the old total; either way
        // the time is set to now.
        if (DateUtils.isToday(lastShowTime))
        {
            SharePreUtils.getInstance().putInt(KEY_ENTER_COUNT, currentCount + 1);
            SharePreUtils.getInstance().putLong(KEY_ENTER_LAST_SHOW_TIME, System.currentTimeMillis());
        }
        else
        {
            SharePreUtils.getInstance().putInt(KEY_ENTER_COUNT, 1);
            SharePreUtils.getInstance().putLong(KEY_ENTER_LAST_SHOW_TIME, System.currentTimeMillis());
        }
    }


    public static String formatTime(long time)
    {
        // Formats a millisecond time in the default locale for the log line in shouldShowAd.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.getDefault());
        return formatter.format(time);
    }


    /**
     * Receives material that is ready for display, along with the id that showPopup needs for
     * tracking.
     */
    public interface AdShowCallback
    {
        public void onMaterialReady(IPopupMaterial material, int davinciId);
    }
    public interface AdCallback
    {
        public void onShown();
        public void onClick();
        public void onClose();
    }
}
