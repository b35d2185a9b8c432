/*
 * Renders SShare items into TeachingBigItemHolder cells for a paged list. It inflates the cell
 * layout and fills in the snapshot image, the title, the author line and an optional content-type
 * badge. When several users are bound to a share, the author label becomes clickable and shows a
 * toast of all their names. Two flags fixed at construction choose whether the author line and the
 * badge appear, and the held Activity supplies the layout inflater until release drops it.
 */
package app.institution;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ContentBindUser;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.R;

import app.ui.cell.TeachingBigItemHolder;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.NickNameDisplay;

import ui.cell.Cell;

import ui.paging.CellRenderer;

import app.util.ToastUtils;

import resource.ShapeDrawables;

public class ShareCellBinder implements CellRenderer<SShare> {
    private boolean showUser;
    /**
     * Stays false when the two-argument constructor is used, so those binders never show the
     * badge.
     */
    private boolean showContentType;
    private Activity activity;

    public ShareCellBinder(Activity activity, boolean showUser) {
        this.showUser = showUser;
        this.activity = activity;
    }

    public ShareCellBinder(Activity activity, boolean showUser, boolean showContentType) {
        this.showUser = showUser;
        this.activity = activity;
        this.showContentType = showContentType;
    }

    /**
     * createCellView inflates through this Activity, so release should only be called once the
     * list will create no more cells.
     */
    public void release() {
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public Class<?> getCellClass() {
        return TeachingBigItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return TeachingBigItemHolder.inflateView(activity.getLayoutInflater(), parent);
    }

    public void setCheckVisible(View view, boolean visible) {
        TeachingBigItemHolder tag = (TeachingBigItemHolder) view.getTag();
        // INVISIBLE rather than GONE keeps the action view's space, so the cell layout does not
        // shift when it is toggled.
        tag.action.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCellVisible(View view, boolean selected) {
        // Views whose tag is not a Cell are skipped; for the others the flag is passed on as
        // selectability.
        if (view.getTag() instanceof Cell) {
            ((Cell) view.getTag()).setSelectable(selected);
        }
    }

    @Override
    public void bindCell(int pos, View view, SShare share) {
        final TeachingBigItemHolder tag = (TeachingBigItemHolder) view.getTag();
        tag.setImageUrl(share.snapshotUrl);

        // Author visibility is reset on every bind because cell views are reused; the text set
        // just below may be replaced by the bound-user logic further down.
        tag.author.setVisibility(showUser ? View.VISIBLE : View.GONE);
        tag.toggleMargin();
        if (showUser) {
            tag.author.setText(NickNameDisplay.userDisplayName(share.user));
        }
        tag.title.setText(share.title);

        // Clearing the listener first stops a reused view from keeping the click handler of a
        // share bound to it earlier.
        tag.author.setOnClickListener(null);
        // Bound users take priority over the poster's name. With none, the poster stays (only when
        // showUser is set); with exactly one, that user's name is shown; with two or more, the
        // summary label is shown. These texts are set even when showUser is false, though the view
        // is then GONE.
        if (share.contentBindUsers == null || share.contentBindUsers.size() == 0) {
            if (showUser) {
                tag.author.setText(NickNameDisplay.userDisplayName(share.user));
            }
        } else if (share.contentBindUsers.size() > 1) {
            // several bound users: show a summary label, the full list on click
            tag.author.setText(SkinUtils.getString(R.string.szjy_content_lhcz));
            tag.author.setOnClickListener(v -> showBoundUsers(share, tag, v));
        } else {
            tag.author.setText(NickNameDisplay.userDisplayName(share.contentBindUsers.get(0).toSUser()));
        }

        // The badge needs both the flag and a holder that has a reviewed view. EduStory, Agc or
        // CustomAnswer, Dubbing, and AgcShow or EduShow each get their own label, and each uses
        // its text colour string in the badge drawable too. Any other type hides the badge, so a
        // reused view does not keep an old one.
        if (showContentType && tag.reviewed != null) {
            tag.reviewed.setVisibility(View.VISIBLE);
            if (share.contentType == eContentType.EduStory) {
                tag.reviewed.setBackground(ShapeDrawables.createShapeDrawable(1, 6, Color.WHITE, "#229D1A", "#4C229D1A"));
                tag.reviewed.setText(SkinUtils.getString(R.string.szjy_record));
                tag.reviewed.setTextColor(Color.parseColor("#229D1A"));
            } else if (share.contentType == eContentType.Agc || share.contentType == eContentType.CustomAnswer) {
                tag.reviewed.setBackground(ShapeDrawables.createShapeDrawable(1, 6, Color.WHITE, "#EEAA12", "#4CEEAA12"));
                tag.reviewed.setText(SkinUtils.getString(R.string.szjy_create));
                tag.reviewed.setTextColor(Color.parseColor("#EEAA12"));
            } else if (share.contentType == eContentType.Dubbing) {
                tag.reviewed.setBackground(ShapeDrawables.createShapeDrawable(1, 6, Color.WHITE, "#3B8CFF", "#4C3B8CFF"));
                tag.reviewed.setText(SkinUtils.getString(R.string.szjy_dub));
                tag.reviewed.setTextColor(Color.parseColor("#3B8CFF"));
            } else if (share.contentType == eContentType.AgcShow || share.contentType == eContentType.EduShow) {
                tag.reviewed.setBackground(ShapeDrawables.createShapeDrawable(1, 6, Color.WHITE, "#FF5941", "#4CFF5941"));
                tag.reviewed.setText(SkinUtils.getString(R.string.szjy_explain));
                tag.reviewed.setTextColor(Color.parseColor("#FF5941"));
            } else {
                tag.reviewed.setVisibility(View.GONE);
            }
        } else {
            // Hidden explicitly, again because the view may still carry a badge from a previous
            // bind.
            if (tag.reviewed != null) {
                tag.reviewed.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Records the click first, then joins the names with "、" in list order. The separator is added
     * only once the builder already holds text, so users A and B give "A、B". Nothing is shown when
     * the share or its bound-user list is null or empty.
     */
    private static void showBoundUsers(SShare share, TeachingBigItemHolder tag, View v) {
        ClickTracker.onClick(v);
        if (share != null) {
            if (share.contentBindUsers != null && share.contentBindUsers.size() != 0) {
                StringBuilder builder = new StringBuilder();
                for (ContentBindUser contentBindUser : share.contentBindUsers) {
                    if (!TextUtils.isEmpty(builder.toString())) {
                        builder.append("、");
                    }
                    builder.append(NickNameDisplay.userDisplayName(contentBindUser.toSUser()));
                }
                ToastUtils.showToastFor(tag.author.getContext(), builder.toString(), 1);
            }
        }
    }
}
