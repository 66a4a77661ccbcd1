/*
 * Declares an empty final class with no fields or methods.
 */
package org.normebex.ui;

public final class EmptyMarker {}
