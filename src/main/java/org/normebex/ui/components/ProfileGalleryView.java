package org.normebex.ui.components;

/** The photo gallery of a profile header (the channel profile keeps a field of it). */
public class ProfileGalleryView {
}
