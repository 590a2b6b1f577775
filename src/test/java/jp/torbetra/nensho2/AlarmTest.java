/*
 * Checks the profile screen's daily alarm end to end. Picking a time in the alarm row's dialog
 * stores it as HH:mm. The row's switch writes alarm_flg and schedules or cancels a repeating
 * RTC_WAKEUP alarm. Firing that alarm runs TimerAlarmService, which saves alarm_start and starts
 * MainActivity only when it runs near the stored time; otherwise it warns with a toast and a
 * notification.
 */
package jp.torbetra.nensho2;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily alarm: set in the profile, run by AlarmManager's service.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@Test
	public void alarm_at_the_stored_time_starts_main_in_alarm_mode() {
		ProfileView p = open_profile();
		// the service accepts a run within a minute of the stored time: store the nearest minute
		Calendar near = Calendar.getInstance();
		// Rounds to the nearest minute: 10:14:45 becomes 10:15 while 10:14:20 stays 10:14. At
		// 23:59 (minute 1439) nothing is added, since one more minute would roll over to the next
		// day.
		if (near.get(Calendar.SECOND) >= 30 && near.get(Calendar.HOUR_OF_DAY) * 60 + near.get(Calendar.MINUTE) < 1439) {
			near.add(Calendar.MINUTE, 1);
		}
		String hhmm = set_time(p, near.get(Calendar.HOUR_OF_DAY), near.get(Calendar.MINUTE));
		toggle(p);
		// 0 is the on value for alarm_flg and -1 the off value.
		assertEquals("0", A_DB.read_profile(p, "alarm_flg"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms(p).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(hhmm, new SimpleDateFormat("HH:mm").format(alarm.getTriggerAtMs()));
		// The trigger must lie ahead of now while still matching the stored hour and minute.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

		ServiceController<TimerAlarmService> service = fire(p, alarm);
		assertTrue(A_Data.loadBooleanData(p, "alarm_start", false));
		Intent main = shadowOf(p.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// NEW_TASK is required because the activity is started from a service, not from an
		// activity.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The service stops itself after the run.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void alarm_follows_the_time_warns_at_another_time_and_cancels() {
		ProfileView p = open_profile();
		// Switching on before a time is picked schedules nothing.
		toggle(p);
		assertTrue(alarms(p).getScheduledAlarms().isEmpty());
		Calendar later = Calendar.getInstance();
		// Two hours ahead is outside the service's one-minute window, so firing this alarm counts
		// as a run at the wrong time.
		later.add(Calendar.HOUR_OF_DAY, 2);
		String hhmm = set_time(p, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
		// Picking a time while the switch is on schedules exactly one alarm.
		assertEquals(1, alarms(p).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms(p).peekNextScheduledAlarm();
		assertEquals(hhmm, new SimpleDateFormat("HH:mm").format(alarm.getTriggerAtMs()));

		fire(p, alarm);
		assertEquals(p.getString(R.string.alarm_error), ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) p.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		assertFalse(A_Data.loadBooleanData(p, "alarm_start", false));
		assertNull(shadowOf(p.getApplication()).getNextStartedActivity());

		toggle(p);
		assertEquals("-1", A_DB.read_profile(p, "alarm_flg"));
		assertTrue(alarms(p).getScheduledAlarms().isEmpty());
	}

	private static ProfileView open_profile() {
		Launch.full_profile();
		return Launch.open_profile(Launch.title());
	}

	/** Picks the time in the alarm row's dialog; returns what should be stored. */
	private static String set_time(ProfileView p, int hour, int minute) {
		ListView list = (ListView) p.findViewById(R.id.profile_view);
		// Row 4 is the alarm row; its item click opens the time dialog.
		list.performItemClick(list.getChildAt(4), 4, 4);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) d.findViewById(R.id.dialog_timer);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		d.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Launch.idle(100);
		// Zero-padded, so 7 and 5 give 07:05, the form read back from alarm_time.
		String hhmm = String.format("%02d:%02d", hour, minute);
		assertEquals(hhmm, A_DB.read_profile(p, "alarm_time"));
		return hhmm;
	}

	/** The alarm row's switch. */
	private static void toggle(ProfileView p) {
		// Waits for the list to lay out before its row is reached.
		Launch.idle(100);
		((ListView) p.findViewById(R.id.profile_view)).getChildAt(4).findViewById(R.id.on_off).performClick();
	}

	private static ShadowAlarmManager alarms(ProfileView p) {
		return shadowOf((AlarmManager) p.getSystemService(Context.ALARM_SERVICE));
	}

	/** AlarmManager sends the alarm's intent; the host runs the service it names. */
	private static ServiceController<TimerAlarmService> fire(ProfileView p, ShadowAlarmManager.ScheduledAlarm alarm) {
		alarms(p).fireAlarm(alarm);
		// Robolectric records the service that the alarm's intent started instead of running it.
		Intent intent = shadowOf(p.getApplication()).getNextStartedService();
		assertEquals(TimerAlarmService.class.getName(), intent.getComponent().getClassName());
		// Builds the service with that intent and runs onCreate and onStartCommand with flags 0
		// and start id 1.
		return Robolectric.buildService(TimerAlarmService.class, intent).create().startCommand(0, 1);
	}
}
