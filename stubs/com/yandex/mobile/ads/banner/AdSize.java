/*
 * Stand-in for the Yandex Mobile Ads SDK, which no registry here serves. Ad services are not
 * rebuilt: it answers like an ad network with nothing to fill, so no ad ever loads.
 */
package com.yandex.mobile.ads.banner;

public final class AdSize {
    public static final AdSize FULL_SCREEN = new AdSize(-1);

    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize stickySize(int width) {
        return new AdSize(width);
    }

    public int getWidth() {
        return width;
    }
}
