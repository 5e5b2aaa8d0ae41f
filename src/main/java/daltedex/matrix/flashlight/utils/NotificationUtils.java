package daltedex.matrix.flashlight.utils;

/**
 * The library's own name for {@link BaseNotificationHelper}'s statics.
 */
public class NotificationUtils extends BaseNotificationHelper {
}
