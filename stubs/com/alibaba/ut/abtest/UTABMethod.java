/*
 * Stand-in for the A/B test SDK's way of getting experiments.
 */
package com.alibaba.ut.abtest;

public enum UTABMethod {
    Pull
}
