package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.AppState;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.messenger.config.AccountHolder;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.Switch;
import org.normebex.ui.nearby.ContactSourceText;

import w260fk.n922gf.e19tb.df20c.R;

public class DetailCellView extends FrameLayout {

    private final View         underlineView;
    private       TextView     titleView;
    private       ImageView rightArrowView;
    private       Switch       switchView;
    private       ImageView    leftIconView;
    private       int          dpHeight;
    private       TextView     badgeView;
    private       TextView     valueView;
    private final TextView     centerView;
    public boolean centerVisible;
    String defaultIconColorKey = "listMenuIconColor";
    
    public DetailCellView(final Context context) {
        super(context);
        setBackgroundColor(Theme.getColor("key_global_item_bg"));
        // Inflated with no parent, then added with MATCH_PARENT width and WRAP_CONTENT height.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_detail_new, null);
        this.addView(itemView, -1, -2);
        this.titleView = itemView.findViewById(R.id.tv_newcellvalue);
        this.titleView.setTextColor(Theme.getColor("key_global_general_text_color"));
        this.titleView.setGravity(Gravity.START);
        this.badgeView = itemView.findViewById(R.id.tv_newversiondot);
        GradientDrawable drawable = new GradientDrawable();
        float corner = BrowserDrawableUtils.getCornerRadius("chats_unreadCounter", drawable, 2.0f);
        drawable.setCornerRadius(corner);
        this.badgeView.setBackground(drawable);
        this.leftIconView         = itemView.findViewById(R.id.iv_before);
        this.rightArrowView  = itemView.findViewById(R.id.iv_rightarrow);
        this.switchView           = itemView.findViewById(R.id.sw_open);
        this.valueView       = itemView.findViewById(R.id.tv_lastvalue);
        this.valueView.setTextColor(Theme.getColor("key_item_right_text_gray_color"));
        this.underlineView   = itemView.findViewById(R.id.vi_under_line);
        this.underlineView.setBackgroundColor(Theme.getColor("key_global_divider"));
        this.centerView = itemView.findViewById(R.id.tv_center);
    }
    
    private synchronized PhotoAlbum loadAlbum(int userId) {
        // The album is stored as a serialized string under the key "album_" plus the user id, in
        // the account preferences.
        PhotoAlbum photoAlbum = (PhotoAlbum) AndroidUtilities.deserialize(AccountHolder.Companion.getInstance().getPreferences().getString("album_" + userId, null));
        return photoAlbum;
    }
    
    /**
     * Returns null when loadAlbum yields no album.
     */
    private synchronized HashMap<Integer, PhotoAlbum.AlbumPhoto> getPhotoInfo(int userId) {
        PhotoAlbum album = loadAlbum(userId);
        if (album == null) {
            return null;
        }
        return album.photoInfo;
    }
    
    public static class PhotoAlbum implements Serializable {
        public HashMap<Integer, AlbumPhoto> photoInfo;
        /**
         * Linear scan over all entries. An empty or null fid returns null. If several photos share
         * a fid, which one is returned depends on HashMap iteration order.
         */
        public PhotoAlbum.AlbumPhoto findPhotoByFid(String fid) {
            if (TextUtils.isEmpty(fid)) return null;
            PhotoAlbum.AlbumPhoto photo;
            if (this.photoInfo != null && !this.photoInfo.isEmpty()) {
                for (Integer date : this.photoInfo.keySet()) {
                    photo = this.photoInfo.get(date);
                    if (photo != null && photo.fid.equals(fid)) {
                        return this.photoInfo.get(date);
                    }
                }
            }
            return null;
        }
        
        /**
         * Order follows HashMap iteration, not key order. An entry that throws, such as a null
         * photo, is logged and skipped. A null fid is still added.
         */
        public synchronized List<String> getFileIds() {
            List<String> photoList = new ArrayList<String>();
            if (photoInfo == null || photoInfo.isEmpty()) return new ArrayList<String>();
            for (Integer date : photoInfo.keySet()) {
                try {
                    photoList.add(photoInfo.get(date).fid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return photoList;
        }
        
        public static class AlbumPhoto implements Serializable {
            public String fid;
            public File   file;
            public boolean isVideo;
            
            public AlbumPhoto(File file, boolean isVideo, String fid) {
                this.file   = file;
                this.isVideo = isVideo;
                this.fid     = fid;
            }
        }
    }
    
    public Switch getSwitch() {
        return this.switchView;
    }
    
    /**
     * Underline and arrow become INVISIBLE, so they keep their layout space. The rest are GONE.
     * Unchecking stops a reused cell from showing an earlier switch state.
     */
    public void hideAll() {
        this.underlineView.setVisibility(INVISIBLE);
        this.switchView.setVisibility(GONE);
        this.switchView.setChecked(false);
        this.leftIconView.setVisibility(GONE);
        this.valueView.setVisibility(GONE);
        this.centerView.setVisibility(GONE);
        this.rightArrowView.setVisibility(INVISIBLE);
        this.titleView.setVisibility(GONE);
        this.badgeView.setVisibility(GONE);
    }
    
    public boolean isSwitchOn() {
        return this.switchView.isChecked();
    }
    
    public void resetTitleStyle() {
        this.titleView.setTextColor(Theme.getColor("key_global_general_text_color"));
        ((RelativeLayout.LayoutParams) this.titleView.getLayoutParams()).leftMargin = AndroidUtilities.dp(15f);
    }
    
    public void setTitleTextSize(int sizeDp) {
        if (this.titleView != null) {
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) sizeDp);
        }
    }
    
