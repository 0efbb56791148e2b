package app.bravevel;

import com.alibaba.fastjson.JSONObject;

/**
 * One card of a feed page, read by FetchParams from {"id", "tag", "fields", "style", "trackInfo",
 * "fallbackType"}.
 */
public class CardData {
    /** The view-type key of the card: cards with one key share their views. */
    public String key;
    /** The "tag": which card class shows it. */
    public String cardType;
    /** The type to show when cardType has no card class. */
    public String fallbackType;
    /** The card's "fields". */
    public JSONObject content;
    /** Tracking args: the page's "custom" values plus the card's own "trackParams". */
    public JSONObject trackParams;
    public JSONObject style;
    public JSONObject trackInfo;
}
