/*
 * Declares five page-turn mode constants, from NONE to SCROLL.
 */
package com.torlaro.page.page;

public enum PageMode {
    NONE,
    SIMULATION,
    COVER,
    SLIDE,
    SCROLL
}
