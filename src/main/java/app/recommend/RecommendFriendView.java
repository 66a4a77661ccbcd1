/*
 * Shows one recommended friend as an inflated list row with text-labelled add and remove controls.
 * The constructor themes the child views once. bind turns a RecommendedFriendInfo into avatar,
 * display name and memo text. The setOn…ClickListener methods send taps on the row body, the add
 * control and the remove control to caller listeners. Touch routing uses isTouchInside over one
 * shared RectF: dispatchTouchEvent blocks parent interception while a touch is on any of those
 * children, and onTouchEvent consumes whatever reaches the row.
 */
package app.recommend;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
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

public class RecommendFriendView extends FrameLayout {
    public BackupImageView avatar;
    public TextView nameView;
    public TextView memoView;
    public TextView addButton;
    public TextView removeButton;
    private View itemLayout;
    public View bottomLine;
    /**
     * Reused for every hit test so touch handling allocates nothing; its contents only matter
     * during a single isTouchInside call.
     */
    private RectF bounds = new RectF();

    public RecommendFriendView(Context context) {
        super(context);
        // Attaching to this view makes inflate return this view, so findViewById below searches
        // the inflated row.
        View inflate = LayoutInflater.from(context).inflate(R.layout.recommend_friends_item, this, true);
        // Colors are chosen once from the current theme and are not refreshed later, so a theme
        // switch needs a new view.
        setBackgroundColor(!Theme.isDarkTheme() ? getResources().getColor(R.color.colorffffff) : getResources().getColor(R.color.color1c1c1e));

        bottomLine = inflate.findViewById(R.id.bottomLine);
        bottomLine.setBackgroundColor(!Theme.isDarkTheme() ? getResources().getColor(R.color.colorededed) : getResources().getColor(R.color.colore282828));

        avatar = (BackupImageView) inflate.findViewById(R.id.iv_img);
        nameView = (TextView) inflate.findViewById(R.id.tv_name);
        nameView.setTextColor(!Theme.isDarkTheme() ? getResources().getColor(R.color.color323232) : getResources().getColor(R.color.colorffffff));
        memoView = (TextView) inflate.findViewById(R.id.tv_memo);
        memoView.setTextColor(!Theme.isDarkTheme() ? getResources().getColor(R.color.colorb2b2b2) : getResources().getColor(R.color.colorb2b2b2));
        addButton = (TextView) inflate.findViewById(R.id.tvAdd);
        addButton.setText(LocaleController.getString("RecommendFriendAdd", R.string.RecommendFriendAdd));
        addButton.setTextColor(!Theme.isDarkTheme() ? getResources().getColor(R.color.colorffffff) : getResources().getColor(R.color.color323232));

        // Unlike the add button, the remove control also takes its label from the locale here.
        removeButton = (TextView) inflate.findViewById(R.id.tvRemove);
        removeButton.setText(LocaleController.getString("RecommendFriendRemove", R.string.RecommendFriendRemove));
        removeButton.setTextColor(!Theme.isDarkTheme() ? getResources().getColor(R.color.color787878) : getResources().getColor(R.color.color979799));

        // Both buttons swap to dark backgrounds only in dark theme; light theme keeps the layout's
        // own backgrounds.
        if (Theme.isDarkTheme()) {
            addButton.setBackgroundResource(R.drawable.recommend_friends_add_btn_dark_bg);
            removeButton.setBackgroundResource(R.drawable.recommend_friends_remove_btn_dark_bg);
        }
        itemLayout = inflate.findViewById(R.id.layoutItem);
    }

    /**
     * Checks the event's row-local x and y against the child's layout rectangle; the right and
     * bottom edges count as outside.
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
     * The user object carries only the id and names, which is what AvatarDrawable is given to
     * build the fallback avatar.
     */
    public void bind(AuthTypes.RecommendedFriendInfo friendInfo) {
        TLRPC.User user = new TLRPC.TL_user();
        user.id = friendInfo.user_id;
        user.first_name = friendInfo.first_name;
        user.last_name = friendInfo.last_name;
        AvatarDrawable avatarDrawable = new AvatarDrawable(user, false);
        // 30dp corner radius; the chat variant of this row uses 32dp.
        avatar.setRoundRadius(AndroidUtilities.dp(30));
        TLRPC.FileLocation photo = null;
        // Small photo first, then big; when the photo or both sizes are missing, the location
        // passed on is null.
        if (friendInfo.photo != null) {
            if (friendInfo.photo.photo_small != null) {
                photo = friendInfo.photo.photo_small;
            } else if (friendInfo.photo.photo_big != null) {
                photo = friendInfo.photo.photo_big;
            }
        }
        avatar.setImage(photo, "50_50", avatarDrawable);
        nameView.setText(ContactsController.formatName(friendInfo.first_name, friendInfo.last_name));

        // Generic memo by default. friend_type 1 inserts count through String.format, so a count
        // of 2 fills the string's placeholder with 2. Type 2 uses its own fixed string, and
        // unknown types fall back to the generic memo.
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
     * Re-evaluated on every event, so dragging off all three children lets the parent intercept
     * again mid-gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keep the parent from intercepting touches that land on one of the clickable children.
        getParent().requestDisallowInterceptTouchEvent(isTouchInside(itemLayout, ev) || isTouchInside(addButton, ev) || isTouchInside(removeButton, ev));
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Calling super keeps press feedback and row clicks working, and returning true keeps the
     * whole gesture at this row even where no child handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
