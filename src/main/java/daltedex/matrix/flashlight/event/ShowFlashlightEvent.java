package daltedex.matrix.flashlight.event;

/**
 * Posted on the EventBus when bbase has finished its start-up.
 */
public class ShowFlashlightEvent {
}
