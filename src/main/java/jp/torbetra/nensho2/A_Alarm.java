/*
 * Schedules or cancels a daily RTC_WAKEUP alarm that starts TimerAlarmService at the hour and
 * minute stored under the profile key "alarm_time", which is read as "HH:MM".
 */
package jp.torbetra.nensho2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * アラーム設定・削除.
 */
public class A_Alarm {

	/**
	 * タイマー設定.
	 * @param context コンテキスト.
	 */
	public static void timer_set(Context context){
		//アラームをセット.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar_alarm = Calendar.getInstance();
		calendar_alarm.setTimeInMillis(System.currentTimeMillis());
		String time = A_DB.read_profile(context, "alarm_time");
		String[] time_split = time.split(":");
		// Only a non-blank hour part schedules anything. A value without ":" still throws when
		// time_split[1] is read, and non-digits make parseInt throw.
		if(time_split[0].trim().length() >= 1){
			int hour = Integer.parseInt(time_split[0]);
			int min = Integer.parseInt(time_split[1]);
			calendar_alarm.set(Calendar.HOUR_OF_DAY, hour);
			calendar_alarm.set(Calendar.MINUTE, min);
			calendar_alarm.set(Calendar.SECOND, 0);
			calendar_alarm.set(Calendar.MILLISECOND,0);
			// If the stored time is 07:30 and it is now 09:00, today's 07:30 has already passed,
			// so the first trigger moves to 07:30 tomorrow.
			if(calendar_alarm.getTimeInMillis() < System.currentTimeMillis()){
				calendar_alarm.add(Calendar.DATE,+1); //現在の時刻よりも前（アラーム実行時間が経過済み）の場合、明日の同時刻に設定する.
			}
			// 次に intent でなにをするか決めます
			Intent intent = new Intent( context, TimerAlarmService.class );
			// Request code 99 and an equal Intent let cancel_alerm rebuild a matching
			// PendingIntent. Calling setRepeating again with it replaces the earlier alarm.
			PendingIntent pending_ientent = PendingIntent.getService( context, 99, intent, PendingIntent.FLAG_UPDATE_CURRENT );
			//繰り返し実行
			alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, calendar_alarm.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, pending_ientent);
		}
	}

	/**
	 * アラーム解除.
	 * @param context コンテキスト.
	 */
	public static void cancel_alerm(Context context){
		//アラームを解除.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 次に intent でなにをするか決めます
		Intent intent = new Intent( context, TimerAlarmService.class );
		PendingIntent pending_ientent = PendingIntent.getService( context, 99, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pending_ientent);
	}
}
