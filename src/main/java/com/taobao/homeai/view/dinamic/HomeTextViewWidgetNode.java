/*
 * Holds font choices for a DinamicX text node and applies them to an IHomeTextView. The choices
 * come in through onSetIntAttribute and onSetStringAttribute, keyed by long identifiers, and
 * onClone copies them between nodes. onRenderView and onBeforeMeasure apply them with the same
 * rules, so the view is measured and drawn with the same typeface. fontName picks a typeface code
 * through an ordered chain of exact and substring matches. Then the isPuhuiBold and isPuhuiHeavy
 * flags can override that choice.
 */
package com.taobao.homeai.view.dinamic;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.w;
import com.taobao.android.dinamicx.widget.x;
import com.taobao.homeai.view.IHomeTextView;

public class HomeTextViewWidgetNode extends w {

    /**
     * Attribute identifiers, compared against the index passed to the attribute setters; the first
     * one is not compared anywhere in this class.
     */
    public static final long DXTPTEXTVIEW_TPTEXTVIEW = 3914625342721007342L;
    public static final long DXTPTEXTVIEW_FONTNAME = 2639694824232449600L;
    public static final long DXTPTEXTVIEW_ISPUHUIBOLD = 612205499476499059L;
    public static final long DXTPTEXTVIEW_ISPUHUIHEAVY = -2687262668527421456L;
    public static final long DXTPTEXTVIEW_ISSFHEAVY = -6109947548116021637L;


    private String fontName;
    private boolean isPuhuiBold;
    private boolean isPuhuiHeavy;
    private boolean isSfHeavy;

    @Override
    public DXWidgetNode build(Object tag) {
        // The tag is ignored; each call yields a fresh node with default attributes.
        return new HomeTextViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean isManualBubble) {
        // Returning before super.onClone means a null or foreign node copies nothing, not even the
        // base-class attributes.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof HomeTextViewWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, isManualBubble);
        HomeTextViewWidgetNode textViewWidgetNode = (HomeTextViewWidgetNode) oldWidgetNode;
        fontName = textViewWidgetNode.fontName;
        isPuhuiBold = textViewWidgetNode.isPuhuiBold;
        isPuhuiHeavy = textViewWidgetNode.isPuhuiHeavy;
        isSfHeavy = textViewWidgetNode.isSfHeavy;
    }

