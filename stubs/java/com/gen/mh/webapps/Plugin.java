package com.gen.mh.webapps;

import com.google.gson.JsonObject;

/**
 * Stand-in for the mini-program host SDK's Plugin (com.gen.mh.webapps, not served): a handler of
 * the page's JS calls, registered on a {@link WebAppView} under its name.
 */
public abstract class Plugin {

    /** The answer channel back to the calling page. */
    public interface PluginCallback {
        void response(JsonObject json);
    }

    private final String name;

    public Plugin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void process(String args, PluginCallback callback);
}
