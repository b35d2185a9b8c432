/*
 * Shows a paged, pull-to-refresh feed of moments, either institution-wide or for one target, and
 * lets the user like, open, delete, share and publish them. The fragment serves as both loader and
 * renderer for PagedListView: onRootViewReady builds the list, loadPage fetches by momentType, and
 * bindCell wires each row's buttons to the handlers below. Server actions feed back into the same
 * adapter. Likes mutate the loaded Moment in place and re-render, a confirmed removal drops the
 * item locally, publishing resets the list, and returning from a detail screen refreshes it while
 * keeping the scroll position. classMoment has to be set before onRootViewReady runs for the title
 * bar and create button to appear.
 */
package app.classcontent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.customView.TxtMoreView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.DynamicDetailActivity;
import com.quanevan.tyty.inst.ui.group.PublishContentActivity;

import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.footer.FooterBar;
import app.ui.cell.ClassCircleItemHolder;
import app.device.SizeUtils;
import app.version.VersionSwitch;
import app.share.ShareUtils;
import app.helper.UrlParams;
import app.helper.NickNameDisplay;
import tracking.ClickTracker;
import app.session.ServiceResult;
import app.session.PagedLoader;
import app.session.ListCallback;
import ui.paging.PagedListView;
import ui.paging.CellRenderer;
import ui.cell.ItemSelectListener;
import resource.SkinUtils;
import app.permission.Permissions;

import java.util.ArrayList;

/**
 * The fragment implements both the page loader and the cell renderer, and passes itself for both
 * when it builds PagedListView.
 */
public class MomentListFragment extends RightBaseFragment2 implements PagedLoader<Moment>, CellRenderer<Moment> {

    /**
     * Passed to getMoments for class moments and to the publish screen; the institution-wide query
     * does not use it.
     */
    public String targetId;
    /**
     * Chooses the load endpoint, the empty-state text, and the share and detail title template.
     */
    public eMomentType momentType;
    public eTargetType targetType;

    private PullToRefreshListView listView;
    /**
     * Created only in onRootViewReady; refresh guards against calls made before then.
     */
    private PagedListView<Moment, ListView> adapter;
    /**
     * Stays null unless setupTitle finds the create permission.
     */
    private View actionButton;
    /**
     * Read only in onRootViewReady, so setting it afterwards has no effect.
     */
    public boolean classMoment = false;

    public MomentListFragment(BaseActivity activityView, String targetId, eMomentType momentType, eTargetType targetType) {
        super(activityView);
        this.targetId = targetId;
        this.momentType = momentType;
        this.targetType = targetType;
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        if (classMoment)
            setupTitle(SkinUtils.getString(R.string.title_class_moment));

        // content: p.m列表
        listView = (PullToRefreshListView) this.createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Page size 20 is passed here, and the fragment is handed in as both loader and renderer.
        adapter = new PagedListView<Moment, ListView>(getHostActivity(), this, this, listView, 20);

        listView.getRefreshableView().setVerticalScrollBarEnabled(false); // 设置将滚动条隐藏

        // A transparent selector removes the default pressed highlight from rows.
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // In portrait, rows are separated by a transparent, scaled 20-unit gap. A scaled bottom
        // padding with clipToPadding off lets the last rows scroll up past the bottom edge, for
        // example above a footer bar.
        if(AppBootstrap.isPortraitApp()){
            listView.getRefreshableView().setDivider(new ColorDrawable(SkinUtils.getColor(R.color.transparent)));
            listView.getRefreshableView().setDividerHeight(SizeUtils.scaleHeight(20));

            listView.getRefreshableView().setPadding(0,0,0, SizeUtils.scaleWidth(120));
            listView.getRefreshableView().setClipToPadding(false);
        }else {
            // In landscape, dividers are collapsed to zero height on the pull-to-refresh wrapper.
            listView.setDividerHeight(0);
        }

        // Empty-state text depends on feed type and role. Example: for inst_moment, a user who is
        // neither admin nor teacher gets the student message, and admins and teachers get the
        // teacher one.
        if (momentType == eMomentType.inst_moment) {
            adapter.showEmptyStateWithDesc(R.drawable.ls_default_notice_icon,
                    SkinUtils.getString(!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isTeacher() ? R.string.nodata_message_student_no_inst_moment_work_yet : R.string.nodata_message_tea_no_inst_moment_work_yet),
                    "");
        } else {
            // For class moments, the sale configuration always uses the header message; otherwise
            // staff get the header message and everyone else the student message.
            if (AppBootstrap.subjectModelConfig.isSale()) {
                adapter.showEmptyStateWithDesc(R.drawable.ls_default_comments_icon,
                        SkinUtils.getString(R.string.nodata_message_header_no_class_moment_work_yet),
                        "");
            } else {
                if (!AppBootstrap.userSession.isStaff()) {
                    adapter.showEmptyStateWithDesc(R.drawable.ls_default_comments_icon,
                            SkinUtils.getString(R.string.nodata_message_student_no_class_moment_work_yet),
                            "");
                } else {
                    adapter.showEmptyStateWithDesc(R.drawable.ls_default_comments_icon,
                            SkinUtils.getString(R.string.nodata_message_header_no_class_moment_work_yet),
                            "");
                }
            }

        }

        // The empty state is configured before the first load, so an empty first page already
        // shows it.
        adapter.loadNextPage();
        // The listener is untyped, so the row data is cast back to Moment before opening its
        // detail.
        adapter.setItemSelectListener(new ItemSelectListener() {
            @Override
            public boolean onItemSelected(int position, Object data) {
                openDetail((Moment) data);
                return false;
            }
        });
    }

