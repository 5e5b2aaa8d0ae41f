/*
 * Decides when to post "unlock" notifications for the call-view styles, using a last-notify time
 * that is kept in CallViewManager settings. checkAndNotify is the entry point. On its first call,
 * and after each round of notifications, it works out the earliest time any style becomes due.
 * When the current time reaches that point, it posts one notification per due style, saves the
 * current time as the new base, and marks the schedule for recalculation.
 */
package daltedex.matrix.flashlight.lockalarm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.UnlockTimeUtils;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.common.StatsRecorder;
import daltedex.matrix.flashlight.utils.NotificationUtils;

import java.util.ArrayList;

public class LockAlarmMgr
{
	private static final String TAG = "vz-LockAlarmMgr";

	private static final String CHANNEL_ID = "lock_alarm_01";
	/**
	 * nextNotifyTime has three states: NOT_SET means recalculate, Long.MAX_VALUE means no style
	 * needs a notification, and any other value is the next due time.
	 */
	private static final long NOT_SET = -1;

	private static final LockAlarmMgr INSTANCE = new LockAlarmMgr();

	public static LockAlarmMgr getInstance()
	{
		return INSTANCE;
	}


	private long nextNotifyTime = NOT_SET;
	/**
	 * The reference time that every style delay is measured from; it stays 0 until
	 * initNextNotifyTime loads it.
	 */
	private long baseTime;

	private LockAlarmMgr()
	{
		log("---------- LockAlarmMgr ---------- " + baseTime + ", " + this);
	}

	/**
	 * Loads baseTime from settings, falling back to UnlockTimeUtils' initial time when none is
	 * stored. It then keeps the smallest baseTime + delay over the styles whose delay is positive.
	 * For example, with delays of 600 and 3600, the next time is baseTime + 600.
	 */
	private void initNextNotifyTime()
	{
		log("initNextNotifyTime0 ");
		baseTime = CallViewManager.getInstance(bbase.app()).getSettings().getLastUnlockNotifyTime();
		if (baseTime == 0)
		{
			baseTime = UnlockTimeUtils.getInitialTime();
		}


		// Starts at the "nothing due" state; if no style has a positive delay, it stays there and
		// checkAndNotify returns false from then on in this process.
		nextNotifyTime = Long.MAX_VALUE;
		log("initNextNotifyTime1 " + nextNotifyTime + ", " + baseTime + ", current " + UnlockTimeUtils.getCurrentTime());

		for (CallViewStyleEnum cvse : CallStyleRepository.getInstance().getStyles())
		{
			long delay = UnlockTimeUtils.getNotifyDelay(cvse, baseTime);
			// need show
			if (delay > 0)
			{
				long notifyTime = baseTime + delay;
				if (notifyTime < nextNotifyTime)
				{
					nextNotifyTime = notifyTime;
					bbase.log(TAG, "initNextNotifyTime2 " + cvse.getTitle() + " : " + nextNotifyTime + ", " + delay);
				}
			}
		}
	}

	public boolean checkAndNotify()
	{
		// 所有的解锁提醒都提醒过了
		if (nextNotifyTime == Long.MAX_VALUE)
		{
			return false;
		}

		// 需要重置
		if (nextNotifyTime == NOT_SET)
		{
			log("onCheck1 " + nextNotifyTime);
			// Runs on the first check and again after each round of notifications, so the schedule
			// always uses the latest saved base time.
			initNextNotifyTime();
		}

		// 到了解锁的拉活时间了
		long current = UnlockTimeUtils.getCurrentTime();
		if (current >= nextNotifyTime)
		{
			// The due list is worked out again from baseTime at this point. If it comes back empty
			// even though the time has been reached, the failure is logged, nextNotifyTime is left
			// as it is, and the next check repeats this branch.
			ArrayList<CallViewStyleEnum> needShowList = UnlockTimeUtils.getDueStyles(baseTime);
			if (needShowList.size() <= 0)
			{
				logCheckFailure("----- onCheck2 " + nextNotifyTime + "，" + current);
			}
			else
			{
				bbase.usage().record("Day_Unlock_Users");
				StatsRecorder.recordByDay("All_Unlock_Users");
				if (baseTime == 0)
				{
					baseTime = UnlockTimeUtils.getInitialTime();
				}

				for (CallViewStyleEnum cvse : needShowList)
				{
					String title = cvse.getTitle();
					showUnlockNotification(bbase.app(), title);
					logWarn("----- onCheck " + title);
				}

				// for next
				CallViewManager.getInstance(bbase.app()).getSettings().setLastUnlockNotifyTime(current);
				nextNotifyTime = NOT_SET;

				return true;
			}
		}

		return false;
	}

	private void showUnlockNotification(Context context, String styleTitle)
	{
		String noti_title = context.getResources().getString(R.string.unlock_notification_title);
		String noti_content = context.getResources().getString(R.string.unlock_notification_content);

		Intent resultIntent = new Intent("android.intent.action.MAIN");
		resultIntent.addCategory("android.intent.category.LAUNCHER");
		resultIntent.setClass(bbase.app(), CallDetailActivity.class);
		resultIntent.putExtra("STYLE_TITLE", styleTitle);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

		// The title hash gives each style's PendingIntent its own request code, so one style's
		// intent does not replace another's.
		int requestCode = styleTitle.hashCode();
		PendingIntent resultPendingIntent = PendingIntent.getActivity(bbase.app(), requestCode, resultIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
		Bitmap bitmap = BitmapFactory.decodeResource(bbase.app().getResources(), R.drawable.noti_big_pic);
		style.bigPicture(bitmap);
		style.setBigContentTitle(noti_title);
		style.setSummaryText(noti_content);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(bbase.app(), CHANNEL_ID);
		builder.setSmallIcon(R.mipmap.ic_launcher)
				.setTicker(bbase.app().getString(R.string.app_name))
				.setWhen(System.currentTimeMillis())
				.setContentTitle(noti_title)
				.setContentText(noti_content)
				.setStyle(style)
				.setAutoCancel(true)
				.setContentIntent(resultPendingIntent);

		// DEFAULT_ALL and PRIORITY_MAX ask for sound, vibration and lights and the highest
		// priority on releases that read these values from the builder rather than from the
		// channel.
		builder.setDefaults(Notification.DEFAULT_ALL);

		builder.setPriority(Notification.PRIORITY_MAX);

		// The notification id is the same title hash, so a newer unlock notification for a style
		// replaces the one still showing for that style.
		int id = styleTitle.hashCode();
		NotificationUtils.showNotification(context, id, CHANNEL_ID, builder.build());
		logWarn("----- showUnlockNoti " + styleTitle);
	}


	private void log(String s)
	{
		bbase.log(TAG, s);
	}

	private void logWarn(String s)
	{
		bbase.logw(TAG, s);
	}

	private void logCheckFailure(String s)
	{
		bbase.logw(TAG, s);
	}
}
