/*
 * ProgressBar that paints its own percentage text, bold and black, centred over the bar.
 * setProgress rebuilds the text before calling super, so the redraw that follows uses the new
 * number, and onDraw paints it over the standard drawing.
 */
package com.lordavel.upgrade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.base.ScreenUtils;

/**
 * 升级进度条
 *
 */
public class UpdateProgressBar extends ProgressBar {

    private String progressText; // 进度文本内容
    private TextPaint textPaint;// 绘制进度文本的画笔

    public UpdateProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initPaint();
    }

    /**
     * 初始化Paint画笔
     */
    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        // A 30dp default; setProgressTextSize can replace it.
        textPaint.setTextSize(ScreenUtils.dpToPx(30));
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);// 去掉锯齿
    }

    /**
     * 设置栏显示的文本内容
     */
    private void setText(int progress) {
        // Integer arithmetic, multiplying before dividing. Progress 37 with max 100 gives "37%";
        // with max 200 it gives 3700/200 = 18, so "18%", with the fraction dropped.
        progressText = progress * 100 / getMax() + "%";
    }

    /**
     * 绘制文本
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect textBounds = new Rect();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);

        // The bounds are measured relative to the baseline, so subtracting their centre centres
        // the glyphs. For example, a 200-pixel-high bar with a bounds centreY of -15 gives a
        // baseline y of 115.
        int x = (getWidth() / 2) - textBounds.centerX();
        int y = (getHeight() / 2) - textBounds.centerY();

        canvas.drawText(progressText, x, y, textPaint);
    }

    /**
     * 重写setProgress();
     */
    @Override
    public synchronized void setProgress(int progress) {
        // The text has to be updated before super, which triggers the redraw that reads
        // progressText.
        setText(progress);
        super.setProgress(progress);
    }

    /**
     * 设置进度文本的文字大小
     */
    public void setProgressTextSize(float textSize) {
        // Overrides the 30dp size set in initPaint.
        if (textPaint != null) {
            textPaint.setTextSize(textSize);
        }
    }
}
