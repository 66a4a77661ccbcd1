package org.normebex.ui.chat;

/** The content part of a profile screen (the channel profile keeps a field of it). */
public class ProfileContent {
}
