/*
 * Holds and fills the views of one user row in a group member list: photo, name, an
 * unverified-status label, a role label and a drawer of action buttons. bindViewHolder builds a
 * record from an adapter's BaseViewHolder, and inflateCell inflates the layout itself and stores
 * the record as the view's tag. Both paths wrap contentLayout in a SmartSwipe SlidingConsumer with
 * actionLayout as its right drawer. Both then call k() or q() on it depending on the version guard
 * and the feature permission, and add it to the exclusive group passed in. bind then fills the
 * views from an SUser, and loadPhoto loads the avatar through AppBootstrap.contentObserver.
 */
package app.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SwipeConsumer;
import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import app.helper.NickNameDisplay;
import app.permission.Permissions;
import com.billy.android.swipe.consumer.SlidingConsumer;
import app.ui.cell.ImageCell;
import resource.SkinUtils;

public class UserCell extends ImageCell {

    /**
     * Assigned only by bindViewHolder; a record made by inflateCell leaves it null.
     */
    public ImageView moreButton;
    public TextView nameView;
    public TextView statusView;
    public TextView roleView;
    public View contentLayout;
    public View actionLayout;
    public ColorFiltButton transferButton;
    public ColorFiltButton deleteButton;
    /**
     * Assigned inside the SmartSwipe chain when the cell is wired, so it is set before
     * addToExclusiveGroup reads it.
     */
    public SlidingConsumer swipeConsumer;

    private static final float[] swipeOffsets = new float[]{2.0f, 3.0f, 18.0f, 8.0f, 14.0f, 7.0f};

    public UserCell() {
        // Passes the avatar background drawable to ImageCell.
        super(R.drawable.user_photo_bg);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Delegates to inflateCell with a null exclusive group.
        return inflateCell(inflater, parent, null);
    }

    /**
     * Returns a new record on each call rather than reusing one.
     */
    public static UserCell bindViewHolder(BaseViewHolder holder, SwipeConsumerExclusiveGroup swipeListener) {

        UserCell record = new UserCell();
        record.imageView = (ImageView) holder.u(R.id.cell_photo);
        record.nameView = (TextView) holder.u(R.id.cell_name);
        record.statusView = (TextView) holder.u(R.id.cell_user_status);
        record.roleView = (TextView) holder.u(R.id.cell_user_role);
        record.contentLayout = holder.u(R.id.content_layout);
        record.actionLayout = holder.u(R.id.action_layout);
        record.transferButton = (ColorFiltButton) holder.u(R.id.action_transfer_group);
        record.deleteButton = (ColorFiltButton) holder.u(R.id.action_del);
        record.moreButton = (ImageView) holder.u(R.id.action_more);

        record.transferButton.setText(SkinUtils.getString(R.string.button_h_ban));
        // Scrim color 0 is fully transparent ARGB, so the content is not dimmed while the drawer
        // opens.
        SwipeConsumer swipeBackLayout = ((SlidingConsumer) SmartSwipe.wrap(record.contentLayout).addConsumer(record.swipeConsumer = new SlidingConsumer())).setRightDrawerView(record.actionLayout).setScrimColor(0);
        // The guard fails if either check fails; then k() is called and the more button is hidden,
        // otherwise q() is called and the button is shown.
        if(!OfficialVersionGuard.isNotRestrictedOrPaidA() || !Permissions.canAccessFeatureI()){
            swipeBackLayout.k();
            record.moreButton.setVisibility(View.GONE);
        }else{
            swipeBackLayout.q();
            record.moreButton.setVisibility(View.VISIBLE);
        }

        record.swipeConsumer.addToExclusiveGroup(swipeListener);

        return record;
    }

    /**
     * Same wiring as bindViewHolder, except the more button is never looked up or toggled.
     */
    public static View inflateCell(LayoutInflater inflater, ViewGroup parent, SwipeConsumerExclusiveGroup swipeListener) {

        final View view = inflater.inflate(R.layout.list_cell_group_user_management, parent, false);

        UserCell record = new UserCell();
        record.imageView = (ImageView) view.findViewById(R.id.cell_photo);
        record.nameView = (TextView) view.findViewById(R.id.cell_name);
        record.statusView = (TextView) view.findViewById(R.id.cell_user_status);
        record.roleView = (TextView) view.findViewById(R.id.cell_user_role);
        record.contentLayout = view.findViewById(R.id.content_layout);
        record.actionLayout = view.findViewById(R.id.action_layout);
        record.transferButton = view.findViewById(R.id.action_transfer_group);
        record.transferButton.setText(SkinUtils.getString(R.string.button_h_ban));
        record.deleteButton = view.findViewById(R.id.action_del);


        SwipeConsumer swipeBackLayout = ((SlidingConsumer) SmartSwipe.wrap(record.contentLayout).addConsumer(record.swipeConsumer = new SlidingConsumer())).setRightDrawerView(record.actionLayout).setScrimColor(0);
        if(!OfficialVersionGuard.isNotRestrictedOrPaidA() || !Permissions.canAccessFeatureI()){
            swipeBackLayout.k();
        }else{
            swipeBackLayout.q();
        }
        record.swipeConsumer.addToExclusiveGroup(swipeListener);

        // Callers get the record back through getTag on the returned view.
        view.setTag(record);
        return view;
    }

    @Override
    public void setSelectable(boolean selected) {
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
        SUser user = (SUser) data;

        loadPhoto(NickNameDisplay.userDisplayName(user), user.photourl);

        // A null display name leaves nameView's current text as it is.
        if (NickNameDisplay.userDisplayName(user) != null) {
            nameView.setText(NickNameDisplay.userDisplayName(user));
        }
        // The status label shows only when the user is not validated.
        statusView.setVisibility(user.isvalidate ? View.GONE : View.VISIBLE);
        // Admin is tested first, so a user who is both admin and teacher gets the admin label.
        if (user.isAdmin()) {
            roleView.setVisibility(View.VISIBLE);
            roleView.setText(SkinUtils.getString(R.string.description_gly));
        } else if (user.isTeacher()) {
            roleView.setVisibility(View.VISIBLE);
            roleView.setText(SkinUtils.getString(R.string.description_l_shi));
        } else {
            roleView.setVisibility(View.GONE);
        }
    }

    /**
     * With a null or empty url, the fallback load runs only when imageView is a
     * ColorFiltImageView. Otherwise the url loads with a new FinishRunnerCallback, into
     * placeholderImageView when imageView is null.
     */
    public void loadPhoto(String key, String url) {
        if (null == url || url.isEmpty()) {
            if (imageView instanceof ColorFiltImageView) {
                AppBootstrap.contentObserver.loadWithFallbackName(null, (ColorFiltImageView) imageView, key);
            }
        } else {
            AppBootstrap.contentObserver.loadWithFallbackNameCallback(url, imageView != null ? (ColorFiltImageView) imageView : placeholderImageView, key, new FinishRunnerCallback());
        }
    }

    /**
     * Static entry point reached from FinishRunnerCallback.onFinish after an avatar load
     * completes.
     */
    public static void setSwipeEnabled(boolean enable) {
        applySwipeEnabled(enable);
    }

    private static void applySwipeEnabled(boolean enable) {
    }
}
