/*
 * Holds GameShareData, a mutable record of a shared game: its id, title, description, icon and
 * page links, short name and an enabled flag, all public fields filled by the constructor.
 */
package org.normebex.ui;

/** The game web view; GameShareData is what a shared game message carries. */
public class GameWebView {

    public static class GameShareData {
        public String gameId;
        public String title;
        public String description;
        public String iconUrl;
        public String url;
        public String shortName;
        public boolean enabled;

        public GameShareData(String gameId, String title, String description, String iconUrl,
                             String url, String shortName, boolean enabled) {
            this.gameId = gameId;
            this.title = title;
            this.description = description;
            this.iconUrl = iconUrl;
            this.url = url;
            this.shortName = shortName;
            this.enabled = enabled;
        }

        /**
         * enabled is the one field with a setter; the others are written directly.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
