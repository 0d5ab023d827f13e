// Stand-in for com.bigkoo.convenientbanner (ConvenientBanner 2.0.x), which no registry here
// serves: the members the app calls, written from its callers.
package com.bigkoo.convenientbanner.listener;

/**
 * Told the position of the tapped page.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
