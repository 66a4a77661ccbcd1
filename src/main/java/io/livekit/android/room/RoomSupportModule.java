/*
 * Holds a single shared module object, created lazily on the first getInstance through a nested
 * holder class; its three methods each return a new RoomOptionsHolder.
 */
package io.livekit.android.room;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RoomSupportModule implements Factory {
  /**
   * The JVM initialises this nested class, and with it INSTANCE, only on first access, and class
   * initialisation runs once even when first calls happen concurrently.
   */
  private static final class SingletonHolder {
    private static final RoomSupportModule INSTANCE = new RoomSupportModule();
  }

  public static RoomSupportModule getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Implements the raw Factory type, so callers of get receive Object and must cast it to
   * RoomOptionsHolder.
   */
  @Override
  public Object get() {
    return new RoomOptionsHolder();
  }

  public static RoomOptionsHolder provideClient() {
    return new RoomOptionsHolder();
  }

  public RoomOptionsHolder createClient() {
    return new RoomOptionsHolder();
  }
}
