/*
 * Holds lookup data for the chibi character sheet. anime_pattern maps a frame key to a cell index,
 * stored as a String. animation_header holds four String.format patterns whose output has the same
 * shape as those keys: formatting animation_header[1] with 1 and 0 gives "EX_T_Y_001_000_00",
 * which anime_pattern maps to "41". The interface has no methods, so parsing these values and
 * choosing an array slot is left to the code that reads the constants.
 */
package EvriNo;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants for the same sheet as StoryEvriNo. Unlike pattern there, anime_pattern values
 * are unique cell indices, 0 to 116, each assigned by hand.
 */
public interface chibi_chara{
	//●チビキャラテクスチャの招き
	public static final String FILENAME = "chibi_chara.png"; //画像ファイル名.
	/**
	 * X × Y is 12 × 10 = 120 cells, so the largest index in anime_pattern, 116, still lies within
	 * the sheet.
	 */
	public static final int X = 12; //横枚数.
	public static final int Y = 10; //縦枚数.
	/**
	 * Double-brace initialization builds an anonymous HashMap subclass whose instance initializer
	 * runs every put once. The final modifier fixes only the reference, so the map's contents can
	 * still be changed by any caller.
	 */
	public static final Map<String,String> anime_pattern = new HashMap<String,String>()
	{{
			//犬.
			put("EX_T_K_001_000","0");//首振り1
			put("EX_T_K_001_001","1");//首振り2
			put("EX_T_K_004_000","2");//座り
			put("EX_T_K_004_001","3");//OK帳
			put("EX_T_K_004_002","4");//NG帳
			put("EX_T_K_004_003","5");//お座り
			put("EX_T_K_006_000","6");//思考
			//犬（モチダ）.
			put("EX_T_M_001_000","7");//首振り1
			put("EX_T_M_001_001","8");//首振り2
			put("EX_T_M_004_000","9");//座り
			put("EX_T_M_004_001","10");//OK帳
			put("EX_T_M_004_002","11");//NG帳
			put("EX_T_M_004_003","12");//お座り
			put("EX_T_M_005_000","13");//没
			put("EX_T_M_005_001","14");//没
			put("EX_T_M_005_002","15");//没
			put("EX_T_M_005_003","16");//没
			put("EX_T_M_006_000","17");//思考
			//ぐったりん.
			put("EX_T_P_001_000_00","18");
			put("EX_T_P_001_001_00","19");
			//なりたんニャ.
			put("EX_T_P_002_000_00","20");
			put("EX_T_P_002_001_00","21");
			//ペンギナール.
			put("EX_T_P_003_000_00","22");
			put("EX_T_P_003_001_00","23");
			put("EX_T_P_003_002_00","24");
			//まとりりん.
			put("EX_T_P_004_000_00","25");
			put("EX_T_P_004_001_00","26");
			put("EX_T_P_004_002_00","27");
			//ゾーリン.
			put("EX_T_P_005_000_00","28");
			put("EX_T_P_005_001_00","29");
			put("EX_T_P_005_002_00","30");
			//歯白海月.
			put("EX_T_P_006_000_00","31");
			//タコ.
			put("EX_T_P_007_000_00","32");
			put("EX_T_P_007_001_00","33");
			put("EX_T_P_007_002_00","34");
			put("EX_T_P_007_003_00","35");
			//用涅紐里.
			put("EX_T_P_008_000_00","36");
			put("EX_T_P_008_001_00","37");
			put("EX_T_P_008_002_00","38");
			put("EX_T_P_008_003_00","39");
			//万能イーザー.
			put("EX_T_P_100_000_00","40");
			//王文堂.
			put("EX_T_Y_001_000_00","41");
			// EX_T_Y keys vary the third group from 00 to 02, so a key built from
			// animation_header[1], which fixes "_00", reaches only the first entry of each triple.
			put("EX_T_Y_001_000_01","42");
			put("EX_T_Y_001_000_02","43");
			put("EX_T_Y_001_001_00","44");
			put("EX_T_Y_001_001_01","45");
			put("EX_T_Y_001_001_02","46");
			//ツガラ.
			put("EX_T_Y_002_000_00","47");
			put("EX_T_Y_002_000_01","48");
			put("EX_T_Y_002_000_02","49");
			put("EX_T_Y_002_001_00","50");
			put("EX_T_Y_002_001_01","51");
			put("EX_T_Y_002_001_02","52");
			//オヤブン.
			put("EX_T_Y_003_000_00","53");
			put("EX_T_Y_003_000_01","54");
			put("EX_T_Y_003_000_02","55");
			put("EX_T_Y_003_001_00","56");
			put("EX_T_Y_003_001_01","57");
			put("EX_T_Y_003_001_02","58");
			put("EX_T_Y_003_002_00","59");
			put("EX_T_Y_003_002_01","60");
			put("EX_T_Y_003_002_02","61");
			//ヨウタ.
			put("EX_T_Y_004_000_00","62");
			put("EX_T_Y_004_000_01","63");
			put("EX_T_Y_004_000_02","64");
			put("EX_T_Y_004_001_00","65");
			put("EX_T_Y_004_001_01","66");
			put("EX_T_Y_004_001_02","67");
			put("EX_T_Y_004_002_00","68");
			put("EX_T_Y_004_002_01","69");
			put("EX_T_Y_004_002_02","70");
			put("EX_T_Y_004_003_00","71");
			put("EX_T_Y_004_003_01","72");
			put("EX_T_Y_004_003_02","73");
			//カルヤ.
			put("EX_T_Y_005_000_00","74");
			put("EX_T_Y_005_000_01","75");
			put("EX_T_Y_005_000_02","76");
			put("EX_T_Y_005_001_00","77");
			put("EX_T_Y_005_001_01","78");
			put("EX_T_Y_005_001_02","79");
			put("EX_T_Y_005_002_00","80");
			put("EX_T_Y_005_002_01","81");
			put("EX_T_Y_005_002_02","82");
			put("EX_T_Y_005_003_00","83");
			put("EX_T_Y_005_003_01","84");
			put("EX_T_Y_005_003_02","85");
			//ヒルコ.
			put("EX_T_Y_006_000_00","86");
			put("EX_T_Y_006_000_01","87");
			put("EX_T_Y_006_000_02","88");
			//ギタロー.
			put("EX_T_Y_007_000_00","89");
			put("EX_T_Y_007_000_01","90");
			put("EX_T_Y_007_000_02","91");
			put("EX_T_Y_007_001_00","92");
			put("EX_T_Y_007_001_01","93");
			put("EX_T_Y_007_001_02","94");
			put("EX_T_Y_007_002_00","95");
			put("EX_T_Y_007_002_01","96");
			put("EX_T_Y_007_002_02","97");
			put("EX_T_Y_007_003_00","98");
			put("EX_T_Y_007_003_01","99");
			put("EX_T_Y_007_003_02","100");
			//キーゼン.
			put("EX_T_Y_008_000_00","101");
			// This character has no "_01" keys, so looking up "EX_T_Y_008_000_01" returns null
			// from the map.
			put("EX_T_Y_008_000_02","102");
			put("EX_T_Y_008_001_00","103");
			put("EX_T_Y_008_001_02","104");
			put("EX_T_Y_008_002_00","105");
			put("EX_T_Y_008_002_02","106");
			put("EX_T_Y_008_003_00","107");
			put("EX_T_Y_008_003_02","108");
			//ハカセ.
			put("EX_T_Y_009_000_00","109");
			put("EX_T_Y_009_000_01","110");
			put("EX_T_Y_009_000_02","111");
			put("EX_T_Y_009_001_00","112");
			put("EX_T_Y_009_001_01","113");
			put("EX_T_Y_009_001_02","114");
			//万能イーザー.
			put("EX_T_Y_100_000_00","115");
			put("EX_T_Y_100_001_00","116");
	}};

