/*
 * Builds a vertical layout with two children, a content TextView above a toggle TextView, and
 * shares maxLines, showAll and textViewScroll between its methods. Every setter stores its value
 * and calls apply. apply sets the line limit and scrolling at once, then decides the toggle later,
 * once the content has been laid out.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Review text made of parts {title, text, fontSize (sp), fontColor}: each title in bold, then its
 * text. Collapsed it shows at most maxLines lines, with a "展开"/"收起" toggle when the text is
 * longer; with text scrolling on, the expanded text scrolls inside the view. The text color and
 * size come from android:textColor / android:textSize.
 */
public class ExpandableTextView extends LinearLayout {

    /**
     * Called only after a tap on the toggle, with the new expanded state; calling setShowAll
     * directly does not call it.
     */
    public interface ExpandListener {
        void onExpandChanged(boolean isExpanded);
    }

    private final TextView contentView;
    private final TextView toggleView;
    /**
     * Starts at 0, and showAll starts at false, so until setMaxLines is called all text is shown
     * and the toggle stays hidden.
     */
    private int maxLines;
    private boolean showAll;
    private boolean textViewScroll;
    private ExpandListener expandListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Indices 0 and 1 of the result follow this array's order, textSize then textColor. When
        // they are absent, the size is 14sp and the colour #333333.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        int textSize = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        int textColor = a.getColor(1, Color.parseColor("#333333"));
        a.recycle();
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setTextColor(textColor);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        toggleView.setTextColor(Color.parseColor("#999999"));
        toggleView.setGravity(Gravity.END);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips first, so the listener receives the value now in effect.
                setShowAll(!showAll);
                if (expandListener != null) {
                    expandListener.onExpandChanged(showAll);
                }
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Lines shown while collapsed; 0 shows everything. */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        apply();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        apply();
    }

    /** Lets the expanded text scroll inside the view's height. */
    public void setTextViewScroll(boolean scroll) {
        textViewScroll = scroll;
        apply();
    }

    public void setExpandListener(ExpandListener listener) {
        expandListener = listener;
    }

    public void setContentViewClickListener(OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }

    public void setText(JSONArray parts) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; parts != null && i < parts.size(); i++) {
            JSONObject part = parts.getJSONObject(i);
            if (part == null) {
                continue;
            }
            // Each part's spans start here and cover its title and text together, so fontSize and
            // fontColor also restyle the bold title.
            int start = text.length();
            String title = part.getString("title");
            if (!TextUtils.isEmpty(title)) {
                text.append(title).append("：");
                text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.append(part.getString("text") == null ? "" : part.getString("text"));
            if (part.getIntValue("fontSize") > 0) {
                // The true argument reads the size in density-independent pixels, so fontSize 16
                // is 16dp at any density.
                text.setSpan(new AbsoluteSizeSpan(part.getIntValue("fontSize"), true), start, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(part.getString("fontColor"))) {
                // Color.parseColor throws on a string it cannot parse, so a bad fontColor makes
                // setText throw.
                text.setSpan(new ForegroundColorSpan(Color.parseColor(part.getString("fontColor"))), start,
                        text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Trailing newlines are dropped, such as the one DisplayUtil.structureToJson adds after
        // each text: "A\nB\n" becomes "A\nB", leaving no empty last line.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        contentView.setText(text);
        apply();
    }

    private void apply() {
        boolean limited = maxLines > 0 && !showAll;
        // With maxLines 3 and collapsed, only 3 lines show and the end is ellipsized. When
        // expanded, or with maxLines 0, the limit is lifted.
        contentView.setMaxLines(limited ? maxLines : Integer.MAX_VALUE);
        contentView.setMovementMethod(textViewScroll && showAll ? ScrollingMovementMethod.getInstance() : null);
        // Posted so it runs after the new text and line limit have been laid out, when the layout
        // reflects them.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int lines = contentView.getLayout() == null ? 0 : contentView.getLayout().getLineCount();
                // Expanded, the text counts as longer when it needs more lines than maxLines;
                // collapsed, it counts as longer when the last shown line is ellipsized. With
                // maxLines 3 and five lines of text, the toggle shows in both states. A null
                // layout counts as 0 lines, and the lines > 0 test keeps it from being read.
                boolean longer = showAll ? lines > maxLines
                        : lines > 0 && contentView.getLayout().getEllipsisCount(lines - 1) > 0;
                toggleView.setVisibility(maxLines > 0 && longer ? VISIBLE : GONE);
                // Expanded shows "收起" and collapsed shows "展开"; the label is set even while the
                // toggle is hidden.
                toggleView.setText(showAll ? "收起" : "展开");
            }
        });
    }
}
