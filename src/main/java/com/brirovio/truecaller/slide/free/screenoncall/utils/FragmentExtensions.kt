/*
 * Extension helpers for activities and support fragments: a destroyed check, add, replace and find
 * through the support fragment manager, and a call that hides the bars. The focus and tab helpers
 * forward window focus or tab selection to fragments that implement FragmentWindowFocusListener or
 * FragmentTabSelectedListener, and isAdded skips detached ones. The two-argument
 * onFragmentTabSelected delegates to the three-argument form with needAdd true.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils

import android.app.Activity
import android.os.Build
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View

/**
 *
 * Fragment，FragmentActivity ext
 */

/**
 * Activity是否正在销毁
 */
fun Activity?.isDestroying(): Boolean {
    // Null counts as destroying. isDestroyed exists only from API 17, so older devices rely on
    // isFinishing alone.
    return this == null ||
            this.isFinishing ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.isDestroyed
}

/**
 * 添加Fragment
 */
fun FragmentActivity.addFragment(@IdRes id: Int, fragment: Fragment, tag: String?): Int? {
    // Returns the commit id, or null when there is no fragment manager.
    return supportFragmentManager
            ?.beginTransaction()
            ?.add(id, fragment, tag)
            ?.commit()
}

/**
 * 替换Fragment
 */
fun FragmentActivity.replaceFragment(@IdRes id: Int, fragment: Fragment, tag: String?): Int? {
    // Null handling is the same as in addFragment. commit only schedules the transaction, so the
    // new fragment is not in place yet when this returns.
    return supportFragmentManager
            ?.beginTransaction()
            ?.replace(id, fragment, tag)
            ?.commit()
}

/**
 * 找到Fragment，如果不存在返回null
 *
 * @param tag Fragment的tag
 */
fun FragmentActivity.findFragmentByTag(tag: String): Fragment? {
    // Looks only among fragments known to the support manager and returns null when none matches
    // or there is no manager.
    return supportFragmentManager?.findFragmentByTag(tag)
}

/**
 * 找到Fragment，如果不存在返回null
 *
 * @param id Fragment的id
 */
fun FragmentActivity.findFragmentById(id: Int): Fragment? {
    // Matches a fragment by the container id it was added to or the id it was declared with.
    return supportFragmentManager?.findFragmentById(id)
}

/**
 * 窗口焦点变化，只有当目标fragment在目标activity是可见状态（isAdded = true）时，才触发onWindowFocusChanged
 * 对于切换底部导航切换栏切换的fragment，请调用onFragmentTabSelected
 */
fun FragmentActivity.onFragmentWindowFocusChanged(hasFocus: Boolean) {
    // Only the fragments of this activity's own manager are visited; child fragments nested inside
    // them are not reached.
    val fragments = supportFragmentManager.fragments

    // Elvis binds tighter than the comparison, so a null fragment list is treated as size 0 and
    // nothing is notified.
    if (fragments?.size ?: 0 > 0) {
        fragments.forEach { f ->
            if (f != null && f.isAdded && f is FragmentWindowFocusListener) {
                f.onWindowFocusChanged(hasFocus)
            }
        }
    }
}

/**
 * 通知单个fragment窗口焦点变化，fragment.isAdded == true才触发
 */
fun FragmentActivity.onFragmentWindowFocusChanged(f: Fragment?, hasFocus: Boolean) {
    if (f != null && f.isAdded && f is FragmentWindowFocusListener) {
        f.onWindowFocusChanged(hasFocus)
    }
}

/**
 * 通知fragment窗口焦点变化
 * 此方法适用于根据底部导航切换栏焦点变化选择同一activity中对应的fragment
 */
fun FragmentActivity.onFragmentTabSelected(f: Fragment?, hasFocus: Boolean, needAdd: Boolean = true) {
    if (f != null
            && f is FragmentTabSelectedListener) {
        // With needAdd false the listener fires even for a fragment not yet added; with true it
        // fires only when isAdded.
        when (needAdd) {
            false -> f.onFragmentTabSelected(hasFocus)
            else -> if (needAdd && f.isAdded) {
                f.onFragmentTabSelected(hasFocus)
            }
        }
    }
}

/**
 * 通知fragment窗口焦点变化
 * 此方法适用于根据底部导航切换栏焦点变化选择同一activity中对应的fragment
 * fragment.isAdded == true才触发
 */
fun FragmentActivity.onFragmentTabSelected(f: Fragment?, hasFocus: Boolean) {
    onFragmentTabSelected(f, hasFocus, true)
}

/**
 * 隐藏状态栏，导航栏
 */
fun FragmentActivity.hideStatusNavigationBar() {
    // The immersive sticky flag needs API 19, so older versions leave the bars unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // The three LAYOUT flags let content lie beneath the bars, so the layout does not jump
        // when they hide. IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide
        // again.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
