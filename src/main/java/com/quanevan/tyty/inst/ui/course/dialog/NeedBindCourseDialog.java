/*
 * Warns that some of the given courses have no price and lets the user set prices before going on.
 * The constructor fixes the course list: in manage mode it keeps only unpriced courses, otherwise
 * it keeps all of them sorted unpriced-first. onCreate then builds either a one-course layout or a
 * list backed by this class's own loadPage. Pricing a course opens ChargeModeSettingActivity,
 * whose boolean result triggers a detail fetch that writes the new prices into the shared
 * SCourseArgu objects and reports them through CourseDialogListener. Once loadPage finds no
 * unpriced course left, it calls onPurchased and dismisses the dialog.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.CoursePriceItem;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseArgResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.ChargeModeSettingActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.device.SizeUtils;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import ui.cell.CellActionListener;

import ui.paging.CellPagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;

import tracking.ClickTracker;

/**
 * Acts as its own PagedLoader, so the list adapter pulls its rows straight from courseArgus.
 */
public class NeedBindCourseDialog extends CommonDialog implements PagedLoader<SCourseArgu> {
    private View courseView;
    private TextView messageView;
    private TextView hintView;
    /**
     * Outside manage mode this is the caller's own list, so the sort and later price updates show
     * up in the caller's list. In manage mode it is a private copy that shrinks as courses get
     * priced.
     */
    private List<SCourseArgu> courseArgus;
    boolean manageMode;
    /**
     * Starts true and is recomputed by loadPage each time the adapter takes a page.
     */
    boolean hasUnpricedCourses;
    boolean loadingFlag = false;
    private CourseDialogListener listener;
    /**
     * Only created on the list path, so it stays null when the single-course layout is used.
     */
    private CellPagedListView<SCourseArgu, ListView, CoursePriceItem> pageAdapter;
    private PullToRefreshListView courseListView;

    /**
     * A null course list leaves an empty list. Example in manage mode: input [A priced, B with
     * null prices, C with an empty price list] keeps [B, C].
     */
    public NeedBindCourseDialog(BaseActivity activity, List<SCourseArgu> courseArgus, boolean manageVersion, CourseDialogListener listener) {
        super(activity);
        this.listener = listener;
        this.manageMode = manageVersion;
        this.courseArgus = new ArrayList<>();
        if (courseArgus != null) {
            //管理模式下只显示未定价的课程
            if (manageMode) {
                for (int i = 0; i < courseArgus.size(); i++) {
                    //未定价课
                    if (courseArgus.get(i).coursePrices == null || courseArgus.get(i).coursePrices.size() == 0) {
                        this.courseArgus.add(courseArgus.get(i));
                    }
                }
            } else {
                // Keeps the caller's reference, so the sort below reorders the caller's list as
                // well.
                this.courseArgus = courseArgus;
                sortByPrice(courseArgus);
            }
        }

        hasUnpricedCourses = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(SkinUtils.getString(R.string.title_t_shi));
        // Exactly one course uses the single layout; any other count goes to the list layout.
        if (courseArgus.size() == 1) {
            initSingleCourseView();
        } else {
            initListView();
        }
    }

