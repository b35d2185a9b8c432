/*
 * Lists school or class notices, selected by momentType, in a pull-to-refresh list that loads 20
 * at a time from rankService.getMomentsV2, filtered by moment type and target type.
 * onRootViewReady builds a header with the title, an optional subject switcher and a create
 * button, then creates the pager and loads the first page. Each cell shows the date, description,
 * title and class names, and shows operation, share and delete areas according to role and
 * per-moment permissions. A row tap or "more" opens the detail screen, and returning from it
 * refreshes the list. A delete needs a confirmation first and then removes the item locally. Each
 * successful page load clears the unread dot for the notice type shown.
 */
package app.obvarex;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.community.model.MomentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TxtMoreView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.DynamicDetailActivity;
import com.quanevan.tyty.inst.ui.group.PublishContentActivity;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;

import app.ui.cell.SchoolNoticeCell;

import ui.cell.ItemSelectListener;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.helper.UrlParams;

import app.permission.Permissions;

import resource.SkinUtils;

import tracking.ClickTracker;

// 校园公告
public class NoticeListView extends RightBaseFragment2 implements PagedLoader<Moment>, CellRenderer<Moment> {

    /**
     * Created in onRootViewReady; reload, the detail and publish results and delete confirmation
     * all use it, so they rely on that call having run first.
     */
    private PagedListView pager;
    private PullToRefreshListView listView;
    /**
     * May be null; it is only bound to the header when the user has more than one subject.
     */
    private SwitchSubjectControl subjectControl;
    /**
     * Decides the title, the empty-state text, the create permission, which unread dot is cleared
     * and part of the operation-bar check.
     */
    private eMomentType momentType;
    private eTargetType targetType;

    public NoticeListView(BaseActivity a, eMomentType mt, eTargetType tt, SwitchSubjectControl ssc) {
        super(a);
        momentType = mt;
        targetType = tt;
        subjectControl = ssc;
    }

    private void openDetail(Moment m) {
        // School notices get one title and every other type gets the class-notice title.
        String title = SkinUtils.getString(momentType == eMomentType.inst_notice ? R.string.title_xxtz : R.string.title_class_notice);
        // Picture URLs are passed only when the moment has images; otherwise the detail screen
        // gets null.
        DynamicDetailActivity.DynamicDetailParamter p = new DynamicDetailActivity.DynamicDetailParamter(title, m.content, UrlParams.buildMomentDetailUrl(m.id), m.hasImgs() ? m.pictureUrls : null, m);
        DynamicDetailActivity.start(getContext2().getHostActivity2(), p, (rs, i) -> onDetailResult(rs, i));
    }

    private boolean canOperate(Moment m) {
        // In QiPei sale mode the bar is shown when the user may share or may delete this moment.
        // Otherwise any non-school-notice type is always operable, and a school notice is operable
        // only for a principal or an admin; for example, a teacher sees no bar on a school notice
        // but does see it on a class notice.
        if (AppBootstrap.isQiPei() && AppBootstrap.subjectModelConfig.isSale()) {
            return Permissions.canShare() || m.hasDeletePermission;
        } else {
            return eMomentType.inst_notice != momentType || AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isAdmin();
        }
    }

    @Override
    public Class<?> getCellClass() {
        return SchoolNoticeCell.class;
    }

    @Override
    public void bindCell(int position, View view, Moment moment) {
        // Cells whose tag is not a SchoolNoticeCell are left unbound instead of failing on a cast.
        if (view.getTag() instanceof SchoolNoticeCell) {
            SchoolNoticeCell cell = (SchoolNoticeCell) view.getTag();
            cell.setDate(moment, cell.timeText);
            setTextColor2(cell.timeText, R.color.ls_color_light);
            cell.bindMoment(getContext2(), moment);
            // Hides the description area when the text is empty, caps it at four lines and
            // collapses it on every bind, so an expanded state from a reused view does not carry
            // over to another moment.
            setViewShown(cell.txtMoreView, !TextUtils.isEmpty(moment.description));
            cell.txtMoreView.setText(moment.description);
            cell.txtMoreView.setMaxLines(4);
            cell.txtMoreView.setTextAttrs(R.color.ls_color_black, R.dimen.font_text_t5);
            cell.txtMoreView.setExpanded(false);
            cell.txtMoreView.setmListener(new TxtMoreView.OnMoreClickListener() {
                @Override
                public void onMoreClick() {
                    openDetail(moment);
                }
            });

            // The title view is hidden for an empty title, and its text is only set when there is
            // a title.
            setViewShown(cell.titleText, !TextUtils.isEmpty(moment.title));
            if (!TextUtils.isEmpty(moment.title)) {
                cell.titleText.setText(moment.title);
            }
            // The bottom bar follows canOperate, while its share and delete parts are set on their
            // own: share is always hidden in product 17 and otherwise follows the share
            // permission, and delete follows the moment's delete flag.
            setViewShown(cell.bottomContainer, canOperate(moment));

            cell.classNames.setVisibility(TextUtils.isEmpty(moment.groupName) ? View.GONE : View.VISIBLE);
            cell.classNames.setText(moment.groupName);
            if (AppBootstrap.isProduct17()) {
                cell.shareContainer.setVisibility(View.GONE);
            } else {
                setViewShown(cell.shareContainer, Permissions.canShare());
            }

            setViewShown(cell.deleteContainer, moment.hasDeletePermission);
            // Click handlers are set again on each bind so they refer to the moment bound now.
            cell.deleteContainer.setmOnclick((v) -> onDeleteClick(moment, v));
            cell.shareContainer.setmOnclick((v) -> onShareClick(moment, v));
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return SchoolNoticeCell.inflateCell(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    @Override
    public void release2() {
        super.release2();

    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        HeaderTitleFragment fixTitle = new HeaderTitleFragment();
        fixTitle.setTitle(SkinUtils.getString(eMomentType.inst_notice == momentType ? R.string.title_xxtz : R.string.title_class_notice));
        addHeaderView(fixTitle);

        // The arrow for switching subjects appears only for users with several subjects, and the
        // returned title view is handed to subjectControl when one was given.
        if (AppBootstrap.userSession.hasMultipleSubjects()) {
            View header = fixTitle.setTitleDrawables(0, 0, R.drawable.ls_sort_right_white_arrows, 0);
            if (subjectControl != null) {
                subjectControl.bindTextView((TextView) header);
            }
        }

        View header2 = fixTitle.addRightButton(SkinUtils.getString(R.string.button_c_jian));
        header2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Whatever result the publish screen returns, the list reloads and keeps its
                // scroll position so a new notice shows up.
                PublishContentActivity.startForInst(getContext2().getHostActivity2(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        pager.refreshKeepPosition();
                    }
                }, targetType, momentType);
            }
        });
        // The create button is shown only when the user may view this moment type.
        setViewShown(header2, Permissions.canViewMoment(momentType));

        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Page size 20; list dividers are turned off for the card-style cells.
        pager = new PagedListView(getContext2(), this, this, listView, 20);
        listView.setDividerHeight(0);
        pager.loadNextPage();

