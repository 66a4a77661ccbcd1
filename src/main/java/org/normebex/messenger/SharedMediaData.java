package org.normebex.messenger;

/** The media of one type of a dialog that a profile has loaded. */
public class SharedMediaData {
}