    private void initListView() {
        courseView = inflateContent(R.layout.dialog_need_bind_course_list);
        ViewStyleHelper.applyTypefaceRecursive(getContext(), courseView);
        courseListView = findViewById(R.id.lv_course_list);
        // Must follow the findViewById above, because it sets the layout params on courseListView.
        setListLayoutParams();

        messageView = (TextView) findViewById(R.id.message_tv);

        String messageStr = "";
        hintView = (TextView) findViewById(R.id.hint_tv);
        String hintStr = "";

        //查看机构管理状态
        if (manageMode) {
            if (AppBootstrap.userSession.isAdmin()) {
                messageStr = String.format(SkinUtils.getString(R.string.description_title_admin_wdjwfgm), courseArgus.get(0).title);
            } else {
                messageStr = String.format(SkinUtils.getString(R.string.description_title_yxkcwdjwfgm), courseArgus.get(0).title);
            }
            hintView.setVisibility(View.GONE);
        } else {
            messageStr = String.format(SkinUtils.getString(R.string.description_financial_bjhglyxkc), courseArgus.get(0).title);
            if (AppBootstrap.userSession.isAdmin()) {
                hintStr = SkinUtils.getString(R.string.description_financial_czkcwdj_toset);
            } else {
                hintStr = SkinUtils.getString(R.string.description_financial_czkcwdj_tocontactadmin);
            }
            hintView.setText(hintStr);
            hintView.setVisibility(View.VISIBLE);
        }
        messageView.setText(messageStr);


        courseListView.getRefreshableView().setSelector(R.color.transparent);
        //设置listview尾部距底部高度
        int paddingBottom = SizeUtils.scaleWidth(30);
        courseListView.getRefreshableView().setPadding(courseListView.getRefreshableView().getPaddingLeft(), courseListView.getRefreshableView().getPaddingTop(), courseListView.getRefreshableView().getPaddingRight(), paddingBottom);

        // Passing this as the loader means the rows come from loadPage below, which hands over the
        // whole list at once.
        pageAdapter = new CellPagedListView<SCourseArgu, ListView, CoursePriceItem>(getActivity(), this, CoursePriceItem.getCreator(), courseListView, -1);
        pageAdapter.loadNextPage();
        pageAdapter.selectPosition(0);

        // Each cell's setting button opens ChargeModeSettingActivity for that row's course. The
        // activity reports a boolean, and only true triggers a detail fetch.
        pageAdapter.setCellListener(new CellActionListener<SCourseArgu, CoursePriceItem>() {
            @Override
            public void onCellAction(int position, SCourseArgu item, CoursePriceItem coursePriceItem) {
                coursePriceItem.settingView.setOnClickListener(new View.OnClickListener() {
                    // On a successful fetch that carries prices, copies them into the row's
                    // SCourseArgu and drops the row in manage mode, where only unpriced courses
                    // are listed. It then tells the listener and redraws the list, keeping the
                    // scroll position. A false flag, an error or a detail without prices changes
                    // nothing.
                    private void fetchDetail(SCourseArgu argu, int position, boolean update) {
                        if (update) {
                            getActivity().showLoadingOnUi();
                            ServiceRegistry.ticketService.getCourseArg(argu.id, new ResponseCallback<CourseArgResponse>() {
                                @Override
                                public void onResult(CourseArgResponse response, Exception error) {
                                    getActivity().dismissLoading();
                                    if (ErrorHandler.handleError(getActivity(), response, error)) {
                                        if (response.courseDetail != null && response.courseDetail.coursePrices != null) {
                                            argu.coursePrices = response.courseDetail.coursePrices;

                                            //管理模式下从列表中移除已定价的课程
                                            if (manageMode) {
                                                // Removes by the row position captured when this
                                                // click listener was set, so the list must keep the
                                                // same order between binding and the response.
                                                courseArgus.remove(position);
                                            }
                                            if (listener != null) {
                                                listener.onCourseDetailLoaded(response.courseDetail);
                                            }
                                            pageAdapter.refreshKeepPosition();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        ChargeModeSettingActivity.start(getActivity(), item, flag -> fetchDetail(item, position, flag));
                    }
                });
            }
        });

        // In manage mode the button reports onConfirmed before closing; otherwise it only closes
        // the dialog.
        setRightButtonStyle(SkinUtils.getString(manageMode ? R.string.button_course_zbgm : R.string.button_zdl), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (manageMode) {
                    if (listener != null) {
                        listener.onConfirmed();
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * The message uses the only course's title and differs for admins. In manage mode, admins get
     * button_course_zbgm (onConfirmed, then close) plus a settings button, and others get only the
     * button_course_zbgm button. Outside manage mode, admins get cancel plus settings, and others
     * get a close button.
     */
    private void initSingleCourseView() {
        courseView = inflateContent(R.layout.dialog_need_bind_course_single);
        messageView = findViewById(R.id.message_tv);
        String messageStr = "";

        if (AppBootstrap.userSession.isAdmin()) {
            messageStr = String.format(SkinUtils.getString(R.string.description_course_wdjbz_qwsz), courseArgus.get(0).title);
        } else {
            messageStr = String.format(SkinUtils.getString(R.string.description_nopricing_notbuy_tip), courseArgus.get(0).title);
        }
        messageView.setText(messageStr);

        if (manageMode) {
            if (AppBootstrap.userSession.isAdmin()) {
                setLeftButtonText(SkinUtils.getString(R.string.button_course_zbgm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        if (listener != null) {
                            listener.onConfirmed();
                        }
                        dismiss();
                    }
                });
                setRightButtonStyle(SkinUtils.getString(R.string.button_qsz), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ClickTracker.onClick(arg0);
                        openChargeSetting();
                    }
                });
            } else {
                setRightButtonStyle(SkinUtils.getString(R.string.button_course_zbgm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        if (listener != null) {
                            listener.onConfirmed();
                        }
                        dismiss();
                    }
                });
            }
        } else {
            if (AppBootstrap.userSession.isAdmin()) {
                setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        dismiss();
                    }
                });
                setRightButtonStyle(SkinUtils.getString(R.string.button_qsz), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ClickTracker.onClick(arg0);
                        openChargeSetting();
                    }
                });
            } else {
                setRightButtonStyle(SkinUtils.getString(R.string.button_zdl), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Single-course counterpart of fetchDetail. After a true result from the settings activity it
     * fetches the course, copies its prices, calls onCourseDetailLoaded and then onPurchased, and
     * closes. A response without prices leaves the dialog open.
     */
    private void fetchCourseDetail(SCourseArgu argu, boolean finished) {
        if (finished) {
            getActivity().showLoadingOnUi();
            ServiceRegistry.ticketService.getCourseArg(argu.id, new ResponseCallback<CourseArgResponse>() {
                @Override
                public void onResult(CourseArgResponse response, Exception error) {
                    getActivity().dismissLoading();
                    if (ErrorHandler.handleError(getActivity(), response, error)) {
                        if (response.courseDetail != null && response.courseDetail.coursePrices != null) {
                            argu.coursePrices = response.courseDetail.coursePrices;
                            if (listener != null) {
                                listener.onCourseDetailLoaded(response.courseDetail);
                                listener.onPurchased();
                            }
                            dismiss();
                        }
                    }
                }
            });
        }
    }

    private void setListLayoutParams() {
        // The height is a fixed 270 passed straight to the layout params, while the top margin is
        // scaled through SizeUtils.
        LinearLayout.LayoutParams listLayoutParams = new AutoLinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 270);
        listLayoutParams.topMargin = SizeUtils.scaleWidth(12);
        courseListView.setLayoutParams(listLayoutParams);
    }

    /**
     * Always opens settings for the first course. The single-course buttons call it, and there the
     * list holds exactly one item.
     */
    public void openChargeSetting() {
        SCourseArgu item = courseArgus.get(0);
        ChargeModeSettingActivity.start(getActivity(), item, state -> fetchCourseDetail(item, state));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_common_layout_no_btntopmargin;
    }

    /**
     * Ignores pageIndex and pageSize and hands over the whole list as one page, then checks every
     * course. Example: prices [set, empty] leave the dialog open, while [set, set] or an empty
     * list call onPurchased and dismiss.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SCourseArgu> listCallback) {
        listCallback.onDataLoaded(courseArgus, null);

        //检测是否都已经定价
        boolean hasNoPriceCourse = false;
        for (int i = 0; i < courseArgus.size(); i++) {
            if (courseArgus.get(i).coursePrices == null || courseArgus.get(i).coursePrices.size() == 0) {
                hasNoPriceCourse = true;
            }
        }

        hasUnpricedCourses = hasNoPriceCourse;
        if (!hasNoPriceCourse) {
            if (listener != null) {
                listener.onPurchased();
            }
            dismiss();
        }
    }

    //未定价的课程排在前面
    private void sortByPrice(List<SCourseArgu> courses) {
        Collections.sort(courses, new Comparator<SCourseArgu>() {
            @Override
            public int compare(SCourseArgu o1, SCourseArgu o2) {
                return (getPriceRank(o2) - getPriceRank(o1));
            }
        });
    }

    /**
     * Unpriced means null or empty coursePrices, the same test the constructor and loadPage use.
     */
    private int getPriceRank(SCourseArgu course) {
        if (course.coursePrices == null || course.coursePrices.size() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * onConfirmed comes from the manage-mode button_course_zbgm buttons. onPurchased comes from
     * loadPage when no unpriced course is left, and from fetchCourseDetail. onCourseDetailLoaded
     * follows each successful price fetch.
     */
    public interface CourseDialogListener {
        void onConfirmed();

        void onPurchased();

        void onCourseDetailLoaded(SCourseArgu courseArgu);
    }
}
