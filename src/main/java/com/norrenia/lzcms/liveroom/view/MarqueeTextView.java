package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Pads short text with trailing spaces and reports focus at all times, so a marquee scrolls even
 * when the text fits.
 */
public class MarqueeTextView extends AppCompatTextView {
    private static final String TAG = "MarqueeTextView";

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every setText call pads the text, so getText returns the padded text, not what was
        // passed in; spans such as colours are kept.
        super.setText(padText(text), type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 首次布局后为布局前设置的文字补空格
        if (oldw == 0) {
            setText(getText());
        }
    }

    //文字宽度不足时在末尾补空格，使其至少占满控件宽度
    private CharSequence padText(CharSequence string) {
        if (!TextUtils.isEmpty(string)) {
            float strWidth = getPaint().measureText(string, 0, string.length());
            // Before layout getWidth() is 0, so the width is negative and text set before layout
            // is padded by onSizeChanged once the view has its width.
            float tvWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            if (tvWidth >= strWidth) {
                // Rounds up so the padding covers the free width. For 100px free and a 6px space
                // this gives ceil(16.67), which is 17 spaces.
                int spaceCount = (int) Math.ceil((tvWidth - strWidth) / getPaint().measureText(" "));
                // When the text fills the width exactly, one space is still added so it always
                // ends past the edge.
                if (spaceCount == 0) spaceCount++;
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(string);
                for (int i = 0; i < spaceCount; i++) {
                    stringBuilder.append(" ");
                }
                string = stringBuilder;
            }
        }
        return string;
    }


    //始终视为获得焦点，使跑马灯持续滚动
    @Override
    public boolean isFocused() {
        return true;
    }

}
