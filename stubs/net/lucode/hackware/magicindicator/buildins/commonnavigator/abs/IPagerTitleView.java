/*
 * Stand-in for MagicIndicator (not served): a tab title. enterPercent runs 0..1 as the title's page scrolls in
 * (leaving: the same, as it scrolls out).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onEnter(int index, int totalCount, float enterPercent);

    void onLeave(int index, int totalCount, float leavePercent);
}
