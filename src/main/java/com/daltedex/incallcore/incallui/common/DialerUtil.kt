/*
 * Checks and changes whether this app is the device's default dialer, gating each check on API 23
 * or later, where TelecomManager offers the default-dialer API. setDefaultDialer and
 * cancelDefaultDialer both ask isDefaultDialer first, then launch a system screen and report the
 * outcome as one of the three RESULT_ codes.
 */
package com.daltedex.incallcore.incallui.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.provider.Settings
import android.telecom.TelecomManager
import android.text.TextUtils
import com.daltedex.incallcore.incallui.InCallPresenter

object DialerUtil {
    const val RESULT_ERROR = -1         // 错误
    const val RESULT_NOTHING = 0
    const val RESULT_SUCCESS = 1        // 设置默认app的Activity启动成功

    private fun getTelecomManager(context: Context): TelecomManager? {
        // Returns null below API 23, which makes isDefaultDialer report false there.
        return if (isAboveApi23()) {
            context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        } else {
            null
        }
    }

    @JvmStatic
    fun isDefaultDialer(context: Context): Boolean {
        if (isAboveApi23()) {
            getTelecomManager(context)?.run {
                // True only when the system's default dialer package equals this app's package
                // name.
                return TextUtils.equals(context.packageName, defaultDialerPackage)
            }
        }
        return false
    }

    fun setDefaultDialer(context: Context): Int {
        if (isAboveApi23()) {
            // Already being the default gives RESULT_ERROR, the same code as running below API 23
            // or having no default-apps screen to resolve.
            if (isDefaultDialer(context)) {
                return RESULT_ERROR
            }
            // The change request is sent only when some activity handles the default-apps settings
            // action.
            if (isDefaultDialerCloseEnable(context)) {
                return try {
                    context.startActivity(Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                            .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.packageName)
                    )
                    // The event is sent only after startActivity returned without throwing.
                    InCallPresenter.getEventCallback()?.onEvent("SET_DEFAULT_DIALER_DIALOG_SHOW")
                    RESULT_SUCCESS
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    // No activity could handle the change-dialer request.
                    RESULT_NOTHING
                }
            }
        }
        return RESULT_ERROR
    }

    fun cancelDefaultDialer(context: Context): Int {
        if (isAboveApi23()) {
            if (isDefaultDialer(context)) {
                try {
                    // If this screen cannot be opened for any reason, the general settings screen
                    // is tried; RESULT_SUCCESS comes back when either opens and RESULT_NOTHING
                    // when both fail.
                    context.startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
                } catch (e: Exception) {
                    e.printStackTrace()
                    return try {
                        context.startActivity(Intent(Settings.ACTION_SETTINGS))
                        RESULT_SUCCESS
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                        RESULT_NOTHING
                    }

                }
            } else {
                return RESULT_ERROR
            }
        } else {
            return RESULT_ERROR
        }
        return RESULT_SUCCESS
    }

    fun isDefaultDialerCloseEnable(context: Context): Boolean {
        if (isAboveApi23()) {
            val intent = Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)
            val list: List<ResolveInfo>? = context.packageManager
                    .queryIntentActivities(intent, PackageManager.MATCH_ALL)
            return list != null && list.size > 0
        }
        return true
    }

    @JvmStatic
    fun isAboveApi23(): Boolean {
        // Includes API 23 itself, so on SDK 23 this returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }
}
