package jp.torbetra.nensho2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws a line graph with calory on the left scale and kaisu on the right, over a grid of 4
 * columns and 3 rows.
 */
public class GraphView {

    private float x;
    private float y;
    private float g_per;


    private int calory = 0;
    private int kaisu = 0;

    Path calory_path = new Path();
    Path kaisu_path = new Path();

    private String[] day_txt = null;


    /**
     * per scales every pixel constant; _width and _height are not stored.
     */
    public GraphView(float _x, float _y, float _width, float _height, float per) {
        x = _x;
        y = _y;


        g_per = per;

    }

    private void draw(Canvas canvas, Paint paint, int mode) {


        canvas.drawColor(Color.WHITE);  //背景を白で塗る

        //プロットスペースエリア
        float plot_x = x + 85.0f * g_per;  //プロットスペース左上X
        // The plot area starts 85 by 86 units from (x, y). Each cell is 120 by 100 units, so with
        // g_per 1.5 the grid is 720 by 450 px.
        float plot_y = y + 86.0f * g_per;  //プロットスペース左上Y
        float plot_w = 120.0f * g_per;      //プロット幅
        float plot_h = 100.0f * g_per;  //プロット高さ

        //補機線描画
        paint.setColor(Color.GRAY);  //色の指定
        paint.setStrokeWidth(1.5f * g_per);   //線幅
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(plot_x, plot_y, plot_x + plot_w * 4.0f, plot_y + plot_h * 3.0f, paint);
        //横軸
        paint.setStrokeWidth(1.0f * g_per);
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(plot_x, plot_y + plot_h * i, plot_w * 4.0f + plot_x, plot_y + plot_h * i, paint);  //(始点X,始点Y,終点X,終点Y)

        }


        //目盛り数字描画
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(22.0f * g_per);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so ys is half the text height. Adding it to a y centres the text
        // vertically on that y.
        float ys = -1.0f * (fm.ascent + fm.descent) / 2;

        // Modes 0 and 1 draw the calory scale; mode 0 and modes above 1 draw the kaisu scale.
        if (mode < 2) {
            //縦軸
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("消费卡路里[kcal]", plot_x + 64.0f * g_per, plot_y - 32.0f * g_per + ys, paint);  //(テキスト,X座標,Y座標,ペイント)

            // The step is a third of the maximum and each label is rounded on its own line. For a
            // maximum of 100 the labels read 100, 67, 33 and a fixed 0.
            float calory_seed = calory / 3.0f;


            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(Color.GRAY);  //色の指定
            for (int i = 0; i < 4; i++) {
                if (i != 3) {
                    // %5d pads the number to width 5 so it lines up with the "    0" label.
                    canvas.drawText(String.format("%5d", java.lang.Math.round(calory - calory_seed * i)), plot_x - 8.0f * g_per, plot_y + plot_h * i + ys, paint);  //(テキスト,X座標,Y座標,ペイント)
                } else {
                    canvas.drawText("    0", plot_x - 8.0f * g_per, plot_y + plot_h * i + ys, paint);  //(テキスト,X座標,Y座標,ペイント)
                }
            }
        }

