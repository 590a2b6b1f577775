/*
 * Describes one button drawn directly onto an Android Canvas. It keeps its centre, size, colours,
 * label and shape type, answers hit tests against its axis-aligned bounds, and paints itself with
 * a Paint supplied by the caller. The enabled flag swaps the fill and label colours.
 */
package jp.torbetra.nensho2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class ViewButton {
  /**
   * Reused arrow outlines; each draw resets the path before rebuilding it, so points do not
   * accumulate.
   */
  Path left_path = new Path();
  Path right_path = new Path();

  private float x,y,width,height;
  private boolean enabled;
  private int type;
  private String text;
  private int enable_color;
  private int disable_color;
  private int text_size;
  private int arc;
  
  public ViewButton( int _type, String _text,int _text_size,int e_color,int d_color,float _x,float _y,float _width, float _height, boolean _enabled,int _arc)
  {
      //中心に
      x=_width/2+_x;
      y=_height/2+_y;

    width = _width;
    height = _height;
    enabled = _enabled;
    type = _type;
    text = _text;
    enable_color = e_color;
    disable_color = d_color;
    text_size = _text_size;
    arc = _arc;
  }
    
  //ボタンタッチ判定
  public boolean isPointInside(float _x, float _y) {
    final float dX = Math.abs(_x - x);
    final float dY = Math.abs(_y - y);

    // Edges count as inside: with x 60 and width 100, a touch at x 110 gives dX 50, which equals
    // half the width.
    return (dX<=width*0.5f && dY<=height*0.5f);
  }

  //有効か無効かセット
  public void setEnabled(boolean flg)
  {
    this.enabled = flg;
  }
  
  //button種類（0:左角丸、1:右角丸、2:角丸、3:左矢印、4:右矢印、その他:四角）
  public void draw(Canvas canvas , Paint paint) {
    // The shared Paint keeps the style, colour, text size and alignment set here after draw
    // returns.
    paint.setStyle(Paint.Style.FILL_AND_STROKE);

    //有効ボタンだったら
    if(enabled){
      paint.setColor(enable_color);
    }else{
      paint.setColor(disable_color);
    }

    switch(type)
    {
    case 0:
      //格ボタン
      RectF rect_b = new RectF(x - width / 2+arc, y - height / 2, x + width / 2, y + height / 2);
      canvas.drawRect(rect_b, paint);
      RectF rect_b2 = new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
      canvas.drawRoundRect(rect_b2, arc, arc, paint);
      break;
    case 1:
      //格ボタン
      RectF rect_c = new RectF(x - width / 2, y - height / 2, x + width / 2-arc, y + height / 2);
      canvas.drawRect(rect_c, paint);
      RectF rect_c2 = new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
      canvas.drawRoundRect(rect_c2, arc, arc, paint);
      break;
    case 2:
      //格ボタン
      RectF rect = new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
      canvas.drawRoundRect(rect, arc, arc, paint);
      break;
    case 3:
      //左矢印
      left_path.reset();
      // Left arrow: a triangle with its tip at the middle of the left edge and its base along the
      // right edge; type 4 mirrors this shape.
      left_path.moveTo(x - width / 2, y );
      left_path.lineTo(x  + width / 2, y - height / 2);
      left_path.lineTo(x  + width / 2, y + height / 2);
      left_path.close();
      canvas.drawPath(left_path , paint );
      break;
    case 4:
      //右矢印
      right_path.reset();
      right_path.moveTo(x + width / 2, y );
      right_path.lineTo(x - width / 2, y - height / 2);
      right_path.lineTo(x - width / 2, y + height / 2);
      right_path.close();
      canvas.drawPath(right_path , paint );
      break;
    default:
      //格ボタン
      RectF rect_a = new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
      canvas.drawRect(rect_a, paint);
      break;
    }

    // An empty string draws no label; text must not be null, because equals is called on it.
    if(!text.equals("")){
      //文字色はボタン色と逆
      if(!enabled){
        paint.setColor(enable_color);
      }else{
        paint.setColor(disable_color);
      }

      paint.setTextSize(text_size);
      Paint.FontMetrics fm = paint.getFontMetrics();
      // Ascent is negative and descent positive, so this offset moves the baseline down to centre
      // the glyphs: ascent -30 and descent 8 give 11.
      float center_y = -1.0f*(fm.ascent + fm.descent) / 2;
      paint.setTextAlign(Paint.Align.CENTER);
      canvas.drawText( text, x , y+center_y, paint );
    }
  }

}
