/*
 * Two-button bar drawn on a SurfaceView. Lifting a finger over a button makes that button the only
 * enabled one, wakes any thread waiting on the parent view's monitor, and redraws the bar. Both
 * buttons are laid out on the 640-unit design width, scaled by g_per.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewParent;

public class CaloryProfileButton extends SurfaceView {
	Paint paint = new Paint();
	/**
	 * Holds exactly two buttons, matching the fixed loops below.
	 */
	ViewButton button[] = new ViewButton[2];
	String txt[] = new String[]{"用户档案", "日历＆统计"};
	float g_per;

    public CaloryProfileButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceDestroyed(SurfaceHolder surfaceholder) 
            {
            }
            public void surfaceCreated(SurfaceHolder surfaceholder) {
            	doDraw(surfaceholder);
            }
            public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) 
            {
            	doDraw(surfaceholder);
            }
        });
        setFocusable(true);
        
        g_per = TitleActivity.g_disp_w / 640.0f;
        
        // Each button is 312 units wide, one at 8 and one at 320, with an 8-unit gap between them;
        // the 64-unit height matches onMeasure.
        button[0] = new ViewButton(0, txt[0], (int)(28 * g_per), Color.rgb(10, 123, 255), Color.WHITE, 8 * g_per, 0 * g_per, 312 * g_per, 64 * g_per, true, (int)(10 * g_per)); 
        button[1] = new ViewButton(1, txt[1], (int)(28 * g_per), Color.rgb(10, 123, 255), Color.WHITE, 320 * g_per, 0 * g_per, 312 * g_per, 64 * g_per, true, (int)(10 * g_per)); 
    }
    
    private void doDraw(SurfaceHolder holder) {
        Canvas c = holder.lockCanvas();
        if (c != null) {
            try {
                onDraw(c);
            } finally {
                if (c != null) holder.unlockCanvasAndPost(c);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
   		// Full display width and 64 design units high.
   		setMeasuredDimension((int)TitleActivity.g_disp_w, (int)(64 * g_per));
    }

    
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.WHITE);

    	paint.setStrokeWidth((float) 1 * g_per);
    	button[0].draw(canvas, paint);
    	button[1].draw(canvas, paint);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		float pointX = event.getX();
		float pointY = event.getY();

        switch (event.getAction()){
			case MotionEvent.ACTION_UP:
				check_day_button(pointX, pointY);
				break;

			default:
	        	break;
        }
        
        return true;
    }

    private void check_day_button(float x, float y)
    {
    	for(int i = 0; i < 2; i ++)
    	{
    		// The first button that contains the point wins, and the loop stops there.
    		if (button[i].isPointInside(x, y))
    		{
    			not_disable_day_button(i);
    			break;
    		}
        }
    }
    
    /**
     * Sets the chosen button enabled and the other disabled. notify sits inside the loop, so it
     * runs twice per tap; with nothing waiting, notify has no effect.
     */
    private void not_disable_day_button(int no)
    {
    	for(int i = 0; i < 2; i ++)
    	{
    		button[i].setEnabled(i == no);
    		ViewParent parent = getParent();
    		// notify() requires holding the monitor of the object
    		synchronized (parent) {
    			parent.notify();
    		}
        }
    	
    	// Redraws through the holder because the bar is a SurfaceView.
    	doDraw(getHolder());
    }
}
