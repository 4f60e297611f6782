package androidx.databinding;

/**
 * The app's binding component type; the app binds no adapters, so it has no members and callers
 * pass null.
 */
public interface DataBindingComponent {
}
