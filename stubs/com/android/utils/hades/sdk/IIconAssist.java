// Stand-in for the hades ad SDK (com.android.utils.hades, not served): the app's launcher-icon
// helper handed to the SDK through IBConfig.getIconAssist().
package com.android.utils.hades.sdk;

public interface IIconAssist {
}
