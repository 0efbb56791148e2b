/*
 * Stand-in for the A/B test SDK's configuration and its builder (debug flag, environment,
 * update method).
 */
package com.alibaba.ut.abtest;

public class UTABConfiguration {
    private final boolean mDebug;
    private final UTABEnvironment mEnvironment;
    private final UTABMethod mMethod;

    private UTABConfiguration(Builder b) {
        mDebug = b.mDebug;
        mEnvironment = b.mEnvironment;
        mMethod = b.mMethod;
    }

    @Override
    public String toString() {
        return "UTABConfiguration{debug=" + mDebug + ", env=" + mEnvironment + ", method=" + mMethod + "}";
    }

    public static class Builder {
        private boolean mDebug;
        private UTABEnvironment mEnvironment = UTABEnvironment.Product;
        private UTABMethod mMethod = UTABMethod.Pull;

        /** Debug mode. */
        public Builder a(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder a(UTABEnvironment environment) {
            mEnvironment = environment;
            return this;
        }

        public Builder a(UTABMethod method) {
            mMethod = method;
            return this;
        }

        /** Builds the configuration. */
        public UTABConfiguration a() {
            return new UTABConfiguration(this);
        }
    }
}
