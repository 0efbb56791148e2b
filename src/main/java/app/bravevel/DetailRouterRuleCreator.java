package app.bravevel;

import com.taobao.router.core.RouterRuleCreator;

import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Routes of the detail module. Its pages are activities reached through the manifest, so it adds
 * no fragment route.
 */
public class DetailRouterRuleCreator implements RouterRuleCreator {

    @Override
    public void initRule(Map<String, Class<? extends ISupportFragment>> rules) {
    }
}
