/*
 * Wraps one telecom Call and keeps a translated copy of its state for the in-call UI, passing
 * telecom callbacks on to registered DialerCallListener objects. When registerCallback is true,
 * the object subscribes at construction, and each callback except onCallDestroyed re-reads the
 * telecom state and then fires onDisconnected or onChanged. Commands such as answer, hold and
 * unhold go straight to the telecom Call, so their new state arrives later through a callback.
 * disconnect instead sets the state and notifies listeners itself before asking telecom to act.
 */
package com.daltedex.incallcore.incallui.call

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.telecom.Call
import android.telecom.VideoProfile
import android.util.Log
import com.daltedex.incallcore.incallui.call.state.DialerCallState
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

@TargetApi(Build.VERSION_CODES.M)
class DialerCall(val telecomCall: Call,
                 private val registerCallback: Boolean) {
    /**
     * Random for each instance, so two DialerCall objects wrapping the same telecom Call are never
     * equal; equals and hashCode compare only this id.
     */
    val callId = UUID.randomUUID().toString()
    /**
     * Holds a DialerCallState constant, set from the telecom state in init and after each
     * callback, and set directly by disconnect.
     */
    var state: Int = DialerCallState.INVALID          // call state
    /**
     * Read once at construction from the handle's scheme-specific part, for example the digits of
     * a tel: URI; null when details or handle is null, and not refreshed by later detail changes.
     */
    val number: String?
    private val listeners = CopyOnWriteArrayList<DialerCallListener>()

    init {
        state = translateState(telecomCall.state)
        number = telecomCall.details?.handle?.schemeSpecificPart
    }

    override fun equals(other: Any?): Boolean =
            other is DialerCall && other.callId == callId

    override fun hashCode(): Int = callId.hashCode()

    // event broadcast methods
    fun addListener(listener: DialerCallListener) {
        // The copy-on-write list lets a listener add or remove listeners while a notification loop
        // runs; adding the same listener twice makes it notified twice.
        listeners.add(listener)
    }

    fun removeListener(listener: DialerCallListener) {
        listeners.remove(listener)
    }

    // telecomCall interface
    fun answer() {
        // Always answers audio-only, whatever video profile the incoming call offers.
        telecomCall.answer(VideoProfile.STATE_AUDIO_ONLY)
    }

    fun reject(rejectWithMessage: Boolean, message: String?) {
        telecomCall.reject(rejectWithMessage, message)
    }

    fun disconnect() {
        // Listeners are told the call is DISCONNECTING before telecom is asked to disconnect,
        // so the UI can react without waiting for a callback.
        state = DialerCallState.DISCONNECTING
        Log.e("vz-DialerCall", "disconnect")
        listeners.forEach {
            it.onChanged()
        }
        telecomCall.disconnect()
    }

    fun hold() {
        telecomCall.hold()
    }

    fun playDtmf(digit: Char) {
        telecomCall.playDtmfTone(digit)
    }

    fun stopDtmf() {
        telecomCall.stopDtmfTone()
    }

    fun unhold() {
        telecomCall.unhold()
    }

    /**
     * Shared by every callback except onCallDestroyed; the state must be refreshed first because
     * the branch below reads it.
     */
    private fun update() {
        updateFromTelecomCall()
        // Only a telecom STATE_DISCONNECTED, translated to DISCONNECTED, ends in onDisconnected; every other
        // state, including DISCONNECTING, is reported as onChanged.
        if (state == DialerCallState.DISCONNECTED) {
            listeners.forEach { it.onDisconnected() }
        } else {
            listeners.forEach { it.onChanged() }
        }
    }

    /**
     * Declared before the second init block on purpose: Kotlin runs initializers in order, so
     * registering from the first init would pass a callback that is not yet set.
     */
    private val telecomCallCallback = object : Call.Callback() {

        // onStateChanged ：状态变化
        override fun onStateChanged(call: Call?, newState: Int) {
            update()
        }

        override fun onParentChanged(call: Call?, parent: Call?) {
            update()
        }

        override fun onChildrenChanged(call: Call?, children: MutableList<Call>?) {
            update()
        }

        override fun onDetailsChanged(call: Call?, details: Call.Details?) {
            update()
        }

        override fun onPostDialWait(call: Call?, remainingPostDialSequence: String?) {
            update()
        }

        // Only stops further callbacks; the state is not refreshed and listeners are not notified
        // here.
        override fun onCallDestroyed(call: Call?) {
            unregisterCallback()
        }

        override fun onConferenceableCallsChanged(call: Call?, conferenceableCalls: MutableList<Call>?) {
            update()
        }

        override fun onConnectionEvent(call: Call?, event: String?, extras: Bundle?) {
            update()
        }
    }

    /**
     * When registerCallback is false, the state stays as read at construction unless disconnect
     * changes it.
     */
    init {
        if (registerCallback) {
            telecomCall.registerCallback(telecomCallCallback)
        }
    }

    private fun updateFromTelecomCall() {
        val newState = translateState(telecomCall.state)
        // a BLOCKED state is kept and not overwritten by the telecom state
        if (state != DialerCallState.BLOCKED) {
            state = newState
        }
    }

    // maps a telecom Call state to the internal dialer call state
    private fun translateState(telecomState: Int): Int {
        // Unknown or future telecom states fall back to INVALID.
        return when (telecomState) {
            // For example, a call in STATE_NEW and one in STATE_CONNECTING both become CONNECTING,
            // so listeners cannot tell them apart.
            Call.STATE_NEW, Call.STATE_CONNECTING -> DialerCallState.CONNECTING
            Call.STATE_DIALING -> DialerCallState.DIALING
            Call.STATE_RINGING -> DialerCallState.INCOMING
            Call.STATE_HOLDING -> DialerCallState.ONHOLD
            Call.STATE_ACTIVE -> DialerCallState.ACTIVE
            Call.STATE_DISCONNECTED -> DialerCallState.DISCONNECTED
            Call.STATE_SELECT_PHONE_ACCOUNT -> DialerCallState.SELECT_PHONE_ACCOUNT
            Call.STATE_DISCONNECTING -> DialerCallState.DISCONNECTING
            Call.STATE_PULLING_CALL -> DialerCallState.PULLING
            else -> DialerCallState.INVALID
        }
    }

    private fun hasProperty(property: Int): Boolean = telecomCall.details.hasProperty(property)

    //------------------------------------------------------------------------------

    fun unregisterCallback() {
        telecomCall.unregisterCallback(telecomCallCallback)
    }

    fun getDetials(): Call.Details? {
        return telecomCall.details
    }

    val connectTimeMillis: Long
        get() {
            val details = getDetials()
            // Gives 0 while details are null, so callers get a number rather than an exception.
            return details?.connectTimeMillis ?: 0L
        }

    fun isExternalCall(): Boolean {
        return hasProperty(Call.Details.PROPERTY_IS_EXTERNAL_CALL)
    }

    //------------------------------------------------------------------------------

    override fun toString(): String {
        return "callId=$callId，DialerCallState=${DialerCallState.stateToString(state)}($state)"
    }
}
