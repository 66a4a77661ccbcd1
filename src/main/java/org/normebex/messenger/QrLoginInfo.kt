package org.normebex.messenger

/** The web server's answer about a third-party app asking to sign in by QR code: code 0 and the app's name and icon. */
class QrLoginInfo {
    var code: Int = -1
    var data: Data? = null

    class Data {
        var client_name: String? = null
        var client_icon: String? = null
    }
}
