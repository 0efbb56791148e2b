package app.bravevel;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title of the app's tab bars (an implementation is a View): told when it is selected or
 * deselected and how far a swipe has moved onto or away from it.
 */
public interface TabSelectionListener extends IPagerTitleView {
}
