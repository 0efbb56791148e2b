package app.bravevel;

import com.taobao.router.core.RouterRuleCreator;
import com.taobao.tphome.homepage.fragment.maintab.store.StoreFragment;
import com.taobao.tphome.mine.storelist.StoreListFragment;
import com.taobao.tphome.zhiying.TPHMineContentFragment;

import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Routes of the tab module: the store and mine tabs, and the mine tab's saved stores.
 */
public class TabRouterRuleCreator implements RouterRuleCreator {

    @Override
    public void initRule(Map<String, Class<? extends ISupportFragment>> rules) {
        rules.put("homearch://m.homearch.com/store", StoreFragment.class);
        rules.put("homearch://m.homearch.com/minetab", TPHMineContentFragment.class);
        rules.put("https://m.homearch.com/mine/stores", StoreListFragment.class);
    }
}