        // A row tap opens the same detail screen as the "more" link.
        pager.setItemSelectListener(new ItemSelectListener() {
            @Override
            public boolean onItemSelected(int position, Object item) {
                Moment m = (Moment) item;
                openDetail(m);
                return false;
            }
        });

        // Only the two notice types get an empty state: principals and admins see the admin
        // wording for school notices, and managers see it for class notices. Any other moment type
        // gets none.
        if (eMomentType.inst_notice == momentType) {
            String content = (!AppBootstrap.userSession.isPrincipal() && !AppBootstrap.userSession.isAdmin()) ? SkinUtils.getString(R.string.nodata_message_content_no_school_notification_recently) :
                    SkinUtils.getString(R.string.nodata_message_content_no_school_notification_recently_admin);
            pager.showEmptyStateWithDesc(R.drawable.ls_default_notice_icon,SkinUtils.getString(R.string.nodata_message_header_no_class_notice_work_yet),
                    content,SkinUtils.getString(R.string.button_c_jian));
        } else if (eMomentType.class_notice == momentType) {
            String content = AppBootstrap.userSession.isManager() ? SkinUtils.getString(R.string.nodata_message_content_no_school_notification_recently_admin) :
                    SkinUtils.getString(R.string.nodata_message_content_no_class_notification_recently);
            pager.showEmptyStateWithDesc(R.drawable.ls_default_notice_icon,SkinUtils.getString(R.string.nodata_message_header_no_class_notice_work_yet),
                    content,SkinUtils.getString(R.string.button_c_jian));
        }
    }

    public void confirmDelete(final Moment moment) {
        // The cancel button does nothing beyond closing the dialog; only the confirm button
        // contacts the service.
        MessageDialog.showTwoButtons(getContext2(), SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_tst_confirm_del_and_nolonger_display),
                SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the moment id and type to rankService.getMoment, and the local
                        // list changes only if the error check passes.
                        ServiceRegistry.rankService.getMoment(moment.id, momentType, new ResponseCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse r, Exception e) {
                                if (ErrorHandler.handleError(getContext2(), r, e)) {
                                    // Removes the moment from the loaded items instead of
                                    // reloading. If that leaves nothing, for example after
                                    // deleting the only loaded notice, the pager starts over from
                                    // the first page.
                                    pager.getItems().remove(moment);
                                    pager.notifyDataChanged();
                                    if (pager.getItems().size() <= 0) {
                                        pager.resetAndLoad();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void loadPage(final int page, final int size, final ListCallback<Moment> callback) {
        // The pager always gets a reply, with the moments on success or with a null list and a
        // ServiceResult wrapping the exception on failure.
        ServiceRegistry.rankService.getMomentsV2(momentType, targetType, page, size, new ResponseCallback<MomentResponse>() {
            @Override
            public void onResult(MomentResponse r, Exception e) {
                if (ErrorHandler.handleError(getContext2(), r, e)) {
                    callback.onDataLoaded(r.moments, null);
                    // The dot is cleared after every successful page, later pages included; moment
                    // types other than the two notice types clear nothing.
                    if (momentType == eMomentType.inst_notice) {
                        AppBootstrap.appRuntime.messageCenter.dotManager.clearDot(eDotType.inst_notice);
                    } else if (momentType == eMomentType.class_notice) {
                        AppBootstrap.appRuntime.messageCenter.dotManager.clearDot(eDotType.class_notice);
                    }
                } else {
                    callback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }

    private void onDetailResult(int rs, Intent i) {
        // The result code and data are ignored; returning from the detail screen always refreshes
        // in place.
        pager.refreshKeepPosition();
    }

    private void onDeleteClick(Moment m, View v) {
        confirmDelete(m);
    }

    private void onShareClick(Moment m, View v) {
        showMomentMenu(m);
    }

    private void showMomentMenu(Moment moment) {
        // Opens the share image dialog for this one moment with fixed flags.
        new ShareMomentImageDialog(getContext2(), moment, true, false).show();

    }

    public void reload() {
        // Public way for the host to refresh the list in place; it needs onRootViewReady to have
        // created the pager.
        pager.refreshKeepPosition();
    }
}
