/*
 * A ListView adapter over a raw list of feed items that turns each item into a card view through a
 * factory looked up by the controller's page name. getItemViewType maps each item's key to a
 * cycling type id. getView creates a card when no recycled view exists, then binds the new or
 * recycled card to the item. mPosition2Card records which card last showed each position so
 * refeshCardAt can rebind it. Every method that changes the list calls notifyDataSetChanged, and
 * getItem passes items through the overridable dataTranslate.
 */
package com.taobao.mosaic.feeds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.mosaic.feeds.viewcontroller.FeedsViewControler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bravevel.BaseCard;
import app.bravevel.CardData;
import app.bravevel.CardFactory;
import app.bravevel.ComponentBinding;
import app.bravevel.FactoryRegistry;
import app.bravevel.Logger;

public class FeedsAdapter extends BaseAdapter {

    /**
     * The number of view types reported to the list; type ids wrap modulo this value.
     */
    private static final int MAX_CARD_COUNT = 30;
    protected List data = new ArrayList();
    protected int curTypeId = 0;
    protected Map<String, Integer> mViewBindingTypeId = new HashMap<>();
    //记录position -> Card 的映射
    protected Map<Integer, BaseCard> mPosition2Card = new HashMap<>();

    private CardFactory componentFactory;
    protected FeedsViewControler controller;
    protected Context context;

    public FeedsAdapter(Context context) {
        this.context = context;
    }

    public FeedsAdapter(FeedsViewControler con) {
        this.context = con.getContext();
        this.controller = con;
    }

    @Override
    public int getItemViewType(int position) {
        String key = getCardKey(position);
        if (mViewBindingTypeId.containsKey(key)) {
            return mViewBindingTypeId.get(key);
        } else {
            // New keys take ids by pre-incrementing and wrapping modulo 30: starting from 0, the
            // first key gets 1, the 29th gets 29, the 30th gets 0, and the 31st gets 1 again,
            // sharing a type with the first key.
            curTypeId = ++curTypeId % MAX_CARD_COUNT;
            mViewBindingTypeId.put(key, curTypeId);
            return curTypeId;
        }
    }

    @Override
    public int getViewTypeCount() {
        return MAX_CARD_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.logDebug("mosaic", "getView position:" + position);
        Object data = getItem(position);

        CardData card = (CardData) data;
        if (convertView == null) {
            if (componentFactory == null) {
                // The factory is resolved once, on the first view created, and this step needs the
                // adapter to have been built with a controller.
                componentFactory = FactoryRegistry.getFactory(controller.getFeedsPageParam().pageName);
            }
            BaseCard component = (BaseCard) componentFactory.createComponent(controller, card);
            if (component != null) {
                component.setExtraEventHandler(controller);
                convertView = component.getView();
                convertView.setTag(component);
            }
        }

        if (convertView != null) {
            // New and recycled views are bound the same way: set the card data, record the
            // position, feed the translated item to the binding, then call onShow. Exceptions are
            // printed so that getView still returns the view.
            try {
                BaseCard card1 = (BaseCard) convertView.getTag();
                if (card1 != null) {
                    card1.setCardData(card);
                    mPosition2Card.put(position, card1);

                    ComponentBinding binding = card1.getBinding();
                    if (binding != null) {
                        binding.bindData(data);
                    }
                    card1.onShow(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < data.size() && position >= 0) {
            return dataTranslate(data.get(position));
        }
        return null;
    }

    /**
     * Returns the stored item without dataTranslate, or null when the position is out of range.
     */
    public Object getListDataItem(int position) {
        if (position < data.size() && position >= 0) {
            return data.get(position);
        }
        return null;
    }

    public Object remove(int position) {
        if (position >= data.size() || position < 0) {
            return null;
        }
        Object result = this.data.remove(position);

        // Only this position's entry is dropped; cards recorded at later positions keep their old
        // indices until getView runs for them again.
        mPosition2Card.remove(position);
        notifyDataSetChanged();
        return result;
    }

    public void remove(Object item) {
        // This removes the first equal element and leaves mPosition2Card untouched.
        this.data.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        this.data.clear();
        mPosition2Card.clear();
        notifyDataSetChanged();
    }

    public void add(int position, Object item) {
        if (item == null) {
            return;
        }

        // Inserts only at an existing index from 0 to size - 1, so a position equal to size is
        // ignored, and on an empty list every position is ignored; add(Object) appends instead.
        if (position < 0 || position > data.size() - 1) {
            return;
        }
        this.data.add(position, item);
        notifyDataSetChanged();
    }

    public void add(Object item) {
        if (item == null) {
            return;
        }
        this.data.add(item);
        notifyDataSetChanged();
    }

    public void add(Collection list) {
        if (list == null) {
            return;
        }
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    public BaseCard getCardAt(int pos) {
        return mPosition2Card.get(pos);
    }

    public void refeshCardAt(int pos) {
        BaseCard card = getCardAt(pos);
        // Rebinds only when a card is recorded for pos and has a binding. It uses the translated
        // item and does not call onShow.
        if (card != null && card.getBinding() != null) {
            Object data = getItem(pos);
            card.getBinding().bindData(data);
        }
    }

    private String getCardKey(int pos) {
        // The translated item must be a CardData, since it is cast here and in getView.
        CardData one = (CardData) getItem(pos);
        return one.key;
    }

    /**
     * Returns the item unchanged; an override changes what getItem, getView, getItemViewType and
     * refeshCardAt see.
     */
    protected Object dataTranslate(Object js) {
        return js;
    }
}
