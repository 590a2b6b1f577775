/*
 * Checks A_DB's profile readers, its purchase and table checks, and its encode_boolean and
 * decode_boolean pair under Robolectric. Values are written with Launch.profile, which updates
 * profile_data directly, and then read back through A_DB.
 */
package jp.torbetra.nensho2;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules A_DB rests on, against the database a fresh install copies from the assets. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * The application context Robolectric builds for each test; every A_DB call here goes through
	 * it.
	 */
	private final Context con = RuntimeEnvironment.getApplication();

	@Test
	public void missingOrEmptyProfileValuesGiveTheDefaults() {
		// Empty stored values and unknown keys both give the default: an empty string, 0, the
		// caller's fallback (35 here), 0f or false.
		assertEquals("", A_DB.read_profile(con, "user_name"));
		assertEquals("", A_DB.read_profile(con, "no_such_key"));
		assertEquals(0, A_DB.read_profile_int(con, "user_age"));
		assertEquals(35, A_DB.read_profile_int(con, "sensor_position", 35));
		assertEquals(0f, A_DB.read_profile_float(con, "user_weight"), 0f);
		assertFalse(A_DB.read_profile_boolean(con, "alarm_flg"));
		assertFalse(A_DB.read_profile_boolean(con, "no_such_key"));
		// Values are stored as text, and the padded " 31 " still reads back as 31.
		Launch.profile("user_age", " 31 ");
		Launch.profile("user_weight", "58.5");
		// A stored "0" reads as true, while an empty value or a missing key reads as false.
		Launch.profile("alarm_flg", "0");
		assertEquals(31, A_DB.read_profile_int(con, "user_age"));
		assertEquals(58.5f, A_DB.read_profile_float(con, "user_weight"), 0f);
		assertTrue(A_DB.read_profile_boolean(con, "alarm_flg"));
	}

	@Test
	public void purchaseChecksAreFalseOnAFreshInstallAndCheckTableSeesTables() {
		assertFalse(A_DB.check_system_purchase(con, 0));
		assertFalse(A_DB.check_system_purchase(con, 1));
		assertFalse(A_DB.check_voice_purchase(con, 2));
		assertTrue(A_DB.check_advertise_appear(con));
		assertTrue(A_DB.check_table(con, "record_course_tmp"));
		assertFalse(A_DB.check_table(con, "record_course_0"));
	}

	@Test
	public void onlyTheRowsOwnEncodedTrueDecodesAsOwned() {
		// The encoding binds the flag to both the row number and the name, so changing either one
		// (4 for 3, or voice_2 for costume_3) makes it decode as false.
		String owned = A_DB.encode_boolean(true, 3, "costume_3");
		assertTrue(A_DB.decode_boolean(owned, 3, "costume_3"));
		assertFalse(A_DB.decode_boolean(owned, 4, "costume_3"));
		assertFalse(A_DB.decode_boolean(owned, 3, "voice_2"));
		assertFalse(A_DB.decode_boolean(A_DB.encode_boolean(false, 3, "costume_3"), 3, "costume_3"));
		// Plain text such as "0", or null, never decodes as owned.
		assertFalse(A_DB.decode_boolean("0", 3, "costume_3"));
		assertFalse(A_DB.decode_boolean(null, 3, "costume_3"));
		assertTrue(A_DB.decode_boolean(A_DB.encode_boolean(true, 1, null), 1, null));
		// The encoded text holds no single quote, so it fits between quotes in an SQL string.
		assertFalse(owned.contains("'"));
	}
}
