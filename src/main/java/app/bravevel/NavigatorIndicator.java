package app.bravevel;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * The mark a tab bar draws under its selected title (an implementation is a View).
 */
public interface NavigatorIndicator extends IPagerIndicator {
}
