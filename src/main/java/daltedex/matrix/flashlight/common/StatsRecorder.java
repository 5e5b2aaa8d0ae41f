/*
 * Defines the event names the app sends to bbase's usage recorder, and limits some events to one
 * record per calendar day. recordByDay stores, under the event key itself, the yyyyMMdd string of
 * the last day it recorded. It records again only when that stored string differs from today's.
 * The two overloads differ only in whether a value goes with the record.
 */
package daltedex.matrix.flashlight.common;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatsRecorder {
    /**
     * Event names are plain strings; the recorded name is the string value, so changing a value
     * changes what gets recorded, even if the constant keeps its name.
     */
    public static final String EVENT_LED_FLASH_OPEN_GUIDE_UV = "Led_Flash_Open_Guide_UV";
    public static final String EVENT_LED_FLASH_OPEN_PV = "Led_Flash_Open_PV";
    public static final String EVENT_LED_FLASH_CLOSE_PV = "Led_Flash_Close_PV";

    public static final String EVENT_NOTI_REMINDER_SHOW_UV = "Noti_Reminder_Show_UV";
    public static final String EVENT_NOTI_REMINDER_USE_UV = "Noti_Reminder_Use_UV";
    public static final String EVENT_NOTI_REMINDER_OPEN_NOTI_UV = "Noti_Reminder_Open_Noti_UV";
    public static final String EVENT_NOTI_REMINDER_OPEN_PV = "Noti_Reminder_Open_PV";

    public static final String EVENT_FLASH_MODE_UV = "Flash_Mode_UV";
    public static final String EVENT_FLASH_PERIOD_UV = "Flash_Period_UV";
    public static final String EVENT_FLASH_DURATION_UV = "Flash_Duration_UV";
    public static final String EVENT_BATTERY_CONTROL_UV = "Battery_Control_UV";
    public static final String EVENT_FRONT_ACTIVE_UV = "Front_Active_UV";

    public static final String EVENT_CALLSHOW_FRAGMENT_HOT_PV = "CallShow_Fragment_Hot_PV";
    public static final String EVENT_CALLSHOW_FRAGMENT_NEW_PV = "CallShow_Fragment_New_PV";
    public static final String EVENT_SKIN_USE_PV = "Skin_Use_PV";

    public static final String EVENT_APP_NOTIFI_SELECT = "App_Notifi_Select";
    public static final String EVENT_PERMISSION_ACT_OPEN = "Permission_Act_Open";
    public static final String EVENT_CLICK_PERMISSION_ACT_CLOSE = "Click_Permission_Act_Close";

    public static final String EVENT_CLICK_PERMISSION_ACT_POPUP = "Click_Permission_Act_Popup";
    public static final String EVENT_CLICK_PERMISSION_ACT_NOTIFI = "Click_Permission_Act_Notifi";
    public static final String EVENT_PERMISSION_ACT_POPUP_RESULT = "Permission_Act_Popup_Result";
    public static final String EVENT_PERMISSION_ACT_NOTIFI_RESULT = "Permission_Act_Notifi_Result";

    public static final String EVENT_PERMISSION_BAR_SHOW = "Permission_Bar_Show";
    public static final String EVENT_PERMISSION_BAR_POPUP_RESULT = "Permission_Bar_Popup_Result";
    public static final String EVENT_PERMISSION_BAR_NOTIFI_RESULT = "Permission_Bar_Notifi_Result";
    public static final String EVENT_CLICK_PERMISSION_BAR = "Click_Permission_Bar";


    /**
     * One event name for each flash frequency choice, matching the frequency values in
     * FlashConstants, including always-on and SOS.
     */
    public static final String EVENT_FREQUENCY_ALWAYS_PV = "Frequency_Always_PV";

    public static final String EVENT_PERMISSIONGUIDEOVERLAY_ACT_OPEN = "PermissionGuideOverlay_Act_Open";
    public static final String EVENT_FREQUENCY_ONE_PV = "Frequency_One_PV";
    public static final String EVENT_FREQUENCY_TWO_PV = "Frequency_Two_PV";
    public static final String EVENT_FREQUENCY_THREE_PV = "Frequency_Three_PV";
    public static final String EVENT_FREQUENCY_FOUR_PV = "Frequency_Four_PV";
    public static final String EVENT_FREQUENCY_FIVE_PV = "Frequency_Five_PV";
    public static final String EVENT_FREQUENCY_SOS_PV = "Frequency_Sos_PV";
    public static final String EVENT_FLASH_ILLUMINATE_DURATION = "Flash_illuminate_Duration";

    public static final String EVENT_FEEDBACK_CLICK = "Feedback_Click"; //帮助与反馈
    public static final String EVENT_ABOUTFEEDS_CLICK = "AboutFeeds_Click";
    public static final String EVENT_ABOUTPRIVACY_CLICK = "AboutPrivacy_Click";
    public static final String EVENT_PERMISSION_GUIDE_CLICK = "Permission_Guide_Click";

    public static final String EVENT_USAGE_PERMISSION_OPEN_UV = "Usage_Permission_Open_UV";
    public static final String EVENT_USAGE_PERMISSION_CLOSE_UV = "Usage_Permission_Close_UV";
    public static final String EVENT_POPUP_PERMISSION_OPEN_UV = "PopUp_Permission_Open_UV";
    public static final String EVENT_POPUP_PERMISSION_CLOSE_UV = "PopUp_Permission_Close_UV";

    public static final String EVENT_APP_OPEN_PV = "App_Open_PV";

    //caller indicator
    public static final String EVENT_CALL_SHOW_STATE_ENABLED = "Call_Show_State_Enabled";
    public static final String EVENT_CALL_SHOW_STATE_DISABLED = "Call_Show_State_Disabled";

    //add shortcut
    public static final String EVENT_SHORTCUT_SET_CLICK_PV = "ShortCut_Set_Click_PV";
    public static final String EVENT_DESK_SHORTCUT_CLICK_PV = "Desk_ShortCut_Click_PV";

    //shake to open flash
    public static final String EVENT_SHAKE_SET_OPEN_PV = "Shake_Set_Open_PV";
    public static final String EVENT_SHAKE_SET_CLOSE_PV = "Shake_Set_Close_PV";
    public static final String EVENT_SHAKE_USE_UV = "Shake_Use_UV";


    public static final String EVENT_LED_FLASH_SHOW_UV = "Led_Flash_Show_UV";
    public static final String EVENT_LED_FLASH_USE_UV = "Led_Flash_Use_UV";

    /**
     * Records key at most once per local calendar day, counted in the device's default time zone,
     * no matter how many times it is called.
     */
    public static void recordByDay(String key) {
        String currentDate = new SimpleDateFormat("yyyyMMdd").format(new Date());

        // The event key doubles as the SharedPreferences key, so an event name must not match any
        // other preference key. The "00000000" default never equals a formatted date, so the first
        // call on a device always records.
        String before = SharePreUtils.getInstance().getString(key, "00000000");
        // Two calls on the same day both format the same eight-digit string: the first finds a
        // different stored value and records, and the second finds a match and does nothing.
        if (!before.equals(currentDate)) {
            bbase.log("cRecordByDay -> key");
            bbase.usage().record(key);

            //最后写入的
            SharePreUtils.getInstance().setStringValue(key, currentDate);
        }
    }

    /**
     * The once-a-day check looks only at key, so a second call on the same day with a different
     * value is dropped and only the first value is recorded.
     */
    public static void recordByDay(String key, int value) {
        String currentDate = new SimpleDateFormat("yyyyMMdd").format(new Date());

        String before = SharePreUtils.getInstance().getString(key, "00000000");
        if (!before.equals(currentDate)) {
            bbase.log("cRecordByDay -> key");
            bbase.usage().record(key, value);

            //最后写入的
            SharePreUtils.getInstance().setStringValue(key, currentDate);
        }
    }
}
