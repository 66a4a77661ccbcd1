package org.normebex.ui.ptactivities

import w260fk.n922gf.e19tb.df20c.R

/**
 * The transfer arrival time page of the payment settings: its title and the time that applies.
 */
class TransferTimeActivity : TextPageActivity("TransferTimeTitle", R.string.TransferTimeTitle, "TransferTimeInstant", R.string.TransferTimeInstant)
