/*
 * Shows a paged list of one user's order records, with two header sheet menus that filter the list
 * by goods source and by order type or status. The fragment acts as its own page loader and cell
 * renderer. The list controller calls loadPage, which sends the current filter fields to the order
 * service, and calls bindCell to fill each OrderCardCell. Every filter callback updates a filter
 * field and then calls refreshList, so the pages shown always match the last menu choice. A
 * separate one-record query decides whether the history button is enabled, and audition users get
 * no list load at all.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.order.model.OrderRecordsBean;
import com.quanevan.service.order.model.OrderRecordsBean.OrderItemBean;
import com.quanevan.service.order.model.OrderRecordsResponse;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.order.model.eOrderStatus;
import com.quanevan.service.order.model.eOrderType;
import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.service.social.model.course.UserPeriodRecordsResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.MemberRoleChecks;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardActivity;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardParam;
import com.quanevan.tyty.inst.ui.mine.OrderActionListActivity;
import com.quanevan.tyty.inst.ui.mine.OrderDetailActivityV2;
import com.quanevan.tyty.inst.ui.mine.OrderProjectsAdapter;

import app.helper.StringUtils2;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import tracking.ClickTracker;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


public class OrderRecordsFragment extends RightBaseFragment2  implements PagedLoader<OrderRecordsBean>,CellRenderer<OrderRecordsBean> {
    /**
     * Built in onRootViewReady with a page size of 20 and set to null in release2, so it is null
     * before the view is ready and after release; refreshList checks for that.
     */
    private PagedListView<OrderRecordsBean,ListView> listController;
    private TextView historyButton;
    /**
     * Prepended to a record's remark in bindCell; it is resolved once, when the fragment is
     * constructed.
     */
    private String remarkPrefix = SkinUtils.getString(R.string.description_b_zhu_sub);
    /**
     * Index order must match the item order in initFilterMenus: 0 is all, 1 is course, 2 is lesson
     * card.
     */
    private final String[] projectLabels;
    /**
     * Index order must match the type menu items: 0 all, 1 buy, 2 transform, 3 quit, 4 the reset
     * item that filters by the invalid status.
     */
    private final String[] typeLabels;
    private SheetMenuControllerView projectMenu;
    private SheetMenuControllerView typeMenu;
    /**
     * One pool shared by every cell's nested purchase list, so item views can move between rows
     * instead of being inflated again for each card.
     */
    private RecyclerView.RecycledViewPool recycledViewPool= new RecyclerView.RecycledViewPool();
    private SUser user;
    private String userId;
    /**
     * The user may be null; isAudition treats null as not an audition. userId is passed separately
     * and is the id used by every service query here.
     */
    public OrderRecordsFragment(BaseActivity activity, SUser user, String userId) {
        super(activity);
        projectLabels = new String[]{
                SkinUtils.getString(R.string.description_q_bu),
                SkinUtils.getString(R.string.description_k_cheng),
                SkinUtils.getString(R.string.title_lesson_card)
        };
        typeLabels = new String[]{
                SkinUtils.getString(R.string.description_q_bu),
                SkinUtils.getString(R.string.description_g_ke),
                SkinUtils.getString(R.string.description_order_transform),
                SkinUtils.getString(R.string.description_t_ke),
                SkinUtils.getString(R.string.description_z_fei)
        };
        this.user = user;
        this.userId = userId;


    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        HeaderTitleFragment headerTitleFrg = new HeaderTitleFragment();
        addHeaderView(headerTitleFrg);
        headerTitleFrg.setTitle(SkinUtils.getString(R.string.title_gmjl));

        // The buy-course header button is added only when the current member has a member role and
        // the viewed user is not an audition user.
        if (MemberRoleChecks.isAnyMemberRole() && !isAudition()) {
            TextView mBuyCourseButton = headerTitleFrg.addTextButton(SkinUtils.getString(R.string.description_g_ke));
            mBuyCourseButton.setOnClickListener(this::onBuyCourseClicked);
        }
        projectMenu = headerTitleFrg.addTopRightSheetMenu();
        typeMenu = headerTitleFrg.addTopRightSheetMenu();

        initFilterMenus();

        inflateContainerStub(R.layout.aty_order_records_v2);

        PullToRefreshListView listView = (PullToRefreshListView) findView3(R.id.listview_fbr);

        listView.setDividerHeight(0);

        // This fragment is passed twice: once as the PagedLoader (loadPage) and once as the
        // CellRenderer (getCellClass, createCellView, bindCell).
        listController = new PagedListView<>(getContext2(), this, this, listView, 20);
        listController.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.description_order_no_info), "");
        // For audition users the list is marked unloadable and no first page is requested, so only
        // the empty state remains; all other users get page one loaded at once.
        if (isAudition()) {
            listController.setStateChecked(false);
            listController.setLoadable(false);
        }else {
            listController.loadNextPage();
        }

        historyButton = (TextView) findView3(R.id.tv_history);
        loadHistory();
    }

    /**
     * 重新加载
     */
    public void refreshList(){
        if (listController!=null)
            listController.resetAndLoad();
    }

    @Override
    public void release2() {
        if (listController != null) {
            listController.onReady();
            listController = null;
        }

        super.release2();
    }
    /**
     * Inverse of the session's detail-hidden flag; bindCell passes it to setDetailVisible for each
     * card.
     */
    private boolean shouldShowCreateTime() {
        return !AppBootstrap.userSession.isDetailHidden();
    }

    /**
     * Builds the two filter dialogs. Each addItem pairs a label index with its callback, so the
     * arrays and these lists must stay in the same order. Both dialogs are dimmed, close after a
     * choice, and use a horizontal offset of 5 scaled by the app's dimension scaler.
     */
    private void initFilterMenus() {
        new SheetMenuDialog.SheetMenuBuilder()
                .addItem(projectLabels[0], this::onProjectAllSelected)
                .addItem(projectLabels[1], this::onProjectCourseSelected)
                .addItem(projectLabels[2], this::onProjectCourseCardSelected)
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setTitle(SkinUtils.getString(R.string.description_p_o_buy_project))
                .setTitleRes(220)
                .setDimmed(true)
                .setKeepOpen(false)
                .setActivityAndAnchor(getContext2(), projectMenu)
                .build();

        new SheetMenuDialog.SheetMenuBuilder()
                .addItem(typeLabels[0], this::onOrderTypeAllSelected)
                .addItem(typeLabels[1], this::onOrderTypeBuySelected)
                .addItem(typeLabels[2], this::onOrderTypeTransformSelected)
                .addItem(typeLabels[3], this::onOrderTypeQuitSelected)
                .addItem(typeLabels[4], this::onOrderTypeReset)
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setTitle(SkinUtils.getString(R.string.description_p_o_order_type))
                .setTitleRes(220)
                .setDimmed(true)
                .setKeepOpen(false)
                .setActivityAndAnchor(getContext2(), typeMenu)
                .build();
    }



    /**
     * Asks for page 0 with size 1, which is enough to learn whether the user has any period
     * record.
     */
    private void loadHistory() {
        ServiceRegistry.ticketService.listV2PeriodRecords(userId, 0, 1, this::onHistoryLoaded);
    }

    /**
     * The button gets its visible state and click handler only when the error check passes and at
     * least one record came back; otherwise it is left as the layout defines it.
     */
    private void onHistoryLoaded(UserPeriodRecordsResponse response, Exception e) {
        if (ErrorHandler.handleError(getContext2(), response, e)) {
            List<SUserPeriodRecord> periodRecords = response.userPeriodRecords;
            if (periodRecords!=null&&periodRecords.size()>0){
                historyButton.setVisibility(View.VISIBLE);
                historyButton.setOnClickListener(this::onHistoryClicked);
            }
        }
    }
    /**
     * Opens the order action list for the same userId that this fragment lists.
     */
    private void onHistoryClicked(View v) {
        ClickTracker.onClick(v);
        OrderActionListActivity.startForUser(getContext2().getHostActivity2(), userId, true, null);
    }

    /**
     * These three fields are passed directly to getOrderRecords in loadPage. Each menu callback
     * sets them and then reloads.
     */
    private eOrderType orderTypeFilter = null;
    private eGoodsSourceType goodsSourceFilter = null;
    private eOrderStatus orderStatusFilter = null;

    /**
     * Unlike the other type items, this one clears the order type and filters by the invalid
     * status instead of clearing the status.
     */
    private void onOrderTypeReset(View v) {
        ClickTracker.onClick(v);
        typeMenu.setText(typeLabels[4]);
        orderTypeFilter = null;
        orderStatusFilter = eOrderStatus.invalid;
        refreshList();
    }
    /**
     * The menu text goes back to the dialog title rather than to projectLabels[0], so when no
     * filter is set the anchor shows the menu's name.
     */
    private void onProjectAllSelected(View v) {
        ClickTracker.onClick(v);
        projectMenu.setText(SkinUtils.getString(R.string.description_p_o_buy_project));
        goodsSourceFilter = null;
        refreshList();
    }
    private void onProjectCourseSelected(View v) {
        ClickTracker.onClick(v);
        projectMenu.setText(projectLabels[1]);
        goodsSourceFilter = eGoodsSourceType.course;
        refreshList();
    }
    private void onProjectCourseCardSelected(View v) {
        ClickTracker.onClick(v);
        projectMenu.setText(projectLabels[2]);
        goodsSourceFilter = eGoodsSourceType.courseCard;
        refreshList();
    }
    /**
     * Clears both the type filter and the status filter, so it also undoes the status that the
     * reset item sets.
     */
    private void onOrderTypeAllSelected(View v) {
        ClickTracker.onClick(v);
        typeMenu.setText(SkinUtils.getString(R.string.description_p_o_order_type));
        orderTypeFilter = null;
        orderStatusFilter = null;
        refreshList();
    }

    /**
     * Each concrete type choice also clears the status filter, so it drops the invalid-status
     * filter that the reset item may have set.
     */
    private void onOrderTypeBuySelected(View v) {
        ClickTracker.onClick(v);
        typeMenu.setText(typeLabels[1]);
        orderTypeFilter = eOrderType.buyCourse;
        orderStatusFilter = null;
        refreshList();
    }

    private void onOrderTypeTransformSelected(View v) {
        ClickTracker.onClick(v);
        typeMenu.setText(typeLabels[2]);
        orderTypeFilter = eOrderType.transformCourse;
        orderStatusFilter = null;
        refreshList();
    }

    private void onOrderTypeQuitSelected(View v) {
        ClickTracker.onClick(v);
        typeMenu.setText(typeLabels[3]);
        orderTypeFilter = eOrderType.quitCourse;
        orderStatusFilter = null;
        refreshList();
    }

    /**
     * Opens lesson card selection in buy-course mode for the viewed user.
     */
    private void onBuyCourseClicked(View v) {
        ClickTracker.onClick(v);
        SelectLessonCardParam selectLessonCardParam = new SelectLessonCardParam();
        selectLessonCardParam.setJumpBuyCourse(true,user);
        SelectLessonCardActivity.start(getContext2().getHostActivity2(),selectLessonCardParam,null);
    }

    @Override
    public Class<?> getCellClass() {
        return OrderCardCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new OrderCardCell().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int index, View view, OrderRecordsBean model) {
        Object tag = view.getTag();

        if (tag instanceof OrderCardCell) {
            OrderCardCell cell = (OrderCardCell) tag;

            cell.updateStatus(model.orderStatus);

            // Empty by default, so setPrice still receives a value when no case matches.
            String price = "";
            switch (model.orderType) {
                case buyCourse:
                    price = String.format(SkinUtils.getString(R.string.description_order_receipts),model.realPrice);
                    cell.orderNo.setText(String.format(SkinUtils.getString(R.string.description_order_no),model.orderNo));
                    cell.setOrderType(eOrderType.buyCourse);
                    // The item list is bound only when there are items to show.
                    if (model.buyGoodsInfos!=null&&!model.buyGoodsInfos.isEmpty())
                        bindItemList(cell, model, model.buyGoodsInfos, eOrderType.buyCourse);
                    break;
                case quitCourse:
                    price = String.format(SkinUtils.getString(R.string.description_order_drawback),model.realPrice);
                    cell.orderNo.setText(String.format(SkinUtils.getString(R.string.description_order_no),model.orderNo));
                    cell.setOrderType(eOrderType.quitCourse);
                    if (model.quitItemsGoodsInfos!=null&&!model.quitItemsGoodsInfos.isEmpty())
                        bindItemList(cell, model, model.quitItemsGoodsInfos, eOrderType.quitCourse);
                    break;
                case transformCourse:
                    // For a transfer, hasProfit decides whether the real price is shown with the
                    // receipt string or the drawback string.
                    price = model.hasProfit ? String.format(SkinUtils.getString(R.string.description_order_receipts),model.realPrice)
                            : String.format(SkinUtils.getString(R.string.description_order_drawback),model.realPrice);
                    cell.orderNo.setText(String.format(SkinUtils.getString(R.string.description_order_no),model.orderNo));
                    cell.setOrderType(eOrderType.transformCourse);

                    //转出商品
                    cell.setRollOutTag(model.transferOutGoodsInfos);
                    if (model.transferOutGoodsInfos!=null&&!model.transferOutGoodsInfos.isEmpty()){
                        cell.rollOutCourse.setText(model.transferOutGoodsInfos.get(0).goodsTitle);
                        cell.rollOut.setText(buildCountText(model.transferOutGoodsInfos,eOrderType.transformCourse));
                    }else{
                        cell.rollOut.setText("");
                    }
                    //转入商品
                    cell.setRollInTag(model.transferInGoodsInfos);
                    if (model.transferInGoodsInfos!=null&&!model.transferInGoodsInfos.isEmpty()){
                        cell.rollInCourse.setText(model.transferInGoodsInfos.get(0).goodsTitle);
                        cell.rollIn.setText(buildCountText(model.transferInGoodsInfos, eOrderType.buyCourse));
                    }else{
                        cell.rollIn.setText("");
                    }
                    break;
            }
            cell.setPrice(price);

            // When the session shows record details, the text is the record-time prefix followed
            // by the raw handlingDate. Otherwise it is the created date formatted as yyyy-MM-dd
            // inside the create-time template.
            String creationTime = AppBootstrap.userSession.showsRecordDetails() ? SkinUtils.getString(R.string.description_record_time_sub) + model.handlingDate :
                    String.format(SkinUtils.getString(R.string.description_create_time), DateUtils.dateOnlyFormatter.format(model.dateCreated, "yyyy-MM-dd"));
            cell.handlingDate.setText(creationTime);
            cell.setDetailVisible(shouldShowCreateTime());

            // With a performance nickname, the handling date is set in every case and the owner
            // line is added only in detail mode. Without one, both are set only in detail mode,
            // and "-" stands in for the name.
            if (model.performanceUserNickName != null) {
                cell.setHandlingDate(creationTime);
                if (AppBootstrap.userSession.showsRecordDetails()) {
                    cell.setAchieveBelong(String.format(SkinUtils.getString(R.string.description_order_achieve_belong),
                            model.performanceUserNickName));
                }
            } else {
                if (AppBootstrap.userSession.showsRecordDetails()) {
                    cell.setAchieveBelong(String.format(SkinUtils.getString(R.string.description_order_achieve_belong), "-"));
                    cell.setHandlingDate(creationTime);
                }
            }

            // The container and the refund flag both trigger the detail button, so openOrderDetail
            // is the one path to the detail page. Listeners are set again on every bind so that
            // reused views act on the current model.
            cell.itemContainer.setOnClickListener(v -> onDetailClicked(cell, v));
            cell.refundFlag.setOnClickListener(v -> onRowClicked(cell, v));
            cell.detailButton.setOnClickListener(v -> openOrderDetail(model, v));

            // An empty remark hides the view; a recycled view therefore never keeps an earlier
            // row's text.
            if (TextUtils.isEmpty(model.desc)) {
                cell.desc.setVisibility(View.GONE);
            } else {
                cell.desc.setText(remarkPrefix + model.desc);
                cell.desc.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * The adapter is built on model.tempList, so later changes to that list followed by
     * notifyDataSetChanged change what is shown. For example, 5 items put 3 into tempList and show
     * the expand control; 2 items put both in and hide it. Every bind starts collapsed, with the
     * expand label and the icon at 90 degrees.
     */
    private void bindItemList(OrderCardCell cell, OrderRecordsBean model, List<OrderItemBean> list, eOrderType type) {
        if (model.tempList == null)
            model.tempList = new ArrayList<>();
        else
            model.tempList.clear();

        if (list.size() > 3) {
            for (int i = 0; i < 3; i++) {
                model.tempList.add(list.get(i));
            }
            cell.expandLayout.setVisibility(View.VISIBLE);
        } else {
            model.tempList.addAll(list);
            cell.expandLayout.setVisibility(View.GONE);
        }

        OrderProjectsAdapter orderProjectsAdapter = new OrderProjectsAdapter(getContext2(), model.tempList,type);
        cell.purchaseList.setAdapter(orderProjectsAdapter);
        cell.purchaseList.setRecycledViewPool(recycledViewPool);

        cell.expandText.setText(SkinUtils.getString(R.string.button_z_kai));
        cell.expandIcon.setRotation(90);

        // The handler keeps the full list and this cell's adapter, so expanding can restore every
        // item from the model.
        cell.expandLayout.setOnClickListener(v -> onItemsToggled(cell, model, list, orderProjectsAdapter, v));
    }

    /**
     * Adds goodsNum per unit type (ordinary, day, month) and goodsGiftNum per gift unit type,
     * using BigDecimal so fractional amounts are summed exactly; any other unit type is not
     * counted. Each total is then formatted. For buy wording with ordinary amounts 2 and 3 and a
     * 7-day gift, the result is "（", the buy label, "：5", the k_shi unit, four spaces, the gift
     * label, "：7", the tian unit, "）".
     */
    private String buildCountText(List<OrderItemBean> infos, eOrderType orderType) {
        String ordinary = "0";
        String day = "0";
        String month = "0";
        String giveOrdinary = "0";
        String giveDay = "0";
        String giveMonth = "0";
        for (OrderItemBean bean : infos) {
            switch (bean.goodsUnitType) {
                case ordinary:
                    ordinary = new BigDecimal(ordinary).add(new BigDecimal(bean.goodsNum)).toString();
                    break;
                case day:
                    day = new BigDecimal(day).add(new BigDecimal(bean.goodsNum)).toString();
                    break;
                case month:
                    month = new BigDecimal(month).add(new BigDecimal(bean.goodsNum)).toString();
                    break;
            }
            switch (bean.goodsGiftUnitType) {
                case ordinary:
                    giveOrdinary = new BigDecimal(giveOrdinary).add(new BigDecimal(bean.goodsGiftNum)).toString();
                    break;
                case day:
                    giveDay = new BigDecimal(giveDay).add(new BigDecimal(bean.goodsGiftNum)).toString();
                    break;
                case month:
                    giveMonth = new BigDecimal(giveMonth).add(new BigDecimal(bean.goodsGiftNum)).toString();
                    break;
            }
        }

        ordinary = PriceFormat.Companion.formatStringOrZero(ordinary);
        day = PriceFormat.Companion.formatStringOrZero(day);
        month = PriceFormat.Companion.formatStringOrZero(month);
        giveOrdinary = PriceFormat.Companion.formatStringOrZero(giveOrdinary);
        giveDay = PriceFormat.Companion.formatStringOrZero(giveDay);
        giveMonth = PriceFormat.Companion.formatStringOrZero(giveMonth);

        StringBuilder builder = new StringBuilder();

        builder.append("（");
        
        // When all three purchase totals are empty or "0", no purchase label or amounts are
        // written and the text so far is just "（".
        if ((StringUtils2.isEmpty(ordinary) || "0".equals(ordinary)) && 
            (StringUtils2.isEmpty(day) || "0".equals(day)) && 
            (StringUtils2.isEmpty(month) || "0".equals(month))) {
            // 所有字段都为0或空，不显示购买内容
        } else {
            // The label depends on the order type. Buy wording, and any type without its own case,
            // adds a full-width colon after the label.
            switch (orderType) {
                case transformCourse:
                    builder.append(SkinUtils.getString(R.string.description_course_zcgmks_no_unit_sub));
                    break;
                case quitCourse:
                    builder.append(SkinUtils.getString(R.string.description_course_quit_purchase_sub));
                    break;
                case buyCourse:
                default:
                    builder.append(SkinUtils.getString(R.string.description_buy)).append("：");
                    break;
            }
            
            // hasContent puts a single space between units only after an earlier unit was written,
            // so a lone day total has no leading space.
            boolean hasContent = false;
            if(!(StringUtils2.isEmpty(ordinary) || "0".equals(ordinary))) {
                builder.append(ordinary).append(SkinUtils.getString(R.string.description_k_shi));
                hasContent = true;
            }
            if(!(StringUtils2.isEmpty(day) || "0".equals(day))) {
                if (hasContent) builder.append(" ");
                builder.append(day).append(SkinUtils.getString(R.string.description_tian));
                hasContent = true;
            }
            if(!(StringUtils2.isEmpty(month) || "0".equals(month))) {
                if (hasContent) builder.append(" ");
                builder.append(month).append(SkinUtils.getString(R.string.description_yue));
            }
        }


        // The gift part is written when at least one gift total is non-zero and not empty.
        if (!(StringUtils2.isEmpty(giveOrdinary)||"0".equals(giveOrdinary))
                || !(StringUtils2.isEmpty(giveDay)||"0".equals(giveDay))
                || !(StringUtils2.isEmpty(giveMonth)||"0".equals(giveMonth))){

            // The four-space gap is added only when a purchase part came before, so a gift-only
            // result starts right after the opening bracket.
            if(!"（".equals(builder.toString())){
                builder.append("    ");
            }

            switch (orderType){
                case transformCourse:
                    builder.append(SkinUtils.getString(R.string.description_course_zczsks_no_unit_sub));
                    break;
                case quitCourse:
                    builder.append(SkinUtils.getString(R.string.description_course_quit_gift_sub));
                    break;
                case buyCourse:
                default:
                    builder.append(SkinUtils.getString(R.string.description_z_song)).append("：");
                    break;
            }
            
            boolean hasGiveContent = false;
            if(!(StringUtils2.isEmpty(giveOrdinary)||"0".equals(giveOrdinary))){
                builder.append(giveOrdinary).append(SkinUtils.getString(R.string.description_k_shi));
                hasGiveContent = true;
            }
            if(!(StringUtils2.isEmpty(giveDay)||"0".equals(giveDay))){
                if (hasGiveContent) builder.append(" ");
                builder.append(giveDay).append(SkinUtils.getString(R.string.description_tian));
                hasGiveContent = true;
            }
            if(!(StringUtils2.isEmpty(giveMonth)||"0".equals(giveMonth))){
                if (hasGiveContent) builder.append(" ");
                builder.append(giveMonth).append(SkinUtils.getString(R.string.description_yue));
            }
        }
        builder.append("）");
        // With no purchase and no gift the brackets hold nothing, and the method returns an empty
        // string instead of "（）".
        if("（）".equals(builder.toString())){
            builder.setLength(0);
        }
        return builder.toString();
    }

    /**
     * Does something only when the expand control is visible, which bindItemList allows only for
     * lists of more than 3 items; that is why list.get(0..2) always exists here. The label
     * currently shown decides the direction: the expand label fills in every item and switches to
     * the collapse label with the icon at -90, and the collapse label goes back to the first
     * three.
     */
    private static void onItemsToggled(OrderCardCell cell, OrderRecordsBean model, List list, OrderProjectsAdapter orderProjectsAdapter, View v) {
        ClickTracker.onClick(v);
        if (cell.expandLayout.getVisibility() == View.VISIBLE) {
            if (SkinUtils.getString(R.string.button_z_kai).equals(cell.expandText.getText().toString())) {
                model.tempList.clear();
                model.tempList.addAll(list);
                cell.expandText.setText(SkinUtils.getString(R.string.button_s_qi));
                cell.expandIcon.setRotation(-90);
            } else {
                model.tempList.clear();
                for (int i = 0; i < 3; i++) {
                    model.tempList.add((OrderItemBean) list.get(i));
                }
                cell.expandText.setText(SkinUtils.getString(R.string.button_z_kai));
                cell.expandIcon.setRotation(90);
            }
        }

        // Runs even when the control is hidden; in that case tempList has not changed.
        orderProjectsAdapter.notifyDataSetChanged();
    }

    private static void onDetailClicked(OrderCardCell cell, View v) {
        ClickTracker.onClick(v);
        cell.detailButton.callOnClick();
    }

    private static void onRowClicked(OrderCardCell cell, View v) {
        ClickTracker.onClick(v);
        cell.detailButton.callOnClick();
    }

    /**
     * The detail page is loaded with the record's own userId and orderNo, not the fragment's
     * userId field.
     */
    private void openOrderDetail(OrderRecordsBean model, View v) {
        ClickTracker.onClick(v);
        OrderDetailActivityV2.loadAndOpen(getContext2(), model.userId, model.orderNo);
    }

    @Override
    public void setCellVisible(View view, boolean isVisible) {

    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<OrderRecordsBean> callback) {
        ServiceRegistry.scoreService.getOrderRecords(pageIndex, pageSize, false, userId,
        orderTypeFilter, orderStatusFilter, goodsSourceFilter,
                new ResponseCallback<OrderRecordsResponse>() {
                    @Override
                    public void onResult(OrderRecordsResponse response, Exception err) {
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, err, SkinUtils.getString(R.string.description_hqsj))) {
                            callback.onDataLoaded(response.orders, null);
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(err));
                        }
                    }
                });
    }

    /**
     * Returns false when no user was given.
     */
    private boolean isAudition() {
        return user != null && user.isAudition();
    }

}
