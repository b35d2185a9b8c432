/*
 * Shows a user or group row: photo, display name, and optional status, role and level-test views.
 * The views come either from an adapter holder through fromHolder or from an inflated
 * list_cell_user layout through createCellView. bind accepts an SShow (using its user), an SUser
 * or an SGroupInfo. User photos go through loadUserPhoto, which remembers the last requested URL
 * in the inherited imageUrl so it can skip repeat loads. A UserPhotoCallback clears that
 * remembered URL when a load fails, so the next bind tries again.
 */
package app.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import app.helper.NickNameDisplay;
import app.imageload.ImageLoader2;
import app.ui.cell.ImageCell;
import resource.SkinUtils;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class UserCell extends ImageCell {

    public TextView nameView;
    public TextView statusView;
    public TextView roleView;
    public TextView levelTestView;
    public ColorFiltImageView actionView;

    public UserCell() {
        super(R.drawable.user_photo_bg);
    }

    /**
     * Mirrors createCellView but takes views the holder already found; it sets no tag on any view.
     */
    public static UserCell fromHolder(BaseViewHolder holder) {
        UserCell cell = new UserCell();
        cell.imageView = holder.getView(R.id.cell_photo);
        cell.nameView = holder.getView(R.id.cell_name);
        cell.statusView = holder.getView(R.id.cell_user_status);
        cell.roleView = holder.getView(R.id.cell_user_role);
        cell.levelTestView = holder.getView(R.id.level_test_tv);
        cell.actionView = holder.getView(R.id.cell_action);

        return cell;
    }

    private static CellFactory<UserCell> factory = new ClassCellFactory<>(UserCell.class);

    public static View createCellView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.list_cell_user, parent, false);
        UserCell cell = new UserCell();
        cell.imageView = (ImageView) rootView.findViewById(R.id.cell_photo);
        cell.nameView = (TextView) rootView.findViewById(R.id.cell_name);
        cell.statusView = (TextView) rootView.findViewById(R.id.cell_user_status);
        cell.roleView = (TextView) rootView.findViewById(R.id.cell_user_role);
        cell.levelTestView = (TextView) rootView.findViewById(R.id.level_test_tv);
        cell.actionView = rootView.findViewById(R.id.cell_action);

        rootView.setTag(cell);
        return rootView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createCellView(inflater, parent);
    }

    @Override
    public void bind(int index, Object item, boolean cached) {
        if (item instanceof SShow) {
            bindUser(((SShow) item).user);
        } else if (item instanceof SUser) {
            bindUser((SUser) item);
        } else if (item instanceof SGroupInfo) {
            bindGroup((SGroupInfo) item);
        }
    }

    /**
     * Example: the first bind with URL "a" records "a" and starts a load. A later bind with "a"
     * and force false returns early. If that first load failed, the callback has already cleared
     * imageUrl, so the later bind loads "a" again. An empty URL instead shows a name-based
     * fallback and clears imageUrl.
     */
    public void loadUserPhoto(SUser user, boolean force) {
        String currentPhotoUrl = user.photourl;
        if (currentPhotoUrl == null || currentPhotoUrl.isEmpty()) {
            // user photo is null or empty, use user name to show default image.
            // also clear the user photo url.
            if (imageView instanceof ColorFiltImageView) {
                AppBootstrap.contentObserver.loadWithFallbackName(null, ((ColorFiltImageView) imageView), user.getShowName());
            }
            imageUrl = null;
        } else {
            if (!force && imageUrl != null && imageUrl.equals(currentPhotoUrl)) {
                // user photo url is same as last time,
                // so return directly.
                return;
            }
            // The URL is recorded before the load starts, so a rebind arriving while the load is
            // still running is skipped as a repeat.
            imageUrl = currentPhotoUrl;
            final ImageLoader2 observer = AppBootstrap.contentObserver;
            // When imageView is null, the inherited placeholderImageView receives the load;
            // otherwise imageView is cast to ColorFiltImageView.
            observer.loadWithFallbackNameCallback(currentPhotoUrl, imageView == null ? placeholderImageView : (ColorFiltImageView) imageView, user.getShowName(), new UserPhotoCallback(this));
        }
    }

    public static void onPhotoFinished(UserCell cell, boolean success) {
        cell.resetPhotoUrl(success);
    }

    /**
     * A failed load forgets the URL so the same URL is not skipped next time. A successful load
     * keeps it, so repeat binds return early.
     */
    private void resetPhotoUrl(boolean success) {
        if (!success) {
            imageUrl = null;
        }
    }

    public void bindGroup(SGroupInfo group) {
        setImageUrl(group.photoUrl);
        nameView.setText(group.title);
    }

    public void bindUser(SUser user) {
        // shown comes from ImageCell. While it is false, force is true, so the photo loads even
        // when the URL matches the remembered one.
        loadUserPhoto(user, !shown);
        nameView.setText(NickNameDisplay.userDisplayName(user));
    }

    public void bindStatus(SUser user) {
        // The status view appears only for users whose isvalidate flag is false.
        int tip = user.isvalidate ? View.GONE : View.VISIBLE;
        statusView.setVisibility(tip);

        // Only groupAdmin gets a role label; every other role hides the role view.
        if (user.role == eGroupRole.groupAdmin) {
            roleView.setText(SkinUtils.getString(R.string.description_gly));
            roleView.setVisibility(View.VISIBLE);
        } else {
            roleView.setVisibility(View.GONE);
        }
    }
}
