package com.taobao.tphome.mine;

import com.taobao.liquid.baseui.LiquidBaseView;
import com.taobao.liquid.baseui.LiquidCallback;

/**
 * Presenter of the mine tab. The tab's content is a liquid feed that loads itself, so the
 * presenter only carries the attached {@link MineUi}.
 */
public class MinePresenter extends LiquidBaseView<MinePresenter.MineUi> {

    /** What the mine tab shows. */
    public interface MineUi extends LiquidCallback {
    }
}
