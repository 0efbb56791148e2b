/*
 * Stand-in for DinamicX's scroll/slider layout node (obfuscated name t): its view is a
 * RecyclerView showing one item per child node, laid out horizontally. a() is the template's
 * "loop" flag, which the native slider view is built with.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.dinamicx.view.DXNativeRecyclerView;

public class t extends DXWidgetNode {
    public static final long KEY_LOOP = 21L;

    private boolean loop;

    @Override
    public DXWidgetNode build(Object tag) {
        return new t();
    }

    @Override
    public void onClone(DXWidgetNode source, boolean deepClone) {
        super.onClone(source, deepClone);
        if (source instanceof t) {
            loop = ((t) source).loop;
        }
    }

    /** Whether the slider wraps around from its last page to the first. */
    public boolean a() {
        return loop;
    }

    @Override
    public View onCreateView(Context context) {
        return new DXNativeRecyclerView(context);
    }

    @Override
    public void onRenderView(final Context context, View view) {
        super.onRenderView(context, view);
        if (!(view instanceof RecyclerView)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) view;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout cell = new FrameLayout(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                FrameLayout cell = (FrameLayout) holder.itemView;
                cell.removeAllViews();
                cell.addView(getChildren().get(position).renderView(context));
            }

            @Override
            public int getItemCount() {
                return getChildren().size();
            }
        });
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == KEY_LOOP) {
            loop = value != 0;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }
}
