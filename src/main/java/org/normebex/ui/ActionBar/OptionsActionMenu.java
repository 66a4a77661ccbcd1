package org.normebex.ui.ActionBar;

/** The options menu of a profile's action bar (the channel profile keeps a field of it). */
public class OptionsActionMenu {
}
