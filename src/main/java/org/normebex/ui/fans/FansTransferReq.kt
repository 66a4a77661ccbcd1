package org.normebex.ui.fans

import org.normebex.ui.wallet.model.JsonReq

/**
 * Header 57, type "fanstransfer": a transfer to fans.
 */
class FansTransferReq : JsonReq()
