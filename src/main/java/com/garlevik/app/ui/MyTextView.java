/*
 * Text view that applies one of three typefaces, chosen by the textfont XML attribute or by
 * setfontTypeface, with regular used when none is set. Typefaces are loaded lazily through
 * AppConst and cached in static fields of the nested font class, so every instance and the static
 * getfont share one Typeface per style for the process.
 */
package com.garlevik.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.garlevik.app.AppConst;
import com.garlevik.app.R;

public class MyTextView extends AppCompatTextView {

    public static class font {
        /**
         * Each stays null until that style is first requested, and it is then shared by all views.
         */
        private static Typeface fontRegular, fontMedium, fontLight;
        public static final int regular = 1;
        public static final int medium = 2;
        public static final int light = 3;
    }

    public MyTextView(Context context) {
        super(context);
        // Skips font loading in layout editor previews, where the view keeps the default typeface.
        if (isInEditMode()) {
            return;
        }
        parseAttributes(null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        parseAttributes(attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attributeSet) {
        int font_name = font.regular;
        if (attributeSet != null) {
            TypedArray values = getContext().obtainStyledAttributes(attributeSet, R.styleable.MyTextView);
            // Values other than 1 to 3 are handled by getfont's default branch.
            font_name = values.getInt(R.styleable.MyTextView_textfont, font.regular);
            values.recycle();
        }
        setTypeface(getfont(font_name));
    }

    /**
     * Switches style at runtime with the font constants, e.g. setfontTypeface(font.light).
     */
    public void setfontTypeface(int font_name) {
        setTypeface(getfont(font_name));
    }

    private Typeface getfont(int font_name) {
        return getfont(getContext(), font_name);
    }

    /**
     * Can be called without a view; each case loads its typeface on first use and returns the
     * cached one afterwards.
     */
    public static Typeface getfont(Context context, int font_name) {
        switch (font_name) {
            case font.medium:
                if (font.fontMedium == null) {
                    font.fontMedium = AppConst.font_medium(context);
                }
                return font.fontMedium;
            case font.regular:
                if (font.fontRegular == null) {
                    font.fontRegular = AppConst.font_regular(context);
                }
                return font.fontRegular;
            case font.light:
                if (font.fontLight == null) {
                    font.fontLight = AppConst.font_light(context);
                }
                return font.fontLight;
            default:
                return font.fontRegular;
        }
    }
}
