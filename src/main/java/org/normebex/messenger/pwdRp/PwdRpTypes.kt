package org.normebex.messenger.pwdRp

import api.ApiResult

/** A password red packet found by its password: who sent it, its greeting, and whether it was grabbed (robed 1). */
class PwdRpMessage : ApiResult {
    var RPMId: String = ""
    var RPMType: Int = 0
    var fromuid: Int = 0
    var fromname: String = ""
    var message: String = ""
    var robed: Int = 0
}

/** A red packet in the sent or received list. */
class PwdRpRecord : ApiResult {
    var rpmid: String = ""
    var RPMType: Int = 0
    var coin: String = ""
    var amount: String = ""
    var name: String = ""
    var time: Long = 0
}

/** The user's password red packets: those sent and those received. */
class PwdRpHistory : ApiResult {
    var sent: ArrayList<PwdRpRecord> = ArrayList()
    var recv: ArrayList<PwdRpRecord> = ArrayList()
}

/** A red packet's detail: its greeting, coin, total, what the user got, and its takers. */
class PwdRpDetail : ApiResult {
    var RPMId: String = ""
    var RPMType: Int = 0
    var fromname: String = ""
    var message: String = ""
    var coin: String = ""
    var amount: String = ""
    var count: Int = 0
    var got: String = ""
    var takers: ArrayList<PwdRpRecord> = ArrayList()
}
