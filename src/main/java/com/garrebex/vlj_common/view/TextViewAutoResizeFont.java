/*
 * Single-line TextView that shrinks its font to fit its measured width. maxTextSize holds the last
 * size given to setTextSize, and each fit starts from it, stepping down 1 px until the padded text
 * width fits or 1 px is reached. Layout always refits; measure refits and measures again only when
 * its width is not EXACTLY; a text change restores maxTextSize so fitting restarts from full size.
 */
package com.garrebex.vlj_common.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewAutoResizeFont extends TextView {
	
	/**
	 * Stays 0 while TextView's constructor runs, which is why onTextChanged checks it before
	 * resizing.
	 */
	private float maxTextSize = 0f;

	public TextViewAutoResizeFont(Context context) {
		super(context);
        setLines(1);
        this.maxTextSize = this.getTextSize();
    }

    public TextViewAutoResizeFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLines(1);
        this.maxTextSize = this.getTextSize();
    }
    
    /**
     * Uses a new TextPaint with only the size set, and adds the compound padding on both sides, so
     * icons and padding count toward the width.
     */
    private float measureTextWidth(float textSize) {
        TextPaint p = new TextPaint();
        p.setTextSize(textSize);
        float width = getCompoundPaddingLeft();
        width += Layout.getDesiredWidth(getText(), p);
        width += getCompoundPaddingRight();
        return width;
    }

    private void applyAutoSize() {
        // Calls super.setTextSize so that the shrunken size does not overwrite maxTextSize through
        // this class's override.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, computeFittingSize());
    }

    private float computeFittingSize() {
    	int width = getMeasuredWidth();
        float textSize = this.maxTextSize;
        
        // For example, with width 200 and maxTextSize 30, sizes 30, 29 and so on are tried until
        // one measures 200 or less. A width of 0, before measuring, drives the size down to 1.
        while (width < measureTextWidth(textSize))  {
            if (1.0f >= textSize) {
                textSize = 1.0f;
                break;
            }
            textSize -= 1.0f;
        }

        return textSize;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.applyAutoSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With an EXACTLY width, the size is left to onLayout.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, computeFittingSize());

        // Measures again so the view's size reflects the smaller font.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Goes through this class's setTextSize, which keeps maxTextSize and resets the displayed
        // size to it before the next fit.
        if (this.maxTextSize != 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this.maxTextSize);
    }

    @Override
    public void setTextSize(int unit, float size) {
        this.maxTextSize = size;
        super.setTextSize(unit, size);
    }
}
