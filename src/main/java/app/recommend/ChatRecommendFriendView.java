/*
 * Shows one recommended friend as a list row inflated from a layout. The constructor finds the
 * child views and sets their theme colors once. bind fills the avatar, name and memo from a
 * RecommendedFriendInfo. The three setOn…ClickListener methods send taps on the row body, the add
 * control and the remove control to caller listeners. dispatchTouchEvent hit-tests those same
 * three children through isTouchInside and one shared RectF to decide whether the parent may
 * intercept, while onTouchEvent claims every event that reaches the row itself.
 */
package app.recommend;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.normebex.messenger.ContactsController;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.AuthTypes;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.AvatarDrawable;

import w260fk.n922gf.e19tb.df20c.R;

public class ChatRecommendFriendView extends FrameLayout {
    public BackupImageView avatar;
    public TextView nameView;
    public TextView memoView;
    public TextView addButton;
    public ImageView removeButton;
    private View itemLayout;
    public View bottomLine;
    public View longBottomLine;
    /**
     * Scratch rectangle reused by every isTouchInside call, so hit tests during a gesture allocate
     * nothing; it only ever holds the last tested child's bounds.
     */
    private RectF bounds = new RectF();

    public ChatRecommendFriendView(Context context) {
        super(context);
        // With attachToRoot true the layout's children are added under this view and the call
        // returns this view, so the lookups below search this row.
        View inflate = LayoutInflater.from(context).inflate(R.layout.chat_recommend_friends_item, this, true);
        // The theme is read only here, so a row built before a theme change keeps these colors
        // until it is recreated.
        setBackgroundColor(Theme.isDarkTheme() ? getResources().getColor(R.color.color161616) : getResources().getColor(R.color.colorffffff));
        // Layout direction follows the app's locale flag rather than the system default, so the
        // row mirrors for right-to-left languages.
        if (LocaleController.isRTL) {
            inflate.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            inflate.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        bottomLine = inflate.findViewById(R.id.bottomLine);
        bottomLine.setBackgroundColor(!Theme.isDarkTheme() ? getResources().getColor(R.color.colore6e6e6) : getResources().getColor(R.color.colore2b2b2b));
        longBottomLine = inflate.findViewById(R.id.longBottomLine);
        longBottomLine.setBackgroundColor(!Theme.isDarkTheme() ? getResources().getColor(R.color.colore6e6e6) : getResources().getColor(R.color.colore2b2b2b));

        avatar = (BackupImageView) inflate.findViewById(R.id.iv_img);
        nameView = (TextView) inflate.findViewById(R.id.tv_name);
        nameView.setTextColor(!Theme.isDarkTheme() ? getResources().getColor(R.color.color323232) : getResources().getColor(R.color.colorffffff));
        memoView = (TextView) inflate.findViewById(R.id.tv_memo);
        memoView.setTextColor(!Theme.isDarkTheme() ? getResources().getColor(R.color.colorb2b2b2) : getResources().getColor(R.color.colorb2b2b2));
        addButton = (TextView) inflate.findViewById(R.id.tvAdd);
        addButton.setText(LocaleController.getString("RecommendFriendAdd", R.string.RecommendFriendAdd));
        addButton.setTextColor(!Theme.isDarkTheme() ? getResources().getColor(R.color.color007ee5) : getResources().getColor(R.color.colorffffff));
        removeButton = (ImageView) inflate.findViewById(R.id.tvRemove);

        // In light theme the add button keeps the background given by the layout; only dark theme
        // swaps it.
        if (Theme.isDarkTheme()) {
            addButton.setBackgroundResource(R.drawable.chat_recommend_friends_add_btn_dark_bg);
        }
        itemLayout = inflate.findViewById(R.id.layoutItem);
    }


    /**
     * The event's coordinates are local to this row, and they are compared with the child's
     * left/top/right/bottom rectangle; RectF.contains counts the right and bottom edges as
     * outside.
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        bounds.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return bounds.contains(event.getX(), event.getY());
    }

    public void setOnItemClickListener(OnClickListener itemClickListener) {
        itemLayout.setOnClickListener(itemClickListener);
    }


    public void setOnAddClickListener(OnClickListener addClickListener) {
        addButton.setOnClickListener(addClickListener);
    }

    public void setOnRemoveClickListener(OnClickListener removeClickListener) {
        removeButton.setOnClickListener(removeClickListener);
    }

    /**
     * A throwaway user holding only the id and names gives AvatarDrawable the data for its
     * placeholder image.
     */
    public void bind(AuthTypes.RecommendedFriendInfo friendInfo) {
        TLRPC.User user = new TLRPC.TL_user();
        user.id = friendInfo.user_id;
        user.first_name = friendInfo.first_name;
        user.last_name = friendInfo.last_name;
        AvatarDrawable avatarDrawable = new AvatarDrawable(user, false);
        avatar.setRoundRadius(AndroidUtilities.dp(32));
        TLRPC.FileLocation photo = null;
        // Prefers the small photo and falls back to the big one; if there is no photo, or neither
        // size is set, the location stays null and avatarDrawable is the only image handed over.
        if (friendInfo.photo != null) {
            if (friendInfo.photo.photo_small != null) {
                photo = friendInfo.photo.photo_small;
            } else if (friendInfo.photo.photo_big != null) {
                photo = friendInfo.photo.photo_big;
            }
        }
        avatar.setImage(photo, "50_50", avatarDrawable);
        nameView.setText(ContactsController.formatName(friendInfo.first_name, friendInfo.last_name));

        // Starts from the generic memo. Type 1 formats count into its string, so a count of 4 is
        // passed to String.format. Type 2 uses a fixed string, and any other type keeps the
        // generic text.
        String memoStr = LocaleController.getString("RecommendFriendMemoOther", R.string.RecommendFriendMemoOther);
        switch (friendInfo.friend_type) {
            case 1:
                memoStr = String.format(LocaleController.getString("RecommendFriendMemo1", R.string.RecommendFriendMemo1), friendInfo.count);
                break;
            case 2:
                memoStr = LocaleController.getString("RecommendFriendMemo2", R.string.RecommendFriendMemo2);
                break;
            default:
                break;
        }
        memoView.setText(memoStr);
    }

    /**
     * Runs for each event of a gesture, so once the finger leaves all three children the flag is
     * cleared and the parent may intercept again, for example to scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keep the parent from intercepting touches that land on one of the clickable children.
        getParent().requestDisallowInterceptTouchEvent(isTouchInside(itemLayout, ev) || isTouchInside(addButton, ev) || isTouchInside(removeButton, ev));
        return super.dispatchTouchEvent(ev);
    }

    /**
     * super still runs so press state and clicks on the row itself work, and returning true keeps
     * the gesture here instead of passing it to the parent's onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
