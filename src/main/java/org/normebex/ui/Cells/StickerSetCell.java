/*
 * Shows one sticker set in one of two layouts, each with a cover image, title and sticker count: a
 * vertical card with an add button (type 0) or a horizontal row with an options button (type 1).
 * The host binds data through setStickersSet, or through bindCover plus updateCount, and drives
 * the add button with updateAddButton before setAddClickListener. When updateCount has no positive
 * count and the set is not cached, it requests the set from the server. The reply reaches
 * StickerSetLoadTask on the UI thread, which caches the set and fills the count line.
 * currentAccount, fixed at construction, picks which account's controllers serve every lookup.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.messenger.query.MediaDataController2;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.myviews.DualStateToggleView;

import w260fk.n922gf.e19tb.df20c.R;

public class StickerSetCell extends FrameLayout {
    /**
     * Package-private so StickerSetLoadTask can write the count text once a requested set arrives.
     */
    TextView countView;
    /**
     * Captured once when the cell is built; a later account switch does not change which
     * controllers this cell queries.
     */
    int currentAccount = UserConfig.selectedAccount;
    private DualStateToggleView addButton;
    private BackupImageView imageView;
    private TextView titleView;
    private ImageView optionsButton;
    private boolean showDivider;
    /**
     * Set by setStickersSet and read by updateStickersAmount, which needs its set id as the lookup
     * key.
     */
    private TLRPC.StickerProgress stickerSet;

    /**
     * Defaults to the card layout, type 0.
     */
    public StickerSetCell(Context context) {
        this(context,0);
    }
    /**
     * Forwards a click unchanged; used by the lambda in setAddClickListener.
     */
    private static void performClick(View.OnClickListener listener, View view){listener.onClick(view);}
    /**
     * Only type 0 builds addButton and only type 1 builds optionsButton, so setAddClickListener
     * and setOnOptionsClick check for null before touching them.
     */
    public StickerSetCell(Context context,int type) {
        super(context);
        switch (type){
            case 0:
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // ViewGroups skip onDraw by default; clearing this flag lets onDraw paint the
                // divider.
                setWillNotDraw(false);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                // The 10dp rounded white background gives the card its shape; padding is 18dp on
                // the sides and 12dp at top and bottom.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(AndroidUtilities.dp(10));
                gradientDrawable.setColor(Theme.getColor("windowBackgroundWhite"));
                linearLayout.setBackground(gradientDrawable);
                linearLayout.setPadding(AndroidUtilities.dp(18),AndroidUtilities.dp(12),AndroidUtilities.dp(18),AndroidUtilities.dp(12));
                imageView = new BackupImageView(context);
                imageView.setAspectFit(true);
                linearLayout.addView(imageView, LayoutHelper.createLinear(60,60,Gravity.CENTER_HORIZONTAL));
                titleView = new TextView(context);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                titleView.setTextSize(1, 12);
                titleView.setLines(1);
                titleView.setMaxLines(1);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                // Text alignment follows the locale direction, right for RTL languages.
                titleView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
                // The title and its layout params go to CellFactory; the text view it returns
                // becomes the smaller grey count line, added 2dp under the title.
                countView = CellFactory.addViewAndCreateTextView(linearLayout, titleView, LayoutHelper.createLinear(-2, -2, 0, 8, 0, 0), context);
                countView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText2"));
                countView.setTextSize(1, 10);
                countView.setLines(1);
                countView.setMaxLines(1);
                countView.setSingleLine(true);
                countView.setEllipsize(TextUtils.TruncateAt.END);
                countView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
                linearLayout.addView(countView, LayoutHelper.createLinear(-2, -2, 0, 2, 0, 0));
                // Two-state button: text colours, background colours and labels are given for both
                // states, with the labels reading Add and Added, plus colours for its progress
                // display.
                addButton = new DualStateToggleView(context);
                linearLayout.addView(addButton, LayoutHelper.createLinear(58, 30, 0, 12, 0, 0));
                addButton.setTextColors(Theme.getColor("key_sticker_addbtn_active_text_color"), Theme.getColor(Theme.key_sticker_addbtn_text_color));
                addButton.setBackgroundColors(Theme.getColor("mainColor"), Theme.getColor("key_ECF2F6_233D4F"));
                addButton.setTexts(LocaleController.getString("Add", R.string.Add), LocaleController.getString("Added", R.string.Added));
                addButton.setProgressColor(Theme.getColor("key_global_light_color"));
                addButton.setProgressBackgroundColor(Theme.getColor("key_sticker_add_progress_bg_color"));
                // The card is pinned to the top with a 3dp margin on every side and wraps its
                // content height.
                addView(linearLayout, LayoutHelper.createFrame(-1, -2, Gravity.TOP, 3, 3, 3, 3));
                break;
            case 1:
                setWillNotDraw(false);
                setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                setPadding(AndroidUtilities.dp(18), 0, AndroidUtilities.dp(18), 0);
                imageView = new BackupImageView(context);
                imageView.setAspectFit(true);
                // The 60dp image sits at the start edge, switching sides in RTL, and is centred
                // vertically.
                addView(imageView, LayoutHelper.createFrame(60, 60, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL));
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Margins mirror for RTL: 78dp on the image side clears the 60dp image and 85dp on
                // the other side clears the 26dp options button; gravity 16 is CENTER_VERTICAL.
                addView(linearLayout, LayoutHelper.createFrame(-1, -2, 16, LocaleController.isRTL ? 85 : 78, 0, LocaleController.isRTL ? 78 : 85, 0));
                titleView = new TextView(context);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                titleView.setTextSize(1, 15);
                titleView.setLines(1);
                titleView.setMaxLines(1);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
                // The 7dp bottom margin on the title separates it from the count line below.
                countView = CellFactory.addViewAndCreateTextView(linearLayout, titleView, LayoutHelper.createLinear(-2, -2, 0, 0, 0, 7), context);
                countView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText2"));
                countView.setTextSize(1, 12);
                countView.setLines(1);
                countView.setMaxLines(1);
                countView.setSingleLine(true);
                countView.setEllipsize(TextUtils.TruncateAt.END);
                countView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
                linearLayout.addView(countView, LayoutHelper.createLinear(-2, -2));
                optionsButton = new ImageView(context);
                optionsButton.setScaleType(ImageView.ScaleType.CENTER);
                optionsButton.setImageResource(R.drawable.ic_ab_other);
                // MULTIPLY tints the overflow icon with the theme's light colour.
                optionsButton.setColorFilter(new PorterDuffColorFilter(Theme.getColor("key_global_light_color"), PorterDuff.Mode.MULTIPLY));
                addView(optionsButton, LayoutHelper.createFrame(26, 26, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL));
                break;
        }
    }
    /**
     * View updates from the network reply are posted to the UI thread inside a StickerSetLoadTask,
     * which caches the set and sets the count.
     */
    private void handleStickerSetResponse(TlObject response,TLRPC.RpcError error){
        AndroidUtilities.runOnUIThread(new StickerSetLoadTask(this,error,response));
    }

    /**
     * A null map leaves the count text untouched, and a set with no entry shows the formatted
     * amount for 0. stickerSet must already be set, since its set.id is the lookup key.
     */
    private void updateStickersAmount(HashMap<Long, AuthTypes.StickerUsageAmount> stickersAmount) {
        if (stickersAmount!=null) {
            AuthTypes.StickerUsageAmount ammount = stickersAmount.get(stickerSet.set.id);
            if (ammount != null ) {
                countView.setText(MediaDataController2.getInstance(currentAccount).formatStickerAmount(ammount.amount));
            } else {
                countView.setText(MediaDataController2.getInstance(currentAccount).formatStickerAmount(0));
            }
        }
    }

    /**
     * The listener is attached only if the button is already active at the time of this call, so
     * call updateAddButton first. An inactive button is made non-clickable and the listener is
     * dropped. Does nothing in type 1, which has no add button.
     */
    public void setAddClickListener(final View.OnClickListener listener) {
       if(addButton!=null){
           if(addButton.isActive())
               addButton.setOnClickListener(view -> StickerSetCell.performClick(listener, view));
           else
               addButton.setClickable(false);
       }
    }

    /**
     * Three states: an installed set gives mode 0, inactive; a set being loaded gives mode 1,
     * inactive, with progress fixed at 0.5; any other set gives mode 0, active, the only state in
     * which setAddClickListener attaches its listener.
     */
    public void updateAddButton(long setid,boolean loding){
        if(MediaDataController2.getInstance(currentAccount).isStickerSetInstalled(setid)){
            addButton.setActive(false);
            addButton.setMode(0,false);
        }else{
            if(loding) {
                addButton.setActive(false);
                addButton.setMode(1,false);
                addButton.setProgress(0.5f);
            }else{
                addButton.setActive(true);
                addButton.setMode(0,false);
            }
        }
    }
    public void setOnOptionsClick(View.OnClickListener listener) {
        if(optionsButton!=null)
            optionsButton.setOnClickListener(listener);
    }

    /**
     * Only stores the flag; onDraw reads it on the next draw.
     */
    public void setNeedDivider(boolean divider) {
        showDivider = divider;
    }

    /**
     * A positive count is formatted and shown directly. Otherwise the count comes from the size of
     * the loaded set, taken from the cache when present or else fetched from the server, with the
     * line left blank until the reply arrives.
     */
    public void updateCount(long count,TLRPC.CoveredStickerSet coveredStickerSet) {
        if (countView != null && count > 0) {
            countView.setText(MediaDataController2.getInstance(currentAccount).formatStickerAmount(count));
        } else {
            TLRPC.InputStickerSet stickerSetID;
            // An id of 0 falls back to addressing the set by short name; access_hash is copied in
            // either case.
            if (coveredStickerSet.set.id != 0) {
                stickerSetID = new TLRPC.TL_inputStickerSetID();
                stickerSetID.id = coveredStickerSet.set.id;
            } else {
                stickerSetID = new TLRPC.TL_inputStickerSetShortName();
                stickerSetID.short_name = coveredStickerSet.set.short_name;
            }
            stickerSetID.access_hash = coveredStickerSet.set.access_hash;
            // The cache is keyed by id, so a set addressed by short name is looked up here with id
            // 0.
            TLRPC.StickerProgress loadedStickerSet = MediaDataController2.getInstance(currentAccount).getStickerSetById(coveredStickerSet.set.id);
            if (loadedStickerSet == null) {
                countView.setText("");
                TLRPC.TL_messages_getStickerSet req = new TLRPC.TL_messages_getStickerSet();
                req.stickerset = stickerSetID;
                // The reply goes to handleStickerSetResponse, which passes it on to
                // StickerSetLoadTask.
                ConnectionsManager.getInstance(currentAccount).sendRequest(req, this::handleStickerSetResponse);
            } else {
                if (countView != null) {
                    // The count is the size of the cached set's document list, formatted through
                    // the plural key Stickers.
                    countView.setText(LocaleController.formatPluralString("Stickers", loadedStickerSet.documents.size()));
                }
            }
        }
    }

    /**
     * A null set clears the title and image. Otherwise the image source is chosen in this order:
     * an animated cover in full when animated stickers are enabled, else its static thumbnail; the
     * thumbnail of a non-animated cover; and finally the thumbnail of the first entry in covers.
     */
    public void bindCover(TLRPC.CoveredStickerSet coveredStickerSet) {
       if (coveredStickerSet==null) {
            titleView.setText("");
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
           imageView.setImageDrawable(null);
        }else {
           titleView.setText(coveredStickerSet.set.title);
           // Compound drawables are cleared in both branches, so a reused cell keeps no icon
           // beside the title.
           titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
           if (MessageObject.isAnimatedSticker(coveredStickerSet.cover)) {
               if (GlobalConfig.INSTANCE.isAnimatedStickersEnabled()) {
                   imageView.setDocumentImage(coveredStickerSet.cover, "60_60", MessageObject.getStickerThumb(coveredStickerSet.cover), coveredStickerSet.cover.size);
               } else if (coveredStickerSet.cover.thumb != null && coveredStickerSet.cover.thumb.location != null) {
                   imageView.setImage(coveredStickerSet.cover.thumb.location, "60_60", "webp", null);
               }
           } else if (coveredStickerSet.cover != null && coveredStickerSet.cover.thumb != null && coveredStickerSet.cover.thumb.location != null) {
               imageView.setImage(coveredStickerSet.cover.thumb.location, "60_60", "webp", null);
           } else if (!coveredStickerSet.covers.isEmpty()) {
               imageView.setImage(coveredStickerSet.covers.get(0).thumb.location, "60_60", "webp", null);
           }
       }
    }
    /**
     * Binds a full set: the title, the first document as the cover image under the same animated
     * and static rules as bindCover, and the usage count. stickerSet is stored before
     * updateStickersAmount runs because that method reads its id. A null or empty document list
     * leaves the previous image in place.
     */
    public void setStickersSet(TLRPC.StickerProgress stickerSet,boolean needDivider,HashMap<Long, AuthTypes.StickerUsageAmount> stickerUsageAmountMap){
        showDivider = needDivider;
        this.stickerSet = stickerSet;
        titleView.setText(stickerSet.set.title);
        ArrayList<TLRPC.DescriptionType> documents = stickerSet.documents;
        if (documents!=null&&!documents.isEmpty()) {
            TLRPC.DescriptionType documentType = documents.get(0);
            if (MessageObject.isAnimatedSticker(documentType)) {
                if (GlobalConfig.INSTANCE.isAnimatedStickersEnabled()) {
                    imageView.setDocumentImage(documentType, "60_60", MessageObject.getStickerThumb(documentType), documentType.size);
                } else if (documentType.thumb != null && documentType.thumb.location != null) {
                    imageView.setImage(documentType.thumb.location, "60_60", "webp", null);
                }
            } else if (documentType.thumb != null && documentType.thumb.location != null) {
                imageView.setImage(documentType.thumb.location, "60_60", "webp", null);
            }
        }
        updateStickersAmount(stickerUsageAmountMap);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            // Draws a thin line along the bottom edge from the left padding to the full width;
            // with the 18dp padding of type 1, for example, the line starts 18dp in.
            canvas.drawLine(getPaddingLeft(), getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), Theme.getLinePaint(0.5f));
        }
    }

}
