/*
 * Holds the shared string and int constants for the flashlight features: frequency values, timing
 * numbers, service actions and extras, source tags, preference keys and splash event names.
 */
package daltedex.matrix.flashlight.common;

public class FlashConstants {

    /**
     * Frequency values are strings, not ints, so callers compare them with equals; "SOS" and
     * "close" share this set with the digits "0" to "5".
     */
    public static final String FREQUENCY_VALUE_0 = "0";
    public static final String FREQUENCY_VALUE_1 = "1";
    public static final String FREQUENCY_VALUE_2 = "2";
    public static final String FREQUENCY_VALUE_3 = "3";
    public static final String FREQUENCY_VALUE_4 = "4";
    public static final String FREQUENCY_VALUE_5 = "5";
    public static final String FREQUENCY_VALUE_SOS = "SOS";
    public static final String CLOSE_VALUE = "close";
    /**
     * Each timing constant is named after its own value, so changing a number means renaming the
     * constant as well.
     */
    public static final int FLASH_PERIOD_750 = 750;
    public static final int FLASH_PERIOD_600 = 600;
    public static final int FLASH_PERIOD_450 = 450;
    public static final int FLASH_PERIOD_300 = 300;
    public static final int FLASH_PERIOD_200 = 200;
    public static final int FLASH_PERIOD_1000 = 1000;
    public static final int FLASH_DURATION_1000 = 1000;
    public static final int FLASH_DURATION_250 = 250;
    public static final int FLASH_DURATION_500 = 500;
    public static final int FLASH_DURATION_200 = 200;
    public static final int FLASH_INTERVAL_500 = 500;
    public static final int FLASH_INTERVAL_150 = 150;
    public static final int FLASH_INTERVAL_300 = 300;

    /**
     * Extra keys name the fields carried with an action; the ACTION_ strings below are the values
     * that select what to do.
     */
    public static final String EXTRA_SERVICE_ACTION = "service_action";
    public static final String EXTRA_FREQUENCY = "frequency";
    public static final String EXTRA_STOPSERVICE_FROM = "extra_stopservice_from";
    public static final String EXTRA_REMINDER_FROM = "extra_reminder_from";
    public static final String ACTION_OPEN_FLASH_LIGHT = "open_flash_light";
    public static final String ACTION_CLOSE_FLASH_LIGHT = "close_flash_light";
    public static final String ACTION_STOP_SERVICE = "stop_service";
    /**
     * PREF_ keys are SharedPreferences keys; changing one of these strings leaves any value
     * already stored under the old key unreachable.
     */
    public static final String PREF_FLASHLIGHT_FIRST_LAUNCH = "flashlight_first_launch";
    public static final String PREF_SETTING_DAY_BEAN = "setting_day_bean";
    /**
     * Read and written by AppPreferences as the permission-guide counter.
     */
    public static final String PREF_COUNT_PERMISSION_GUIDE = "count_permission_guide";

    /**
     * The init, release and release-and-start-camera actions are separate strings, so each must be
     * matched on its own value by whatever receives it.
     */
    public static final String ACTION_INIT_FLASH_LIGHT = "init_flash_light";

    public static final String ACTION_RELEASE_FLASH_LIGHT = "release_flash_light";

    public static final String ACTION_RELEASE_AND_START_CAMERA = "release_flash_light_and_start_camera";

    public static final String ACTION_RELEASE_AND_START_FACING_CAMERA = "release_flash_light_and_start_facing_camera";
    public static final String ACTION_REMINDER_FLASH = "reminder_flash";
    public static final String PREF_PREVIEW_MODE = "preview_mode";

    public static final String ACTION_STOP_REMINDER = "stop_reminder";
    /**
     * FROM_ values tag where a request came from; they are passed as extra values, not as action
     * names.
     */
    public static final String FROM_LOCKSCREEN = "from_lockscreen";
    public static final String FROM_CLOSE_FLASH_AND_APP = "from_close_flashandapp";

