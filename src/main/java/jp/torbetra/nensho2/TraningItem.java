package jp.torbetra.nensho2;

/**
 * A non-null sub_title selects the two-line row layout in the adapter.
 */
public class TraningItem {
	public String title;         // 項目タイトル
	public String sub_title;     // 項目サブタイトル
	public boolean play_ok;    // false のときは秘密として表示
}
