/*
 * Binds a shared work (SShare) into a grid cell: a picture, title, flower count, author line, an
 * optional type badge and the inherited action button. createView5 inflates the layout, builds the
 * holder, wires its views and stores the holder as the view's tag; every bind method ends in
 * bindContent. Whether the session user has a profile picture decides both the default image and
 * whether the cell shows the author's photo or the work's snapshot.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ContentBindUser;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import resource.ShapeDrawables;
import resource.SkinUtils;

public class ShareGridCell extends PhotoWithActionCell {
    public TextView flowerView;
    public TextView authorView;
    public TextView titleView;
    public IndexView indexView;
    public TextView reviewedView;

    public ShareGridCell() {
        // The default image is chosen here from the same session check that bindContent uses to
        // pick the picture source, so the two agree while that check stays unchanged.
        super(AppBootstrap.userSession.checker.hasProfilePic() ? R.drawable.ls_head : R.drawable.ls_book_default);
    }

    private static CellFactory<ShareGridCell> cellFactory = new ClassCellFactory<ShareGridCell>(ShareGridCell.class);

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView5(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isMoveActionSheet) {
        // Data that is not an SShare leaves the cell as it was last bound.
        if (data instanceof SShare) {
            bindShare((SShare) data, position, false);
        }
    }

    public void bindWithAction(SShare item, int position, boolean showFlower, eActionType actionType) {
        // The icon follows actionType, but bindShare then sets the button's visibility from
        // showFlower, so with showFlower false the button ends hidden whatever the type.
        showActionButton(actionType);
        bindShare(item, position, showFlower);
    }

    public void bindShareWithStatus(SShare item, int position, boolean showFlower, boolean showReviewed) {
        bindContent(item, showFlower, showReviewed);
    }

    public void bindShare(SShare item, int position, boolean showFlower) {
        bindContent(item, showFlower, false);
    }

    public void bindContent(SShare item, boolean showFlower, boolean showReviewed) {
        if (AppBootstrap.userSession.checker.hasProfilePic()) {
            if (item.user != null) {
                setImageUrl(item.user.photourl);
            } else {
                setImageUrl(null);
            }
        } else {
            setImageUrl(item.snapshotUrl);
        }
        titleView.setText(item.title);
        flowerView.setText(String.valueOf(item.flower).trim());
        authorView.setOnClickListener(null);  //每次复用的时候重置点击事件，避免item多次点击
        // With no bound users, the author line shows the owner's display name, or an empty string
        // if there is none. With two or more, it shows a fixed label from resources and becomes
        // clickable. With exactly one, it shows that user's name.
        if (item.contentBindUsers == null || item.contentBindUsers.size() == 0) {
            if (item.user != null && NickNameDisplay.userDisplayName(item.user) != null) {
                authorView.setText(NickNameDisplay.userDisplayName(item.user));
            } else {
                authorView.setText("");
            }
        } else {
            if (item.contentBindUsers.size() > 1) {
                authorView.setText(SkinUtils.getString(R.string.szjy_content_lhcz));
                authorView.setOnClickListener(v -> showContributors(item, v));
            } else {
                authorView.setText(NickNameDisplay.userDisplayName(item.contentBindUsers.get(0).toSUser()));
            }
        }

        // The badge is chosen by content type: each listed type gets its own shape drawable, label
        // and text color. Any other type hides the badge, and so does showReviewed false.
        if (showReviewed) {
            reviewedView.setVisibility(View.VISIBLE);
            if (item.contentType == eContentType.EduStory) {
                reviewedView.setBackground(ShapeDrawables.createShapeDrawable(1, 6, Color.WHITE, "#FFC950", "#33229D1A"));
                reviewedView.setText(SkinUtils.getString(R.string.szjy_record));
                reviewedView.setTextColor(Color.parseColor("#229D1A"));
            } else if (item.contentType == eContentType.Agc || item.contentType == eContentType.CustomAnswer) {
                reviewedView.setBackground(ShapeDrawables.createShapeDrawable(1, 6, Color.WHITE, "#FFD221", "#33EEAA12"));
                reviewedView.setText(SkinUtils.getString(R.string.szjy_create));
                reviewedView.setTextColor(Color.parseColor("#EEAA12"));
            } else if (item.contentType == eContentType.Dubbing) {
                reviewedView.setBackground(ShapeDrawables.createShapeDrawable(1, 6, Color.WHITE, "#3C87F1", "#333C87F1"));
                reviewedView.setText(SkinUtils.getString(R.string.szjy_dub));
                reviewedView.setTextColor(Color.parseColor("#3C87F1"));
            } else if (item.contentType == eContentType.AgcShow) {
                reviewedView.setBackground(ShapeDrawables.createShapeDrawable(1, 6, Color.WHITE, "#229D1A", "#33229D1A"));
                reviewedView.setText(SkinUtils.getString(R.string.szjy_explain));
                reviewedView.setTextColor(Color.parseColor("#229D1A"));
            } else {
                reviewedView.setVisibility(View.GONE);
            }
        } else {
            reviewedView.setVisibility(View.GONE);
        }
        if (showFlower) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void showContributors(SShare item, View v) {
        ClickTracker.onClick(v);
        // Names are joined with "、", which is added before a name once the builder is no longer
        // empty; for users A, B and C the toast reads "A、B、C".
        if (item != null && item.contentBindUsers != null&&item.contentBindUsers.size() != 0) {
            StringBuilder userNames = new StringBuilder();
            for (ContentBindUser user : item.contentBindUsers) {
                if(!TextUtils.isEmpty(userNames.toString())){
                    userNames.append("、");
                }
                userNames.append(NickNameDisplay.userDisplayName(user.toSUser()));
            }

            Context context=authorView.getContext();
            ToastUtils.showToastFor(context,userNames.toString(),Toast.LENGTH_LONG);
        }
    }

    public static View createView5(LayoutInflater inflater, ViewGroup parent) {
        // pickIntByFlag chooses between the big and portrait grid layouts, and both must contain
        // every id looked up below.
        View view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.grid_cell_record_show_big, R.layout.grid_cell_record_show_port), parent, false);
        // A new holder is created for each inflated view, so when createView calls this, the
        // holder stored in the tag is not the cell createView was called on.
        ShareGridCell holder = new ShareGridCell();


        holder.imageView = view.findViewById(R.id.grid_cell_photo);
        holder.actionButton = view.findViewById(R.id.grid_cell_action);
        holder.flowerView = view.findViewById(R.id.record_flower_tv);
        holder.authorView = view.findViewById(R.id.grid_cell_auther);
        holder.titleView = view.findViewById(R.id.grid_cell_title);
        holder.indexView = view.findViewById(R.id.indexview);
        // The index view is hidden here, and no bind method in this class shows it again.
        holder.indexView.setVisibility(View.GONE);
        holder.reviewedView = view.findViewById(R.id.tv_reviewed);

        // The typeface is applied once, when the view is created, to the flower, author and title
        // texts, not on each bind.
        ViewStyleHelper.applyTypeface(inflater.getContext(), holder.flowerView, holder.authorView, holder.titleView);

        // The holder is stored as the view's tag so it can be read back from the view when the
        // cell is bound.
        view.setTag(holder);
        return view;
    }
}
