/*
 * Binds a mixed list of RecentItem and AppItem entries into rows of one shared layout, each
 * showing an icon, a name, a description line and an open button. The owner sets colors, divider
 * visibility and the inActivity flag through the setters, and onBindItem reads them on every bind.
 * Tapping a RecentItem row reports a statistic and opens it as a mini program, while tapping an
 * AppItem row opens its external URL in a browser. Items of any other type leave the row
 * untouched.
 */
package org.normebex.ui.miniProgram.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.R;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.browser.BrowserUtils;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.miniProgram.AppItem;
import org.normebex.ui.miniProgram.MiniProgramInfo2;
import org.normebex.ui.miniProgram.MiniProgramManager;
import org.normebex.ui.miniProgram.MiniProgramStats;
import org.normebex.ui.miniProgram.RecentItem;

public class RecommendAdapter extends RecyclerAdapterBase<Object> {
    private static final String TAG = "RecommendAdapter";
    /**
     * Chooses the statistics source on RecentItem taps and whether opening an external link is
     * announced through NotificationCenter.
     */
    private boolean inActivity;

    /**
     * Color.WHITE acts as "not set" in onBindItem: a color left at white keeps the view's own or
     * themed color, except enterBackgroundColor on RecentItem rows, which is always applied.
     */
    private int nameColor=Color.WHITE;
    private int infoColor=Color.WHITE;
    private int enterTextColor=Color.WHITE;
    private int enterBackgroundColor=Color.WHITE;
    private int itemBackgroundColor=Color.WHITE;
    private int bottomLineColor=Color.WHITE;
    /**
     * Applied as-is to each row's bottomLine, so it takes a View visibility constant; rows have no
     * divider unless this is changed.
     */
    private int bottomLineVisibility=View.GONE;

    public RecommendAdapter() {
        super(R.layout.mini_program_recommend_item);
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    public void setInfoColor(int infoColor) {
        this.infoColor = infoColor;
    }

    public void setEnterTextColor(int enterTextColor) {
        this.enterTextColor = enterTextColor;
    }

    public void setEnterBackgroundColor(int enterBgColor) {
        this.enterBackgroundColor = enterBgColor;
    }

    public void setItemBackgroundColor(int itemBackgroundColor) {
        this.itemBackgroundColor = itemBackgroundColor;
    }

    public void setBottomLineColor(int bottomLineColor) {
        this.bottomLineColor = bottomLineColor;
    }

    public void setBottomLineVisibility(int bottomLineVisibility) {
        this.bottomLineVisibility = bottomLineVisibility;
    }

    public void setInActivity(boolean inActivity) {
        this.inActivity = inActivity;
    }

    /**
     * Announces the open through the selected account's NotificationCenter only when the list is
     * not inside an activity, then hands the item's external URL to BrowserUtils with the clicked
     * view's context.
     */
    private void openExternalUrl(AppItem appItem, View view){
        if(!inActivity){
            NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.miniProgramExternalLinkOpened);
        }
        BrowserUtils.openUrl(view.getContext(), appItem.getExternal_url());
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        // The item is dispatched on its runtime type; both branches fill the same view IDs but
        // differ in which colors they apply and when.
        Object item = getItem(position);

        if(item instanceof RecentItem){
            RecentItem recentItem = (RecentItem) item;
            if(recentItem != null){

                RelativeLayout layoutItem = (RelativeLayout) holder.getView(R.id.layoutItem);
                // Only RecentItem rows get the position-dependent rounded background from
                // createItemBackground.
                layoutItem.setBackground(createItemBackground(position));

                layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the statistics source differs when the list is shown inside an activity
                        int source = (inActivity == true) ? 17 : 2;
                        MiniProgramStats.report(recentItem.getAppId(), source);

                        // The last three arguments are fixed.
                        MiniProgramInfo2 info = new MiniProgramInfo2(
                                recentItem.getAppId(),
                                recentItem.getName(),
                                recentItem.getIcon(),
                                recentItem.getAppIcon(),
                                "", "", false);

                        MiniProgramManager.openMiniProgram(info);
                    }
                });

                BackupImageView iv_img = (BackupImageView) holder.getView(R.id.iv_img);
                iv_img.setRoundRadius(AndroidUtilities.dp(60));

                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                tv_name.setText(recentItem.getName());
                // This themed color stays when nameColor is 0 or the default white.
                tv_name.setTextColor(Theme.getColor("key_day323232_nightffffff"));

