package org.normebex.ui.components.Reactions;

/**
 * The reactions a message can be given. Reaction is one of them, known by its emoticon.
 */
public class ReactionsLayout {

    public static class Reaction {
        public final String emoticon;

        public Reaction(String emoticon) {
            this.emoticon = emoticon;
        }
    }
}
