package app.bravevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.homeai.AppContextHolder;
import com.taobao.tphome.search.entry.HotWordEntry;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: the keywords searched, newest first and without repeats, at most
 * {@link #MAX_SIZE}, kept in the app's preferences. It records every {@link HotWordEntry} posted
 * on the {@link EventBus} (the results page posts one per search), from its creation on.
 */
public class SearchHistoryStore implements EventBus.Subscriber {
    private static final int MAX_SIZE = 20;
    private static final String KEY = "keywords";
    private static SearchHistoryStore instance;

    private final SharedPreferences preferences;

    private SearchHistoryStore() {
        preferences = AppContextHolder.getContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
        EventBus.getInstance().register(this);
    }

    public static synchronized SearchHistoryStore getInstance() {
        if (instance == null) {
            instance = new SearchHistoryStore();
        }
        return instance;
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof HotWordEntry) {
            add(((HotWordEntry) event).getKeyword());
        }
    }

    private void add(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        List<String> keywords = keywords();
        keywords.remove(keyword.trim());
        keywords.add(0, keyword.trim());
        while (keywords.size() > MAX_SIZE) {
            keywords.remove(keywords.size() - 1);
        }
        preferences.edit().putString(KEY, new JSONArray(keywords).toString()).apply();
    }

    private List<String> keywords() {
        List<String> keywords = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                keywords.add(array.getString(i));
            }
        } catch (Exception ignored) {
            // a damaged entry starts the history afresh
        }
        return keywords;
    }

    /** The history, newest first; a new list each call. */
    public List<HotWordEntry> getHistory() {
        List<HotWordEntry> history = new ArrayList<>();
        for (String keyword : keywords()) {
            HotWordEntry entry = new HotWordEntry();
            entry.setKeyword(keyword);
            history.add(entry);
        }
        return history;
    }
}
