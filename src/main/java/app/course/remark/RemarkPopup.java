/*
 * Shows a fixed-size popup listing recommended remark texts from the remark service, and hands the
 * tapped text to a listener before closing. The popup serves as both row binder and page loader
 * for a RecyclerViewBinder: initView wires both roles and asks the binder to refresh. loadPage
 * flattens the response's first two categories into the shared remarks list and passes it to the
 * callback, and createHolder and bindHolder put each string into a row's text view.
 */
package app.course.remark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.remark.RecommendRemarkListResponse;
import com.quanevan.service.social.model.remark.SRecommendRemark;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

public class RemarkPopup extends PopupWindow implements ViewHolderBinder<String, RemarkPopup.RemarkViewHolder>, PagedLoader<String> {

    /**
     * Height is also scaled with scaleWidth, so both sizes follow the same width-based factor.
     */
    public final int popupWidth = SizeUtils.scaleWidth(288);
    public final int popupHeight = SizeUtils.scaleWidth(228);
    private BaseActivity activity;
    private RemarkSelectListener listener;
    private RecyclerViewBinder binder;

    /**
     * Reused across loads: it is cleared and refilled on each accepted response, and this same
     * instance is handed to the list callback.
     */
    private List<String> remarks = new ArrayList<>();

    public RemarkPopup(BaseActivity activity, RemarkSelectListener listener) {
        super(activity,null, R.style.common_dialog_style);
        this.activity = activity;
        this.listener = listener;
        initView();
    }

    private void initView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_commect_content_pop, null);
        setContentView(view);
        setWidth(popupWidth);
        setHeight(popupHeight);
        setFocusable(true);
        setOutsideTouchable(false);
        RecyclerView recycler_view = view.findViewById(R.id.recycler_view);
        binder = new RecyclerViewBinder(activity, recycler_view, null, 0, 1);

        // This popup is passed as both the row binder and the page loader, so createHolder,
        // bindHolder and loadPage below supply the list's rows and data.
        binder.setup(this, this, -1);

        binder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<String, RemarkViewHolder>() {
            @Override
            public void onItemClick(RemarkViewHolder holder, int position, String remark) {
                // With no listener set, a tap does nothing and the popup stays open.
                if (listener != null) {
                    listener.onRemarkSelected(remark);
                    dismiss();
                }
            }
        });

        binder.refresh();

    }

    @Override
    public RemarkViewHolder createHolder(ViewGroup view_group, int viewType) {
        return new RemarkViewHolder(view_group,viewType);
    }

    @Override
    public void bindHolder(RemarkViewHolder holder, int position, String remark) {
        holder.textView.setText(remark);
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<String> callback) {
        // Requests evaluate-type remarks for whatever page index and size the binder asks for; the
        // remaining arguments are fixed.
        ServiceRegistry.remarkService.getRecommendRemarks(pageIndex, pageSize, eCommentType.evaluate, false, "", new ResponseCallback<RecommendRemarkListResponse>() {
            @Override
            public void onResult(RecommendRemarkListResponse response, Exception error) {
                // The response is read only when the checker accepts it; otherwise the response
                // and error are wrapped in a ServiceResult and sent to the callback with no data.
                if (ResponseChecker.handleErrorWithMessage(activity, response, error, SkinUtils.getString(R.string.description_get_remarks))) {
                    remarks.clear();

                    // only the first two categories are shown, without duplicate texts
                    if (response.remarkCategorys != null) {
                        // The inner size check skips missing categories, so a response with one
                        // category yields just its texts. Example: categories ["Good","Neat"],
                        // ["Neat","Fast"] and ["Late"] give ["Good","Neat","Fast"].
                        for (int i = 0; i < 2; i++) {
                            if (i < response.remarkCategorys.size()) {
                                SRecommendRemark result = response.remarkCategorys.get(i);
                                if (result != null && result.remarkList != null) {
                                    for (int j = 0; j < result.remarkList.size(); j++) {
                                        String remark = result.remarkList.get(j).getContent();
                                        // A linear contains check keeps only the first occurrence,
                                        // so the order follows category order and then item order.
                                        if (!remarks.contains(remark)) {
                                            remarks.add(remark);
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // A null second argument marks success; the list passed is the field itself,
                    // not a copy, so it is overwritten on the next load.
                    callback.onDataLoaded(remarks,null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(response, error));
                }
            }
        });
    }

    /**
     * Each row inflates the item layout and keeps its text view for bindHolder to fill.
     */
    class RemarkViewHolder extends ViewHolderBase {

        TextView textView;

        public RemarkViewHolder(ViewGroup parent, int viewType) {
            super(R.layout.item_comment_content_pop, parent, viewType);
            textView = (TextView) findView(R.id.item_textView);
        }
    }

    public interface RemarkSelectListener {
        void onRemarkSelected(String remark);
    }
}
