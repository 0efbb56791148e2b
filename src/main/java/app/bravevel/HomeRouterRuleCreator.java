package app.bravevel;

import com.taobao.homeai.fragment.CustomSsoFragment;
import com.taobao.homearch.frontpage.FrontPageFragment;
import com.taobao.router.core.RouterRuleCreator;
import com.taobao.tphome.homepage.fragment.MainFragment;

import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Routes of the home module: the main tab host, the front page and the sign-in page.
 */
public class HomeRouterRuleCreator implements RouterRuleCreator {

    @Override
    public void initRule(Map<String, Class<? extends ISupportFragment>> rules) {
        rules.put("homearch://m.homearch.com/main?tab=[tab]", MainFragment.class);
        rules.put("https://m.homearch.com/frontpage", FrontPageFragment.class);
        rules.put("tphome://m.tphome.com/login", CustomSsoFragment.class);
    }
}
