package org.normebex.ui.redpacket.jsondata;

import java.io.Serializable;

/** One currency's limit in a red packet reply (read by Gson from the symbolsLimit list). */
public class SymbolLimit implements Serializable {
}