        if (mode == 0 || mode > 1) {

            //縦軸
            paint.setColor(Color.rgb(10, 123, 255));  //色の指定
            canvas.drawText("平均时速[km/h]", plot_x + 4.0f * plot_w, plot_y - 32.0f * g_per + ys, paint);  //(テキスト,X座標,Y座標,ペイント)

            float kaisu_seed = kaisu / 3.0f;

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.rgb(10, 123, 255));  //色の指定
            for (int i = 0; i < 4; i++) {
                if (i != 3) {
                    canvas.drawText("" + java.lang.Math.round(kaisu - kaisu_seed * i), plot_x + 4.0f * plot_w + 8.0f * g_per, plot_y + plot_h * i + ys, paint);  //(テキスト,X座標,Y座標,ペイント)
                } else {
                    canvas.drawText("0", plot_x + 4.0f * plot_w + 8.0f * g_per, plot_y + plot_h * i + ys, paint);  //(テキスト,X座標,Y座標,ペイント)
                }
            }
        }

        //横軸
        paint.setColor(Color.DKGRAY);  //色の指定
        paint.setTextAlign(Paint.Align.CENTER);
        String day_pickup[] = new String[5];

        // 5日分以外は最初・中央・最後の日付だけを表示する
        if (day_txt.length == 5) {
            day_pickup = day_txt;
        } else {
            day_pickup[0] = day_txt[0];
            day_pickup[1] = "";
            day_pickup[2] = day_txt[day_txt.length / 2];
            day_pickup[3] = "";
            day_pickup[4] = day_txt[day_txt.length - 1];
        }

        for (int i = 0; i < 5; i++) {
            if (!day_pickup[i].equals("")) {
                // Takes the text after the first 4 characters and splits it after 2, so "abcd1234"
                // becomes "12/34". Each date needs at least 6 characters.
                canvas.drawText(day_pickup[i].substring(4).substring(0, 2) + "/" + day_pickup[i].substring(4).substring(2), plot_x + i * plot_w, plot_y + 3 * plot_h + ys + 32.0f * g_per, paint);

            }
        }
    }

    public void draw_graph(Canvas canvas, Paint paint, String[] date, int[] _calory, int[] _kaisu, int mode) {


        //日付の配列を保持
        day_txt = date;

        //カロリーの最高値
        //配列_calory(int型) から 最大値 calory を求める
        calory = 0;
        // The maximum starts at 0, so negative values never raise it.
        for (int i = 0; i < _calory.length; i++) {
            calory = (_calory[i] > calory) ? _calory[i] : calory;
        }


        //速度の最高値
        //配列_kaisu(int型) から 最大値 kaisu を求める
        kaisu = 0;
        for (int i = 0; i < _kaisu.length; i++) {
            kaisu = (_kaisu[i] > kaisu) ? _kaisu[i] : kaisu;
        }

        draw(canvas, paint, mode);  //draw関数

        // The paths are fields; resetting them keeps an earlier graph from being added to this
        // one.
        calory_path.reset();
        kaisu_path.reset();
        // Mode 0 draws both lines, 1 only calory, 2 to 4 only kaisu; any other mode draws the axes
        // alone.
        switch (mode) {
            case 0: //全グラフを同時に描画する

                //カロリー 描画
                draw_calory_line(canvas, paint, _calory, date);
                //速度 描画
                draw_kaisu_line(canvas, paint, _kaisu, date);

                break;
            case 1: //カロリーのみ描画

                //カロリー 描画
                draw_calory_line(canvas, paint, _calory, date);

                break;
            case 2:
            case 3:
            case 4:

                //速度 描画
                draw_kaisu_line(canvas, paint, _kaisu, date);

                break;
            default:
                break;
        }

    }


    //カロリー描画
    private void draw_calory_line(Canvas canvas, Paint paint, int[] _calory, String date[]) {
        //プロット領域枠の座標設定
        float plot_x = x + 85.0f * g_per;                //プロット領域左上X
        float plot_y = y + 86.0f * g_per;                //プロット領域左上Y
        // The first date sits on the left edge and the last on the right edge, under the date
        // labels. For 5 values, point_x steps by 120 * g_per and lands on the five column lines.
        float plot_spacing = 120.0f * g_per * 4.0f / (date.length - 1);   //日にち間の間隔点幅
        float plot_h = 100.0f * g_per;                //目盛り1区切りの高さ
        //
        float plot_spacing2 = plot_spacing * (date.length - 1);   //プロット領域の横幅
        float plot_h2 = plot_h * 3.0f;                //プロット領域の高さ

        //更新情報領域枠の情報線描画
        paint.setColor(Color.GRAY);                //線色
        paint.setStrokeWidth(4.0f * g_per);            //線幅
        for (int i = 0; i < _calory.length; i++) {
            float point_x = plot_x + plot_spacing2 * (float) i / (float) (_calory.length - 1);
            // The maximum value maps to plot_y (top of the plot) and 0 maps to plot_y + 300 *
            // g_per (bottom); with no value above 0 the line lies on the bottom.
            float point_y = plot_y + plot_h2 - plot_h2 * (float) _calory[i] / (float) java.lang.Math.max(calory, 1);


            // Dots are drawn only for positive values and fewer than 180 dates; the line is always
            // drawn.
            if (date.length < 180) {
                if (_calory[i] > 0) {
                    canvas.drawCircle(point_x, point_y, 4.0f * g_per, paint);    //（ｘポイント，ｙポイント，サイズ）
                }
            }

            if (i == 0) {
                calory_path.moveTo(point_x, point_y);
            } else {
                calory_path.lineTo(point_x, point_y);
            }
        }

        //パス描画
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(calory_path, paint);
    }


    //回数描画
    private void draw_kaisu_line(Canvas canvas, Paint paint, int[] _kaisu, String date[]) {
        //プロット領域枠の座標設定
        float plot_x = x + 85.0f * g_per;                //プロット領域左上X
        float plot_y = y + 86.0f * g_per;                //プロット領域左上Y
        float plot_spacing = 120.0f * g_per * 4.0f / (date.length - 1);   //日にち間の間隔点幅
        float plot_h = 100.0f * g_per;                //目盛り1区切りの高さ

        float plot_spacing2 = plot_spacing * (date.length - 1);   //プロット領域の横幅
        float plot_h2 = plot_h * 3.0f;                //プロット領域の高さ

        //更新情報領域枠の情報線描画
        paint.setColor(Color.rgb(10, 123, 255));                //線色
        paint.setStrokeWidth(4 * g_per);            //線幅
        for (int i = 0; i < _kaisu.length; i++) {
            float point_x = plot_x + plot_spacing2 * (float) i / (float) (_kaisu.length - 1);
            float point_y = plot_y + plot_h2 - plot_h2 * (float) _kaisu[i] / (float) java.lang.Math.max(kaisu, 1);

            if (date.length < 180) {
                if (_kaisu[i] > 0) {
                    canvas.drawCircle(point_x, point_y, 4.0f * g_per, paint);    //（ｘポイント，ｙポイント，サイズ）
                }
            }

            if (i == 0) {
                kaisu_path.moveTo(point_x, point_y);
            } else {
                kaisu_path.lineTo(point_x, point_y);
            }
        }

        //パス描画
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(kaisu_path, paint);
    }




}
