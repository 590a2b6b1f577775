/*
 * SurfaceView that draws one month as a Monday-first 7-by-7 grid with previous and next buttons.
 * make_calendar parses a yyyyMM string, set_calendar fills day_map, and onDraw paints the grid and
 * header from day_map, MM and yyyy. Tapping a button moves the month through Calendar, refills the
 * grid and redraws straight away. All positions are given on a 640-unit-wide design and scaled by
 * g_per.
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

import java.util.Calendar;

public class CalenderView extends SurfaceView {
	Paint paint = new Paint();
	/**
	 * Day text by row and column; an empty string leaves a cell blank.
	 */
	String[][] day_map;
	String[] month_of_year;
	float g_per;
	/**
	 * Zero-based month as Calendar uses it, so 0 is January; it also indexes month_of_year.
	 */
	int   MM;
	int   yyyy;
	ViewButton prev_button;
	ViewButton next_button;
	
    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        day_map = new String[7][7]; 

        month_of_year = new String[]{"January", "February", "March", "April", "May", "June",
        		"July", "August", "September", "October", "November", "December"};

        getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceDestroyed(SurfaceHolder surfaceholder) 
            {
            }
            public void surfaceCreated(SurfaceHolder surfaceholder) {
            	// A SurfaceView's surface is drawn here, on creation and on every size change,
            	// rather than by the normal view redraw.
            	doDraw(surfaceholder);
            }
            public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) 
            {
            	doDraw(surfaceholder);
            }
        });
        setFocusable(true);
        
        // Scale from the 640-unit design width to pixels. On a 1080-pixel display g_per is 1.6875,
        // so 8 units become 13.5 pixels.
        g_per = TitleActivity.g_disp_w / 640.0f;
        // Starts on a fixed month until make_calendar is called again.
        make_calendar("201308");
        // prev_button sits at the left edge (x 8) and steps back a month, while next_button sits
        // at x 568 and steps forward.
        prev_button = new ViewButton(3, "", (int)(28 * g_per), Color.rgb(10, 123, 255), Color.WHITE, 8 * g_per, 10 * g_per, 64 * g_per, 64 * g_per, true, (int)(10 * g_per)); 
        next_button = new ViewButton(4, "", (int)(28 * g_per), Color.rgb(10, 123, 255), Color.WHITE, 568 * g_per, 10 * g_per, 64 * g_per, 64 * g_per, true, (int)(10 * g_per)); 
    }
    
    private void doDraw(SurfaceHolder holder) {
        // lockCanvas can return null when the surface is not ready, in which case nothing is
        // drawn.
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
   		// Square: the height is also set to the display width.
   		setMeasuredDimension((int)TitleActivity.g_disp_w, (int)(TitleActivity.g_disp_w));
    }

    
    public void make_calendar(String date) {
        // Reads the first four characters as the year and the next two as the month, so a month
        // part of 03 gives MM 2.
        yyyy = Integer.parseInt(date.substring(0, 4));
        MM   = Integer.parseInt(date.substring(4, 6)) - 1;
        
        set_calendar();
    }
    
    private void set_calendar()
    {
    	int x,y;
        Calendar calendar = Calendar.getInstance();
        
        // clear drops the current time fields so that only the year, month and day 1 set next
        // count.
        calendar.clear();
        calendar.set(yyyy, MM, 1);
        // Calendar numbers weekdays from Sunday as 1 to Saturday as 7. A month starting on
        // Wednesday (4) gives 2 after the shift below, so day 1 lands in column 2; Sunday (1)
        // gives -1, which is turned into 6.
        int day_number = calendar.get(Calendar.DAY_OF_WEEK);
        // Weeks start on Monday: shift so that Monday is column 0 and Sunday column 6
        day_number = day_number - 2;
        if (day_number == -1)
        {
        	day_number = 6;
        }
        
        int count = 1;
        for(y = 0; y < 7; y ++)
        {
        	for(x = 0; x < 7; x ++)
        	{
        		day_map[y][x] = "";
            	// Cells before the first weekday stay blank, and count starts advancing only from
            	// the first day's cell.
            	if ((y*7+x) < day_number)
            	{
            		continue;
            	}
            	
            	// A number is written only when A_PointSystem.checkDate accepts the yyyyMMdd
            	// string built from it. count still advances for every cell from the first day on.
            	if (A_PointSystem.checkDate(String.format("%04d%02d%02d", yyyy, MM+1, count)) == true)
            	{
            		// %2d pads one-digit days with a leading space so that they line up with
            		// two-digit days.
            		day_map[y][x] = String.format("%2d", count);
            	}
            
            	count ++;
        	}
        }
    }
    
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawColor(Color.WHITE);

    	float startx;
    	float starty;
    	float stepx;
    	float stepy;

    	startx = 8 * g_per;
    	starty = 86 * g_per;
    	// Seven columns of 89.14 units start at 8 and end at about 632 of the 640 units; seven
    	// rows of 78 units start at 86.
    	stepx  = 89.14f * g_per;
    	stepy  = 78 * g_per;

    	int x;
    	int y;
    	
    	paint.setColor(Color.rgb(10, 123, 255));
    	paint.setStrokeWidth((float) 1.5 * g_per);
    	paint.setStyle(Paint.Style.STROKE);
    	
    	// The outer frame, followed by six inner lines in each direction.
    	canvas.drawRect(startx, starty, startx + (stepx * 7), starty + (stepy * 7), paint);

    	paint.setStrokeWidth((float) 1 * g_per);
    	
    	for(int i = 1; i < 7; i ++)
        {
        	canvas.drawLine((i * stepx) + startx, starty, (i * stepx) + startx, starty + (7 * stepy), paint);
        }

    	for(int i = 1; i < 7; i ++)
        {
        	canvas.drawLine(startx, starty + (i * stepy), startx + (7 * stepx), starty + (i * stepy), paint);
        }

        for(y = 0; y < 7; y ++)
        {
        	for(x = 0; x < 7; x ++)
        	{
        		paint.setStyle(Paint.Style.FILL_AND_STROKE);
    			paint.setAntiAlias(true);  //アンチエイリアス
        		// Column 6, which is Sunday after the Monday-first shift, is drawn in pink; the
        		// other columns are gray.
        		if (x != 6)
        		{
    				paint.setColor(Color.GRAY);
        		}
        		else
        		{
        			paint.setColor(Color.rgb(255, 128, 128));
        		}
        		paint.setTextSize(38 * g_per);
        		// For row 0 and column 0 the text starts at about 57.5 units across and its
        		// baseline sits at 86 + 78 + 39 = 203 units down, that is, mid-height in the
        		// grid's second row.
        		canvas.drawText(day_map[y][x], startx + (x * stepx) + (stepx / 1.8f), starty + ((y + 1) * stepy) + (stepy / 2), paint);
            }
            
        }
        
        prev_button.draw(canvas, paint);
        next_button.draw(canvas, paint);

		Paint.FontMetrics fm = paint.getFontMetrics();
        // Half the negated ascent plus descent centres text on the 60-unit line. It is measured
        // with whatever text size the earlier drawing left set on paint.
        float fontY = -1 * (fm.ascent + fm.descent) / 2;
        paint.setTextSize(32 * g_per);
        paint.setColor(Color.rgb(10, 123, 255));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The month name ends at 280 units and the year starts at 360, with the larger month
		// number centred at 320 between them.
		paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(month_of_year[MM], 280 * g_per, 60 * g_per + fontY, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("" + yyyy, 360 * g_per, 60 * g_per + fontY, paint);
		
		paint.setTextSize(64 * g_per);
		paint.setColor(Color.rgb(42, 155, 255));
		paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("" + (MM+1), 320 * g_per, 60 * g_per + fontY, paint);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		float pointX = event.getX();
		float pointY = event.getY();

        switch (event.getAction()){
			// Buttons react only when the finger lifts. Returning true for every event keeps the
			// gesture's later events, including the lift, coming to this view.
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
    	if (prev_button.isPointInside(x, y))
    	{
            Calendar calendar = Calendar.getInstance();
            
            calendar.clear();
            calendar.set(yyyy, MM, 1);
        	// Calendar rolls the year over, so going back from MM 0 gives MM 11 in the previous
        	// year; forward from MM 11 below gives MM 0 in the next year.
        	calendar.add(Calendar.MONTH, -1);
        	yyyy = calendar.get(Calendar.YEAR);
        	MM   = calendar.get(Calendar.MONTH);
        	
        	set_calendar();
           	doDraw(getHolder());
    	}

    	if (next_button.isPointInside(x, y))
    	{
            Calendar calendar = Calendar.getInstance();
            
            calendar.clear();
            calendar.set(yyyy, MM, 1);
        	calendar.add(Calendar.MONTH, 1);
        	yyyy = calendar.get(Calendar.YEAR);
        	MM   = calendar.get(Calendar.MONTH);
        	
        	set_calendar();
           	doDraw(getHolder());
    	}
    }
}