    public void setupTitle(String titleText) {
        // The title header is added even when the create button is not, so the title shows
        // regardless of permission.
        HeaderBar pmHeader = new HeaderTitleFragment(titleText);
        addHeaderView(pmHeader);

        // The permission check always uses class_moment, whatever momentType this fragment holds.
        if (Permissions.canAccessFeatureDirect(eMomentType.class_moment)) {
            if (AppBootstrap.isPortraitApp()) {
                FooterBar footerBar = new FooterBar();
                addFbrBottomView(footerBar);
                // In portrait the create button goes in a footer bar added to the bottom;
                // otherwise it sits in the header.
                actionButton = footerBar.addTextButton(SkinUtils.getString(R.string.button_c_jian));
            } else {
                actionButton = pmHeader.addTextButton(SkinUtils.getString(R.string.button_c_jian));
            }
            // Every create button path runs onPublishClick, which records the click and opens the
            // publish screen.
            actionButton.setOnClickListener(view -> onPublishClick(view));
        }
    }

    private void onPublishClick(View view) {
        ClickTracker.onClick(view);
        openPublish();
    }

    public void confirmDelete(final Moment moment) {
        // The first, cancel button has an empty listener, so it sends nothing.
        MessageDialog.showTwoButtons(getHostActivity(),
                SkinUtils.getString(R.string.title_qxdj),
                SkinUtils.getString(R.string.message_tst_confirm_del_and_nolonger_display),
                SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {

            @Override
            public void onClick(View view) {
            }
        }, SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                // On confirm, moment.id and momentType are sent through rankService.getMoment; the
                // list changes only if handleError reports success.
                ServiceRegistry.rankService.getMoment(moment.id, momentType, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse data, Exception e) {
                        if (ErrorHandler.handleError(getHostActivity(), data, e)) {
                            // Drops the item from the loaded list and re-renders at once, without
                            // refetching.
                            adapter.getItems().remove(moment);
                            adapter.onRefresh();

                            // When this removes the last loaded item, the list is reset and loaded
                            // again, so either the next page or the empty state appears.
                            if (adapter.getItems().size() <= 0) {
                                adapter.resetAndLoad();
                            }
                        }
                    }
                });
            }
        });


    }

    public void refresh() {
        // adapter exists only after onRootViewReady, so an early refresh call is ignored.
        if (adapter != null) {
            adapter.resetAndLoad();
        }
    }

    public void toggleLike(int index, final Moment moment, final View view) {
        // The request follows the current flag: a liked moment is unliked, otherwise liked.
        // Example: like false with likeCounts 3 calls likeMoment, and on success the row shows
        // like true and 4.
        if (moment.like) {
            ServiceRegistry.rankService.unlikeMoment(moment.id, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse data, Exception e) {
                    if (ErrorHandler.handleError(getHostActivity(), data, e)) {
                        // The local state changes only after the server confirms, so a failed call
                        // leaves the row as it was.
                        moment.like = !moment.like;
                        moment.likeCounts--;
                        adapter.notifyChanged();
                    }
                    // Re-enables the like button on success and failure alike; bindCell disables
                    // it before each call so a pending request can't be sent twice.
                    view.setClickable(true);
                }
            });
        } else {
            ServiceRegistry.rankService.likeMoment(moment.id, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse data, Exception e) {
                    if (ErrorHandler.handleError(getHostActivity(), data, e)) {
                        moment.like = !moment.like;
                        moment.likeCounts++;
                        adapter.notifyChanged();
                    }
                    view.setClickable(true);
                }
            });
        }
    }

    @Override
    public Class<?> getCellClass() {
        return ClassCircleItemHolder.class;
    }


    @Override
    public void release2() {
        super.release2();
    }


    @Override
    public View createCellView(ViewGroup parent) {
        return ClassCircleItemHolder.inflateView(getLayoutInflater(), parent);
    }


    @Override
    public void bindCell(int index, View view, Moment data) {
        // Rows whose tag is not a ClassCircleItemHolder are skipped without binding.
        if (!(view.getTag() instanceof ClassCircleItemHolder)) {
            return;
        }
        final ClassCircleItemHolder holder = (ClassCircleItemHolder) view.getTag();
        holder.updateMoment(getHostActivity(), data);
        holder.content.setText(data.description);
        // Text is limited to four lines; TxtMoreView's more-click listener, set below, opens the
        // detail screen.
        holder.content.setMaxLines(4);
        // The text colour is picked by a version flag between the black and the main new colour.
        holder.content.setTextAttrs(VersionSwitch.pickIntByFlag(R.color.ls_color_black, R.color.ls_new_color_main), R.dimen.font_text_t4);
        if (AppBootstrap.isPortraitApp())
            holder.content.setLineSpacing(SizeUtils.scaleWidth(6), 1f);
        final Moment moment = data;
        // Listeners are reassigned on every bind and capture this row's moment, so reused views
        // act on the item now shown.
        holder.content.setmListener((TxtMoreView.OnMoreClickListener) () -> onMomentClick(moment));
        holder.bindMoment(data);
        holder.likeContainer.setmOnclick(new ImageTextContainer.ClickListener() {

            @Override
            public void onClick(View view) {
                // Disabling before the request pairs with toggleLike re-enabling the button when
                // the response arrives.
                holder.likeContainer.setClickable(false);
                toggleLike(index, moment, holder.likeContainer);
            }
        });

        holder.commentContainer.setmOnclick(new ImageTextContainer.ClickListener() {

            @Override
            public void onClick(View view) {
                openDetail(moment);
            }
        });

        // The delete button is set to VISIBLE or GONE on every bind, so a reused view never keeps
        // the previous row's state.
        if (data.hasDeletePermission) {
            holder.deleteContainer.setVisibility(View.VISIBLE);
            holder.deleteContainer.setmOnclick(new ImageTextContainer.ClickListener() {

                @Override
                public void onClick(View view) {
                    // enforceOfficialOnEdit returning false stops the flow before the confirmation
                    // dialog.
                    if (!OfficialVersionGuard.enforceOfficialOnEdit(getHostActivity())) return;
                    confirmDelete(moment);
                }
            });
        } else {
            holder.deleteContainer.setVisibility(View.GONE);
        }

        holder.shareContainer.setmOnclick(new ImageTextContainer.ClickListener() {

            @Override
            public void onClick(View view) {
                inquireMoment(moment);
            }
        });
        // Only hidden when isProduct17 is true; the branch does not set the share button back to
        // visible.
        if(AppBootstrap.isProduct17()){
            holder.shareContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCellVisible(View contentView, boolean visible) {
    }

    @Override
    public void loadPage(int index, int count, final ListCallback<Moment> callback) {
        // Institution moments call getInstMoments without targetId, and class moments call
        // getMoments with targetId as a string.
        if (eMomentType.inst_moment == momentType) {
            ServiceRegistry.rankService.getInstMoments(momentType, targetType, index, count, new ResponseCallback<MomentResponse>() {
                @Override
                public void onResult(MomentResponse data, Exception e) {
                    if (ErrorHandler.handleError(getHostActivity(), data, e)) {
                        // Before delivering the page, the inst_moment message dot is marked and
                        // the dots are refreshed.
                        AppBootstrap.appRuntime.trackerHelper.messageDot.markDot(eDotType.inst_moment);
                        AppBootstrap.appRuntime.trackerHelper.refreshDots();
                        callback.onDataLoaded(data.moments, null);
                    } else {
                        // Failures deliver no items, with the exception wrapped in a
                        // ServiceResult.
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            });
        } else if (eMomentType.class_moment == momentType) {

            ServiceRegistry.rankService.getMoments(String.valueOf(targetId), momentType, targetType, index, count, new ResponseCallback<MomentResponse>() {
                @Override
                public void onResult(MomentResponse data, Exception e) {
                    if (ErrorHandler.handleError(getHostActivity(), data, e)) {
                        callback.onDataLoaded(data.moments, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            });
        }
    }

    public void openPublish() {
        // A false guard result returns before the publish screen opens.
        if (!OfficialVersionGuard.enforceOfficialOnDownload(getHostActivity())) return;
        PublishContentActivity.startForGroup(getHostActivity().getActivity2(), targetId, targetType, momentType, new ActivityResultDispatcher.ResultCallback() {

            @Override
            public void onResult(int resultCode, Intent data) {
                // Any result code from the publish screen resets the list and loads it from the
                // first page.
                adapter.resetAndLoad();
            }
        });
    }

    private void inquireMoment(Moment moment) {
        // An empty description falls back to a stock text so the share always has a body.
        String description = !TextUtils.isEmpty(moment.description) ? moment.description : SkinUtils.getString(R.string.description_wonderful_news);

        // The template is filled with the institution title and the author's display name. The
        // same text is built in openDetail.
        String template = SkinUtils.getString(momentType == eMomentType.class_moment ? R.string.description_inst_someone_sends_class_moment_enq_2s : R.string.description_inst_someone_sends_inst_moment_enq_2s);
        ShareUtils.shareMoment(getHostActivity(),
                moment.id,
                String.format(template, AppBootstrap.userSession.institution.title, NickNameDisplay.userDisplayName(moment.user)), description);
    }

    private void openDetail(Moment moment) {
        // A false guard result returns before the detail screen opens.
        if (!OfficialVersionGuard.enforceOfficialOnQuiz(getHostActivity())) return;
        ActivityResultDispatcher activity2 = getHostActivity().getActivity2();
        String template = SkinUtils.getString(momentType == eMomentType.class_moment ? R.string.description_inst_someone_sends_class_moment_enq_2s : R.string.description_inst_someone_sends_inst_moment_enq_2s);
        DynamicDetailActivity.DynamicDetailParamter parmeter;
        // The title uses the same template as sharing, the URL is built from the moment id, and
        // pictures are passed only when hasImgs is true, else null.
        parmeter = new DynamicDetailActivity.DynamicDetailParamter(
                String.format(template, AppBootstrap.userSession.institution.title, NickNameDisplay.userDisplayName(moment.user)),
                moment.description,
                UrlParams.buildMomentDetailUrl(moment.id),
                moment.hasImgs() ? (ArrayList) moment.pictureUrls : null,
                null);
        // The result from the detail screen is routed to onDetailResult whatever the result code.
        DynamicDetailActivity.start(activity2, parmeter, (resultCode, data) -> {
            onDetailResult(resultCode, data);
        });
    }

    private void onMomentClick(Moment moment) {
        openDetail(moment);
    }

    private void onDetailResult(int resultCode, Intent data) {
        // Refreshes while keeping the scroll position, so the user returns to the same spot in the
        // feed.
        adapter.refreshKeepPosition();
    }
}
