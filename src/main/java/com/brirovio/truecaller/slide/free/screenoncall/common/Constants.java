/*
 * Shared names and numbers: preference keys, intent extras, source tags, usage-stat event names
 * and the notification channel id. The class holds values only and has no behavior. Other classes
 * read and write storage or record events under these names, so changing a string here changes
 * which stored value or statistic it refers to.
 */
package com.brirovio.truecaller.slide.free.screenoncall.common;

public class Constants {

    /**
     * key of show red point flag in phoneshow setting
     */
    public static final String KEY_PHONE_SHOW_RED_POINT = "phone_show_red_point_show";

    /**
     * the key for boolean whether horizontal guide has shown
     */
    public static final String KEY_HORIZONTAL_GUIDE_SHOW = "horizontal_guide_show";

    /**
     * the key for boolean whether vertical guide has shown
     */
    public static final String KEY_VERTICAL_GUIDE_SHOW = "vertical_guide_show";

    public static final String KEY_SUPPORT_FLASH = "is_support_flash";

    public static final String KEY_FROM_CLOSE_APP = "from_close_app";
    public static final String KEY_FROM_PAUSE_APP = "from_pause_app";

    /**
     * Fallback skin id returned by SettingPreferences.getCurrentSkinId and getCurrentSkin when no
     * skin has been saved.
     */
    public static final int DEFAULT_SKIN_ID = 8;

    /**
     * Int mode read by NotificationBarManager.shouldShow and written by setEnabled: 0 or absent
     * follows remote config, 1 shows the bar, 2 hides it.
     */
    public static final String KEY_NOTIFICATION_BAR_SETTING = "setting_notification_bar";
    /**
     * SettingPreferences.isSkinRedHot reads this with a default of true, so the red point shows
     * until setSkinRedHot(false) is stored.
     */
    public static final String KEY_SKIN_RED_HOT = "setting_skin_red_hot";
    /**
     * Set to true by SettingPreferences.markMainShortcutCreated; isMainShortcutCreated reads false
     * until then.
     */
    public static final String KEY_MAIN_SHORTCUT_CREATED = "create_main_shortcut_successed";

    public static final String STAT_JCJK_SUCCESS = "/APP/JCJK_SUCCESS_UV";
    public static final String STAT_CYBT_SUCCESS = "/APP/CYBT_SUCCESS_UV";

    public static final String STAT_JK_CLICK = "/APP/JK_CLICK_PV";

    public static final String STAT_DIV_ADS_SHOW = "DIV_ADS_SHOW";

    public static final String STAT_ADS_SHOW = "ads_show";

    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
    public static final String VALUE_ZERO = "0";

    /**
     * ShortcutBarNotification uses this both as the channel id and as the channel's visible name.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "notification_01";

    public static final String EXTRA_ENTER_AD_ENABLED = "EXTRA_ENABLE_ENTER_AD";
    public static final String EXTRA_FEEDS_URL = "EXTRA_FEEDS_ACTION_URL";
    public static final String EXTRA_FEEDS_TITLE = "EXTRA_FEEDS_TITLE";
    public static final String EXTRA_FEEDS_ID = "EXTRA_FEEDS_ID";
    public static final String EXTRA_TAB_NAME = "EXTRA_TAB_NAME";

    public static final String DEBUG_PREFIX = "DEBUG_";
    public static final String KEY_JUMP_GP_STORE = "JUMP_GP_STORE";

    public static final String FEEDBACK_EMAIL = "support@mail.example";

    public static final String SOURCE_PHONESHOW = "PHONESHOW";
    public static final String SOURCE_FLASHLIGHT = "FLASHLIGHT";
    public static final String SOURCE_SCREENLIGHT = "SCREENLIGHT";
    public static final String SOURCE_SETTING = "SETTING";
    public static final String SOURCE_NEWS = "NEWS";

    /**
     * Joins the source tags in order; for example, SOURCES_DEFAULT is
     * PHONESHOW|FLASHLIGHT|SCREENLIGHT|SETTING.
     */
    public static final String SEPARATOR = "|";
    public static final String SOURCES_DEFAULT = SOURCE_PHONESHOW + SEPARATOR + SOURCE_FLASHLIGHT + SEPARATOR + SOURCE_SCREENLIGHT + SEPARATOR + SOURCE_SETTING;
    /**
     * Same list as SOURCES_DEFAULT, with NEWS inserted before SETTING rather than appended.
     */
    public static final String SOURCES_WITH_NEWS = SOURCE_PHONESHOW + SEPARATOR + SOURCE_FLASHLIGHT + SEPARATOR + SOURCE_SCREENLIGHT + SEPARATOR + SOURCE_NEWS + SEPARATOR + SOURCE_SETTING;

