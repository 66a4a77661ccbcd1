package org.normebex.messenger

/** Server settings handed to the app: the base address of its web server. */
class ServerConfig(val serverUrl: String)
