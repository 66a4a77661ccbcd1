/*
 * Adapts RoomFactory to the Room.Factory interface: newRoom forwards the application Context to
 * createRoom, which fills in every other Room dependency from providers.
 */
package io.livekit.android.room;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import io.livekit.android.room.Room.Factory;
import javax.inject.Provider;

@DaggerGenerated
public final class RoomFactoryProvider implements Factory {
  private final RoomFactory moduleFactory;

  RoomFactoryProvider(RoomFactory moduleFactory) {
    this.moduleFactory = moduleFactory;
  }

  @Override
  public Room newRoom(Context appContext) {
    return moduleFactory.createRoom(appContext);
  }

  /**
   * The InstanceFactory wrapper returns this one adapter object on each get.
   */
  public static Provider<Factory> create(RoomFactory moduleFactory) {
    return InstanceFactory.create(new RoomFactoryProvider(moduleFactory))::get;
  }
}
