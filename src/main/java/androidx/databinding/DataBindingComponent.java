// The binding-adapter component that the data-binding compiler would generate; the hand-written bindings
// use no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