                TextView tv_memo = (TextView) holder.getView(R.id.tv_memo);

                if(nameColor!=0 && nameColor!=Color.WHITE){
                    tv_name.setTextColor(nameColor);
                }

                if(infoColor!=0 && infoColor!=Color.WHITE){
                    tv_memo.setTextColor(infoColor);
                }

                iv_img.setImage(recentItem.getIcon(), null, null);

                // The memo line shows the item's getAppIcon value, the same value passed as the
                // fourth argument to MiniProgramInfo2 on click.
                tv_memo.setText(recentItem.getAppIcon());

                TextView tvOpen = (TextView) holder.getView(R.id.tvOpen);
                tvOpen.setText(LocaleController.getString("MiniProgramEntrance", R.string.MiniProgramEntrance));

                if(enterTextColor!=Color.WHITE){
                    tvOpen.setTextColor(enterTextColor);
                }

                // Unlike the AppItem branch, this rounded button background is built even when
                // enterBackgroundColor is still white.
                GradientDrawable background = new GradientDrawable();
                background.setColor(enterBackgroundColor);
                background.setCornerRadius(AndroidUtilities.dp(15));
                tvOpen.setBackground(background);

                View bottomLine = holder.getView(R.id.bottomLine);

                bottomLine.setVisibility(bottomLineVisibility);
                bottomLine.setBackgroundColor(Theme.getColor("divider"));

            }

        }else if(item instanceof AppItem){
            AppItem appItem = (AppItem) item;
            if(appItem != null){

                RelativeLayout layoutItem = (RelativeLayout) holder.getView(R.id.layoutItem);

                // No statistic is reported for these rows; the tap goes straight to
                // openExternalUrl.
                layoutItem.setOnClickListener(view -> openExternalUrl(appItem,view));

                BackupImageView iv_img = (BackupImageView) holder.getView(R.id.iv_img);
                iv_img.setRoundRadius(AndroidUtilities.dp(60));

                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                tv_name.setText(appItem.getApp_name());
                // Here only white counts as unset, so a nameColor of 0 is applied as a fully
                // transparent text color.
                if(nameColor!=Color.WHITE){
                    tv_name.setTextColor(nameColor);
                }

                TextView tv_memo = (TextView) holder.getView(R.id.tv_memo);
                if(infoColor!=Color.WHITE){
                    tv_memo.setTextColor(infoColor);
                }

                iv_img.setImage(appItem.getLogo(), null, null);

                tv_memo.setText(appItem.getIntroduction());

                TextView tvOpen = (TextView) holder.getView(R.id.tvOpen);
                tvOpen.setText(LocaleController.getString("MiniProgramEntrance", R.string.MiniProgramEntrance));
                if(enterTextColor!=Color.WHITE){
                    tvOpen.setTextColor(enterTextColor);
                }
                // The button background is replaced only when a non-white color was set; otherwise
                // the layout's own background stays.
                if(enterBackgroundColor!=Color.WHITE){
                    GradientDrawable background = new GradientDrawable();
                    background.setColor(enterBackgroundColor);
                    background.setCornerRadius(AndroidUtilities.dp(15));
                    tvOpen.setBackground(background);

                }
                View bottomLine = holder.getView(R.id.bottomLine);
                bottomLine.setVisibility(bottomLineVisibility);
                bottomLine.setBackgroundColor(Theme.getColor("divider"));

            }

        }
    }

    // rounds the top corners of the first item and the bottom corners of the last one
    public Drawable createItemBackground(int position) {
        // The radii array follows GradientDrawable's order of top-left, top-right, bottom-right,
        // bottom-left, two values each, so the first four entries round the top. With three items,
        // position 0 gets a rounded top, position 1 stays square and position 2 gets a rounded
        // bottom.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(itemBackgroundColor);

        int itemCount = getItemCount();
        // A lone item is both first and last, so all four corners are rounded.
        if (itemCount == 1) {
            drawable.setCornerRadius(AndroidUtilities.dp(16));
        } else {
            if (position == 0) {

                float radius = AndroidUtilities.dp(16);
                drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            } else if (position == itemCount - 1) {

                float radius = AndroidUtilities.dp(16);
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});


            }
        }
        return drawable;
    }

}
