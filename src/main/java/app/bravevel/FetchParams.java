package app.bravevel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * One page of a feed: the cards of its "list". The page may be the JSON itself or sit under one or
 * more "data" keys (a gateway reply {"ret", "data": {"list", "custom"}}).
 */
public class FetchParams {
    private final ArrayList<CardData> cards = new ArrayList<CardData>();

    /**
     * @return the page, or null when json is not a JSON object
     */
    public static FetchParams parse(String json) {
        JSONObject page;
        try {
            page = JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
        if (page == null) {
            return null;
        }
        while (page.getJSONArray("list") == null && page.getJSONObject("data") != null) {
            page = page.getJSONObject("data");
        }
        FetchParams params = new FetchParams();
        JSONArray list = page.getJSONArray("list");
        JSONObject custom = page.getJSONObject("custom");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (item == null || item.getString("tag") == null) {
                continue;
            }
            CardData card = new CardData();
            card.cardType = item.getString("tag");
            card.key = card.cardType;
            card.fallbackType = item.getString("fallbackType");
            JSONObject fields = item.getJSONObject("fields");
            card.content = fields != null ? fields : new JSONObject();
            card.style = item.getJSONObject("style");
            card.trackInfo = item.getJSONObject("trackInfo");
            card.trackParams = custom != null ? (JSONObject) custom.clone() : new JSONObject();
            if (item.getJSONObject("trackParams") != null) {
                card.trackParams.putAll(item.getJSONObject("trackParams"));
            }
            params.cards.add(card);
        }
        return params;
    }

    public ArrayList<CardData> getCardList() {
        return cards;
    }

    public ArrayList<CardData> getCards() {
        return getCardList();
    }
}
