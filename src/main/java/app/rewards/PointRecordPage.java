/*
 * Shows a student's point history as a paged list, with an achievement summary in the footer, for
 * one point type (plus or minus). The page is both the loader and the cell renderer for its
 * PagedListView. loadPage first runs fetchSummary, which on page 0 only fetches the student's
 * achievement, fills the footer totals and rebuilds the shared records list with three conversion
 * rows. fetchRecords then requests the records of this type. On the first page of the plus tab,
 * the server records are appended after the conversion rows. A POINTS_CHANGED event updates the
 * totals from the new point value and refreshes the list in place.
 */
package app.rewards;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.StudentPointsResponse;
import com.quanevan.service.social.model.course.PointRecordResponse;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import user.select.UserBoundDialog;
import user.select.UserProvider;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import review.EventCodes;

import app.helper.ViewStyleHelper;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import ui.cell.ItemSelectListener;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.handler.Callback;

import app.points.cell.StudentPointsRecordCell;

import app.util.DefaultIconRes;

import callback.BooleanFinishListener;

public class PointRecordPage extends UserBoundDialog implements PagedLoader<PointRecordResponse.PointRecordList>, CellRenderer<PointRecordResponse.PointRecordList> {
    /**
     * The plus default is always replaced by the type the constructor receives.
     */
    private ePointType pointType = ePointType.plus;

    private PagedListView<PointRecordResponse.PointRecordList, ListView> pointList;
    private String studentId;
    private TextView totalPointTextView;
    private TextView consumablePointTextView;

    private TextView totalPointLabelView;
    private TextView consumablePointLabelView;

    /**
     * Holds the three conversion rows built by fetchSummary, followed on the plus tab's first page
     * by that page's server records. It is cleared whenever a summary response arrives.
     */
    private List<PointRecordResponse.PointRecordList> records = new ArrayList<>();
    /**
     * Consumed points from the last summary. The POINTS_CHANGED handler subtracts this from the
     * new total to get the consumable value.
     */
    private int storedPoints;
    /**
     * Set once a summary carries an achievement. Until then updateTotals leaves the footer
     * unchanged.
     */
    private boolean hasAchieve;

    private TextView indexColumn;
    private TextView typeColumn;
    private TextView nameColumn;
    private TextView remarkColumn;

    public PointRecordPage(BaseActivity activity, String studentId, UserProvider userProvider, ePointType type) {
        super(activity, userProvider);
        this.studentId = studentId;
        this.pointType = type;
    }

