package org.normebex.ui.components;

/** A part of a profile screen (the channel profile keeps a field of it). */
public class ProfileComponent {
}
