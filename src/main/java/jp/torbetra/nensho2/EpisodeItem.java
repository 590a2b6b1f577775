package jp.torbetra.nensho2;

/**
 * エピソード選択ビューのリストのデータクラス
 */
public class EpisodeItem {
	/**
	 * Filled by EpisodeView from the episode table; no holds total_index.
	 */
	public String   title;		//タイトル
	public String   episode;	//話し
	public int 		no;			//シナリオ番号
    public boolean	lock_mode; 	//ロックモード
    public boolean	new_img;	//NEW画像を表示するか
    public boolean  play_ok;	//プレイ可能か
    public boolean 	key_img;	//鍵画像を表示するか
  }
