package org.normebex.ui.BotSquare.db

/**
 * A bot of the bot square as the server lists it: its user id and description.
 */
class BotSquareData(val botId: Int, val about: String?)
