/*
 * Stand-in for the A/B test SDK's server environment.
 */
package com.alibaba.ut.abtest;

public enum UTABEnvironment {
    Product, Prepare, Daily
}