    public static final String FROM_SHORT_CUT = "from_short_cut";
    public static final String FROM_PHONE_REMINDER = "from_phone_reminder";

    public static final String FROM_MESSAGE_REMINDER = "from_message_reminder";
    public static final String PREF_PREVIEW_FREQUENCY = "preview_frequency";
    public static final String PREF_PREVIEW_INTERVAL = "preview_interval";

    //noti reminder and flash
    public static final String ACTION_OPEN_NOTI_REMINDER = "action_open_noti_reminder";
    public static final String ACTION_OPEN_FLASH_LED = "action_open_flash_led";
    public static final String ACTION_OPEN_SHAKE_FLASH = "action_open_shake_flash";
    public static final String ACTION_CLOSE_FLASH_LED = "action_close_flash_led";
    public static final String ACTION_CLOSE_SHAKE_FLASH = "action_close_shake_flash";

    /**
     * Key and value pair for tagging a request that came from a notification.
     */
    public static final String FROM_WHERE = "from_where";
    public static final String FROM_NOTIFICATION = "from_notification";

    public static final String DEBUG_KEY = "debug_key";

    //start page
    public static final String SPLASH_GDPR_LINK_CLICK_EVENT = "APP/SPLASH_ACT_GDPR_LINK_CLICK";
    /**
     * Splash event names carry an "APP/" prefix, unlike the StatsRecorder event names.
     */
    public static final String SPLASH_INIT_ACTION_EVENT = "APP/SPLASH_ACT_INIT_ACTION";
    public static final String SPLASH_GDPR_ACCEPT_EVENT = "APP/SPLASH_ACT_GDPR_ACCEPT";
    public static final String SPLASH_GDPR_CANCEL_EVENT = "APP/SPLASH_ACT_GDPR_CANCEL";
    /**
     * Key for the first-launch flag that AppPreferences reads with a default of true.
     */
    public static final String PREF_APP_FIRST_LAUNCH = "app_first_launch_n";
    public static final String PREF_CURRENT_SKIN = "current_flashlight_skin";
    public static final String SPLASH_FIRST_START_KEY = "SPLASH_ACT_FIRST_START";
    /**
     * Keys that hold version and upgrade values, kept together with the splash first-start key.
     */
    public static final String LAST_VERSION_KEY = "LAST_VERSION";
    public static final String CURRENT_VERSION_KEY = "CURRENT_VERSION";
    public static final String UPGRADE_TIME_KEY = "UPGRADE_TIME";
    /**
     * Feature on/off flags and reminder settings stored under these keys.
     */
    public static final String PREF_FLASH_LIGHT_STATE = "flash_light_state";
    public static final String PREF_SETTING_RED_POINT_SHOW = "setting_red_point_show";
    public static final String PREF_RATE_DIALOG_SHOW = "rate_dialog_show";
    public static final String PREF_SHOW_PERMISSION_DIALOG = "fshow_permission_dialog";
    public static final String PREF_OPEN_NOTI_REMINDER = "open_noti_reminder";
    public static final String PREF_OPEN_LED_FLASH = "open_led_flash";
    public static final String PREF_OPEN_SHAKE_FLASH = "open_shake_flash";
    public static final String PREF_SHAKE_LIMIT_SPEED = "shake_limit_speed";
    public static final String PREF_HAS_INSERT_RECOMMEND_APP = "has_insert_recommend_app";

    public static final String PREF_LED_RED_NEW_SHOW = "led_red_new_show";
    public static final String PREF_NOTI_REMINDER_NEW_SHOW = "noti_reminder_new_show";
    public static final String PREF_SHOW_RED_HOT_SHOW = "show_red_hot_show";
    public static final String PREF_REMINDER_MODE = "reminder_mode";
    public static final String PREF_REMINDER_START_TIME = "reminder_start_time";
    public static final String PREF_REMINDER_STOP_TIME = "reminder_stop_time";
    public static final String PREF_REMINDER_DURATION = "reminder_duration";
    public static final String PREF_BATTERY_LEVEL = "battery_level";

}
