package EvriNo;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants only. In pattern, indices restart at 0 inside each commented group, so one value
 * appears under many keys and only means something together with its group.
 */
public interface StoryEvriNo{
	//●ストーリーキャラテクスチャの招き
	public static final String FILENAME = "chibi_chara.png"; //画像ファイル名.
	public static final int X = 12; //横枚数.
	public static final int Y = 10; //縦枚数.
	/**
	 * Values are strings, so callers must parse them to get a number. Double-brace init makes an
	 * anonymous HashMap subclass, and the map stays changeable despite final.
	 */
	public static final Map<String,String> pattern = new HashMap<String,String>()
	{{
			//プレイアブルキャラ用[0-7]
			put("C_002_001_001","0");//主人公A
			put("C_002_001_002","1");//主人公B
			put("C_002_001_003","2");//主人公C
			put("C_002_003_001","3");//忌部　享子
			put("C_002_008_001","4");//と　なりりん
			put("C_002_009_001","5");//ぐったリーン
			put("C_002_009_002","6");//ペンギナーン
			put("C_002_011_001","7");//まとりりん
			//アニキ用
			put("C_002_002_001","0");//アニキ
			put("C_002_002_002","1");//アニキ(怒)
			put("C_002_005_001","2");//王文堂
			put("C_002_005_002","3");//山田（ヤマダ）
			put("C_002_007_001","4");//おっぱいの人
			put("C_002_007_002","5");//超嬉しそうなAKB野呂箱
			put("C_002_011_003","6");//まとちゃん
			//ゆたカ用
			put("C_002_006_001","0");//タカキ
			put("C_002_006_002","1");//幼カ
			put("C_002_006_003","2");//ユタ
			put("C_002_006_004","3");//鏑木
			put("C_002_006_005","4");//見知らぬ子達
			put("C_002_011_002","5");//あんず　あも
			//カルヤナ用
			put("C_002_004_001","0");//カルヤナ
			put("C_002_004_002","1");//カルヤナ(怒)
			put("C_002_004_003","2");//カルヤナ(カプロ)
			
			
			//プレイアブルキャラ用[0-8]
			put("C_001_001_001","0");//主人公A
			put("C_001_001_002","1");//主人公B
			put("C_001_001_003","2");//主人公C
			put("C_001_003_001","3");//忌部　享子
			put("C_001_008_001","4");//と　なりりん
			put("C_001_009_001","5");//ぐったリーン
			put("C_001_009_002","6");//ペンギナーン
			put("C_001_010_001","7");//用涅紐里
			put("C_001_011_001","8");//まとりりん
			//アニキ用
			put("C_001_002_001","0");//アニキ
			put("C_001_002_002","1");//アニキ(怒)
			put("C_001_005_001","2");//王文堂
			put("C_001_005_002","3");//そこはマムシを探せ
			put("C_001_007_001","4");//おっぱいの人
			put("C_001_007_002","5");//超嬉しそうなAKB野呂箱
			put("C_001_011_003","6");//まとちゃん
			//ゆたカ用
			put("C_001_006_001","0");//タカキ
			put("C_001_006_002","1");//幼カ
			put("C_001_006_003","2");//ユタ
			put("C_001_006_004","3");//鏑木
			put("C_001_006_005","4");//見知らぬ子達
			put("C_001_011_002","5");//あんず　あも
			//カルヤナ用
			put("C_001_004_001","0");//カルヤナ
			put("C_001_004_002","1");//カルヤナ(怒)
			put("C_001_004_003","2");//カルヤナ(カプロ)
			
			
			//プレイアブルキャラ用[0-7]
			put("C_003_001_001","0");//主人公A
			put("C_003_001_002","1");//主人公B
			put("C_003_001_003","2");//主人公C
			put("C_003_003_001","3");//忌部　享子
			put("C_003_008_001","4");//と　なりりん
			put("C_003_009_001","5");//ぐったリーン
			put("C_003_009_002","6");//ペンギナーン
			put("C_003_011_001","7");//まとりりん
			//アニキ用
			put("C_003_002_001","0");//アニキ
			put("C_003_002_002","1");//アニキ(怒)
			put("C_003_005_001","2");//王文堂
			put("C_003_005_002","3");//山田（ヤマダ）
			put("C_003_007_001","4");//おっぱいの人
			put("C_003_007_002","5");//超嬉しそうなAKB野呂箱
			put("C_003_011_003","6");//まとちゃん
			//ゆたカ用
			put("C_003_006_001","0");//タカキ
			put("C_003_006_002","1");//幼カ
			put("C_003_006_003","2");//ユタ
			put("C_003_006_004","3");//鏑木
			put("C_003_006_005","4");//見知らぬ子達
			put("C_003_011_002","5");//あんず　あも
			//カルヤナ用
			put("C_003_004_001","0");//カルヤナ
			put("C_003_004_002","1");//カルヤナ(怒)
			put("C_003_004_003","2");//カルヤナ(カプロ)
	}};
	//未使用キャラ.
	//C_001_010_003 歯白海月
	//就職班
	//C_003_008_002と
	//C_002_003_002忌部　享子
    public static final long[] MOVE_DURATION = {250L,250L,250L,250L};//移動時間.
    public static final long[] STOP_DURATION = {250L,250L};
	/**
	 * Example: String.format(animation_header[0], 1, 0) gives "EX_T_P_001_000_00", a key in
	 * chibi_chara.anime_pattern. Only the first two patterns carry the "_00" suffix.
	 */
	public static final String[] animation_header = {"EX_T_P_%03d_%03d_00","EX_T_Y_%03d_%03d_00","EX_T_M_%03d_%03d","EX_T_K_%03d_%03d"};//ミニキャラ用ヘッダー
    /**
     * Each animation_* array is indexed like animation_header, so all of them must keep four
     * entries in the same order.
     */
    public static final int[] animation_wait = {1,1,1,1};//棒立ち.
    public static final int[] animation_stop = {2,2,1,1};//落ち込み.
    public static final int[] animation_walk = {3,3,4,4};//小歩き.
    public static final int[] animation_run = {4,4,4,4};//大歩き.
    public static final int[] animation_fast = {5,5,5,4};//お。
    public static final int[] animation_goal = {7,7,5,4};//コケ。
}
