package daltedex.matrix.flashlight.event;

/**
 * Posted once a day on the EventBus (ProcessMainTasks.pollDailyActions) for the daily stats.
 */
public class DayPollEvent {
}
