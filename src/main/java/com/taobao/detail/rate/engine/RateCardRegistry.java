/*
 * Registers each card tag with a view class and two further classes from app.bravevel, one
 * register call per tag inside registerDefaults. The tags are the strings RateItemBuilder writes
 * into each list element's "tag" field, such as "rateCardHeader", "contentText" and "separator". A
 * card type added to the builder needs a matching registration here, and a renamed tag must change
 * in both places.
 */
package com.taobao.detail.rate.engine;

import com.taobao.detail.rate.component.view.BigLikeUserItemView;
import com.taobao.detail.rate.component.view.BuyerPicsView;
import com.taobao.detail.rate.component.view.CardContentView;
import com.taobao.detail.rate.component.view.CardHeaderView;
import com.taobao.detail.rate.component.view.IconLabelView;
import com.taobao.detail.rate.component.view.InteractFooterView;
import com.taobao.detail.rate.component.view.LikeUserItemView;
import com.taobao.detail.rate.component.view.MultimediaGridsView;
import com.taobao.detail.rate.component.view.PlaceholderView;
import com.taobao.detail.rate.component.view.RateSeparatorView;
import com.taobao.detail.rate.component.view.RateStructuredTextView;

import app.bravevel.ActionBarPresenter;
import app.bravevel.AlbumEntryEventHandler;
import app.bravevel.AlbumEntryPresenter;
import app.bravevel.BigLikeUserPresenter;
import app.bravevel.CommentAvatarsEventHandler;
import app.bravevel.CommentBigAvatarsEventHandler;
import app.bravevel.CommentUselessEventHandler;
import app.bravevel.ComponentFactory;
import app.bravevel.ContentTextEventHandler;
import app.bravevel.ElementsPresenter;
import app.bravevel.GridsMultimediaEventHandler;
import app.bravevel.IconLabelEventHandler;
import app.bravevel.IconTextBinding;
import app.bravevel.IconTextEventHandler;
import app.bravevel.IconTextView;
import app.bravevel.InteractSourceEventHandler;
import app.bravevel.LikeUserPresenter;
import app.bravevel.RateCardHeaderEventHandler;
import app.bravevel.ReplyTextPresenter;
import app.bravevel.RichTextBinding;
import app.bravevel.RichTextEventHandler;
import app.bravevel.RichTextView;
import app.bravevel.ScoreHeaderPresenter;
import app.bravevel.SeparatorEventHandler;
import app.bravevel.SpacerPresenter;
import app.bravevel.StructuredTextEventHandler;
import app.bravevel.StructuredTextPresenter;
import app.bravevel.UselessViewPresenter;
import app.bravevel.UserInfoPresenter;

/**
 * 卡片Registry
 */
public class RateCardRegistry extends ComponentFactory {

	/**
	 * Each call links a tag to a view class followed by two app.bravevel classes. The tag must
	 * match the builder's "tag" string exactly, including case.
	 */
	@Override
	protected void registerDefaults() {

		register("rateCardHeader",          CardHeaderView.class,           RateCardHeaderEventHandler.class,       UserInfoPresenter.class);
		register("richText",                RichTextView.class,             RichTextEventHandler.class,             RichTextBinding.class);
		// "contentText" is emitted by four builders: SKU text, reply, appended interval and
		// appended feedback. They differ only in their fields and style, so all four share this
		// one view.
		register("contentText",             CardContentView.class,          ContentTextEventHandler.class,          ReplyTextPresenter.class);
		register("gridsMultimedia",         MultimediaGridsView.class,      GridsMultimediaEventHandler.class,      ElementsPresenter.class);
		// RateResponseConverter chooses between this tag and "commentBigAvatarsView" for the
		// fold-info card, taking the big-avatar one only when the page has no rates.
		register("commentAvatarsView",      LikeUserItemView.class,         CommentAvatarsEventHandler.class,       LikeUserPresenter.class);
		register("commentBigAvatarsView",   BigLikeUserItemView.class,      CommentBigAvatarsEventHandler.class,    BigLikeUserPresenter.class);
		register("interactSource",          InteractFooterView.class,       InteractSourceEventHandler.class,       ActionBarPresenter.class);
		// addStructuredText emits this tag with "expand" false, and RateStructuredTextView's
		// toggle writes the new state back under that key.
		register("structuredText",          RateStructuredTextView.class,   StructuredTextEventHandler.class,       StructuredTextPresenter.class);
		// addSeparator emits this tag with empty fields, and RateSeparatorView binds no data in
		// createView.
		register("separator",               RateSeparatorView.class,        SeparatorEventHandler.class,            SpacerPresenter.class);
		register("iconText",                IconTextView.class,             IconTextEventHandler.class,             IconTextBinding.class);
		register("iconLabel",               IconLabelView.class,            IconLabelEventHandler.class,            ScoreHeaderPresenter.class);
		register("albumEntryView",          BuyerPicsView.class,            AlbumEntryEventHandler.class,           AlbumEntryPresenter.class);
		// Emitted only when the response's foldDisplay is "true".
		register("commentUselessView",      PlaceholderView.class,          CommentUselessEventHandler.class,       UselessViewPresenter.class);
	}

}
