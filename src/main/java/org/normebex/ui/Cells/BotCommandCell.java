/*
 * A fixed-height list row that shows a bot command next to its description, with a 1-pixel divider
 * underneath. setData fills both texts and keeps the command string so getCommand can return it
 * later. onMeasure forces the cell to 45dp whatever height the parent offers.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

public class BotCommandCell extends LinearLayout  {

    TextView descriptionView;
    TextView commandView;
    String command;

    public BotCommandCell(@NonNull Context context) {
        super(context);

        this.setOrientation(VERTICAL);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);

        container.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        // The cell itself is vertical, so this row sits on top and the divider added at the end of
        // the constructor lies beneath it.
        addView(container, LayoutHelper.createFrame(-1, 44, Gravity.CENTER_VERTICAL));

        descriptionView = new TextView(context);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        descriptionView.setTextColor(Theme.getColor("key_day323232_nightffffff"));
        descriptionView.setTag("key_day323232_nightffffff");
        // One line with an end ellipsis keeps a long description from wrapping and pushing the
        // command off the row.
        descriptionView.setLines(1);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);

        // The params passed here give weight 1 with a right margin, so the description takes all
        // space left over by the command.
        commandView = CellFactory.addViewAndCreateTextView(container, descriptionView, LayoutHelper.createLinear(-1, -2, 1f, Gravity.CENTER_VERTICAL, 0, 0, AndroidUtilities.dp(8), 0), context);
        commandView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        commandView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        commandView.setTag("windowBackgroundWhiteGrayText");

        // Weight 0 and wrap-content keep the command at its natural width; only the weighted
        // description shrinks.
        container.addView(commandView, LayoutHelper.createLinear(-2, -2, 0.0f, Gravity.CENTER_VERTICAL));

        View leftDividerView = new View(context);

        leftDividerView.setBackgroundColor(Theme.getColor("key_global_dark_divider"));

        // Full width, 1 pixel tall, inset 17dp from the left edge.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 1);
        layoutParams.setMargins(AndroidUtilities.dp(17), 0, 0, 0);

        addView(leftDividerView, layoutParams);

    }

    public String getCommand() {
        return command;
    }

    public void setData(String command, String description) {
        commandView.setText(command);
        descriptionView.setText(description);
        // Stored as passed, so getCommand returns exactly what was displayed, including null.
        this.command = command;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height is replaced, with an exact 45dp; the width spec reaches the children
        // unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(45), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
