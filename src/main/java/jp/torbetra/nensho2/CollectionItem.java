/*
 * Plain data holder for one category or voice row of the collection list.
 */
package jp.torbetra.nensho2;

public class CollectionItem {
	public String title;
	public int level;
	public boolean enabled;
	public String type;
	public int voice_total_num;
	public boolean new_img;
	public boolean on_off;
}
