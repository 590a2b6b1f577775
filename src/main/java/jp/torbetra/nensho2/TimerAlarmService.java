/*
 * Handles an alarm start by opening MainActivity, but only when the stored alarm flag is on, no
 * training is marked as running, and the current time is within a minute of the stored alarm time.
 * The service stops itself after every start. If the time check fails, check_past_time shows a
 * toast and posts a notification that opens TitleActivity instead.
 */
package jp.torbetra.nensho2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import java.util.Calendar;

/**
 * アラームを受ける
 */
public class TimerAlarmService extends Service {

	/**
	 * 通知用ID
	 */
	final int notifi_no = 99;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The alarm setting comes from the profile store, and the in-training flag comes from
		// saved data defaulting to false.
		boolean alarm_flg = A_DB.read_profile_boolean(this,"alarm_flg");
		boolean now_traning_flg = A_Data.loadBooleanData(this, "Now_Traning", false);
		if( alarm_flg && !now_traning_flg && check_past_time() ) {
			Intent timer_intent = new Intent(getApplicationContext(), MainActivity.class);
			// Sets the flag before launching, so MainActivity can tell it was opened by the alarm.
			A_Data.saveBooleanData(this,"alarm_start",true);
			// Starting an activity from a service requires a new task.
			timer_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(timer_intent);
		}
		// Stops the service whether or not the activity was launched.
		stopSelf();
	}
	
	/**
	 * 設定した時間通りになっているか確認する
	 * @return
	 */
	private boolean check_past_time() {
		// Both calendars start at now; only calendar_alarm gets the stored hour and minute, so the
		// two can be compared on today's date.
		Calendar calendar_alarm = Calendar.getInstance();
		Calendar default_calendar = Calendar.getInstance();
		calendar_alarm.setTimeInMillis(System.currentTimeMillis());
		default_calendar.setTimeInMillis(System.currentTimeMillis());
		String string_alarm_time = A_DB.read_profile(this,"alarm_time");
		String[] time_split = string_alarm_time.split(":");
		// alarm_time is expected as "hour:minute"; fewer than two parts fail the check without a
		// notice.
		if( time_split.length < 2 ) {
			return false;
		} else {
			int hour = Integer.parseInt(time_split[0]);
			int min = Integer.parseInt(time_split[1]);
			//設定した時間と現在時間が異なる
			calendar_alarm.set(Calendar.HOUR_OF_DAY,hour);
			calendar_alarm.set(Calendar.MINUTE,min);
			calendar_alarm.set(Calendar.SECOND,0);
			calendar_alarm.set(Calendar.MILLISECOND, 0);
			// Allows one minute either way: alarm "07:30" passes at 07:30:45 (45000 ms) but fails
			// at 07:32 (120000 ms).
			if( Math.abs( calendar_alarm.getTimeInMillis() - default_calendar.getTimeInMillis() ) > 60000 ) {
				Toast.makeText(this, this.getText(R.string.alarm_error), Toast.LENGTH_LONG).show();	
				NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				Notification notification=new Notification(R.drawable.icon, this.getText(R.string.alarm_error), System.currentTimeMillis());
				Intent intent=new Intent(this, TitleActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// notifi_no is used only as the PendingIntent request code; the notification
				// itself is posted under the app_name resource id.
				PendingIntent contentIntent=PendingIntent.getActivity(getApplicationContext(), notifi_no, intent, 0);
				notification.setLatestEventInfo(getApplicationContext(), this.getText(R.string.app_name), this.getText(R.string.alarm_error), contentIntent);
				notificationManager.notify(R.string.app_name,notification);
				return false;
			} else {
				return true;
			}
		}
	}
}
