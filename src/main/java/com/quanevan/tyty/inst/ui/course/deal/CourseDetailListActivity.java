/*
 * Lists course-period orders for one user and opens an order's detail screen on tap. launch packs
 * the order list as a serializable extra and the user as a JSON extra. onCreate reads both back,
 * hands the list to CourseDetailAdapter and sends child-view clicks to OrderDetailActivityV2 with
 * that user's id.
 */
package com.quanevan.tyty.inst.ui.course.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.course.SCourseOrder;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.mine.OrderDetailActivityV2;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

import java.util.ArrayList;

public class CourseDetailListActivity extends HeaderTopMenuActivity {


    /**
     * The list must be an ArrayList so it can travel as a Serializable extra. onCreate casts it
     * back to the same type under the key "list".
     */
    public static void launch(ActivityResultDispatcher activity, ArrayList<SCourseOrder.ClassOrderPeriodsBean> list, SUser user, ActivityResultDispatcher.ResultCallback resultCallback) {

        Intent intent = new Intent(activity.getActivity(), CourseDetailListActivity.class);
        intent.putExtra("list", list);
        AppUtils.putJsonExtra(intent, user);

        activity.startForResult(intent, resultCallback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_base_rv);

        HeaderBarTitle header = new HeaderBarTitle(R.string.button_purchase_detail);

        setHeaderWithBinder(header);

        // Read before the click listener is built, so the lambda below captures the user whose
        // userId is sent to the order detail screen.
        SUser user = AppUtils.getJsonExtraByClass(getIntent(), SUser.class);

        RecyclerView rv = (RecyclerView) findView2(R.id.rv);
        rv.setBackground(SkinUtils.getDrawable(R.drawable.top_rec_half_circle_white));
        ArrayList<SCourseOrder.ClassOrderPeriodsBean> list = (ArrayList<SCourseOrder.ClassOrderPeriodsBean>) getIntent().getSerializableExtra("list");
        CourseDetailAdapter adapter = new CourseDetailAdapter(list);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Only position matters here. The order number comes from the adapter created above, and
        // the listener's own adapter and view arguments are passed along but not used.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onOrderItemChildClick(user, adapter, adapter1, view, position));

    }

    private void onOrderItemChildClick(SUser user, CourseDetailAdapter localAdapter, BaseQuickAdapter adapter1, View view, int position) {
        OrderDetailActivityV2.loadAndOpen(getHostActivity(), user.userId, localAdapter.getItem(position).getOrderNo());
    }


}
