/*
 * Custom view that draws a horizontal progress timeline rather than an image: a gray rounded
 * track, a coloured fill over part of it, vertical marker lines with labels, and a tag-shaped
 * badge above the end of the fill. setData replaces the entries and requests a redraw. onDraw
 * takes the track length from the first entry only and each entry's markerX for its marker line.
 * All coordinates are fixed pixel offsets, not scaled to the view size.
 */
package com.king.photo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CircleImageView extends View {
    /**
     * Entries drawn by onDraw; setData replaces them as a whole.
     */
    ArrayList<PieceDataHolder> pirarr = new ArrayList<PieceDataHolder>();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int margLeft = 0;
        int margTop = 50;
        int progress2;
        int progress3 = 0;
        System.out.println("长度" + pirarr.size());
        if (pirarr.size() == 0) {
            progress3 = 0;
        } else {
            // With no entries the track length is 0, so progress2 becomes (0 - 5) * 0.8 = -4 and
            // the track and fill have no width.
            progress3 = (int) (pirarr.get(0).progressLength);
        }
        // The fill end is 80% of the track length minus a 5px inset, truncated to int. Example: an
        // input of 200 is stored as 180, so progress2 = (180 + 0 - 5) * 0.8 = 140.
        progress2 = (int) (((progress3 + margLeft - 5) * 0.8));


        canvas.drawRGB(229, 234, 240);

        Paint paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setColor(Color.LTGRAY);
        paintLine.setStrokeJoin(Paint.Join.ROUND);   //结合处为圆弧
        paintLine.setStrokeCap(Paint.Cap.ROUND);//笔触为半圆形
        paintLine.setStrokeWidth(3);
        // Track spans x 0 to progress3 and y 50 to 70.
        RectF rectLine = new RectF(margLeft, margTop, progress3 + margLeft, margTop + 20);
        canvas.drawRoundRect(rectLine, 10, 10, paintLine);


        Paint paintProcess = new Paint();
        paintProcess.setAntiAlias(true);
        paintProcess.setColor(Color.rgb(89, 162, 163));//正在前进色
        paintProcess.setStrokeJoin(Paint.Join.ROUND);
        paintProcess.setStrokeCap(Paint.Cap.ROUND);
        paintProcess.setStrokeWidth(5);
        // Fill sits 5px inside the track vertically (y 55 to 65) and starts at x 5.
        RectF rectProcess = new RectF(5, margTop + 5, progress2, margTop + 15);
        canvas.drawRoundRect(rectProcess, 10, 10, paintProcess);


        Paint paintMarker = new Paint();
        paintMarker.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintMarker.setStyle(Paint.Style.STROKE);
        paintMarker.setColor(Color.BLUE);
        paintMarker.setTextSize(20);


        for (int i = 0; i < pirarr.size(); i++) {
            Path pathmakerline = new Path();
            // Even-index markers go above the track (line y 0 to 50, label at y 30) and odd ones
            // below it (line y 70 to 150, label at y 150), so neighbouring markers alternate
            // sides.
            if (i % 2 == 0) {


                pathmakerline.moveTo(pirarr.get(i).markerX, 0);
                pathmakerline.lineTo(pirarr.get(i).markerX, 50);
                canvas.drawPath(pathmakerline, paintMarker);


                // The label starts at the marker line's x.
                canvas.drawText("2016.9.2", pirarr.get(i).markerX, 30, paintMarker);
            } else {
                pathmakerline.moveTo(pirarr.get(i).markerX, 70);
                pathmakerline.lineTo(pirarr.get(i).markerX, 150);
                canvas.drawPath(pathmakerline, paintMarker);

                canvas.drawText("2016.9.2", pirarr.get(i).markerX, 150, paintMarker);
            }
        }
        Paint paintMarkerRegion = new Paint();
        paintMarkerRegion.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintMarkerRegion.setStyle(Paint.Style.FILL);
        paintMarkerRegion.setColor(Color.rgb(209, 209, 209));
        paintMarkerRegion.setTextSize(15);

        Path pathmarkerRegion = new Path();
        // Badge outline: a point at (progress2, 50) on the track's top edge under a 30px-wide box
        // from y 23 to 43, centred on progress2. For progress2 = 140 the box covers x 125 to 155.
        pathmarkerRegion.moveTo(progress2, margTop);
        pathmarkerRegion.lineTo(progress2 + 3, margTop - 7);
        pathmarkerRegion.lineTo(progress2 + 15, margTop - 7);
        pathmarkerRegion.lineTo(progress2 + 15, margTop - 27);
        pathmarkerRegion.lineTo(progress2 - 15, margTop - 27);
        pathmarkerRegion.lineTo(progress2 - 15, margTop - 7);
        pathmarkerRegion.lineTo(progress2 - 3, margTop - 7);
        pathmarkerRegion.close();
        canvas.drawPath(pathmarkerRegion, paintMarkerRegion);
        // Drawn with paintProcess, so the text takes the fill colour and default text size, at x
        // progress2 - 15 on baseline y 41.
        canvas.drawText("今日", progress2 - 15, margTop - 9, paintProcess);
    }


    /**
     * 设置绘制所需要的主体数据
     *
     * @param mlist 绘制所需的数据列表, 为null时保留原数据
     */
    public void setData(List<PieceDataHolder> mlist) {
        // A null list keeps the current entries but still redraws, while an empty list clears
        // them.
        if (mlist != null) {
            pirarr.clear();
            pirarr.addAll(mlist);
        }
        invalidate();
    }

    /**
     * Per-entry values; onDraw reads markerX and progressLength from it.
     */
    public static final class PieceDataHolder {
        private float markerX;
        private float progressLength;
        private float extraValue;
        private String marker;

        /**
         * @param markerX        标记线的横坐标
         * @param progressLength 进度条长度, 保存时按0.9倍缩放
         * @param extraValue     附加数值
         * @param marker         标记文字
         */
        public PieceDataHolder(float markerX, float progressLength, float extraValue, String marker) {
            this.markerX = markerX;
            // Combined with onDraw, the fill ends at (0.9 * length - 5) * 0.8, roughly 0.72 of the
            // length passed in.
            this.progressLength = 0.9F * progressLength;
            this.extraValue = extraValue;
            this.marker = marker;
        }
    }
}
