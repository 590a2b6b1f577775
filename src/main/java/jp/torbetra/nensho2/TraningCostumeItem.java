/*
 * Mutable holder for one costume entry's display text, image, selection and add-on data.
 */
package jp.torbetra.nensho2;

public class TraningCostumeItem {
	public String title;
	public String subtitle;
	//表示するイメージ
	public int image_no;
	public boolean selected;
	public boolean enabled;
	public String addon_code;
	//種類
	public int addon_type;
	public String etc;
}
