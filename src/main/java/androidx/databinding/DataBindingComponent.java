package androidx.databinding;

/**
 * The component that DataBindingUtil and the binding classes pass around. It would hold getters
 * for binding adapters that are instance methods; all of the app's adapters are static (top-level
 * Kotlin functions), so it has no members.
 */
public interface DataBindingComponent {
}
