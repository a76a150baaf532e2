// Replacement for FlycoTabLayout's OnTabSelectListener (not served for the support library): told when a tab is tapped.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** 点了另一个标签 */
    void onTabSelect(int position);

    /** 点了已选中的标签 */
    void onTabReselect(int position);
}
