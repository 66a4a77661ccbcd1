package events;

/** The event bus of the LiveKit signal socket; the room modules only pass it on. */
public class EventBus {
}
