/*
 * An empty final class with no fields, methods or constants.
 */
package io.livekit.android.audio;

public final class AudioConstants {
}
