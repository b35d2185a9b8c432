/*
 * Binds a list of friends to avatar item views. Each item shows the user's avatar, display name,
 * chat red dot and a teacher badge, and a tap on the avatar reports the position and item to a
 * registered listener. It extends AvatarAdapterBase, handing it an empty list with group mode off,
 * and keeps its own friends list and inflater for getCount and getView.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import com.quanevan.tyty.common.customView.RoundImageView;
import resource.SkinUtils;

import java.util.ArrayList;

import tracking.ClickTracker;

public class FriendAvatarAdapter extends AvatarAdapterBase {

    public static class FriendItem {
        public SUser user;
        public int count;

        public FriendItem(SUser user, int count) {
            this.user = user;
            this.count = count;
        }
    }

    private class FriendViewHolder {
        RoundImageView photoView;
        TextView nameView;
        TextView msgCountView;
        ImageView teacherIcon;
    }

    private Context context;
    private LayoutInflater inflater2;
    private OnFriendClickListener listener;

    public interface OnFriendClickListener {
        void onItemClick(int position, FriendItem item);
    }

    public FriendAvatarAdapter(Context context, ArrayList<FriendItem> friends) {
        super(context, new ArrayList<>(), false);
        this.context = context;
        this.inflater2 = LayoutInflater.from(context);
        this.friends = friends;
    }

    private ArrayList<FriendItem> friends;

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        FriendViewHolder holder;
        if (v == null) {
            holder = new FriendViewHolder();
            v = inflater2.inflate(R.layout.avartar_item_layout, parent, false);
            holder.photoView = (RoundImageView) v.findViewById(R.id.item_friend_photo);
            holder.photoView.setVisibility(View.VISIBLE);
            holder.nameView = (TextView) v.findViewById(R.id.friend_name);
            holder.msgCountView = (TextView) v.findViewById(R.id.msg_count);
            holder.teacherIcon = v.findViewById(R.id.is_teacher_imgv);
            ViewStyleHelper.applyTypeface(context, holder.msgCountView, holder.nameView);
            v.setTag(holder);
        } else {
            holder = (FriendViewHolder) v.getTag();
        }

        SkinUtils.setImageResource(holder.teacherIcon, R.drawable.ls_teacher_logo);

        // An out-of-range position returns the view without rebinding, so a recycled view keeps
        // the previous friend's content.
        if (position >= 0 && position < friends.size()) {
            final FriendItem f = friends.get(position);
            // The avatar URL is stored as the photo view's tag so the same image is not loaded
            // again. A recycled view tagged with URL A and bound to a friend with URL A skips the
            // call, while URL B triggers a display and retags it as B. A null URL leaves the tag
            // null, so it reloads on every bind.
            if (holder.photoView.getTag() == null || !holder.photoView.getTag().equals(f.user.photourl)) {
                AppBootstrap.contentObserver.displayUserAvatar(f.user.photourl, holder.photoView);
                holder.photoView.setTag(f.user.photourl);
            }

            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { ClickTracker.onClick(view);
                    // The listener is read when the tap happens, so one set after binding still
                    // receives it. With none set, taps only reach the click tracker.
                    if (listener != null) {
                        listener.onItemClick(position, f);
                    }
                }
            });

            holder.nameView.setText(NickNameDisplay.userDisplayName(f.user));
            AppBootstrap.appRuntime.trackerHelper.chat.bindChatReddot(holder.msgCountView, f.user.hxUsername, false, false);

            // The badge shows for group admins, teachers, head teachers, or users for whom
            // isGroupEducator is true. Any other role hides it.
            holder.teacherIcon.setVisibility((f.user.role == eGroupRole.groupAdmin || f.user.isGroupEducator() || (f.user.role == eGroupRole.groupTeacher || f.user.role == eGroupRole.groupHeadTeacher)
                    ? View.VISIBLE : View.GONE));
        }
        return v;
    }

    public void setOnItemClickListener(OnFriendClickListener listener) {
        this.listener = listener;
    }

}
