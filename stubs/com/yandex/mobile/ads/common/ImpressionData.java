/*
 * Stand-in for the Yandex Mobile Ads SDK, which no registry here serves. Ad services are not
 * rebuilt: it answers like an ad network with nothing to fill, so no ad ever loads.
 */
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
