/*
 * Reads remote switches and material entries from the bbase account configuration, logging each
 * switch lookup.
 */
package daltedex.matrix.flashlight.common;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;

public class CommConfigEnv
{
	private static final String TAG = "vz-CommConfigEnv";

	public static boolean isSwitchOn(String key)
	{
		Boolean isopen = bbase.switches().isSwitchOpenCanNull(key);

		bbase.loge(TAG, key + ":" + isopen);

		// A switch that is missing (null) counts as off, so only an explicit true returns true.
		return isopen != null && isopen;
	}

	public static AccountConfig.MaterialBean getOtherMaterial(int id)
	{
		return bbase.account().getMaterial().getOthers().get(id);
	}
}
