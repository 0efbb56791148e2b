package app.bravevel;

import com.taobao.detail.rate.RateFeedsFragment;
import com.taobao.detail.rate.engine.RateCardRegistry;
import com.taobao.detail.rate.engine.RateFeedsFetcher;
import com.taobao.homeai.AppContextHolder;
import com.taobao.mosaic.MosaicInitializer;

/**
 * Registers the modules' services with ServiceLocator at launch: the mosaic (its adapter gives
 * cards and bindings the application context), and the review list's card factory and fetcher.
 */
public class ModuleInit {

    public static void init() {
        MosaicInitializer.register(AppContextHolder.getContext(), null, RateCardRegistry.class, RateFeedsFetcher.class);
        MosaicInitializer.registerComponentFactory(RateFeedsFragment.PAGE_NAME, new RateCardRegistry());
        MosaicInitializer.registerCardBinder(RateFeedsFragment.PAGE_NAME, new RateFeedsFetcher());
    }
}