    /**
     * Null or empty text becomes "". The arrow is hidden but keeps its space.
     */
    public void setCenterText(String text, String colorKey) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        this.centerView.setText(text);
        this.centerView.setVisibility(VISIBLE);
        centerView.setTextColor(Theme.getColor(colorKey));
        this.rightArrowView.setVisibility(INVISIBLE);
    }
    
    /**
     * The argument sets the checked state. The switch itself is always made visible, and the arrow
     * is hidden but keeps its space.
     */
    public void setSwitchVisible(boolean visible) {
        this.rightArrowView.setVisibility(INVISIBLE);
        this.switchView.setVisibility(VISIBLE);
        this.switchView.setChecked(visible);
    }
    
    public void setContactSource(int recordType){
        this.rightArrowView.setVisibility(INVISIBLE);
        this.leftIconView.setVisibility(GONE);
        this.titleView.setVisibility(VISIBLE);
        this.titleView.setTextColor(Theme.getColor("key_greeter_userinfo_dis"));
        ((RelativeLayout.LayoutParams) this.titleView.getLayoutParams()).leftMargin = AndroidUtilities.dp(23f);
        this.titleView.setText(ContactSourceText.Companion.getText(recordType));
    }
    public void setDpHeight(int dpHeight) {
        this.dpHeight = dpHeight;
    }
    
    public void setLeftIcon(int resId, String colorKey, CharSequence title) {
        this.leftIconView.setVisibility(VISIBLE);
        this.titleView.setVisibility(VISIBLE);
        this.leftIconView.setImageResource(resId);
        this.leftIconView.setColorFilter(Theme.getColor(colorKey), PorterDuff.Mode.SRC_IN);
        this.titleView.setText(title);
        
    }
    public void setUnderlineVisible(boolean visible) {
        this.underlineView.setVisibility(visible ? VISIBLE : GONE);
    }

    
    /**
     * Re-reads the unread state on each call, so it must be called again after that state changes.
     */
    public void updateBadgeVisibility() {
        if (AppState.hasUnread()) {
            this.badgeView.setVisibility(VISIBLE);
        } else {
            this.badgeView.setVisibility(GONE);
        }
    }
    
    public void setSwitchListener(Switch.SwitchListener listener) {
        this.switchView.setOnCheckedChangeListener(listener);
    }
    
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int sizeWidth        = MeasureSpec.getSize(widthSpec);
        // With dpHeight 0 the height is passed as UNSPECIFIED, so the 40dp size is only a hint and
        // the cell takes its content height. A non-zero value forces an exact height: dpHeight 56
        // measures to dp(56) px. Width is always forced to exactly the parent's size.
        int maxHeightDefault = AndroidUtilities.dp(this.dpHeight == 0 ? 40 : this.dpHeight);
        int hegithSpec       = this.dpHeight == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY;
        super.onMeasure(MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxHeightDefault, hegithSpec));
    }
    
    public void setRightIcon(int resId) {
        this.rightArrowView.setVisibility(VISIBLE);
        this.rightArrowView.setImageResource(resId);
    }
    
    public void setRightDrawable(Drawable rightIcon) {
        this.rightArrowView.setVisibility(VISIBLE);
        this.rightArrowView.setImageDrawable(rightIcon);
    }
    
    /**
     * An empty title or value leaves that view's previous text and visibility as they were. A
     * reused cell therefore keeps stale content unless hideAll runs first. The left icon is always
     * hidden here.
     */
    public void setTitleAndValue(String title, String value) {
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(VISIBLE);
            this.titleView.setText(title);
        }
        
        if (!TextUtils.isEmpty(value)) {
            this.valueView.setText(value);
            this.valueView.setVisibility(VISIBLE);
        }
        this.leftIconView.setVisibility(GONE);
    }
    
    public void setTitleAndIcon(String title, Drawable drawable) {
        setTitleIconAndColor(title, drawable, null);
    }
    
    /**
     * A null or empty title is shown as an empty string. A missing colorKey falls back to
     * defaultIconColorKey. A null drawable hides the left icon.
     */
    public void setTitleIconAndColor(String title, Drawable drawable, String colorKey) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        this.titleView.setText(title);
        this.titleView.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(colorKey)) {
            colorKey = defaultIconColorKey;
        }
        if (drawable != null) {
            this.leftIconView.setVisibility(VISIBLE);
            this.leftIconView.setImageDrawable(drawable);
            leftIconView.setColorFilter(new PorterDuffColorFilter(Theme.getColor(colorKey), PorterDuff.Mode.SRC_IN));
        } else {
            this.leftIconView.setVisibility(GONE);
        }
        
    }

    /**
     * The value view is shown even when the value is empty. Title and icon use the default icon
     * color.
     */
    public void setValueAndIcon(String title, String value, Drawable drawable) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        this.valueView.setText(value);
        this.valueView.setVisibility(VISIBLE);
        this.setTitleAndIcon(title, drawable);
    }
    
    /**
     * Always resets the image to the default arrow, replacing anything set by setRightIcon or
     * setRightDrawable. Returns this so calls can be chained.
     */
    public DetailCellView setRightArrowVisible(boolean visible) {
        this.rightArrowView.setImageResource(R.drawable.btn_menulist_arrow_r);
        this.rightArrowView.setVisibility(visible ? VISIBLE : INVISIBLE);
        return this;
    }
}
