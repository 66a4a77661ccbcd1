/*
 * Builds a popup that holds a single white "Copy" text item, which runs the caller's click
 * listener, through one shared helper instance.
 */
package org.normebex.ui.moment.messenger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;

import io.tatotalk.app.R;

/** Makes the small popups of long presses: one "Copy" item that runs the given click. */
public class PopupHelper {

    private static final PopupHelper instance = new PopupHelper();

    public static PopupHelper getInstance() {
        return instance;
    }

    public PopupWindow createCopyMenu(Context context, View.OnClickListener onCopy) {
        TextView item = new TextView(context);
        int pad = AndroidUtilities.dp(12);
        item.setPadding(pad, pad, pad, pad);
        item.setBackgroundColor(Color.WHITE);
        item.setTextColor(Color.BLACK);
        item.setText(LocaleController.getString("Copy", R.string.Copy));
        item.setOnClickListener(onCopy);
        // The last argument makes the popup focusable, so while it is shown it takes touches and
        // the back key.
        PopupWindow popup = new PopupWindow(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background together with setOutsideTouchable lets a touch outside close the popup; the
        // click listener does not dismiss it, so the caller must.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        return popup;
    }
}
