package org.normebex.ui.components;

/** The avatar and title block of a chat header (the channel profile keeps a field of it). */
public class ChatAvatarContainer {
}
