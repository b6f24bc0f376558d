// Stand-in for MVPArms' GlobalConfigModule (the library is not served): the options a ConfigModule sets, here the base URL.
package com.jess.arms.di.module;

public final class GlobalConfigModule {
    private final String mBaseUrl;

    private GlobalConfigModule(Builder builder) {
        this.mBaseUrl = builder.baseUrl;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String baseUrl() {
        return mBaseUrl;
    }

    public static final class Builder {
        private String baseUrl;

        private Builder() {
        }

        public Builder baseurl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public GlobalConfigModule build() {
            return new GlobalConfigModule(this);
        }
    }
}
