/*
 * Posts and cancels one ongoing call notification per call as in-call state changes, using the
 * call's hashCode as both the notification id and the map key. On each state change only the
 * active-or-background call is looked at. Two maps record what has already been posted, so each
 * phase notifies once: notiCache for incoming or dialing, notiActiveCache for active.
 * Disconnecting removes both entries and cancels the notification. Every post goes through one
 * shared builder that createNotification refills, so content text and the chronometer must be set
 * after that call.
 */
package com.daltedex.incallcore.incallui.notification

import android.app.PendingIntent
import android.content.Context
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.util.ArrayMap

import com.daltedex.incallcore.R
import com.daltedex.incallcore.incallui.InCallPresenter
import com.daltedex.incallcore.incallui.call.CallListManager
import com.daltedex.incallcore.incallui.call.DialerCall
import com.daltedex.incallcore.incallui.call.state.DialerCallState
import com.daltedex.incallcore.incallui.common.CallerDisplayUtils

class InCallNotification(private val context: Context): InCallPresenter.InCallStateListener {

    /**
     * Created lazily on the first post and reused for every call. Fields not reset in
     * createNotification carry over from the previous notification.
     */
    private var mBuilder: NotificationCompat.Builder? = null

    /**
     * The stored value is the state that posted it (INCOMING or DIALING). Only key presence is
     * checked here.
     */
    private val notiCache: ArrayMap<Int, Int> = ArrayMap()//通话状态：通知是否被创建
    /**
     * Kept apart from notiCache so that a call which already got an incoming notification still
     * gets its ongoing notification once. The new post reuses the same id and replaces the old
     * one.
     */
    private val notiActiveCache: ArrayMap<Int, Boolean> = ArrayMap()//active状态通知是否已创建

    private fun createNotification(dialerCall: DialerCall) {
        if (mBuilder == null) mBuilder = NotificationBuilders.create(context, CHANNEL_ID)

        mBuilder?.run {
            setSmallIcon(R.drawable.ic_call)
            val number = dialerCall.number ?: ""
            setLargeIcon(CallerDisplayUtils.getLargeIcon(context, number))
            setContentTitle(CallerDisplayUtils.getDisplayName(context, number))
            setOngoing(true)
            setAutoCancel(false)// 用户点击不消除
            // The chronometer is turned off here because the builder is shared. The ACTIVE branch
            // turns it back on.
            setUsesChronometer(false).setWhen(System.currentTimeMillis())
            val isOutgoing = DialerCallState.DIALING == dialerCall.state
                    || DialerCallState.REDIALING == dialerCall.state
                    || DialerCallState.PULLING == dialerCall.state

            val inCallIntent = InCallPresenter.getInCallIntentProvider()?.getIntent(context, false, isOutgoing)
            inCallIntent?.run {
                putExtra(EXTRA_IS_FROM_NOTI, true)
                // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one
                // PendingIntent, whose extras are replaced by the latest intent.
                setContentIntent(PendingIntent.getActivity(context, 0, this, PendingIntent.FLAG_UPDATE_CURRENT))
            }
        }
    }

    override fun onStateChange(oldState: InCallPresenter.InCallState, newState: InCallPresenter.InCallState, callListManager: CallListManager) {
        val dialerCall = callListManager.getActiveOrBackgroundCall() ?: return
        when(dialerCall.state) {
            // CALL_WAITING is recorded under INCOMING.
            DialerCallState.INCOMING, DialerCallState.CALL_WAITING -> {
                if (!notiCache.containsKey(dialerCall.hashCode())) {
                    notiCache[dialerCall.hashCode()] = DialerCallState.INCOMING
                    createNotification(dialerCall)
                    mBuilder?.setContentText(context.getString(R.string.noti_incoming_call))
                    NotificationManagerCompat.from(context).notify(dialerCall.hashCode(), mBuilder!!.build())
                }
            }
            DialerCallState.ACTIVE -> {
                // Example: an incoming call is answered. notiCache holds its key but
                // notiActiveCache does not, so an ongoing notification with a chronometer replaces
                // the incoming one.
                if (!notiActiveCache.containsKey(dialerCall.hashCode())) {//active状态只需创建一次
                    notiActiveCache[dialerCall.hashCode()] = true
                    createNotification(dialerCall)
                    // The chronometer counts from the moment ACTIVE is first seen, not from when
                    // the call started.
                    mBuilder?.setUsesChronometer(true)?.setWhen(System.currentTimeMillis())
                    mBuilder?.setContentText(context.getString(R.string.noti_ongoing_call))
                    NotificationManagerCompat.from(context).notify(dialerCall.hashCode(), mBuilder!!.build())
                }
            }
            // PULLING counts as outgoing in createNotification but is not handled here, so it
            // falls through to else.
            DialerCallState.DIALING, DialerCallState.REDIALING -> {
                if (!notiCache.containsKey(dialerCall.hashCode())) {
                    notiCache[dialerCall.hashCode()] = DialerCallState.DIALING
                    createNotification(dialerCall)
                    mBuilder?.setContentText(context.getString(R.string.noti_ongoing_call))
                    NotificationManagerCompat.from(context).notify(dialerCall.hashCode(), mBuilder!!.build())
                }
            }
            DialerCallState.DISCONNECTING, DialerCallState.DISCONNECTED -> {
                // The notification is cancelled only if this class posted one. Both keys are
                // removed so the same hashCode starts fresh later.
                if (notiCache.containsKey(dialerCall.hashCode()) || notiActiveCache.containsKey(dialerCall.hashCode())) {
                    notiCache.remove(dialerCall.hashCode())
                    notiActiveCache.remove(dialerCall.hashCode())
                    NotificationManagerCompat.from(context).cancel(dialerCall.hashCode())
                }
            }
            else -> {}
        }
    }

    companion object {
        const val CHANNEL_ID = "CALL_NOTIFICATION"
        /**
         * Set on the content intent to mark that the in-call screen was opened from this
         * notification.
         */
        const val EXTRA_IS_FROM_NOTI = "extra_is_from_noti"
    }

}
