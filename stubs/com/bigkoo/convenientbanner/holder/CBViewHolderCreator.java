// Stand-in for com.bigkoo.convenientbanner (ConvenientBanner 2.0.x), which no registry here
// serves: the members the app calls, written from its callers.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes one page holder; the banner calls it once per page it shows.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
