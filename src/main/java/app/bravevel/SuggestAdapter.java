/*
 * Renders suggestion rows as plain TextViews built in code. setData and setKeyword only store
 * their values, so the caller must notify the adapter after changing them. Binding colours the
 * first occurrence of the keyword inside each entry's keyword text, and the match is
 * case-sensitive.
 */
package app.bravevel;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tphome.search.entry.HotWordEntry;

import java.util.List;

/**
 * Rows of the search suggestions: each entry's keyword on one line, with the typed text in it
 * highlighted. Null data shows no rows.
 */
public class SuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<HotWordEntry> data;
    private String keyword;

    public SuggestAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HotWordEntry> data) {
        this.data = data;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setTextColor(Color.parseColor("#111111"));
        row.setSingleLine();
        row.setEllipsize(TextUtils.TruncateAt.END);
        int h = DisplayUtils.dipToPx(context, 16);
        int v = DisplayUtils.dipToPx(context, 12);
        row.setPadding(h, v, h, v);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract and the row
        // needs no extra fields.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry or a null keyword shows as an empty row instead of failing.
        String text = data.get(position) != null ? data.get(position).getKeyword() : null;
        text = text != null ? text : "";
        SpannableString spannable = new SpannableString(text);
        // Only the first match is coloured: keyword "so" in "sofa sofa" gives start 0, and the
        // span covers 0 to 2, end exclusive. A null or empty keyword colours nothing.
        int start = TextUtils.isEmpty(keyword) ? -1 : text.indexOf(keyword);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5000")), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) holder.itemView).setText(spannable);
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows, so the list can be shown before setData is called.
        return data != null ? data.size() : 0;
    }
}
