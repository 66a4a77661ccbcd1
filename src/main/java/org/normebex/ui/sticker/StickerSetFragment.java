/*
 * Shows one sticker set as a screen with a header (cover, title, sticker count, add button), a
 * four-column sticker grid and a full-window preview overlay for a tapped sticker.
 * onFragmentCreate looks up the covered set and the loaded set from the argument ids. createView
 * builds the views, then either shows cached documents or sends a request whose reply
 * StickerSetLoadRunnable applies on the UI thread. The shared fields stickerSet, coveredSet,
 * stickerSetInfo and isInstalling drive both add buttons, and a stickersDidLoad notification
 * reloads the set and clears isInstalling. A sticker is sent straight to dialogId when it is
 * non-zero, otherwise through a dialog picker.
 */
package org.normebex.ui.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessageSender;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.StickerCell;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.dialog.ProgressDialog;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.myviews.LoadingSpinnerView;
import org.normebex.ui.myviews.DualStateToggleView;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * Observes stickersDidLoad from onFragmentCreate until onFragmentDestroy, where the observer is
 * removed again.
 */
public class StickerSetFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    StickerAdapter adapter;
    private StickerHeaderView headerView;
    private StickerPreviewView previewView;
    LoadingSpinnerView loadingView;
    /**
     * Set looked up from the coveredId argument. When present it takes priority over stickerSet
     * for the header image and title, and it is the source of the request key built in
     * loadStickerSet.
     */
    private TLRPC.CoveredStickerSet coveredSet;
    private long dialogId;
    /**
     * Set by addStickerSet and cleared when a stickersDidLoad notification with first argument 0
     * arrives for a known set id. While it is true and the set is not installed, the header button
     * shows progress.
     */
    private boolean isInstalling;
    private ProgressDialog progressDialog;

    /**
     * Full set with its documents. It stays null until it is found in the controller cache or
     * delivered by StickerSetLoadRunnable. The adapter, the header and both add buttons read it
     * each time they update.
     */
    TLRPC.StickerProgress stickerSet = null;
    /**
     * Reference used for the action bar title and for the installed check of the header button. It
     * is taken from coveredSet first, else from stickerSet, and filled in later by a notification
     * if it is still null.
     */
    private TLRPC.StickerSetRef stickerSetInfo;

    /**
     * Overlay added to the activity's decor view rather than to the fragment, so it covers the
     * whole window. It fades alpha between 0 and 1 and is GONE when hidden.
     */
    private class StickerPreviewView extends FrameLayout {

        private BackupImageView imageView;
        private TextView sendButton;
        private ImageView closeButton;
        private TextView addToStickerButton;
        private View separator;
        private TLRPC.DescriptionType previewDocument;
        private ObjectAnimator alphaAnimator;

        public StickerPreviewView(@NonNull Context context) {
            super(context);
            setBackgroundColor(0x72323232);
            // Starts fully transparent, so nothing shows until show fades it in.
            setAlpha(0.0f);

            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(BrowserDrawableUtils.applyColorAndGetRadius("key_sticker_list_bg_color", background, 10.0f));

            FrameLayout contentLayout = new FrameLayout(context);
            // A clickable card consumes its own taps, so only taps on the dimmed area around it
            // reach onBackgroundClick and close the preview.
            contentLayout.setClickable(true);
            contentLayout.setBackground(background);
            addView(contentLayout, LayoutHelper.createFrame(270, -2, Gravity.CENTER));

            imageView = new BackupImageView(context);
            imageView.setSize(AndroidUtilities.dp(80), AndroidUtilities.dp(80));
            imageView.setAspectFit(true);
            // 44dp above and below an 80dp image puts the bottom of the image block at 44 + 80 +
            // 44 = 168dp, where the divider below is placed.
            contentLayout.addView(imageView, LayoutHelper.createFrame(80, 80, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 44, 0, 44));

            View separatorView = new View(context);
            separatorView.setBackgroundColor(Theme.getColor("key_sticker_preview_divider"));
            contentLayout.addView(separatorView, LayoutHelper.createFrame(-1, 1, Gravity.TOP, 0, 168, 0, 0));

            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The button row starts at 169dp, just under the 1-unit-high divider at 168dp.
            contentLayout.addView(buttonLayout, LayoutHelper.createFrame(-1, 44, Gravity.TOP, 0, 169, 0, 0));

            addToStickerButton = new TextView(context);
            addToStickerButton.setTextSize(16);
            addToStickerButton.setGravity(Gravity.CENTER);
            addToStickerButton.setBackground(Theme.getSelectorDrawable(false));
            addToStickerButton.setTextColor(Theme.getColor("key_global_general_text_color"));
            // This button and the send button have equal weights of 1.0, so they split the row in
            // half. When this one and its divider are GONE, send takes the full width.
            buttonLayout.addView(addToStickerButton, LayoutHelper.createLinear(0, -1, 1.0f));

            separator = new View(context);
            separator.setBackgroundColor(Theme.getColor("key_sticker_preview_divider"));
            buttonLayout.addView(separator, LayoutHelper.createLinear(1, -1));

            sendButton = new TextView(context);
            sendButton.setTextSize(16);
            sendButton.setBackground(Theme.getSelectorDrawable(false));
            sendButton.setGravity(Gravity.CENTER);
            sendButton.setTextColor(Theme.getColor("key_global_general_text_color"));
            sendButton.setText(LocaleController.getString("Send", R.string.Send));
            buttonLayout.addView(sendButton, LayoutHelper.createLinear(0, -1, 1.0f));

            closeButton = new ImageView(context);
            closeButton.setImageResource(R.drawable.ic_close_white);
            closeButton.setColorFilter(Theme.getColor("key_sticker_preview_close_btn_color"));
            contentLayout.addView(closeButton, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.LEFT, 7, 7, 0, 0));

            setOnClickListener(this::onBackgroundClick);
            closeButton.setOnClickListener(this::onDismissClick);
            sendButton.setOnClickListener(this::onSendClick);
            // Runs during construction, while stickerSet may still be null; in that case the add
            // button and its divider are shown.
            updateAddToStickerButton();
        }

        private void onDismissClick(View view) {
            hide();
        }

        private void onBackgroundClick(View view) {
            hide();
        }

        private void onSendClick(View view) {
            hide();
            // The preview is hidden first; sendSticker then either opens a dialog picker or sends
            // to dialogId directly.
            sendSticker(previewDocument);
        }

        private void onAddToStickerClick(View view) {
            hide();
            addStickerSet();
        }

        /**
         * A running fade is cancelled first, so only one animator drives alpha. Visibility changes
         * to GONE only when the 200 ms fade-out ends.
         */
        public void hide() {
            if (alphaAnimator != null && alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f).setDuration(200);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                }
            });
            alphaAnimator.start();
        }

        public boolean isShowing() {
            // Based on visibility, not alpha, so it stays true for the whole 200 ms fade-out and
            // onBackPressed keeps treating the preview as open until then.
            return getVisibility() == VISIBLE;
        }

        /**
         * Visibility must be VISIBLE before the fade-in starts, or the alpha change is never seen.
         * Animated stickers load from the document only when the global setting allows it.
         * Otherwise the static webp thumbnail is used when document.thumb is present.
         */
        public void show(TLRPC.DescriptionType document) {
            // Stored so that onSendClick can send this document after the overlay is hidden.
            this.previewDocument = document;
            // Refreshed on every show, so the button reflects any install completed since the
            // overlay was built.
            updateAddToStickerButton();
            TLRPC.FileLocation currentFileLocation = MessageObject.getStickerThumb(previewDocument);

            if(GlobalConfig.INSTANCE.isAnimatedStickersEnabled()) {
                imageView.setDocumentImage(document, null, currentFileLocation, imageView.getMeasuredWidth());
            } else if (document.thumb != null) {
                imageView.setImage(document.thumb.location, null, "webp", null);
            }

            setVisibility(View.VISIBLE);

            if (alphaAnimator != null && alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f).setDuration(200);
            alphaAnimator.start();

        }

        /**
         * When the loaded set is installed, the add button and its divider are hidden. Otherwise
         * both are shown, and the text, selector and click handler are bound again on every call.
         */
        public void updateAddToStickerButton() {
            if (stickerSet != null && stickerSet.set != null && getStickersController().isStickerSetInstalled(stickerSet.set.id)) {
                addToStickerButton.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            } else {
                addToStickerButton.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);

                addToStickerButton.setText(LocaleController.getString("AddToSticker", R.string.AddToSticker));
                addToStickerButton.setBackground(Theme.getSelectorDrawable(false));
                addToStickerButton.setOnClickListener(this::onAddToStickerClick);
            }
        }
    }

    /**
     * Vertical header that stacks a round cover, title, count and a two-state add button over a
     * background shape drawn in onDraw.
     */
    private class StickerHeaderView extends LinearLayout {

        private final BackupImageView thumbView;
        private final TextView titleView;
        private final TextView countView;
        private final Paint backgroundPaint;
        private final DualStateToggleView addButton;

        public StickerHeaderView(@NonNull Context context) {
            super(context);
            // A LinearLayout skips onDraw by default, and the rounded background shape below
            // depends on it running.
            setWillNotDraw(false);
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);

            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);

            thumbView = new BackupImageView(context);

            FrameLayout frameLayout = new FrameLayout(context);
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(Theme.getColor("key_sticker_list_bg_color"));
            frameLayout.setBackground(background);
            frameLayout.addView(thumbView, LayoutHelper.createFrame(75, 75, Gravity.CENTER));
            // A 75dp cover centred in an 85dp oval leaves a 5dp ring of list background colour
            // around the image.
            addView(frameLayout, LayoutHelper.createLinear(85, 85, 0, 0, 0, 0));

            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(Theme.getColor("key_global_general_text_color"));
            addView(titleView, LayoutHelper.createLinear(-2, -2, 10, 10, 10, 0));

            countView = new TextView(context);
            countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            countView.setTextColor(0xFF787878);
            countView.setEllipsize(TextUtils.TruncateAt.END);
            addView(countView, LayoutHelper.createLinear(-2, -2, 10, 0, 10, 0));

            addButton = new DualStateToggleView(context);
            addButton.setTextColors(Theme.getColor("key_sticker_addbtn_active_text_color"), Theme.getColor(Theme.key_stickerAddedText));
            addButton.setBackgroundColors(Theme.getColor("mainColor"), Theme.getColor("key_ECF2F6_233D4F"));
            addButton.setTexts(LocaleController.getString("Add", R.string.Add), LocaleController.getString("Added", R.string.Added));
            addButton.setProgressColor(Theme.getColor("key_global_light_color"));
            addButton.setProgressBackgroundColor(Theme.getColor("key_sticker_add_progress_bg_color"));
            addButton.setOnClickListener(this::onAddClick);
            addView(addButton, LayoutHelper.createLinear(57, 24, 0, 5, 0, 20));
        }

        private void onAddClick(View view) {
            // Only an active button starts an install, so taps while the set is installed or
            // installing do nothing.
            if (addButton.isActive()) {
                addStickerSet();
            }
        }

        /**
         * Takes the cover from coveredSet when present, else from the first document of
         * stickerSet. The title prefers title over short_name. The count comes only from
         * stickerSet's documents, so it stays unchanged until they load.
         */
        public void updateHeader() {
            TLRPC.StickerSetRef info = null;
            if (coveredSet != null) {
                // An animated cover is loaded as an animated document only when the global setting
                // allows it; otherwise its webp thumbnail is shown.
                if(MessageObject.isAnimatedSticker(coveredSet.cover)) {
                    if(GlobalConfig.INSTANCE.isAnimatedStickersEnabled()) {
                        thumbView.setDocumentImage(coveredSet.cover, null, MessageObject.getStickerThumb(coveredSet.cover), coveredSet.cover.size);
                    } else {
                        thumbView.setImage(coveredSet.cover.thumb.location, null, "webp", null);
                    }
                } else if(coveredSet.cover != null && coveredSet.cover.thumb != null && coveredSet.cover.thumb.location != null) {
                    thumbView.setImage(coveredSet.cover.thumb.location, null, "webp", null);
                } else if(!coveredSet.covers.isEmpty()) {
                    thumbView.setImage(coveredSet.covers.get(0).thumb.location, null, "webp", null);
                }
                info = coveredSet.set;
            } else if (stickerSet != null) {
                if(stickerSet.documents != null && stickerSet.documents.size() > 0) {
                    TLRPC.DescriptionType document = stickerSet.documents.get(0);
                    if(MessageObject.isAnimatedSticker(document)) {
                        if(GlobalConfig.INSTANCE.isAnimatedStickersEnabled()) {
                            thumbView.setDocumentImage(document, null, MessageObject.getStickerThumb(document), document.size);
                        } else {
                            thumbView.setImage(document.thumb.location, null, "webp", null);
                        }
                        
                    } else if(document.thumb != null) {
                        thumbView.setImage(document.thumb.location, null, "webp", null);
                    }
                }

                info = stickerSet.set;
            }

            if (info != null) {
                if (info.title != null) {
                    titleView.setText(info.title);
                } else if (info.short_name != null) {
                    titleView.setText(info.short_name);
                }
                // Button state is refreshed only when a set reference was found, so with neither
                // set known the button keeps its previous state.
                updateAddButton();
            }

            if (stickerSet != null && stickerSet.documents != null)
                countView.setText(LocaleController.formatPluralString("Stickers", stickerSet.documents.size()));
        }

        /**
         * Installed takes priority over installing. An installed set gives an inactive mode 0
         * button even while isInstalling is still true. During an install, mode 1 shows a fixed
         * progress of 0.5. In every other case the button is active in mode 0.
         */
        public void updateAddButton() {
            if (stickerSetInfo != null && getStickersController().isStickerSetInstalled(stickerSetInfo.id)) {
                addButton.setMode(0, false);
                addButton.setActive(false);
            } else if (isInstalling) {
                addButton.setMode(1, false);
                addButton.setActive(false);
                addButton.setProgress(0.5f);
            } else {
                addButton.setMode(0, false);
                addButton.setActive(true);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            backgroundPaint.setColor(Theme.getColor("key_sticker_list_bg_color"));
            Path path = new Path();
            path.moveTo(0, getMeasuredHeight());
            path.lineTo(getMeasuredWidth(), getMeasuredHeight());
            path.lineTo(getMeasuredWidth(), AndroidUtilities.dp(61));
            path.arcTo(new RectF(getMeasuredWidth() - AndroidUtilities.dp(12), AndroidUtilities.dp(55), getMeasuredWidth(), AndroidUtilities.dp(67)), 0, -90);
            path.lineTo(AndroidUtilities.dp(6), AndroidUtilities.dp(55));
            path.arcTo(new RectF(0, AndroidUtilities.dp(55), AndroidUtilities.dp(12), AndroidUtilities.dp(67)), -90, -90);
            path.lineTo(0, getMeasuredHeight());
            canvas.drawPath(path, backgroundPaint);
            // Runs after the shape is painted, so the cover, texts and button are drawn on top of
            // it.
            super.onDraw(canvas);
        }
    }

    /**
     * Grid adapter that holds its own copy of the documents. Positions 0 to n-1 are stickers of
     * type 1, and one extra last item of type 2 is a footer that closes the card.
     */
    class StickerAdapter extends RecyclerView.Adapter {

        /**
         * Filled from stickerSet only in update, so later changes to stickerSet are shown only
         * after the next update call.
         */
        private ArrayList<TLRPC.DescriptionType> documents = new ArrayList<>();

        private StickerAdapter() {
        }

        private void onItemClick(View view) {
            previewSticker(((StickerCell) view).getSticker());
        }

        @Override
        public int getItemCount() {
            // An empty list shows no footer: 0 documents give 0 items, while 12 documents give 13.
            if (documents == null || documents.isEmpty()) return 0;
            return documents.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // With 12 documents there are 13 items, so position 12 is the footer (type 2) and
            // positions 0 to 11 are stickers.
            return position == getItemCount() - 1 ? 2 : 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            try {
                if (getItemViewType(position) == 1) {
                    if (position >= 0 && position < documents.size())
                        ((StickerCell) holder.itemView).setSticker(documents.get(position), false);
                }
            } catch (Exception e) {
                // A failure while binding is logged instead of propagating out of the list.
                FileLog.x("StickerDetail", e);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
            View v;
            if (viewType == 2) {
                // Footer drawing: it paints the window colour below a line at 20dp whose ends
                // curve up to 14dp at both edges. The list colour above it therefore appears as
                // the grid card's 6dp rounded bottom corners inside the 30dp footer.
                v = new View(parent.getContext()) {
                    private Paint paint = new Paint();

                    {
                        paint.setAntiAlias(true);
                    }

                    @Override
                    protected void onDraw(Canvas canvas) {
                        paint.setColor(Theme.getColor("key_sticker_window_bg_color"));
                        Path path = new Path();
                        path.moveTo(0, AndroidUtilities.dp(14));
                        path.arcTo(new RectF(0, AndroidUtilities.dp(8), AndroidUtilities.dp(12), AndroidUtilities.dp(20)), -180, -90);
                        path.lineTo(getMeasuredWidth() - AndroidUtilities.dp(6), AndroidUtilities.dp(20));
                        path.arcTo(new RectF(getMeasuredWidth() - AndroidUtilities.dp(12), AndroidUtilities.dp(8), getMeasuredWidth(), AndroidUtilities.dp(20)), -270, -90);
                        path.lineTo(getMeasuredWidth(), getMeasuredHeight());
                        path.lineTo(0, getMeasuredHeight());
                        path.lineTo(0, AndroidUtilities.dp(14));
                        canvas.drawPath(path, paint);
                    }
                };
                layoutParams.height = AndroidUtilities.dp(30);
            } else {
                v = new StickerCell(parent.getContext());
                // Tapping a sticker cell opens the preview overlay for the document that cell
                // holds.
                v.setOnClickListener(this::onItemClick);
            }

            v.setLayoutParams(layoutParams);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        /**
         * Replaces the whole list. The old count is reported as removed and the new one as
         * inserted; for example, loading 12 over 8 reports remove(0, 8) and then insert(0, 12).
         * The header count text is updated as well.
         */
        public void update() {
            // A null stickerSet empties the grid.
            ArrayList<TLRPC.DescriptionType> newDocuments = (stickerSet != null) ? stickerSet.documents : new ArrayList<>();
            int removedCount = documents.size();
            documents.clear();
            notifyItemRangeRemoved(0, removedCount);
            documents.addAll(newDocuments);
            notifyItemRangeInserted(0, documents.size());

            if (headerView != null)
                headerView.countView.setText(LocaleController.formatPluralString("Stickers", documents.size()));
        }
    }

    /**
     * Does nothing until stickerSet has loaded. Otherwise it marks the install as running, hands
     * the set to the controller's toggle call, and animates the header button into mode 1. The
     * stickersDidLoad handler later clears isInstalling.
     */
    private void addStickerSet() {
        if(stickerSet == null) { return; }
        isInstalling = true;
        getStickersController().toggleStickerSet(stickerSet.set, 2, this, false);
        if(headerView != null) {
            headerView.addButton.setMode(1, true);
        }
    }

    /**
     * Builds the addstickers link from the set's short name and opens the dialog picker in
     * select-only mode. The picker's delegate then sends the link to each dialog chosen.
     */
    private void forwardStickerSet() {
        if (stickerSet == null || stickerSet.set == null) return;
        MessagesController.getInstance(UserConfig.selectedAccount);
        String stickerURL = "https://" + MessagesController.linkPrefix + "/addstickers/" + stickerSet.set.short_name;
        Bundle bundle = new Bundle();
        bundle.putBoolean("onlySelect", true);
        bundle.putInt("dialogsType", 0);
        DialogsActivity fragment = new DialogsActivity(bundle);
        fragment.setDelegate((fragment1, dids, message, param) -> sendLinkToDialogs(stickerURL, fragment1, dids, message, param));
        presentFragment(fragment);
    }

    /**
     * Closes the picker, then sends the link text once to each selected dialog id.
     */
    private void sendLinkToDialogs(String stickerURL, DialogsActivity fragment1, ArrayList<Long> dids, CharSequence message, boolean param) {
        progressDialog.show();
        fragment1.finishFragment();
        for (int i = 0; i < dids.size(); i++) {
            if (stickerURL.length() != 0) {
                // the link is sent in parts of at most 4096 characters
                int count = (int) Math.ceil(stickerURL.length() / 4096.0f);
                for (int part = 0; part < count; part++) {
                    // A 5000-character link gives count = ceil(5000 / 4096.0) = 2, sent as
                    // characters 0 to 4095 and then 4096 to 4999. A link of 4096 characters or
                    // fewer goes as one message.
                    CharSequence mess = stickerURL.subSequence(part * 4096, Math.min((part + 1) * 4096, stickerURL.length()));
                    MessageSender.getInstance(currentAccount).sendMessage(mess.toString(), dids.get(i), null, null, true, null, null, null);
                }
            }
        }
        progressDialog.dismiss();
    }

    /**
     * The response is not applied here; it is posted to the UI thread, where
     * StickerSetLoadRunnable changes the views and fields.
     */
    private void onStickerSetResponse(TlObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(new StickerSetLoadRunnable(this, error, response));
    }

    /**
     * Closes the picker and sends the same sticker document to each selected dialog id.
     */
    private void sendDocumentToDialogs(TLRPC.DescriptionType document, DialogsActivity fragment1, ArrayList<Long> dids, CharSequence message, boolean param) {
        progressDialog.show();
        fragment1.finishFragment();
        for (int i = 0; i < dids.size(); i++) {
            getSendMessagesHelper().sendSticker(document, dids.get(i), null);
        }
        progressDialog.dismiss();
    }

    /**
     * Does nothing without coveredSet. It keys the set by numeric id when that is non-zero, else
     * by short name, and passes the access hash in both cases. It checks the controller cache by
     * name and then by id, and only sends a request if both miss.
     */
    private void loadStickerSet() {
        if (coveredSet == null) return;
        TLRPC.InputStickerSet inputStickerSet;

        if (coveredSet.set.id != 0) {
            inputStickerSet = new TLRPC.InputStickerSetID();
            inputStickerSet.id = coveredSet.set.id;
        } else {
            inputStickerSet = new TLRPC.InputStickerSetShortName();
            inputStickerSet.short_name = coveredSet.set.short_name;
        }
        inputStickerSet.access_hash = coveredSet.set.access_hash;

        // A stickerSet already found in onFragmentCreate skips both cache lookups.
        if (stickerSet == null && inputStickerSet.short_name != null)
            stickerSet = getStickersController().getStickerSetByName(inputStickerSet.short_name);
        if (stickerSet == null)
            stickerSet = getStickersController().getStickerSetById(inputStickerSet.id);

        if (stickerSet == null) {
            TLRPC.GetStickerSetRequest req = new TLRPC.GetStickerSetRequest();
            req.stickerset = inputStickerSet;
            getConnectionsManager().sendRequest(req, this::onStickerSetResponse);
        } else {
            // A cache hit fills the grid at once, without waiting for a network reply.
            if (adapter != null) adapter.update();
        }

        // While a request is pending the spinner stays visible; StickerSetLoadRunnable hides it
        // when the reply arrives.
        if (stickerSet != null) loadingView.setVisibility(View.GONE);
    }

    private void previewSticker(TLRPC.DescriptionType sticker) {
        previewView.show(sticker);
    }

    private void sendSticker(TLRPC.DescriptionType document) {
        // With no target chat, a picker collects the dialogs. Otherwise the sticker is sent to
        // dialogId, and the parent layout is then asked to remove ChatFragment2 fragments.
        if (dialogId == 0) {
            Bundle args = new Bundle();
            args.putBoolean("onlySelect", true);
            args.putInt("dialogsType", 0);
            DialogsActivity fragment = new DialogsActivity(args);
            fragment.setDelegate((fragment1, dids, message, param) -> sendDocumentToDialogs(document, fragment1, dids, message, param));
            presentFragment(fragment);
        } else {
            getSendMessagesHelper().sendSticker(document, dialogId, null);
            parentLayout.removeFragmentsOfClass(ChatFragment2.class);
        }
    }

    /**
     * Shares the same addstickers link as forwardStickerSet, but through the system share chooser
     * instead of the in-app dialog picker.
     */
    private void shareStickerSetLink() {
        if (stickerSet == null || stickerSet.set == null) return;
        MessagesController.getInstance(UserConfig.selectedAccount);
        String stickerURL = "https://" + MessagesController.linkPrefix + "/addstickers/" + stickerSet.set.short_name;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, stickerURL);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getParentActivity().startActivity(Intent.createChooser(shareIntent, LocaleController.getString("ShareFile", R.string.ShareFile)));
    }

    @Override
    public boolean onBackPressed() {
        // When the preview is open, back only fades it out; the base handling runs only when no
        // preview is showing.
        if (previewView != null && previewView.isShowing()) {
            previewView.hide();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered here so that installs completing while the screen is open update both add
        // buttons.
        getNotificationCenter().addObserver(this, NotificationCenter.stickersDidLoad);
        BaseBundle args = getArguments();

        // A missing argument reads as 0 from the bundle, and the lookup for that id decides
        // whether a set is found.
        long coveredId = args.getLong("coveredId");
        coveredSet = getStickersController().getCoveredStickerSet(coveredId);

        long stickerSetId = args.getLong("stickerSetId");
        stickerSet = getStickersController().getStickerSetById(stickerSetId);

        // A dialog id of 0 makes sendSticker open the dialog picker instead of sending directly.
        dialogId = args.getLong("did", 0);

        if (coveredSet != null) {
            stickerSetInfo  = coveredSet.set;
        } else if (stickerSetInfo == null && stickerSet != null) {
            stickerSetInfo  = stickerSet.set;
        }

        return true;
    }

    /**
     * The preview was attached to the activity's decor view, not to fragmentView, so it has to be
     * detached here or it would stay in the window after the fragment is gone.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.stickersDidLoad);
        if (previewView != null && previewView.getParent() != null) {
            ((ViewGroup) previewView.getParent()).removeView(previewView);
        }
    }

    /**
     * The order at the end matters. adapter.update shows any cached documents first,
     * loadStickerSet may fill stickerSet from the cache or start a request, and updateHeader then
     * reads the resulting state.
     */
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);

        // Title prefers the set's title and falls back to its short name; with neither known, it
        // is left unset until the notification handler fills it in.
        if(stickerSetInfo != null) {
            if (stickerSetInfo.title != null) {
                actionBar.setTitle(stickerSetInfo.title);
            } else if(stickerSetInfo.short_name != null) {
                actionBar.setTitle(stickerSetInfo.short_name);
            }
        }


        // The sub-item ids 1 and 2 added below are the ids the click listener dispatches on.
        ActionBarMenuItem menuItem = actionBar.createMenu().addItem(0, R.drawable.ic_ab_other);

        menuItem.addSubItem(1, R.drawable.icon_sticker_more_transpond, LocaleController.getString("Forward", R.string.Forward), Theme.getColor("key_global_light_color"));
        menuItem.addSubItem(2, R.drawable.icon_sticker_more_share, LocaleController.getString("ShareFile", R.string.ShareFile), Theme.getColor("key_global_light_color"));

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if(id == 1) { // Forward
                    forwardStickerSet();
                } else if(id == 2) {
                    shareStickerSetLink();
                }
            }
        });

        FrameLayout fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme.getColor("key_sticker_window_bg_color"));

        LinearLayout contentLinearLayout = new LinearLayout(context);
        contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        contentLinearLayout.setClickable(true);
        fragmentView.addView(contentLinearLayout, LayoutHelper.createFrame(-1, -1));

        headerView = new StickerHeaderView(context);
        contentLinearLayout.addView(headerView, LayoutHelper.createLinear(-1, -2, 15.f, 0.f, 15.f, 0.0f));

        recyclerView = new RecyclerView(context);
        recyclerView.setWillNotDraw(false);
        // Four stickers per row. The span lookup makes every non-sticker item, which is the
        // footer, span all 4 columns.
        gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) != 1 ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new StickerAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setBackgroundColor(Theme.getColor("key_sticker_list_bg_color"));

        // The 15dp side margins match the header's, so the header shape and the grid card line up.
        contentLinearLayout.addView(recyclerView, LayoutHelper.createLinear(-1, -2, Gravity.TOP, 15, 0, 15, 0));

        previewView = new StickerPreviewView(context);
        previewView.setVisibility(View.GONE);
        previewView.setAlpha(0);
        // Attached to the decor view so the overlay covers the whole window, including the action
        // bar.
        ViewGroup rootLayout = ((ViewGroup) getParentActivity().getWindow().getDecorView());
        rootLayout.addView(previewView, LayoutHelper.createFrame(-1, -1));

        loadingView = new LoadingSpinnerView(context);
        loadingView.setVisibility(View.GONE);
        fragmentView.addView(loadingView, LayoutHelper.createFrame(-1, -1));
        // The spinner is shown only when onFragmentCreate found no cached set; loadStickerSet
        // hides it again on a later cache hit.
        if (stickerSet == null) loadingView.setVisibility(View.VISIBLE);

        progressDialog = new ProgressDialog(context);

        // Assigned before the data calls below, so that fragmentView is already set when the state
        // is loaded.
        this.fragmentView = fragmentView;
        adapter.update();
        loadStickerSet();
        headerView.updateHeader();
        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.stickersDidLoad) {
            if(args.length > 0) {
                int setId = (int)args[0];
                if(setId == 0) {
                    // The id comes from stickerSet first, else from coveredSet. It is 0 when
                    // neither set is known, and then the refresh below is skipped.
                    long longSetId = stickerSet != null && stickerSet.set != null
                            ? stickerSet.set.id
                            : coveredSet != null && coveredSet.set != null
                                ? coveredSet.set.id
                                : 0;
                    if (longSetId > 0) {
                        stickerSet = getStickersController().getStickerSetById(longSetId);
                        isInstalling = false;
                        if(headerView != null) headerView.updateAddButton();
                        if(previewView != null) previewView.updateAddToStickerButton();

                        // The title is set here only when no set reference was known at creation,
                        // so an existing title is not replaced.
                        if (stickerSetInfo == null) {
                            stickerSetInfo = stickerSet.set;
                            if (stickerSetInfo != null) {
                                if (stickerSetInfo.title != null) {
                                    actionBar.setTitle(stickerSetInfo.title);
                                } else if (stickerSetInfo.short_name != null) {
                                    actionBar.setTitle(stickerSetInfo.short_name);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Refreshes the header on pause, so the cover, title, count and button match the current
        // fields.
        if (headerView != null) headerView.updateHeader();
    }

}
