/*
 * Stand-in for MagicIndicator's IPagerIndicator: the mark under the selected title (an instance is
 * a View), following the pager.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
