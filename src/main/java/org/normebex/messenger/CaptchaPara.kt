package org.normebex.messenger

/** The captcha settings a server answer carries as JSON: the address of the captcha page. */
class CaptchaPara {
    var href: String? = null
}
