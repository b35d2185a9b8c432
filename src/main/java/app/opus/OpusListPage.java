/*
 * Shows one user's opuses in a paged pull-to-refresh list, serving as both loader and cell
 * renderer for a PagedListView while subclasses supply tabs, header texts and extra cell binding.
 * onRootViewReady builds the list, requests the first page and wires up refreshes. A tap opens a
 * screen chosen by content type, and a review-changed bus event reloads the list when it holds a
 * matching opus. Each page request sends the current media type, user id and query parameter to
 * the share service, and switchMediaType swaps the media type and reloads from the start. The
 * empty-state message follows the query parameter and media type.
 */
package app.opus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.handler.CallbackHandle;
import app.handler.Callback;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.today.works.RecordInfoCell;
import review.EventCodes;
import review.ReviewIds;
import resource.SkinUtils;
import app.device.SizeUtils;
import tracking.ClickTracker;
import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import user.select.UserBoundDialog;
import user.select.UserProvider;

public abstract class OpusListPage extends UserBoundDialog implements PagedLoader<SOpus>, CellRenderer<SOpus> {
    /**
     * Set once by the constructor; when null, loadPage requests nothing, and updateEmptyView shows
     * a message only for all, task_record or shared.
     */
    private eQueryOpusParam opusParam;
    private CallbackHandle eventRegistration;
    /**
     * Filled by setTabItems; the sheet menu items built in showSheetMenu forward their clicks to
     * these tabs' listeners, so the tabs must be set before any menu item is tapped.
     */
    private TabItem recordTab;
    private TabItem creationTab;
    private TabItem dubbingTab;
    /**
     * Created in onRootViewReady and set to null in release2; updateEmptyView and switchMediaType
     * dereference it without a check, so they need onRootViewReady to have run first, while the
     * event handler checks for null.
     */
    private PagedListView<SOpus, ListView> listController;
    /**
     * The initializer is replaced in the constructor; loadPage reads the value on every request
     * and updateEmptyView reads it to pick a message.
     */
    private eQueryMeidaType mediaType = eQueryMeidaType.all;

    public abstract void createTabItems();

    public abstract void addHeaderItems();

    /**
     * Called from bindCell right after cell.bind(position, item, false), so a subclass sets its
     * own cell texts on top of the shared binding.
     */
    public abstract void bindOpusCell(RecordInfoCell recordInfoCell, int position, SOpus opus);

    public OpusListPage(BaseActivity activity, eQueryMeidaType mediaType, UserProvider userProvider, eQueryOpusParam param) {
        super(activity, userProvider);
        this.opusParam = param;
        this.mediaType = mediaType;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        createTabItems();
        addHeaderItems();

        PullToRefreshListView contentView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.eSimpleList);
        listController = new PagedListView<>(getActivity(), this, this, contentView, 20);
        listController.loadNextPage();

