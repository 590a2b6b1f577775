package jp.torbetra.nensho2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rule A_DB's purchase gates rest on: a stored value counts only for its own row. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Test
	public void onlyTheRowsOwnEncodedTrueDecodesAsOwned() {
		String owned = A_DB.encode_boolean(true, 3, "costume_3");
		assertTrue(A_DB.decode_boolean(owned, 3, "costume_3"));
		assertFalse(A_DB.decode_boolean(owned, 4, "costume_3"));
		assertFalse(A_DB.decode_boolean(owned, 3, "voice_2"));
		assertFalse(A_DB.decode_boolean(A_DB.encode_boolean(false, 3, "costume_3"), 3, "costume_3"));
		assertFalse(A_DB.decode_boolean("0", 3, "costume_3"));
		assertFalse(A_DB.decode_boolean(null, 3, "costume_3"));
		assertTrue(A_DB.decode_boolean(A_DB.encode_boolean(true, 1, null), 1, null));
		assertFalse(owned.contains("'"));
	}
}
