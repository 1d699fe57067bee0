// Stand-in for android.arch.lifecycle.DefaultLifecycleObserver (lifecycle common-java8, not served):
// a FullLifecycleObserver (lifecycle common 1.1.1) with empty defaults, so the real lifecycle runtime
// (Lifecycling) calls its methods on each event.
package android.arch.lifecycle;

public interface DefaultLifecycleObserver extends FullLifecycleObserver {

    @Override
    default void onCreate(LifecycleOwner owner) {
    }

    @Override
    default void onStart(LifecycleOwner owner) {
    }

    @Override
    default void onResume(LifecycleOwner owner) {
    }

    @Override
    default void onPause(LifecycleOwner owner) {
    }

    @Override
    default void onStop(LifecycleOwner owner) {
    }

    @Override
    default void onDestroy(LifecycleOwner owner) {
    }
}
