// Stands in for the data binding adapters' CompoundButtonBindingAdapter: android:checked.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {
    public static void setChecked(CompoundButton view, boolean checked) {
        // Setting the same state again would call the change listeners for nothing.
        if (view.isChecked() != checked) view.setChecked(checked);
    }
}
