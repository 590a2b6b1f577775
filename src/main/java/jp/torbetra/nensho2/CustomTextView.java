package jp.torbetra.nensho2;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

public class CustomTextView extends TextView{
	
	//文字表示用
	private Handler g_text_handler = new Handler();
	private Runnable g_text_runnable;
	private boolean g_stop_flg = false;
	private TextView g_textview; 
	
	public CustomTextView(Context context) {
		super(context);
		setFilters(new InputFilter[] { new TextFilter(this) });
		g_textview = this;
	}
	
    public CustomTextView(Context context, AttributeSet attrs) {
    	super(context, attrs);
		setFilters(new InputFilter[] { new TextFilter(this) });
		g_textview = this;

    }
    
    public CustomTextView(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
		setFilters(new InputFilter[] { new TextFilter(this) });
		g_textview = this;
    }
     
    /**
     * Reveals text one character per tick, every speed milliseconds; the first frame appears only
     * after one delay. Example: "abc" at 50 shows "", "a", "ab", "abc" at 50, 100, 150 and 200 ms,
     * then the full text again at 250 ms.
     */
    public void textview_text(String text,final int speed) {
    	final int startpoint = 0;
    	// 前の表示がまだ途中なら止める（止めないと二つの連鎖が同じ文字列を進める）
    	g_text_handler.removeCallbacks(g_text_runnable);
    	
    	g_text_runnable = new Runnable() {
    		int count = startpoint;
    		public void run() {
    			// Runs while count <= length, so substring(0, count) never passes the end of text.
    			if (text.length() > (count - 1) && !g_stop_flg) {
    				//文字数分繰り返す
    				g_textview.setText(text.substring(0, count));
    				count++;
    				// speed ミリ秒ごとに繰り返す
    				g_text_handler.postDelayed(g_text_runnable,(long) speed);
    			} else {
    				// Once finished or stopped, always leave the whole string shown and reset the
    				// flag for the next call.
    				g_textview.setText(text);
    				g_stop_flg = false;
    				g_text_handler.removeCallbacks(g_text_runnable);
    			}
    		}
    	};
    	// speed ミリ秒だけ遅らせて処理を開始する。
    	g_text_handler.postDelayed(g_text_runnable, (long)speed );
    	
    }
    
    //TextViewの高さだけ、スクロールする
    private void scroll_bottom(){
    	ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        scroll_view.smoothScrollTo(0,findViewById(R.id.textview).getHeight());
    }
    
    //テキストの表示をストップさせる
    public void stop_text(){
    	// Only cancels pending ticks; the text keeps whatever was last shown.
    	if (g_text_runnable!=null) {
	    	g_stop_flg = false;
	    	g_text_handler.removeCallbacks(g_text_runnable);
	    	g_text_runnable = null;
		}
    }
}