    /**
     * MOVE_DURATION has four entries and STOP_DURATION has two, all equal to 250.
     */
    public static final long[] MOVE_DURATION = {250L,250L,250L,250L};//移動時間.
    public static final long[] STOP_DURATION = {250L,250L};
	public static final String[] animation_header = {"EX_T_P_%03d_%03d_00","EX_T_Y_%03d_%03d_00","EX_T_M_%03d_%03d","EX_T_K_%03d_%03d"};//ミニキャラ用ヘッダー
    /**
     * Each animation_* array has four entries, as many as animation_header has formats. For slot
     * 0, wait, stop, walk, run, fast and goal read 1, 2, 3, 4, 5 and 7.
     */
    public static final int[] animation_wait = {1,1,1,1};//棒立ち.
    public static final int[] animation_stop = {2,2,1,1};//落ち込み.
    public static final int[] animation_walk = {3,3,4,4};//小歩き.
    public static final int[] animation_run = {4,4,4,4};//大歩き.
    public static final int[] animation_fast = {5,5,5,4};//お。
    public static final int[] animation_goal = {7,7,5,4};//コケ。
    /**
     * Only this interface defines animation_patient. StoryEvriNo has no counterpart.
     */
    public static final int[] animation_patient = {100,100,1,1};//スっぷ(男、女、ヨン、インコ）
}
