/*
 * Stand-in for the Yandex AppMetrica analytics SDK: the app activates it and it records nothing.
 */
package com.yandex.metrica;

public final class YandexMetricaConfig {
    private YandexMetricaConfig() {}

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static final class Builder {
        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
