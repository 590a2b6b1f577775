/*
 * Button that paints its own background, then an overlay image when set_hanamaru(true) has been
 * called, then its text right-aligned. The flag set by set_hanamaru decides in onDraw whether the
 * overlay is drawn, and invalidate makes the change show.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

//
// 花丸を重ねて表示できるボタン
//
public class HanaButton extends Button {
    private Paint paint = new Paint();


    private boolean hanamaru_flag = false;

    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.p_001);
    BitmapDrawable drawable = new BitmapDrawable(bitmap);
    /**
     * Field initializers run after the Button constructor, so this holds the background set from
     * the layout attributes.
     */
    Drawable background =this.getBackground();


    public HanaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void set_hanamaru(boolean flg) {
        hanamaru_flag = flg;

        invalidate();
    }

    public void onDraw(Canvas canvas) {

        int save = canvas.getSaveCount();

        canvas.drawColor(Color.TRANSPARENT);

        background.draw(canvas);



        if (hanamaru_flag) {
            canvas.save();
            // A square with sides equal to the height, centred horizontally; width 300 and height
            // 100 give left 100 and right 200.
            drawable.setBounds((getWidth() - this.getHeight()) / 2, 0, this.getHeight() + (getWidth() - this.getHeight()) / 2, this.getHeight());
            drawable.draw(canvas);
        }

        paint.setTextSize(getTextSize());

        ColorStateList col = this.getTextColors();

        paint.setStrokeWidth(1.0f * getMeasuredWidth() / getWidth());



        paint.setColor(col.getColorForState(this.getDrawableState(), Color.BLACK));

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The right edge of the text is inset by a sixteenth of the width, and the baseline is at
        // half the height.
        canvas.drawText(getText() + "", getWidth() - getWidth() / 16, getHeight() / 2, paint);


        // Undoes the save made when the overlay is drawn.
        canvas.restoreToCount(save);

    }

}
