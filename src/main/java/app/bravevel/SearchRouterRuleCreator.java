package app.bravevel;

import com.taobao.router.core.RouterRuleCreator;

import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Routes of the search module. Its pages are activities reached through the manifest, so it adds
 * no fragment route.
 */
public class SearchRouterRuleCreator implements RouterRuleCreator {

    @Override
    public void initRule(Map<String, Class<? extends ISupportFragment>> rules) {
    }
}
