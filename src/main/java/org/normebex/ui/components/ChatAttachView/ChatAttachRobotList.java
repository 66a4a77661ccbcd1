/*
 * Shows the current account's hint peers as a paged grid of avatars and names inside a themed
 * frame. The grid adapter is built from MediaDataController's hints list and is rebuilt each time
 * a hints-updated notification arrives, so the observer registered at construction must be removed
 * through unregisterObserver. A tap looks up the hint's user and hands it to the
 * RobotSelectedListener. A long press asks for confirmation and then removes that peer from the
 * hints.
 */
package org.normebex.ui.components.ChatAttachView;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ContactsController;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.query.MediaDataController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;

import w260fk.n922gf.e19tb.df20c.R;

public class ChatAttachRobotList extends FrameLayout implements NotificationCenter.NotificationCenterDelegate{
    private static final String TAG = "ChatAttachRobotList";
    private View rootView;

    private Context context;
    /**
     * Captured once at construction; every controller lookup and the observer add and remove use
     * this account, even if the selected account changes later.
     */
    private int account= UserConfig.selectedAccount;
    private RobotSelectedListener delegate;
    private GridViewPager robotList;
    private RobotListAdapter adapter;

    public ChatAttachRobotList(Context context) {
        super(context);
        initView(context);
    }

    public ChatAttachRobotList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Inflated without a parent and added to this frame only at the end of initView, after the
        // grid and observer are set up.
        rootView = LayoutInflater.from(context).inflate(R.layout.chat_attach_rotbot_list_layout,null);
        robotList = rootView.findViewById(R.id.robotList);
        setupRobotList();
        setBackgroundColor(Theme.getColor("key_keyboard_popu_bg_color"));
        NotificationCenter.getInstance(account).addObserver(this,NotificationCenter.HINTS_DID_UPDATE);
        addView(rootView);
    }

    private void setupRobotList(){
        // A new adapter is created on each call, including every notification, wrapping the hints
        // list as it stands at that moment.
        adapter = new RobotListAdapter(R.layout.chat_attach_robot_item_layout,MediaDataController.getInstance(account).hints);
        adapter.setOnItemClickListener(new ItemClickListener<TLRPC.HintPeer>() {
            @Override
            public void onItemClick(View view, int position, TLRPC.HintPeer data) {
                playSoundEffect(SoundEffectConstants.CLICK);

                // The listener is only called when set; it receives the user looked up by the
                // hint's user id, with no null check.
                if(delegate!=null){
                    TLRPC.User user = MessagesController.getInstance(account).getUser(data.peer.user_id);
                    delegate.onRobotSelected(user);
                }
            }
        });
        adapter.setOnItemLongClickListener(new ItemLongClickListener<TLRPC.HintPeer>() {
            @Override
            public void onItemLongClick(View view, int position, TLRPC.HintPeer data) {
                final TLRPC.User user = MessagesController.getInstance(account).getUser(data.peer.user_id);
                // With no cached user there is no name to show in the prompt, so the long press
                // does nothing.
                if (user == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                builder.setMessage(LocaleController.formatString("ChatHintsDelete", R.string.ChatHintsDelete, ContactsController.formatName(user.first_name, user.last_name)));
                builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Runs only on OK; Cancel has a null listener, so the dialog just closes.
                        MediaDataController.getInstance(account).removePeer(user.id);
                    }
                });
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel),null);
                builder.show();
            }
        });
        // Grid dimensions are set before the adapter is attached.
        robotList.setRowCount(4);
        robotList.setColumnCount(4);
        robotList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }




    /**
     * Must be called when the view is discarded; it also drops the reference to the inflated
     * layout.
     */
    public void unregisterObserver(){
        rootView = null ;
        NotificationCenter.getInstance(account).removeObserver(this,NotificationCenter.HINTS_DID_UPDATE);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if(id==NotificationCenter.HINTS_DID_UPDATE){
            // Rebuilds the adapter from the refreshed hints and asks for a new layout pass.
            setupRobotList();
            requestLayout();
        }
    }

    private class RobotListAdapter extends ItemListAdapter<TLRPC.HintPeer>{
        public RobotListAdapter(int layoutId,List<TLRPC.HintPeer> dataList) {
            super(layoutId,dataList);
        }
        @Override
        public void bindItem(View item, int position, TLRPC.HintPeer data) {
            // Any exception thrown while binding ends the bind for that item silently, leaving its
            // views as they were.
            try{
                BackupImageView imageView = item.findViewById(R.id.iv_img);
                // 54/2 is integer division, giving a 27dp corner radius.
                imageView.setRoundRadius(AndroidUtilities.dp(54/2));
                TextView textView = item.findViewById(R.id.tv_name);
                TLRPC.User user = MessagesController.getInstance(account).getUser(data.peer.user_id);
                TLRPC.FileLocation photo=null;
                AvatarDrawable avatarDrawable = new AvatarDrawable();
                avatarDrawable.setInfo(user);

                // With no user or no photo, photo stays null and the avatar drawable built from
                // the user info is shown instead.
                if (user != null && user.photo != null) {
                    photo = user.photo.photo_small;
                }

                textView.setText(ContactsController.formatName(user.first_name,user.last_name));
                imageView.setImage(photo,"50_50",avatarDrawable);
            }catch (Exception e){

            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each touch asks the parent not to intercept, so enclosing scrolling containers don't
        // take gestures meant for the grid pages; the default interception logic still runs.
        if(getParent()!=null)
            getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    public interface RobotSelectedListener{
        void onRobotSelected(TLRPC.User bot);
    }

    public void setDelegate(RobotSelectedListener delegate) {
        this.delegate = delegate;
    }
}