        listController.setItemSelectListener(new ItemSelectListener<SOpus>() {
            @Override
            public boolean onItemSelected(int position, SOpus item) {
                // CustomAnswer, Agc and Solvent opuses open the opus review screen with both flags
                // false, Dubbing opens the exam task screen with the current user's teacher flag,
                // and every other content type opens the user record screen.
                if (item.contentType == eContentType.CustomAnswer || item.contentType == eContentType.Agc || item.contentType == eContentType.Solvent) {
                    CustomeHomeworkReviewActivity.startOpusReview(getActivity(), item, currentUser(), false, false);
                } else if (item.contentType == eContentType.Dubbing) {
                    boolean isTeacher = AppBootstrap.userSession.isTeacher(currentUser());
                    // The result callback is empty, so coming back from a dubbing task leaves the
                    // list as it is.
                    ExamTaskActivity.startExamTask(getActivity(), item, currentUser(), isTeacher, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int requestCode, Intent data) {
                        }
                    });
                } else {
                    UserRecordActivity.startUserRecord(activity, true, item, currentUser(), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int requestCode, Intent data) {
                            // Only a result whose request code equals 2577 refreshes the list
                            // while keeping the scroll position; any other code leaves the list
                            // unchanged.
                            if (requestCode == 2577) {
                                listController.refreshKeepPosition();
                            }
                        }
                    });
                }

                return false;
            }
        });

        // 列表中含有事件对应的作品时刷新
        eventRegistration = AppBootstrap.appRuntime.eventBus.register(EventCodes.reviewChanged, new Callback() {
            @Override
            public void onMessage(int eventId, Object data) {
                // release2 clears listController, so the handler checks it before casting the
                // event data to ReviewIds and testing whether any loaded item matches.
                if (listController != null && AppUtils.containsMatchingOpus(listController.getItems(), (ReviewIds) data)) {
                    if (AppBootstrap.userSession.isLoggedIn()) {
                        listController.onRefresh();
                    } else {
                        listController.refreshKeepPosition();
                    }
                }
            }
        });

        updateEmptyView();
    }

    /**
     * Builds a keep-open sheet menu anchored to controllerView whose items forward taps to the
     * TabItem listeners. The creation item always appears, while the recording and dubbing items
     * depend on subject config, so the menu has one to three items.
     */
    public void showSheetMenu(SheetMenuControllerView controllerView) {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        builder.setActivityAndAnchor(getActivity(), controllerView);
        builder.setTitle(SkinUtils.getString(R.string.button_l_yin));
        if (AppBootstrap.subjectModelConfig.hasRecordingWork) { // 未开启录音作品时不显示“录音”
            builder.addItem(SkinUtils.getString(R.string.button_l_yin), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    recordTab.clickListener.onClick(v);
                }
            });
        }

        builder.addItem(SkinUtils.getString(R.string.button_c_zuo_chuang), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                creationTab.clickListener.onClick(v);
            }
        });

        if (AppBootstrap.subjectModelConfig.hasDubbing())
            builder.addItem(SkinUtils.getString(R.string.button_sppy), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    dubbingTab.clickListener.onClick(v);
                }
            });

        // The offset is a fixed base scaled by SizeUtils.scaleHeight: 230 when the app language is
        // English and 190 for any other language, so English yields scaleHeight(230).
        int offsetX = SizeUtils.scaleHeight(AppBootstrap.kidsSetting.language == eLan.en ? 230 : 190);
        builder.setCheckableValue(offsetX);
        builder.setKeepOpen(true);
        builder.build();
    }

    /**
     * loadPage reads mediaType on each request, so the field must be set before resetAndLoad
     * triggers the next load.
     */
    protected void switchMediaType(eQueryMeidaType mediaType) {
        this.mediaType = mediaType;
        listController.resetAndLoad();
    }

    public void setTabItems(TabItem recordTab, TabItem creationTab, TabItem dubbingTab) {
        this.recordTab = recordTab;
        this.creationTab = creationTab;
        this.dubbingTab = dubbingTab;
    }

    @Override
    public Class<?> getCellClass() {
        return RecordInfoCell.class;
    }

    @Override
    public View createCellView(ViewGroup parentView) {
        return RecordInfoCell.inflateCell(getLayoutInflater(), parentView);
    }

    @Override
    public void bindCell(int position, View convertView, SOpus item) {
        if (convertView.getTag() instanceof RecordInfoCell) {
            RecordInfoCell cell = (RecordInfoCell) convertView.getTag();
            cell.bind(position, item, false);
            bindOpusCell(cell, position, item);
        }
    }

    /**
     * Calls onReady on the controller and then drops it; after this the review-changed handler
     * finds null and does nothing.
     */
    @Override
    public void release2() {
        super.release2();
        if (listController != null) {
            listController.onReady();
            listController = null;
        }
    }

    @Override
    public void setCellVisible(View convertView, boolean isVisible) {
        // The visibility flag is passed to setSelectable on the cell; views without a
        // RecordInfoCell tag are ignored.
        if (convertView.getTag() instanceof RecordInfoCell) {
            RecordInfoCell cell = (RecordInfoCell) convertView.getTag();
            cell.setSelectable(isVisible);
        }
    }

    @Override
    public void loadPage(int start, int count, final ListCallback<SOpus> callback) {
        // With no query parameter, the method returns without a request and without calling the
        // callback.
        if (opusParam == null) {
            return;
        }

        // Refreshes the empty-state message before each request so it matches the current
        // mediaType, for example after switchMediaType changes story to dubbing.
        updateEmptyView();
        ServiceRegistry.shareService.getOpuses(mediaType, currentUser().userId, opusParam, start, count, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onResult(OpusesResponse r, Exception ex) {
                // When handleErrorWithMessage returns true, the response's opus list goes to the
                // callback with no error; otherwise the callback gets a null list and a
                // ServiceResult wrapping the response and the exception.
                if (ErrorHandler.handleErrorWithMessage(getActivity(), r, ex, SkinUtils.getString(R.string.message_tst_get_record_homework))) {
                    if (r == null || r.opuses == null || r.opuses.size() <= 0) {
                        callback.onDataLoaded(r.opuses, null);
                    } else {
                        callback.onDataLoaded(r.opuses, null);
                    }
                } else {
                    callback.onDataLoaded(null, new ServiceResult(r, ex));
                }
            }
        });
    }

    public void updateEmptyView() {
        // all uses the works icon with one message; task_record uses the homework icon and shared
        // uses the works icon, each with a message for story, product or dubbing. Any other
        // pairing, such as task_record with media type all, leaves the current empty state as it
        // was.
        if (opusParam == eQueryOpusParam.all) {
            listController.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_work_yet), "");
        } else if (opusParam == eQueryOpusParam.task_record) {
            if (mediaType == eQueryMeidaType.story) {
                listController.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_student_has_not_uploaded_record_homework_yet), "");
            } else if (mediaType == eQueryMeidaType.product) {
                listController.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_student_has_not_uploaded_custom_homework_yet), "");
            } else if (mediaType == eQueryMeidaType.dubbing) {
                listController.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_student_has_not_uploaded_dubbing_homework_yet), "");
            }
        } else if (opusParam == eQueryOpusParam.shared) {
            if (mediaType == eQueryMeidaType.story) {
                listController.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_student_has_not_shared_record_work_yet), "");
            } else if (mediaType == eQueryMeidaType.product) {
                listController.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_student_has_not_shared_creation_work_yet), "");
            } else if (mediaType == eQueryMeidaType.dubbing) {
                listController.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_student_has_not_shared_dubbing_work_yet), "");
            }
        }
    }
}
