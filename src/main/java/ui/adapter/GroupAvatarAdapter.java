/*
 * Binds a list of groups to avatar item views. Each item shows the group's avatar and title, a
 * chat red dot and a group badge on the same text view, and a tap on the avatar reports the
 * position and item to a registered listener. It passes AvatarAdapterBase an empty list with group
 * mode on, and keeps its own groups list and inflater for getCount and getView.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

import java.util.ArrayList;

import tracking.ClickTracker;

public class GroupAvatarAdapter extends AvatarAdapterBase {

    public static class GroupItem {
        public SGroupInfo group;

        public GroupItem(SGroupInfo group) {
            this.group = group;
        }
    }

    private class GroupViewHolder {
        ImageView photoView;
        TextView msgCountView;
        TextView nameView;
        ImageView  teacherIcon;
    }

    private Context context;
    private LayoutInflater inflater3;
    private OnGroupClickListener listener;

    public interface OnGroupClickListener {
        void onItemClick(int position, GroupItem item);
    }

    public GroupAvatarAdapter(Context context, ArrayList<GroupItem> groups) {
        super(context, new ArrayList<>(), true);
        this.context = context;
        this.inflater3 = LayoutInflater.from(context);
        this.groups = groups;
    }

    private ArrayList<GroupItem> groups;

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        GroupViewHolder holder;
        if (v == null) {
            holder = new GroupViewHolder();
            v = inflater3.inflate(R.layout.avartar_item_layout, parent, false);
            // Group items use the item_group_photo view of the shared avatar layout, where the
            // friend adapter uses item_friend_photo.
            holder.photoView = (ImageView) v.findViewById(R.id.item_group_photo);
            holder.photoView.setVisibility(View.VISIBLE);
            holder.teacherIcon = (ImageView) v.findViewById(R.id.is_teacher_imgv);
            holder.nameView = (TextView) v.findViewById(R.id.friend_name);
            holder.msgCountView = (TextView) v.findViewById(R.id.msg_count);
            ViewStyleHelper.applyTypeface(context, holder.msgCountView, holder.nameView);
            v.setTag(holder);
        } else {
            holder = (GroupViewHolder) v.getTag();
        }

        SkinUtils.setImageResource(holder.teacherIcon,R.drawable.ls_teacher_logo);

        // Positions outside the list return the view unbound, so a recycled view keeps its
        // previous group's content.
        if (position >= 0 && position < groups.size()) {
            final GroupItem gp = groups.get(position);
            // The photo view's tag remembers the last URL shown, so a recycled view already
            // showing this group's avatar is not reloaded. A null URL leaves the tag null and
            // reloads each time.
            if (holder.photoView.getTag() == null
                    || !holder.photoView.getTag().equals(gp.group.photoUrl)) {
                AppBootstrap.contentObserver.displayGroupAvatar(gp.group.photoUrl, holder.photoView);
                holder.photoView.setTag(gp.group.photoUrl);
            }

            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { ClickTracker.onClick(view);
                    if (listener != null) {
                        listener.onItemClick(position, gp);
                    }
                }
            });

            holder.nameView.setText(gp.group.title);
            // Both the chat red dot, keyed by hxGroupId, and the group badge, keyed by the group
            // id, are attached to msgCountView.
            AppBootstrap.appRuntime.trackerHelper.chat.bindChatReddot(holder.msgCountView, gp.group.hxGroupId, false, false);
            AppBootstrap.appRuntime.trackerHelper.groupBadges.attach(holder.msgCountView, gp.group.id, false);
        }
        return v;
    }

    public void setOnItemClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }
}
