/*
 * TextView that can load a font from assets, repaint itself several times per draw and swap in a
 * fallback text color. Only the constructors that take an AttributeSet read the custom attributes,
 * and in the layout editor only the color step runs.
 */
package de.meltera.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import de.meltera.video.R;

public class MyTextView extends TextView {
    /**
     * Number of times draw repeats the normal rendering. 1 draws once, and 0 or less draws
     * nothing.
     */
    int repeatCount = 1;

    /**
     * Construction in code skips applyAttributes, so neither the color fallback nor the custom
     * attributes apply.
     */
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Runs before the attributes are read, and even when attrs is null, so every AttributeSet
        // constructor gets the color check.
        applyDefaultColor();
        if(attrs != null && !isInEditMode()) {
            TypedArray myAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);

            // textFont names a file under assets/fonts. A null value keeps the current typeface.
            String font = myAttrs.getString(R.styleable.MyTextView_textFont);
            setFont(font);

            repeatCount = myAttrs.getInteger(R.styleable.MyTextView_repeatCount, 1);

            myAttrs.recycle();
        }
    }

    private void applyDefaultColor() {
        int defaultColor;
        int singleLineColor;
        int multiLineColor;

        defaultColor = getTextColors().getDefaultColor();

        singleLineColor = getTextColors().getColorForState(new int[]{android.R.attr.state_single}, defaultColor);

        multiLineColor = getTextColors().getColorForState(new int[]{android.R.attr.state_multiline}, defaultColor);

        // The color is replaced only when both the single-line and the multi-line state colors
        // equal this constant. If either state differs, the existing colors stay.
        if (singleLineColor == 0x24000000 && multiLineColor == 0x24000000) {
            setTextColor(getResources().getColor(R.color.SPORT1_ALMOST_WHITE));
        }
    }

    public void setFont(String font) {
        if(font != null) {
            // Each call builds a new Typeface from assets/fonts, so "bold.ttf" loads
            // fonts/bold.ttf.
            Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
            setTypeface(fontFace);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Each pass redraws the whole view onto the same canvas. With repeatCount 3, text and
        // background are painted three times, one over the other.
        for(int i = 0; i < repeatCount; i++) {
            super.draw(canvas);
        }
    }
}
