/*
 * Keeps its own copy of the app list and builds each row in code, with no layout file:
 * onCreateViewHolder makes an icon above a name and tags both with ids, and onBindViewHolder finds
 * them by those ids to fill in the logo, the name and the current text colour. setData, release
 * and setTextColor each end with a full refresh, so every visible row is redrawn.
 */
package org.normebex.ui.miniProgram.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.R;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.miniProgram.MiniProgramInfo2;

/** The horizontal row of recently used mini-programs: icon and name per app. */
public class RecentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Rows before the first app. */
    public static final int HEADER_COUNT = 0;

    /**
     * Filled by copying from the list given to setData, so later changes to the caller's list do
     * not show here.
     */
    private final ArrayList<MiniProgramInfo2> apps = new ArrayList<>();
    private int textColor = Color.WHITE;

    /**
     * Empties the list without announcing a change, so rows already on screen stay until the next
     * refresh.
     */
    public void init() {
        apps.clear();
    }

    public void setData(List<MiniProgramInfo2> data) {
        apps.clear();
        if (data != null) {
            apps.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void release() {
        apps.clear();
        notifyDataSetChanged();
    }

    /** The row has no divider of its own; the colour is taken for the hosting header's line. */
    public void setBottomLineColor(int color) {
    }

    public void setTextColor(int color) {
        textColor = color;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With HEADER_COUNT at 0 this is just the number of apps.
        return HEADER_COUNT + apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        // The cell wraps its content: the wider of the 48dp icon and the name (at most 64dp), plus
        // 16dp of padding, so 64dp to 80dp wide.
        item.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        BackupImageView icon = new BackupImageView(context);
        icon.setId(R.id.iv_img);
        // A radius of half the 48dp side draws the icon as a circle.
        icon.setRoundRadius(AndroidUtilities.dp(24));
        item.addView(icon, new LinearLayout.LayoutParams(AndroidUtilities.dp(48), AndroidUtilities.dp(48)));
        TextView name = new TextView(context);
        name.setId(R.id.tv_name);
        name.setSingleLine(true);
        // A long name stays on one line and ends in an ellipsis once it passes 64dp.
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setMaxWidth(AndroidUtilities.dp(64));
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The ids set above are what onBindViewHolder looks the two views up by.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subtracting HEADER_COUNT turns the list position into an index into apps; with it at 0
        // the two are equal.
        MiniProgramInfo2 app = apps.get(position - HEADER_COUNT);
        BackupImageView icon = holder.itemView.findViewById(R.id.iv_img);
        TextView name = holder.itemView.findViewById(R.id.tv_name);
        icon.setImage(app.getLogo(), null, null);
        name.setText(app.getName());
        // Applied on every bind, so rows reused after setTextColor pick up the new colour.
        name.setTextColor(textColor);
    }
}
