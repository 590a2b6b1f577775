/*
 * Plain holder for one category row: its display title, category number and two flags.
 */
package jp.torbetra.nensho2;

public class CategoryItem {
	public String title; // タイトル
	public int    no;
	public boolean key_img;
	public boolean enable_next;
}
