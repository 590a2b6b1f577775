/*
 * Holds four parallel slots of bitmap, file name, number and checked flag for one gallery row.
 */
package jp.torbetra.nensho2;

import android.graphics.Bitmap;

public class GallaryItem {

	public Bitmap[] image;
	public String[] filename;
	public int[] no;
	public boolean[] checked;
	
	
	public GallaryItem() {
		image = new Bitmap[4];
		filename = new String[4];
		no = new int[4];
		checked = new boolean[4];
	}
}
