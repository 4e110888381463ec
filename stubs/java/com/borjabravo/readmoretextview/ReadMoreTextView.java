/*
 * Stand-in for the read-more text view library, which no registry here serves: a TextView that
 * cuts long text to a number of lines followed by the collapsed label, and shows all of it with
 * the expanded label once tapped; another tap collapses it again.
 */
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ReadMoreTextView extends TextView {

    private static final int TRIM_MODE_LINES = 0;
    private static final String ELLIPSIS = "... ";

    private CharSequence text;
    private BufferType bufferType;
    private CharSequence trimCollapsedText = "";
    private CharSequence trimExpandedText = "";
    private int trimMode = TRIM_MODE_LINES;
    private int trimLines = 2;
    private int colorClickableText;
    private boolean collapsed = true;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    /**
     * Here the attribute set only goes to TextView, unlike the library, which also reads its trim
     * settings and labels from these XML attributes.
     */
    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorClickableText = getCurrentTextColor();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                show();
            }
        });
    }

    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        this.trimCollapsedText = trimCollapsedText;
        show();
    }

    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.trimExpandedText = trimExpandedText;
        show();
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
        show();
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
        show();
    }

    public void setColorClickableText(int colorClickableText) {
        this.colorClickableText = colorClickableText;
        show();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        this.bufferType = type;
        show();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }

    private void show() {
        // Called from TextView's own constructor before this class's fields are set.
        if (trimExpandedText == null) {
            super.setText(text, bufferType == null ? BufferType.NORMAL : bufferType);
            return;
        }
        super.setText(displayedText(), BufferType.SPANNABLE);
    }

    private CharSequence displayedText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Any mode other than lines leaves the text whole in this stub, while the library's length
        // mode cuts it to a character count.
        if (text == null || trimMode != TRIM_MODE_LINES || width <= 0) {
            return text;
        }
        Layout layout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (layout.getLineCount() <= trimLines) {
            return text;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder();
        if (collapsed) {
            int end = layout.getLineEnd(trimLines - 1) - ELLIPSIS.length() - trimCollapsedText.length();
            shown.append(text.subSequence(0, Math.max(0, end))).append(ELLIPSIS);
            return label(shown, trimCollapsedText);
        }
        return label(shown.append(text).append(" "), trimExpandedText);
    }

    private CharSequence label(SpannableStringBuilder shown, CharSequence label) {
        int start = shown.length();
        shown.append(label);
        shown.setSpan(new ForegroundColorSpan(colorClickableText), start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return shown;
    }
}
