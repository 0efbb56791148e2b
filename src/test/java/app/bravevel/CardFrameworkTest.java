/*
 * Checks, under Robolectric, the card framework as the app sets it up at start: which services the
 * locator hands out, how a page name picks its card factory and data fetcher, how a card tag picks
 * a view class or a fallback, and what tapping a card opens. Cards are parsed from JSON inside the
 * same envelope a page response uses. Opened targets are read from the shadow application's queue
 * of started activities.
 */
package app.bravevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.text.Spanned;

import com.alibaba.fastjson.JSON;
import com.taobao.detail.rate.RateFeedsFragment;
import com.taobao.detail.rate.component.view.CardContentView;
import com.taobao.detail.rate.component.view.RateSeparatorView;
import com.taobao.detail.rate.engine.RateCardRegistry;
import com.taobao.detail.rate.engine.RateFeedsFetcher;
import com.taobao.mosaic.common.OffsetImageSpan;
import com.taobao.mosaic.fetcher.IDataRequestListener;
import com.taobao.mosaic.fetcher.TBResponse;
import com.taobao.tphome.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The card framework the app's feed lists are built on, as the app registers it at start. */
@RunWith(RobolectricTestRunner.class)
public class CardFrameworkTest extends AppTest {

    private static final String LINK = "https://m.homedesign.example/item_rate?itemId=1002";

    /**
     * Wraps one card's JSON in a page response (data.list plus a custom item_id) and returns the
     * first parsed card, so each test gets a card shaped as the list would get it.
     */
    private static CardData card(String json) {
        return FetchParams.parse("{\"data\":{\"list\":[" + json + "],\"custom\":{\"item_id\":\"1002\"}}}").getCardList().get(0);
    }

    private static CardFactory reviews() {
        return FactoryRegistry.getFactory(RateFeedsFragment.PAGE_NAME);
    }

    /**
     * Pops the next started activity, so each call sees only launches made since the previous
     * call; null means nothing was opened.
     */
    private static String started() {
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void startRegistersTheMosaicWithTheReviewListsFactoryAndFetcher() {
        assertSame(RuntimeEnvironment.getApplication(), ServiceLocator.get(ContextProvider.class).getContext());
        assertTrue(ServiceLocator.get(DataFetcher.class) instanceof RateFeedsFetcher);
        assertTrue(ServiceLocator.get(ComponentFactory.class) instanceof RateCardRegistry);
        assertTrue(reviews() instanceof RateCardRegistry);
        // The reviews page keeps one shared factory. Each lookup of an unregistered page builds a
        // fresh default factory, as the assertNotSame below shows.
        assertSame(reviews(), reviews());
        CardFactory other = FactoryRegistry.getFactory("otherPage");
        assertTrue(other instanceof DefaultComponentFactory);
        assertNotSame(other, FactoryRegistry.getFactory("otherPage"));
    }

    @Test
    public void cardTypesWithoutAClassFallBack() {
        // An unknown tag with fallbackType "separator" becomes a separator view that keeps its own
        // tag as cardType. Without a fallbackType, or on a page whose factory lacks the tag, the
        // factory returns a FallbackComponent.
        BaseCard spacer = (BaseCard) reviews().createComponent(null, card("{\"tag\":\"newKind\",\"fallbackType\":\"separator\"}"));
        assertTrue(spacer instanceof RateSeparatorView);
        assertTrue(spacer.getBinding() instanceof SpacerPresenter);
        assertEquals("newKind", spacer.getCardData().cardType);
        assertTrue(reviews().createComponent(null, card("{\"tag\":\"newKind\"}")) instanceof FallbackComponent);
        assertTrue(FactoryRegistry.getFactory("otherPage")
                .createComponent(null, card("{\"tag\":\"rateCardHeader\"}")) instanceof FallbackComponent);
    }

    @Test
    public void cardTapGoesToItsHandlerWhichOpensTheTarget() {
        BaseCard text = (BaseCard) reviews().createComponent(null,
                card("{\"tag\":\"contentText\",\"fields\":{\"text\":\"t\",\"targetUrl\":\"" + LINK + "\"}}"));
        assertTrue(text instanceof CardContentView);
        text.getView().performClick();
        assertEquals(LINK, started());

        // Setting hasDetail to false in the bound card's content makes the same click open
        // nothing.
        text.getCardData().content.put("hasDetail", false);
        text.getView().performClick();
        assertNull(started());
    }

    @Test
    public void pagesLoadThroughTheirOwnFetcherElseTheDefaultOne() throws Exception {
        final TBResponse[] reply = new TBResponse[1];
        IDataRequestListener listener = new IDataRequestListener() {
            @Override
            public void onStartRequest(String api, Map<String, Object> params) {
            }

            @Override
            public void onAfterRequest(String api, Map<String, Object> props) {
            }

            @Override
            public void onDataReceived(String api, TBResponse response) {
                reply[0] = response;
            }

            @Override
            public void onError(String api, TBResponse response) {
            }
        };
        Bundle page = new Bundle();
        page.putString("api", "mtop.taobao.rate.detaillist.get");
        page.putString("v", "4.0");
        page.putString("auctionNumId", "1001");
        page.putString("pageNo", "1");
        // LOAD_NEXT on a page without a fetcher of its own goes to the default fetcher. It
        // advances pageNo in the caller's Bundle from "1" to "2" and sends it, and the reply
        // echoes pageNo 2 with no cards.
        FetcherRegistry.fetch("otherPage", DataFetcher.LOAD_NEXT, page, null, listener);
        // The fetch answers asynchronously, so the test waits until the listener has stored a
        // reply.
        assertTrue(await(() -> reply[0] != null));
        assertEquals("2", page.getString("pageNo"));
        assertEquals("2", JSON.parseObject(new String(reply[0].byteData)).getJSONObject("data").getString("pageNo"));
        assertEquals(0, FetchParams.parse(new String(reply[0].byteData)).getCards().size());

        reply[0] = null;
        // REFRESH with the same Bundle resets pageNo to "1". The reviews page's own fetcher
        // answers with a list whose first card is a rateCardHeader.
        FetcherRegistry.fetch(RateFeedsFragment.PAGE_NAME, DataFetcher.REFRESH, page, null, listener);
        assertTrue(await(() -> reply[0] != null));
        assertEquals("1", page.getString("pageNo"));
        assertEquals("rateCardHeader", FetchParams.parse(new String(reply[0].byteData)).getCards().get(0).cardType);
    }

    @Test
    public void richTextCardShowsItsTextThenItsPictureAndOpensItsTarget() throws Exception {
        CardData data = card("{\"tag\":\"richText\",\"fields\":{\"targetUrl\":\"" + LINK + "\",\"richTextInfos\":["
                + "{\"type\":\"text\",\"text\":\"买家说\",\"color\":\"#ff5000\",\"bold\":true},"
                + "{\"type\":\"pic\",\"path\":\"" + System.getProperty("mtop.gateway") + "/img/blue.png\",\"width\":16,\"height\":16}]}}");
        RichTextView card = (RichTextView) reviews().createComponent(null, data);
        card.getBinding().bindData(data);
        // The text part shows as soon as the card binds. The picture part arrives later, once its
        // image has loaded from the gateway, as a single OffsetImageSpan placed over "[img] "
        // after the text.
        assertEquals("买家说", card.label.getText().toString());
        assertTrue(await(() -> "买家说[img] ".equals(card.label.getText().toString())));
        Spanned text = (Spanned) card.label.getText();
        assertEquals(1, text.getSpans(0, text.length(), OffsetImageSpan.class).length);
        card.label.performClick();
        assertEquals(LINK, started());
    }
}
