/*
 * Full-screen activity that pages through gallery previews with a ViewPager and a circle
 * indicator. It opens at GallaryView.selected_no and writes each selected page back there, so the
 * gallery shares the current position. Back returns by starting GallaryView, and onPause finishes
 * this activity, so it does not stay on the stack. A tap, unlike a swipe, toggles the header and
 * indicator.
 */
package jp.torbetra.nensho2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.viewpagerindicator.CirclePageIndicator;

@SuppressLint("ClickableViewAccessibility") public class PreviewPage extends BaseSampleActivity implements ViewPager.OnPageChangeListener,View.OnTouchListener {

	public static int last_page = 0;

    public static float disp_w = 0;
    public static float disp_h = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title request comes before setContentView, as Android requires for window
        // features.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.preview);

        mAdapter = new PreviewFragmentAdapter(getSupportFragmentManager());

        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnTouchListener(this);

        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

        // Set through the indicator so the pager and the dots both start on that page.
        mIndicator.setCurrentItem(GallaryView.selected_no);
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-down events return true without reaching super, so all are consumed; only key-up
        // events other than Back get default handling.
        boolean handled = true;
        if( event.getAction() == KeyEvent.ACTION_UP ){
            switch( event.getKeyCode() ){
            case KeyEvent.KEYCODE_BACK:
                // 戻るボタンの処理
                push_return(null);
                break;

            default:
                handled = super.dispatchKeyEvent(event);
                break;
            }
        }
        return handled;
    }

    public void on_close(View v){
    }

    public void push_return(View v){
        Intent intent = new Intent(this,GallaryView.class);

        startActivity( intent );
    }

    @Override
    public void onPause(){
        super.onPause();
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Raw x of the last touch-down, compared on touch-up.
     */
    private float down_x = 0;

    @Override
    public void onPageSelected(int page_no) {
        GallaryView.selected_no = page_no;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float raw_x = event.getRawX();
        switch( event.getAction() ){
            case MotionEvent.ACTION_DOWN :
                down_x = raw_x;
                break;

            // A release within 100 raw pixels of the press counts as a tap: down at 300 and up at
            // 350 toggles, up at 450 does not.
            case MotionEvent.ACTION_UP :
                // スワイプでなくタップのときはヘッダーとインジケーターの表示を切り替える
                if (Math.abs(down_x - raw_x) < 100) {
                    View header = findViewById(R.id.header);
                    View indi = findViewById(R.id.indicator);
                    if (header.getVisibility() == View.INVISIBLE) {
                        header.setVisibility(View.VISIBLE);
                        indi.setVisibility(View.VISIBLE);
                    }else {
                        header.setVisibility(View.INVISIBLE);
                        indi.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
        // Returns false so the pager still receives the events and swipes keep working.
        return false;
    }
}
