package com.king.photo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 给进度条绘制值：在进度所在的位置画出百分比文字和一条标记线
 */
public class MyView3 extends View {
    //要绘制的进度值(0-100)
    private int progress;
    private Paint paint;

    public MyView3(Context context) {
        this(context, null);
    }

    public MyView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(89, 162, 163));
        paint.setTextSize(24);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        //进度对应的横坐标，文字不超出右边
        float x = getWidth() * progress / 100f;
        float textX = Math.min(x, getWidth() - textWidth);
        canvas.drawText(text, Math.max(textX, 0), paint.getTextSize(), paint);
        canvas.drawLine(x, paint.getTextSize() + 4, x, getHeight(), paint);
    }
}