    @Override
    public View onCreateView(Context context) {
        return new IHomeTextView(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // The view is checked because onRenderView receives a plain View; setTypeFace and setType
        // always get the same code, so the stored type matches the applied face.
        if (view instanceof IHomeTextView) {
            if (!TextUtils.isEmpty(fontName)) {
                // The two exact names are checked first, then substrings, and the first match
                // wins; for example "SFUIText-Bold" takes the third branch, gets
                // Typeface.DEFAULT_BOLD and type -1. An unmatched name leaves whatever typeface
                // super.onRenderView set.
                if (fontName.equals("puhuiHeavy")) {
                    IHomeTextView.setTypeFace((IHomeTextView)view, 1);
                    ((IHomeTextView)view).setType(1);
                } else if (fontName.equals("puhuiBold")) {
                    IHomeTextView.setTypeFace((IHomeTextView)view, 0);
                    ((IHomeTextView)view).setType(0);
                } else if (fontName.contains("SFUIText")) {
                    ((TextView)view).setTypeface(Typeface.DEFAULT_BOLD);
                    ((IHomeTextView)view).setType(-1);
                } else if (fontName.contains(IHomeTextView.AlibabaSans102R)) {
                    IHomeTextView.setTypeFace((IHomeTextView)view, 3);
                    ((IHomeTextView)view).setType(3);
                } else if (fontName.contains(IHomeTextView.AlibabaSans102B)) {
                    IHomeTextView.setTypeFace((IHomeTextView)view, 5);
                    ((IHomeTextView)view).setType(5);
                } else if (fontName.contains(IHomeTextView.AlibabaSans102M)) {
                    IHomeTextView.setTypeFace((IHomeTextView)view, 4);
                    ((IHomeTextView)view).setType(4);
                }
            }
            // The flags run after fontName, so they override it; with both set, heavy is applied
            // last and wins, giving code 1.
            if (isPuhuiBold) {
                IHomeTextView.setTypeFace((IHomeTextView)view, 0);
                ((IHomeTextView)view).setType(0);
            }
            if (isPuhuiHeavy) {
                IHomeTextView.setTypeFace((IHomeTextView)view, 1);
                ((IHomeTextView)view).setType(1);
            }
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSetIntAttribute(long index, int value) {
        if (index == DXTPTEXTVIEW_ISPUHUIBOLD) {
            // Any nonzero value counts as true, so 1 and 2 both enable the flag.
            isPuhuiBold = value != 0;
            return;
        } else if (index == DXTPTEXTVIEW_ISPUHUIHEAVY) {
            isPuhuiHeavy = value != 0;
            return;
        } else if (index == DXTPTEXTVIEW_ISSFHEAVY) {
            isSfHeavy = value != 0;
            return;
        }

        // Identifiers not handled here are passed to the base class.
        super.onSetIntAttribute(index, value);
    }

    @Override
    public void onSetStringAttribute(long index, String value) {
        if (index == DXTPTEXTVIEW_FONTNAME) {
            // A null or empty value later skips the whole fontName chain, because of the
            // TextUtils.isEmpty check.
            fontName = value;
            return;
        }
        super.onSetStringAttribute(index, value);
    }

    @Override
    public void onBeforeMeasure(TextView textView) {
        super.onBeforeMeasure(textView);
        // This repeats the render-time selection on a TextView, so setTypeFace accepts any
        // TextView, while setType is called only when the view really is an IHomeTextView.
        if (!TextUtils.isEmpty(fontName)) {
            if (fontName.equals("puhuiHeavy")) {
                IHomeTextView.setTypeFace(textView, 1);
                if (textView instanceof IHomeTextView) {
                    ((IHomeTextView)textView).setType(1);
                }
            } else if (fontName.equals("puhuiBold")) {
                IHomeTextView.setTypeFace(textView, 0);
                if (textView instanceof IHomeTextView) {
                    ((IHomeTextView)textView).setType(0);
                }
            } else if (fontName.contains("SFUIText")) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                if (textView instanceof IHomeTextView) {
                    ((IHomeTextView)textView).setType(-1);
                }
            } else if (fontName.contains(IHomeTextView.AlibabaSans102R)) {
                IHomeTextView.setTypeFace(textView, 3);
                if (textView instanceof IHomeTextView) {
                    ((IHomeTextView)textView).setType(3);
                }
            } else if (fontName.contains(IHomeTextView.AlibabaSans102B)) {
                IHomeTextView.setTypeFace(textView, 5);
                if (textView instanceof IHomeTextView) {
                    ((IHomeTextView)textView).setType(5);
                }
            } else if (fontName.contains(IHomeTextView.AlibabaSans102M)) {
                IHomeTextView.setTypeFace(textView, 4);
                if (textView instanceof IHomeTextView) {
                    ((IHomeTextView)textView).setType(4);
                }
            }
        }
        // The same override order as at render time: bold first, then heavy.
        if (isPuhuiBold) {
            IHomeTextView.setTypeFace(textView, 0);
            if (textView instanceof IHomeTextView) {
                ((IHomeTextView)textView).setType(0);
            }
        }
        if (isPuhuiHeavy) {
            IHomeTextView.setTypeFace(textView, 1);
            if (textView instanceof IHomeTextView) {
                ((IHomeTextView)textView).setType(1);
            }
        }
    }

    /**
     * Builder registered for this node type; like build above, it ignores the tag.
     */
    public static class HomeTextViewWidgetNodeBuilder implements x {

        @Override
        public DXWidgetNode build(Object tag) {
            return new HomeTextViewWidgetNode();
        }
    }
}
