package android.databinding;

/**
 * The app's binding component. The layouts use no binding adapters that need an instance, so it
 * has no getters; bindings receive it and pass it on.
 */
public interface DataBindingComponent {
}
