// Stand-in for com.bigkoo.convenientbanner (ConvenientBanner 2.0.x), which no registry here
// serves: the members the app calls, written from its callers.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView runs first, then UpdateUI with the page's data.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
