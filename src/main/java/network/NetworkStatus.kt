package network

/** How well the connection to the server works. */
enum class NetworkStatus {
    FAST,
    SLOW,
    DISCONNECTED,
    UNKNOWN
}
