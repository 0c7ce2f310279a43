package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for ConvenientBanner's holder factory (see ConvenientBanner).
 */
public interface CBViewHolderCreator {
    Holder createHolder();
}
