// Stands in for the data binding runtime's DataBindingComponent: the holder of binding adapter instances (this app's adapters are all static).
package androidx.databinding;

public interface DataBindingComponent {
}
