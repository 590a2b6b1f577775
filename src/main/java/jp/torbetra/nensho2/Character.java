/*
 * Animated sprite for one runner that keeps its speed in m/s, its position on the course and an
 * animation state. chara_style turns the flags and the speed into a state code. It restarts a
 * four-frame animation only when that code changes, and sets state_first, state_stay_time and
 * breath, which callers read back. Speed and position come from one of two drivers: battle_move
 * derives m_by_sec from rows of the database table named by battle_data. battle_position_move sets
 * speed and course_total from the arrays that set_battle_data loads, so set_battle_data must run
 * before it.
 */
package jp.torbetra.nensho2;

import EvriNo.chibi_chara;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.vbo.ITiledSpriteVertexBufferObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public class Character extends AnimatedSprite {
	
	// キャラ進行距離
	public float course_total =0;
	/**
	 * Distance into the current section in scene units, recomputed by battle_position_move as pos
	 * * percent * TraningScene.g_per_meter.
	 */
	public float distanse = 0;
	public float m_by_sec = 0;
	
	/**
	 * State code set by chara_style: 1 run, 2 stop, surprise or patient, 3 walk, 4 fast, 5 wait, 6
	 * goal. Each branch compares against it, so the animation restarts only when the code changes.
	 */
	public int state = 0;
	
	public int bak_index = 0;
	
	public int chara_no = 0;
	
	public boolean battle_mode = true;
	
	/**
	 * Head start in metres: battle_move subtracts it from the runner's own distance,
	 * battle_position_move adds it to the section start, and chara_style treats course_total
	 * beyond it as moving.
	 */
	public long handy = 0;
	
	public boolean start_flg = false;	// スタートしていれば記録開始
	
	/**
	 * Time spent in the current state; zeroed on every state change and increased by
	 * add_state_stay_time.
	 */
	public long state_stay_time = 0;
	
	public boolean g_goal = false;
	
	public String battle_data = null;
	public Activity activity = null;
	
	/**
	 * Set true whenever chara_style enters a new state, and stays true until a caller clears it
	 * with not_state_first.
	 */
	public boolean state_first = false;
	
	public boolean g_patient = false;
	public boolean g_surprise = false;

	/**
	 * Breathing level per state: -1 for stop, wait, goal, surprise and patient, 0 for walk, 1 for
	 * run and 2 for fast; read through get_breath.
	 */
	private int breath = 0;
	
	/**
	 * Only character 0 is clamped to it. 3.6 m/s is 12.96 km/h, which is above the 12 km/h run
	 * threshold, so character 0 can still reach the fast state.
	 */
	public float limit = 3.6f;	// キャラ0の最大速度（m/s）

	public Character(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion,
			ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
	}
	
	/**
	 * Precedence is surprise, then patient, then goal, then the moving branch, then waiting; for
	 * example, a character with both g_goal and g_patient set shows the patient animation.
	 */
	public void chara_style() {

		if (this.chara_no==0) {
			// The clamp is repeated here because battle_move and battle_position_move write the
			// public m_by_sec directly, bypassing set_m_by_sec.
			if (this.m_by_sec>limit) this.m_by_sec = limit;
		}

		int index_a = 0;
		int index_d = 1;
		int index_w = 2;
		
		String anime_head = chibi_chara.animation_header[chara_no];
		
		// 相方Ｔシャツ
		if (chara_no==1) {
			// Costume 1 or 2 swaps in a fixed format string; any other value keeps this
			// character's default header.
			switch (costume) {
			case 0:	// きた
				anime_head = chibi_chara.animation_header[chara_no];
				break;
			case 1:	// 脱いだ
				anime_head = "EX_T_Y_%03d_%03d_01";
				break;
			case 2:	// 汗かいた
				anime_head = "EX_T_Y_%03d_%03d_02";
				break;
			}
		}
		
		// m / s を　km /時 に変換
		float speed_val = (m_by_sec)*3.6f;
		// 状態はひとつだけなので１に走る・歩く・立ち止まるがくる（同じ場合二度手間・・・）
		// 　ほとんどのキャラがラン・ストップをもってる。ガールだけストップなしの歩く。
		if (this.g_surprise) {
			// Surprise and patient share state 2 and the same animation table and differ only in
			// frame order, so switching between them, or from a stop, does not restart the
			// animation.
			if (this.state!=2) {
				this.state = 2;	// 状態更新
				this.state_first = true;	// 初めて来たよフラグセット
				this.state_stay_time = 0;
				// チャラクター危害固有の呼吸を設定
				this.breath = -1;
				chara_pattern(anime_head, chibi_chara.animation_patient[chara_no], new int[]{index_a, index_a, index_a, index_a});
			}
		} else if (this.g_patient) {
			if (this.state!=2) {
				this.state = 2;	// 状態更新
				this.state_first = true;	// 初めて来たよフラグセット
				this.state_stay_time = 0;
				// チャラクター危害固有の呼吸を設定
				this.breath = -1;
				chara_pattern(anime_head, chibi_chara.animation_patient[chara_no], new int[]{index_a, index_a, index_d, index_d});
			}
		} else if (this.g_goal) {
			if (this.state!=6) {
				this.state = 6;	// 状態更新
				this.state_first = true;	// 初めて来たよフラグセット
				this.state_stay_time = 0;
				// チャラクター危害固有の呼吸を設定
				this.breath = -1;
				Log.v("Comment", "goal_animation");
				chara_pattern(anime_head, chibi_chara.animation_goal[chara_no], new int[]{index_a, index_d, index_w, index_d});
			}
		} else if (start_flg==true&&(speed_val!=0||course_total>handy)) {
			// At speed 0 only non-battle mode or characters 0 and 1 stop in state 2. A battle
			// character numbered 2 or above at speed 0 falls through to state 3 with run frames.
			if (speed_val==0 && (battle_mode==false||this.chara_no<2)) {
				// 速度0 and 非同期モード
				if (this.state!=2) {
					this.state = 2;	// 状態更新
					this.state_first = true;	// 初めて来たよフラグセット
					this.state_stay_time = 0;
					// チャラクター危害固有の呼吸を設定
					this.breath = -1;
					if (battle_mode==true&&chara_no>0) {
						chara_pattern(anime_head, chibi_chara.animation_run[chara_no], new int[]{index_a, index_d, index_w, index_d});
					} else {
						chara_pattern(anime_head, chibi_chara.animation_stop[chara_no], new int[]{index_a, index_d, index_a, index_d});
					}
				}
			} else if (speed_val<=6) {
				// 速度0 and 同期モード or 速度がある て遅いからあるけど歩くに
				if (this.state!=3) {
					this.state = 3;	// 状態更新
					this.state_first = true;	// 初めて来たよフラグセット
					this.state_stay_time = 0;
					// チャラクター危害固有の呼吸を設定
					this.breath = 0;
					// In battle mode every character other than 0 shows run frames even at walking
					// speed.
					if (battle_mode==true&&chara_no>0) {
						chara_pattern(anime_head, chibi_chara.animation_run[chara_no], new int[]{index_a, index_d, index_w, index_d});
					} else {
						chara_pattern(anime_head, chibi_chara.animation_walk[chara_no], new int[]{index_a, index_d, index_a, index_w});
					}
				}
			} else if (speed_val<=12) {
				// 速度はあるけど早め
				if (this.state!=1) {
					this.state = 1;	// 状態更新
					this.state_first = true;	// 初めて来たよフラグセット
					this.state_stay_time = 0;
					// チャラクター危害固有の呼吸を設定
					this.breath = 1;
					chara_pattern(anime_head, chibi_chara.animation_run[chara_no], new int[]{index_a, index_d, index_w, index_d});
				}
			} else {
				// 速度はあるけど「かなり」早め
				if (this.state!=4) {
					this.state = 4;	// 状態更新
					this.state_first = true;	// 初めて来たよフラグセット
					this.state_stay_time = 0;
					// チャラクター危害固有の呼吸を設定
					this.breath = 2;
					chara_pattern(anime_head, chibi_chara.animation_fast[chara_no], new int[]{index_a, index_d, index_w, index_d});
				}
			}
		} else {
			if (this.state!=5) {
				this.state = 5;	// 状態更新
				this.state_first = true;	// 初めて来たよフラグセット
				this.state_stay_time = 0;
				// チャラクター危害固有の呼吸を設定
				this.breath = -1;
				chara_pattern(anime_head, chibi_chara.animation_wait[chara_no], new int[]{index_a, index_d, index_a, index_d});
			}
		}
	}
	
	/**
	 * Loads the per-section arrays datas and datasD, the indexer that turns elapsed ms into a
	 * section index, and targetSec. kukan_sec is the section length in ms: targetSec 600 over 100
	 * entries gives 6000. activity must be set first, because it is passed to A_Plist.read_plist.
	 */
	public void set_battle_data(String filename) {
		Map map_data = A_Plist.read_plist(activity, filename, false);
		this.datas = A_Plist.getArray(map_data, "datas");
		this.datasD = A_Plist.getArray(map_data, "datasD");
		this.indexer = A_Plist.getNumber(map_data, "indexer").floatValue();
		this.targetSec = A_Plist.getNumber(map_data, "targetSec").intValue();
		this.kukan_sec = (int) (this.targetSec*1000 / this.datas.size());
		this.bak_course_total = course_total;
	}
	
	public void add_state_stay_time(long time) {
		this.state_stay_time += time;
	}
	
	public long get_state_stay_time() {
		return this.state_stay_time;
	}
	
	public void reset_state_stay_time() {
		this.state_stay_time = 0;
	}
	
	public void not_state_first() {
		this.state_first = false;
	}
	
	public boolean get_state_first() {
		return this.state_first;
	}
	
	public int get_breath() {
		return this.breath;
	}
	
	/**
	 * Once g_goal is set the speed is frozen. Before that, character 0 is clamped, so 5 m/s is
	 * stored as 3.6.
	 */
	public void set_m_by_sec(float val) {

		if (!g_goal) {
			if (this.chara_no==0) {
				if (val>limit) val = limit;
				m_by_sec = val;
			} else {
				m_by_sec = val;
			}
		}
	}
	
	public float get_m_by_sec() {
		return m_by_sec;
	}
	
	/**
	 * Formats header with mode and each frame argument into four keys and maps them through
	 * chibi_chara.anime_pattern to frame numbers; a missing key falls back to the map's size.
	 * Stopping first lets the new frames replace the running animation.
	 */
	private void chara_pattern(String header, int mode, int args[] ) {
		this.stopAnimation();
		String index_0_str = chibi_chara.anime_pattern.get(String.format(header, mode, args[0]));
		String index_1_str = chibi_chara.anime_pattern.get(String.format(header, mode, args[1]));
		String index_2_str = chibi_chara.anime_pattern.get(String.format(header, mode, args[2]));
		String index_3_str = chibi_chara.anime_pattern.get(String.format(header, mode, args[3]));

		int index_0 = chibi_chara.anime_pattern.size();
		int index_1 = chibi_chara.anime_pattern.size();
		int index_2 = chibi_chara.anime_pattern.size();
		int index_3 = chibi_chara.anime_pattern.size();
		
		if (index_0_str!=null) index_0 = Integer.parseInt(index_0_str);
		if (index_1_str!=null) index_1 = Integer.parseInt(index_1_str);
		if (index_2_str!=null) index_2 = Integer.parseInt(index_2_str);
		if (index_3_str!=null) index_3 = Integer.parseInt(index_3_str);
		this.animate(chibi_chara.MOVE_DURATION, new int[] {index_0,index_1,index_2,index_3});
	}
	
	/**
	 * Derives speed from recorded rows: the next record at or after the elapsed time (lowest
	 * bd_index) gives the target time. The last record at or before it (highest bd_index) gives
	 * the target length.
	 */
	public void battle_move(long millitimes) {
		
		if (this.battle_data == null) return;
		
		if (this.start_flg==false) {
			m_by_sec = 0;
		} else {
			A_DB.check_db(activity);
			SQLiteDatabase db = A_DB.mDbHelper.getReadableDatabase();
			
			// millitimes and start_timer are in ms; the factor turns their difference into seconds
			// to compare with bd_sec.
			float time_duration = (millitimes-this.start_timer)*0.001f;
			
			Cursor c = db.query(battle_data, new String[] {"bd_sec", "bd_length"}, "bd_sec>= "+time_duration, null, null, null, "bd_index");
			c.moveToFirst();
			float bd_sec=0;
			if (!c.isAfterLast()) {
				bd_sec = c.getFloat(0);
			}
			c.close();
			c = null;
			
			float fore_length = 0;
			c = db.query(battle_data, new String[] {"bd_sec", "bd_length"}, "bd_sec<= "+time_duration, null, null, null, "bd_index desc");
			c.moveToFirst();// 次の行は最後に来たらヌル
			if (!c.isAfterLast()) {
				fore_length = c.getFloat(1);
			}
			c.close();
			c = null;
			
			db.close();
			
			// 距離差分
			float diff_length = fore_length - ((course_total/TraningScene.g_per_meter)-this.handy);
			
			// 時間差分
			float diff_time = bd_sec - time_duration;
			
			// Example: at 10 s, with the next record at 12 s and 30 m recorded, a runner 26 m past
			// handy gets (30-26)/2 = 2 m/s.
			float speed = diff_length / diff_time;
			
			// With no later record, bd_sec stays 0 and diff_time goes negative, so speed is forced
			// to 0. A zero speed leaves m_by_sec at its last value instead of stopping the runner.
			if (diff_time < 0.001f) speed = 0;
			
			if (speed != 0) {
				m_by_sec = speed;
			}
		}
	
	}

	/**
	 * Millisecond baseline that battle_move subtracts to get elapsed time.
	 */
	public long start_timer = 0;
	private ArrayList<Number> datas = new ArrayList<Number>();
	private ArrayList<Number> datasD = new ArrayList<Number>();
	
	/**
	 * Scales elapsed ms into a section index in battle_position_move.
	 */
	private float indexer = 0;
	
	private int kukan_sec = 0;
	
	private long targetSec = 0;
	
	public int g_bak_index = 0;
	
	/**
	 * Last in-section fraction, reused when a newly computed one exceeds 1.
	 */
	public float bak_percent = 0;
	
	/**
	 * course_total as it stood when set_battle_data ran.
	 */
	public float bak_course_total = 0;
	
	public int costume = 0;
	
	public long bak_time = 0;

	/**
	 * Treats millitimes as elapsed ms. index = millitimes*indexer/1000 selects the section, and an
	 * index past the end of datasD sets g_goal and switches to the goal animation at once.
	 */
	public void battle_position_move(long millitimes) {

		// 時間を配列におとして、距離をポイントごとにとってき、
		// その時出ない時間を算出
		// その配列の前と後ろを読み出す
		// 前半からどれほど進んだかを％で計算して距離と掛け算
		// その時間を差分で出す（_ただし今の時間と目標時間差分で距離を出す
		// 差分距離から表示される距離を出し設定

		int index = (int) ((millitimes*indexer)/1000f);
		
		if (index>this.datasD.size()-1) {
			// もし配列外であればゴールへ
			g_goal = true;
			chara_style();
		} else {

			// とってくる距離（前と後半）
			float posd = this.datasD.get(index).floatValue(); // プラス距離
			// datasD gives the metres before this section, added to handy as the section start;
			// datas gives the metres within it, scaled by percent below.
			float pos = this.datas.get(index).floatValue();
			
			// 差分時間
			int diff = (int) (millitimes-(kukan_sec*index));
			
			// 前半からどのぐらいかパーセント計算
			float percent = diff / (float) kukan_sec;
			
			// The pace of this section: pos metres over kukan_sec milliseconds, in m/s.
			m_by_sec = pos * 1000f / kukan_sec;
			// A fraction above 1 is replaced by the previous call's value, keeping the position
			// inside the section.
			if (percent>1) {
				percent = this.bak_percent;
			}
			this.bak_percent = percent;
			
			// 距離の差分の計算
			float pos1 = pos * percent;

			// 実際の距離
			distanse = (pos1 * TraningScene.g_per_meter);

			// 同期キャラクターのためにゴールの時も続きから
			course_total = (this.handy + posd) * TraningScene.g_per_meter + distanse;
		}
	}

}