    public static final String EXTRA_PUSH_TYPE = "PUSH_TYPE";
    public static final String EXTRA_CALL_SHOW_DETAIL = "CALL_SHOW_DETAIL";
    public static final String PUSH_TYPE_MAIN_PAGE = "MAIN_PAGE";

    public static final String KEY_PUSH_STYLE_ID = "PUSH_STYLE_ID";
    public static final String KEY_PUSH_PAGE_NAME = "PUSH_PAGE_NAME";
    public static final String KEY_IS_165_NEW_USER = "IS_165_NEW_USER";

    public static final String DOC_URL_ONE = "https://docs.google.com/document/d/DOCUMENT_ID_ONE/edit?usp=sharing";
    public static final String DOC_URL_TWO = "https://docs.google.com/document/d/DOCUMENT_ID_TWO/edit?usp=sharing";

    /**
     * FlashOnPollListener records this daily whenever shouldShow is true, whether or not the bar
     * is actually posted.
     */
    public static final String STAT_NOTIFICATION_BAR_SHOW = "Notification_Bar_Show_UV";

    public static final String STAT_FLASHLIGHT_FRAGMENT_PV = "FlashLight_Fragment_PV";
    public static final String STAT_SKIN_BUTTON_CLICK = "Skin_Button_Click_PV";
    public static final String STAT_FLASHLIGHT_OPEN = "FlashLight_Button_Open_PV";
    public static final String STAT_FLASHLIGHT_CLOSE = "FlashLight_Button_Close_PV";
    public static final String STAT_UNSUPPORTED_FLASH = "UnSupport_Flash_Phone";

    public static final String STAT_SCREENLIGHT_FRAGMENT = "ScreenLight_Fragment_PV";
    public static final String STAT_LIGHT_ON_STARTUP = "Light_On_StartUp_UV";
    public static final String STAT_LIGHT_ON_CLOSE = "Light_On_Close_UV";

    public static final String STAT_NOTIFICATION_BAR_SWITCH_OPEN = "Notification_Bar_Switch_Open_PV";
    public static final String STAT_NOTIFICATION_BAR_SWITCH_CLOSE = "Notification_Bar_Switch_Close_PV";

    public static final String STAT_SOUND_BAR_SWITCH_OPEN = "Sound_Bar_Switch_Open_PV";
    public static final String STAT_SOUND_BAR_SWITCH_CLOSE = "Sound_Bar_Switch_CLose_PV";

    /**
     * NotificationBarManager.onIntentReceived records these for bar taps;
     * STAT_NOTIFICATION_LIGHT_CLICK is shared by the open and close light actions, and the mirror
     * tap records nothing.
     */
    public static final String STAT_NOTIFICATION_CAMERA_CLICK = "Notification_Camera_Click_PV";
    public static final String STAT_NOTIFICATION_LIGHT_CLICK = "Notification_Light_Click_PV";
    public static final String STAT_NOTIFICATION_PHONESHOW_CLICK = "Notification_Phoneshow_Click_PV";
    public static final String STAT_NOTIFICATION_CANCEL_CLICK = "Notification_Cancel_Click_PV";

    public static final String STAT_SHAKE_GUIDE_SHOW = "Show_Shake_Guide_UV";
    public static final String STAT_SHAKE_GUIDE_OK_CLICK = "Shake_Guide_Ok_Click_UV";
    public static final String STAT_SHAKE_GUIDE_LATER_CLICK = "Shake_Guide_Later_Click_UV";

    public static final String KEY_UPLOAD_MODE = "is_upload_mode";

    /**
     * Same string as the private KEY_LIGHT_FLASH_ON_OPEN in SettingPreferences, so both refer to
     * one stored boolean.
     */
    public static final String KEY_LIGHT_FLASH_ON_OPEN = "light_flash_on_open";
    public static final String KEY_SOUND_ON_OPEN = "sound_on_open";
}
