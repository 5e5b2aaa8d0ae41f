/*
 * Gives every ApplyListener subclass a shared onApply that logs the call, then returns
 * ApplyManager's tryApply result for that activity with the "apply" tag.
 */
package daltedex.matrix.flashlight.common;

import android.app.Activity;

import cn.daltedex.colibrow.incomingcall.callback.ApplyListener;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.apply.ApplyManager;

public abstract class AbstractApplyListener implements ApplyListener
{
	@Override
	public boolean onApply(Activity activity)
	{
		bbase.loge("vz-incomingcall", "onApply");
		return ApplyManager.getInstance().tryApply(activity, "apply");
	}

}
