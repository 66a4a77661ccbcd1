package org.normebex.tgnet;

import java.util.ArrayList;

/** The story types: a peer's list of active stories. */
public class TLStories {

    public static class Types {

        /** The active stories of one user; empty when the user has none. */
        public static class PeerStories extends TlObject {
            public long peer_id;
            public final ArrayList<TlObject> stories = new ArrayList<>();
        }
    }
}
