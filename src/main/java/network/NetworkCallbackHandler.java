package network;

/** Handles the system's network callbacks for a LiveKit room; the room modules only pass it on. */
public class NetworkCallbackHandler {
}
