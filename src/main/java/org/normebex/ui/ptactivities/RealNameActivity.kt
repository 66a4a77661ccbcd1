package org.normebex.ui.ptactivities

import w260fk.n922gf.e19tb.df20c.R

/**
 * The real-name verification page of the payment settings: its title and the account's status.
 */
class RealNameActivity : TextPageActivity("RealNameTitle", R.string.RealNameTitle, "RealNameStatus", R.string.RealNameStatus)
