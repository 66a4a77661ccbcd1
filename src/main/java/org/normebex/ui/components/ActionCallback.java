package org.normebex.ui.components;

/**
 * A callback that receives the result of an action as its arguments.
 */
public interface ActionCallback {
    void onAction(Object... args);

    /** The same call under the name the share code uses. */
    default void onDone(Object... args) {
        onAction(args);
    }

    default void onSuccess() {
        onAction();
    }
}
