/*
 * Fills a RichTextView's label from content.richTextInfos, a list of entries. Each "text" entry
 * becomes a styled text piece. Each "pic" entry gets a success listener that turns a delivered
 * drawable into a picture piece. Style values come from the entry first, then the card's style
 * object, then fixed defaults. After the loop the label is displayed, and an exposure is reported
 * from content.utExposureRichText under the trackInfo page name.
 */
package app.bravevel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.mosaic.common.Label;
import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;
import com.taobao.tao.Globals;

public class RichTextBinding extends ComponentBinding<RichTextView, CardData> {


    public RichTextBinding(BaseViewController mViewController) {
        super(mViewController);
    }

    @Override
    public void bindData(CardData data) {
        if (data == null) {
            return;
        }
        JSONObject d = data.content;
        if (d == null) {
            return;
        }
        JSONObject style = data.style;
        JSONArray richTextInfos = d.getJSONArray("richTextInfos");
        // Without trackInfo the page name is "default". With trackInfo but no pageName key it is
        // null, and the tracking calls below then report nothing.
        String pageName = data.trackInfo == null ? "default" : data.trackInfo.getString("pageName");

        // A missing list returns before the reset below, so the label keeps its previous pieces.
        if (richTextInfos == null) {
            return;
        }

        // Nothing is bound until the card has been attached through setView and its label exists.
        if (view != null && view.label != null) {
            // Clear the pieces added by a previous bind before rebuilding
            view.label.reset();
            // A picture still loading from an earlier bind checks this token and adds nothing.
            final Object bindToken = new Object();
            view.label.setTag(bindToken);
            // A rowMax of 0 or absent leaves the line limit unchanged. For example, rowMax 2 caps
            // the label at two lines ending in an ellipsis.
            int rowMax = d.getIntValue("rowMax");
            if (rowMax != 0) {
                view.label.setMaxLines(rowMax);
                view.label.setEllipsize(TextUtils.TruncateAt.END);
            }

            // The double cast walks the raw JSONArray as JSONObjects, so every element must be a
            // JSON object or the loop throws ClassCastException.
            for (JSONObject info : (Iterable<JSONObject>) (Iterable) richTextInfos) {
                String type = info.getString("type");
                // A null type, or any type other than "text" and "pic", adds nothing for that
                // entry.
                if (type != null && "text".equals(type)) {
                    Label.Piece.Builder builder = new Label.Piece.Builder(info.getString("text"));
                    if (info.getString("color") != null) {
                        // Color.parseColor throws on a string it cannot parse, and that exception
                        // ends this bindData.
                        builder.setTextColor(Color.parseColor(info.getString("color")));
                    }
                    else {
                        if (style != null && style.getString("color") != null) {
                            builder.setTextColor(Color.parseColor(style.getString("color")));
                        }
                        else {
                            builder.setTextColor(Color.parseColor("#051b28"));
                        }
                    }
                    // Font size uses a positive entry fontSize, else a positive style fontSize,
                    // else 16. For example, entry 0 with style 14 gives 14.
                    if (info.getIntValue("fontSize") > 0) {
                        builder.setTextSize(info.getIntValue("fontSize"), true);
                    }
                    else {
                        if (style != null && style.getIntValue("fontSize") > 0) {
                            builder.setTextSize(style.getIntValue("fontSize"), true);
                        }
                        else {
                            builder.setTextSize(16, true);
                        }
                    }

                    // An explicit entry bold wins even when false, so "bold": false blocks a bold
                    // style; only an absent key falls back to the style.
                    if (info.getBoolean("bold") != null) {
                        if (info.getBooleanValue("bold")) {
                            builder.setTextStyle(Typeface.BOLD);
                        }
                    }
                    else {
                        if (style != null && style.getBooleanValue("bold")) {
                            builder.setTextStyle(Typeface.BOLD);
                        }
                    }

                    Label.Piece piece = builder.build();
                    view.label.addPiece(piece);

                    final JSONObject data2 = d;
                    final JSONObject info2 = info;
                    final String page = pageName;
                    // Every text entry replaces the label's single click listener, so the listener
                    // from the last text entry is the one in effect. It opens that entry's
                    // targetUrl, or else the content's targetUrl, and reports the click under the
                    // matching field.
                    view.label.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            String url = info2.getString("targetUrl");
                            if (!TextUtils.isEmpty(url)) {
                                Nav.from(Globals.getApplication()).toUri(url);
                                UtTracker.trackClick(info2, page, "utClick");
                            }
                            else {
                                if (!TextUtils.isEmpty(data2.getString("targetUrl"))) {
                                    Nav.from(Globals.getApplication()).toUri(data2.getString("targetUrl"));
                                    UtTracker.trackClick(data2, page, "utClickRichText");
                                }
                            }
                        }
                    });
                }
                else {
                    if (type != null && "pic".equals(type)) {
                        // The builder starts as "[img]" text and receives the drawable only when a
                        // load succeeds.
                        final Label.Piece.Builder builder = new Label.Piece.Builder("[img]");
                        final int picWidth = info.getIntValue("width");
                        final int picHeight = info.getIntValue("height");
                        com.taobao.phenix.intf.b.h().a(Globals.getApplication())
                                .a(info.getString("path"))
                                .succListener(new ImageSuccListener() {
                                    @Override
                                    public boolean onHappen(ImageEvent succEvent) {
                                        return onImageSuccess((ImageSuccessEvent)succEvent);
                                    }

                                    public boolean onImageSuccess(ImageSuccessEvent succEvent) {
                                        // A failed or empty load adds no piece, nor does one that
                                        // finishes after the label was bound again.
                                        if (succEvent.getDrawable() != null && !succEvent.hasError()
                                                && view.label.getTag() == bindToken) {
                                            BitmapDrawable bg = succEvent.getDrawable();

                                            // Width and height are in dp, and both must be
                                            // positive or the intrinsic size is used. For example,
                                            // 20 by 0 falls back to intrinsic size, while 20 by 12
                                            // at density 2 gives 40 by 24 px.
                                            if (picWidth > 0 && picHeight > 0) {
                                                bg.setBounds(0, 0, DisplayUtil.dpToPx(picWidth), DisplayUtil.dpToPx(picHeight));
                                            } else {
                                                bg.setBounds(0, 0, bg.getIntrinsicWidth(), bg.getIntrinsicHeight());
                                            }
                                            // ALIGN_BOTTOM aligns the picture's bottom with the
                                            // bottom of the text line.
                                            builder.setDrawable(bg, DynamicDrawableSpan.ALIGN_BOTTOM);

                                            Label.Piece piece = builder.build();
                                            view.label.addPiece(piece);

                                            // Each picture piece is followed by a one-space text
                                            // piece.
                                            Label.Piece.Builder builder2 = new Label.Piece.Builder(" ");
                                            Label.Piece piece2 = builder2.build();
                                            view.label.addPiece(piece2);
                                        }

                                        // Returns true whether or not a piece was added.
                                        return true;
                                    }
                                })
                                .fetch();
                    }
                }
            }

            view.label.display();

            // Reported once per bind, after display, and only when content has a
            // utExposureRichText block with non-empty args.
            UtTracker.trackExposure(d, pageName, "utExposureRichText");
        }
    }
}
