// Stands in for the data binding runtime's DataBinderMapper: maps a layout to the binding class made for it.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** The binding of the given layout over its inflated root view, or null for a layout this mapper does not know. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
