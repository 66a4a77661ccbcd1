package org.normebex.ui.components;

/**
 * Gets the outcome of a load: onEvent with its results, or onMessage with the error text.
 */
public interface NotificationListener {
    void onEvent(Object... args);

    void onMessage(String message);
}
