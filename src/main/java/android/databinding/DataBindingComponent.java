package android.databinding;

/**
 * Holds instance binding adapters. The app declares none, so the interface is empty.
 */
public interface DataBindingComponent {
}
