package connectivity;

/** Watches the device's connectivity for a LiveKit room; the room modules only pass it on. */
public class ConnectivityMonitor {
}
