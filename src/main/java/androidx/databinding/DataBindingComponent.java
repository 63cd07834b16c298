package androidx.databinding;

/**
 * What the data-binding compiler generates for an app without binding-adapter instances: an empty
 * component type, which ViewDataBinding's constructors and mapBindings name.
 */
public interface DataBindingComponent {
}