    /**
     * The minus tab gets the decrease message with a default icon. Every other type, plus
     * included, gets the increase message with the news icon.
     */
    private void showEmptyHint(ePointType pointType) {
        if (pointType == ePointType.minus) {
            pointList.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(104),
                    SkinUtils.getString(R.string.nodata_message_no_point_record_decrease_reminder_yet), "");
        } else {
            pointList.showEmptyStateWithDesc(R.drawable.ls_other_news_icon, SkinUtils.getString(R.string.nodata_message_no_point_record_increase_reminder_yet), "");
        }
    }

    private void setColumnWeight(TextView textView, int weight) {
        // The cast requires each header view to sit in a LinearLayout. Setting the params back
        // makes the changed weight take effect.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) textView.getLayoutParams();
        ll.weight = weight;
        textView.setLayoutParams(ll);
    }

    /**
     * The parameter storedPoints shadows the field and is shown as the total. Nothing is written
     * while hasAchieve is false, so updates that arrive before a summary with an achievement are
     * dropped.
     */
    private void updateTotals(int storedPoints, int consumablePoints) {
        if (hasAchieve) {
            SkinUtils.setText(totalPointLabelView, R.string.description_ljjf_sub);
            SkinUtils.setText(consumablePointLabelView, R.string.description_kdjf_sub);

            totalPointTextView.setText(String.valueOf(storedPoints));
            consumablePointTextView.setText(String.valueOf(consumablePoints));
        }
    }

    private void initColumns() {
        // The second arguments match the weights that applyColumnLayout restores for the plus tab.
        indexColumn = createHeaderText(SkinUtils.getString(R.string.description_jfbh), 180);
        typeColumn = createHeaderText(SkinUtils.getString(R.string.description_t_jing), 180);
        nameColumn = createHeaderText(SkinUtils.getString(R.string.description_s_jian), 220);
        remarkColumn = createHeaderText(SkinUtils.getString(R.string.description_b_zhu), 450);
    }

    private void applyColumnLayout(ePointType pointType) {
        // The minus tab hides the remark column and splits the row 5:17:7 across the other three,
        // about 17%, 59% and 24%. The plus tab splits 180:180:220:450 out of 1030, so the remark
        // takes about 44%.
        if (ePointType.minus == pointType) {
            setColumnWeight(indexColumn, 5);
            setColumnWeight(typeColumn, 17);
            setColumnWeight(nameColumn, 7);
            setViewShown(remarkColumn, false);
        } else {
            setViewShown(remarkColumn, true);
            setColumnWeight(indexColumn, 180);
            setColumnWeight(typeColumn, 180);
            setColumnWeight(nameColumn, 220);
            setColumnWeight(remarkColumn, 450);
        }
    }

    @Override
    public void bindCell(int row, View cell, PointRecordResponse.PointRecordList serviceItem) {
        // Views whose tag is not a StudentPointsRecordCell holder are left unbound.
        if (cell.getTag() instanceof StudentPointsRecordCell) {
            StudentPointsRecordCell c = (StudentPointsRecordCell) cell.getTag();
            c.bind(row, serviceItem, false);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        initColumns();
        applyColumnLayout(pointType);

        // The footer views found with findView3 only exist after inflateBottomStub, so the lookups
        // must follow it.
        PullToRefreshListView refreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        inflateBottomStub(R.layout.bottom_points_history);
        totalPointLabelView = (TextView) findView3(R.id.points_history_total_point_desc);
        consumablePointLabelView = (TextView) findView3(R.id.points_history_consumeable_point_desc);

        totalPointTextView = (TextView) findView3(R.id.points_history_total_point_tv);
        consumablePointTextView = (TextView) findView3(R.id.points_history_consumeable_point_tv);
        totalPointTextView.setTypeface(ViewStyleHelper.typeface);
        consumablePointTextView.setTypeface(ViewStyleHelper.typeface);

        // The page size is 20. This page is passed as both loader and renderer, so loadPage,
        // createCellView and bindCell drive the list.
        pointList = new PagedListView<>(activity, this, this, refreshListView, 20);
        pointList.setItemSelectListener(new ItemSelectListener<PointRecordResponse.PointRecordList>() {
            @Override
            public boolean onItemSelected(int position, PointRecordResponse.PointRecordList selectedItem) {
                // A row without a remark does nothing. Both paths return false.
                if (TextUtils.isEmpty(selectedItem.getRemark())) {
                    return false;
                }

                MessageDialog messageDialog = new MessageDialog(getActivity());
                messageDialog.setTitleText(SkinUtils.getString(R.string.title_b_zhu));
                messageDialog.setMessageText(selectedItem.getRemark());
                messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), null);
                messageDialog.show();
                return false;
            }
        });
        // Starts the first load, which goes through loadPage with position 0 and so also fetches
        // the summary.
        pointList.loadNextPage();
        showEmptyHint(pointType);
        
        // The param is the student's new total. With storedPoints at 30 and a param of 120, the
        // footer shows 120 total and 90 consumable, and then the list refreshes in place.
        // Non-Integer params are ignored, as are events after release2 has cleared pointList.
        // Exceptions are printed and swallowed.
        addPendingTask(EventCodes.POINTS_CHANGED, new Callback() {
            @Override
            public void onMessage(int messageId, Object param) {
                if (pointList != null && param instanceof Integer) {
                    try {
                        int point = (int) param;
                        updateTotals(point, point - storedPoints);
                        pointList.refreshKeepPosition();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }
        });
    }

    // Only the first page loads the achievement summary shown above the records.
    public void fetchSummary(final int position, int pageSize, final BooleanFinishListener listener) {
        // Pages after the first finish at once, so loadPage goes straight on to fetchRecords.
        if (position != 0) {
            listener.onFinish(true);
            return;
        }
        ServiceRegistry.albumService.getStudentPoints(studentId, 0, 9, new ResponseCallback<StudentPointsResponse>() {
            @Override
            public void onResult(StudentPointsResponse res, Exception ex) {
                // The list is cleared before the result is checked, so a failed summary also drops
                // the old conversion rows. The listener still fires afterwards, so records load
                // either way.
                PointRecordPage.this.records.clear();
                if (ErrorHandler.handleErrorWithMessage(getActivity(), res, ex, SkinUtils.getString(R.string.message_tst_get_integration_history))) {
                    List<PointRecordResponse.PointRecordList> records = new ArrayList<>();
                    if (res.achieve != null) {
                        hasAchieve = true;
                        storedPoints = res.achieve.consumedPoints;

                        updateTotals(res.achieve.totalPoints, res.achieve.totalPoints - res.achieve.consumedPoints);
                        PointRecordPage.this.records.clear();

                        // Each add(0, ...) inserts at the front, so the final order is star,
                        // flower, thumb. A row's first value is the count divided by the
                        // institution rate, so 25 thumbs at rate 5 gives "5". Its remark formats
                        // the raw count.
                        PointRecordPage.this.records.add(0, new PointRecordResponse.PointRecordList(String.valueOf(res.achieve.thumb / AppBootstrap.userSession.institution.rateThumb),
                                SkinUtils.getString(R.string.description_jzdh), "-", String.format(SkinUtils.getString(R.string.description_d_qian_enq_2s), SkinUtils.getString(R.string.description_j_zhang), res.achieve.thumb)));
                        PointRecordPage.this.records.add(0, new PointRecordResponse.PointRecordList(String.valueOf(res.achieve.flower / AppBootstrap.userSession.institution.rateFlower),
                                SkinUtils.getString(R.string.description_hhdh), "-", String.format(SkinUtils.getString(R.string.description_d_qian_enq_2s), SkinUtils.getString(R.string.description_h_hua), res.achieve.flower)));
                        PointRecordPage.this.records.add(0, new PointRecordResponse.PointRecordList(String.valueOf(res.achieve.star / AppBootstrap.userSession.institution.rateStar),
                                SkinUtils.getString(R.string.description_xxdh), "-", String.format(SkinUtils.getString(R.string.description_d_qian_enq_2s), SkinUtils.getString(R.string.description_x_xing), res.achieve.star)));
                    }
                }

                listener.onFinish(true);
            }
        });
    }

    @Override
    public void release2() {
        // Cleared before the base release so the POINTS_CHANGED handler, which checks for null,
        // stops using the list.
        pointList = null;
        super.release2();
    }

    /**
     * The boolean from fetchSummary is ignored, so records are requested whatever the summary's
     * outcome.
     */
    private void continueFetch(final int position, int pageSize, final ListCallback<PointRecordResponse.PointRecordList> listCallback, boolean nothing) {
        fetchRecords(position, pageSize, listCallback);
    }

    public void fetchRecords(final int position, int pageSize, final ListCallback<PointRecordResponse.PointRecordList> listCallback) {
        ServiceRegistry.albumService.getPointRecords(studentId, pointType, position, pageSize, new ResponseCallback<PointRecordResponse>() {
            @Override
            public void onResult(PointRecordResponse res, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getActivity(), res, ex, SkinUtils.getString(R.string.message_tst_get_integration_history))) {
                    // Only the plus tab's first page merges in the conversion rows. The minus tab
                    // and later pages pass the server page as it came.
                    if (pointType == ePointType.plus && position == 0) {
                        records.addAll(res.getPointRecordList());
                        listCallback.onDataLoaded(records, null);
                    } else {
                        listCallback.onDataLoaded(res.getPointRecordList(), null);
                    }
                } else {
                    // A failure hands the loader a null list plus a ServiceResult with the
                    // response and exception.
                    listCallback.onDataLoaded(null, new ServiceResult(res, ex));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return StudentPointsRecordCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each cell is built for this page's point type, so rows match the column layout chosen in
        // applyColumnLayout.
        StudentPointsRecordCell sprecord = new StudentPointsRecordCell(pointType);

        return sprecord.createView(getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public void loadPage(int position, int pageSize, ListCallback<PointRecordResponse.PointRecordList> listCallback) {
        // The two requests run one after the other. The records request only starts when the
        // summary listener fires.
        fetchSummary(position, pageSize, (res) -> {
            continueFetch(position, pageSize, listCallback, res);
        });
    }
}
