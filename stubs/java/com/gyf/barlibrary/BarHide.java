// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.BarHide): whether the status bar is shown or hidden.
package com.gyf.barlibrary;

public enum BarHide {
    /** 隐藏状态栏 */
    FLAG_HIDE_STATUS_BAR,
    /** 显示状态栏 */
    FLAG_SHOW_BAR
}
