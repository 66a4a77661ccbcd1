package org.normebex.ui.components;

/**
 * A callback that receives the result of an action as its arguments.
 */
public interface ActionCallback {
    void onAction(Object... args);

    default void onSuccess() {
        onAction();
    }
}
