/*
 * Holds one chat row: an image, received text, sent text.
 */
package jp.torbetra.nensho2;

import android.graphics.Bitmap;

public class MailListItem {
	public Bitmap image;
	public String recive;
	public String sent;
}
