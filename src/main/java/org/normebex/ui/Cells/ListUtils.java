/*
 * Appends a localized label and its matching option value to two parallel lists, keeping their
 * indexes aligned.
 */
package org.normebex.ui.Cells;

import java.util.ArrayList;

import org.normebex.messenger.LocaleController;

public final class ListUtils {
    public static void addStringAndIntPair(String string,int resId,ArrayList<String> items,int aoption,ArrayList<Integer> options){
        items.add(LocaleController.getString(string,resId));
        options.add(aoption);
    }
}
