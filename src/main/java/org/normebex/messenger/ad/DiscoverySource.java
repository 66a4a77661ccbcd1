package org.normebex.messenger.ad;

/** An ad entry shown in discovery; AuthTypes keeps a list of them for a nearby user. */
public class DiscoverySource {
}
