/*
 * SurfaceView that shows a GraphView chart. drawgraph stores the day labels, calorie values,
 * counts and type, then draws at once. Until the first drawgraph call, day is null and onDraw
 * paints nothing.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CaloryView extends SurfaceView {
	Paint paint = new Paint();
	GraphView graph = null;
	float g_per;
	private String day[];
	private int    cal[];
	private int    kaisu[];
	private int    type;

	public static int   MM;
	public static int   yyyy;

    public CaloryView(Context context, AttributeSet attrs) {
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

        // The graph fills the top 640 by 360 design units of a view that is 440 units high.
        graph = new GraphView(0 * g_per, 0 * g_per, 640 * g_per, 360 * g_per, g_per);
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
   		setMeasuredDimension((int)TitleActivity.g_disp_w, (int)(440 * g_per));
    }
    
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// When the surface appears before drawgraph has been called, this check leaves the canvas
		// untouched.
		if (day != null)
		{
			canvas.drawColor(Color.WHITE);

	    	paint.setStrokeWidth((float) 1 * g_per);
			graph.draw_graph(canvas, paint, day, cal, kaisu, type);
		}
	}
    
  	public void drawgraph(String[] _day, int[] _cal, int[] _kaisu, int _type)
  	{
  		// The arrays are kept by reference, so later changes by the caller appear on the next
  		// redraw.
  		day = _day;
  		cal = _cal;
  		kaisu = _kaisu;
  		type = _type;

  		doDraw(getHolder()); // サーフェスに描き直す（invalidateではSurfaceViewのサーフェスは描き直されない）
  	}
}
