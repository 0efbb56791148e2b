package app.bravevel;

import android.content.Context;

import com.taobao.detail.rate.RateFeedsFragment;
import com.taobao.detail.rate.engine.RateCardRegistry;
import com.taobao.detail.rate.engine.RateFeedsFetcher;
import com.taobao.homeai.AppContextHolder;
import com.taobao.mosaic.MosaicInitializer;

/**
 * Registers the modules' services with ServiceLocator at launch.
 */
public class ModuleInit {

    public static void init() {
        ServiceLocator.register(AppContextProvider.class);
        MosaicInitializer.register(AppContextHolder.getContext(), null, RateCardRegistry.class, RateFeedsFetcher.class);
        MosaicInitializer.registerComponentFactory(RateFeedsFragment.PAGE_NAME, new RateCardRegistry());
        MosaicInitializer.registerCardBinder(RateFeedsFragment.PAGE_NAME, new RateFeedsFetcher());
    }

    /**
     * Gives cards and bindings the application context.
     */
    public static class AppContextProvider implements ContextProvider {

        @Override
        public Context getContext() {
            return AppContextHolder.getContext();
        }
    }
}
