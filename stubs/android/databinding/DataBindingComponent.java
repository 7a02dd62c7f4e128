/*
 * Stand-in for the Android data-binding runtime (android.databinding:library, not served): the component the
 * generated bindings pass through. This app binds no adapters, so it is empty.
 */
package android.databinding;

public interface DataBindingComponent {
}
