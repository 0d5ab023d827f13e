/*
 * Declares the factory hook that supplies a node view binder for each view type.
 */
package com.garleno.garleno.views.treeview.base;

import android.view.View;

public abstract class BaseNodeViewFactory {
    public abstract  BaseNodeViewBinder getNodeViewBinder(View view, int viewType);
}
