/*
 * Shows one order's details from an OrderParam passed in the launching Intent, and lets staff edit
 * the order's remark, change its responsible user and start invalidating it. onCreate reads the
 * Intent into orderDetail and orderDetailBase, and then initView looks up the views, sets the
 * status image and buttons, and picks which sections to show from the order type (buy, quit or
 * transfer). Each section's RecyclerViewBinder is fed by a load method that hands over a list
 * already held in orderDetail, with paging turned off, so list content needs no extra request.
 * User names arrive asynchronously through fetchUser, while remark and responsible-user edits go
 * through updateOrderStatus, which reports success as a boolean. initView must run after
 * readOrderParam, because every step after its first check reads orderDetail.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import app.device.SizeUtils;
import app.helper.NickNameDisplay;
import app.orderdialog.InvalidOrderDialog;
import app.orderdialog.ContractDialog;
import app.util.ToastUtils;
import app.session.ListCallback;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.order.model.OrderDetailBaseResponse;
import com.quanevan.service.order.model.OrderDetailResponse;
import com.quanevan.service.order.model.OrderDetailUpdateResponse;
import com.quanevan.service.order.model.OrderItemBean;
import com.quanevan.service.order.model.OrderOperation;
import com.quanevan.service.order.model.OrderOperationResponse;
import com.quanevan.service.order.model.OrderPayInfoBean;
import com.quanevan.service.order.model.OrderStateData;
import com.quanevan.service.order.model.OrderStateDataResponse;
import com.quanevan.service.order.model.SOrderDetail;
import com.quanevan.service.order.model.eOrderOperationType;
import com.quanevan.service.order.model.eOrderSourceType;
import com.quanevan.service.order.model.eOrderStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MultiLineInputDialog;
import com.quanevan.tyty.common.customView.OnCloseListener;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.SelectPic.PicCell;
import com.quanevan.tyty.inst.ui.course.deal.SelectUserDelegate;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.opw.items.BuyContentViewHolder;
import com.quanevan.tyty.inst.ui.opw.items.DropCourseInfoViewHolder;
import com.quanevan.tyty.inst.ui.opw.items.DropCourseRecViewHolder;
import com.quanevan.tyty.inst.ui.opw.items.PayRecViewHolder;
import com.quanevan.tyty.inst.ui.opw.items.TransformDropRecViewHolder;
import com.quanevan.tyty.inst.ui.opw.items.TransformInViewHolder;
import com.quanevan.tyty.inst.ui.opw.items.TransformOutViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

/**
 * Screen for a single order. All view and binder fields are assigned in initView. When no order
 * was passed, initView returns at its first check, so these fields stay null and no click handler
 * or list loader is ever registered.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Header views for the order number, source, creation time and type, and for the first
     * student's name, gender and phone.
     */
    private TextView orderNoView;
    private TextView sourceTypeView;
    private TextView createTimeView;
    private TextView orderTypeView;
    private TextView studentNameView;
    private TextView genderView;
    private TextView phoneView;
    private AutoLinearLayout responseInfoLayout;
    private AutoLinearLayout belongInfoLayout;
    private TextView handleDateView;
    private TextView buyContentTitleView;
    private RecyclerView buyContentList;
    private RecyclerView payRecList;
    private RecyclerView transformOutList;
    private RecyclerView transformInList;
    private RecyclerView transformDropRecList;
    private RecyclerView dropInfoList;
    private TextView closeReasonView;
    private RecyclerView dropRecList;

    /**
     * One binder per list section. initView constructs all seven, but calls setup and refresh only
     * on those that belong to the order's type. The others are never given a loader.
     */
    private RecyclerViewBinder<OrderItemBean, BuyContentViewHolder> buyContentBinder;
    private RecyclerViewBinder<OrderPayInfoBean, PayRecViewHolder> payRecBinder;
    private RecyclerViewBinder<OrderItemBean, TransformOutViewHolder> transformOutBinder;
    private RecyclerViewBinder<OrderItemBean, TransformInViewHolder> transformInBinder;
    private RecyclerViewBinder<OrderPayInfoBean, TransformDropRecViewHolder> transformDropRecBinder;
    private RecyclerViewBinder<OrderItemBean, DropCourseInfoViewHolder> dropInfoBinder;
    private RecyclerViewBinder<OrderPayInfoBean, DropCourseRecViewHolder> dropRecBinder;

    /**
     * Section title and footer containers. Their visibility is switched per order type in
     * initView's switch, and for the payment-record titles also by the load methods once they know
     * whether any records exist.
     */
    private AutoLinearLayout buyContentTitleLayout;
    private AutoLinearLayout payRecTitleLayout;
    private AutoLinearLayout transformOutTitleLayout;
    private AutoLinearLayout transformInTitleLayout;
    private AutoLinearLayout drawbackTitleLayout;
    private AutoLinearLayout dropInfoLayout;
    private AutoLinearLayout dropRecLayout;
    private AutoLinearLayout closeContainer;
    private ColorFiltButton deleteOrderButton;
    private ColorFiltButton contractOrderButton;
    private AutoLinearLayout baseInfoLayout;
    private AutoLinearLayout buyFootLayout;
    private TextView buyPriceView;
    private TextView buyPriceTitleView;
    private AutoLinearLayout transformOutFootLayout;
    private TextView transformOutPriceView;
    private AutoLinearLayout transformInFootLayout;
    private TextView transformInTotalView;
    private TextView transformInDrawbackView;
    private AutoLinearLayout dropFootLayout;
    private TextView dropPriceView;
    private TextView dropPriceTitleView;

    /**
     * The order being displayed, taken from the Intent's OrderParam. Every loader, bind method and
     * click handler reads it, so it must be non-null whenever any of them runs.
     */
    private OrderDetailResponse orderDetail;
    /**
     * Optional extra data about the order. Only the first entry of its users list is read, to fill
     * the student name, gender and phone.
     */
    private OrderDetailBaseResponse orderDetailBase;

    /**
     * Subtotal label for the transfer-in section. Its text depends on whether the session is in
     * simple mode.
     */
    private TextView transformInTotalTitleView;

    /**
     * Subtotal label for the transfer-out section, chosen the same way as the transfer-in label.
     */
    private TextView transformOutTotalTitleView;

    /**
     * Views below are looked up late in initView, after the type-specific sections are built.
     * Their labels mostly depend on orderDetail.order.hasProfit and on simple mode.
     */
    private TextView courseEditView;
    /**
     * Name of the responsible user. It is filled from performanceUserId on load and overwritten
     * after a successful change in selectHandleUser.
     */
    private TextView belongView;
    /**
     * Remark text. Outside simple mode a tappable edit icon is appended to it, and tapping the
     * icon opens the remark editor.
     */
    private TextView descView;
    private TextView totalPriceView;
    private TextView handleUserView;
    private TextView transformPriceView;
    private TextView payTypeView;
    /**
     * Icon that opens the user picker to change the responsible user.
     */
    private ColorFiltImageView achieveBelongView;

    //这分别是六条不同体系订单的分割线
    private View headLine;
    /**
     * buyLine is shown only for buy orders, the three transform lines only for transfer orders,
     * and dropLine only for quit orders. headLine is shown for all three of these types.
     */
    private View buyLine;
    private View transformLine1;
    private View transformLine2;
    private View transformLine3;
    private View dropLine;
    /**
     * Status image chosen from the order status. It is hidden whenever the order carries a
     * failMessage.
     */
    private ImageView orderStateView;
    /**
     * Contract block, shown only when the order has a contract number. Its picture list is filled
     * from orderContractLink.
     */
    private View contractInfoLayout;
    private TextView contractNumView;
    private RecyclerView contractPicList;
    /**
     * Created only inside initContract's non-empty branch, so it remains null for orders without a
     * contract number.
     */
    private RecyclerViewBinder<String, PicCell> contractPicBinder;
    /**
     * Header over the payment-record list. It reads as receipts or refunds depending on hasProfit.
     */
    private TextView drawbackTipView;

    /**
     * Loader for the contract picture list. It ignores the page index and size and hands over the
     * whole orderContractLink list in one call, which works because initContract turns paging off.
     */
    private void loadContractLinks(int pageIndex, int pageSize, ListCallback callback) {
        callback.onDataLoaded(orderDetail.orderContractLink, null);
    }

    /**
     * Hides the contract block and returns when orderContractNo is null or empty, so no binder is
     * created in that case. Otherwise it shows the number and binds each contract link as an image
     * cell, and tapping a cell opens the attachment viewer at that image.
     */
    private void initContract() {
        if (TextUtils.isEmpty(orderDetail.orderContractNo)) {
            contractInfoLayout.setVisibility(View.GONE);
            return;
        }
        contractNumView.setText(orderDetail.orderContractNo);
        contractInfoLayout.setVisibility(View.VISIBLE);
        // Orientation 0 equals DividerItemDecoration.HORIZONTAL, so the dividers are drawn between
        // the cells along a horizontal row of pictures.
        contractPicBinder = new RecyclerViewBinder<>(this, contractPicList, new DividerItemDecoration(this
                , 0), 1, 1);
        contractPicBinder.setup(this::loadContractLinks, new ViewHolderBinder<String, PicCell>() {
            @Override
            public void bindHolder(PicCell vh, int position, String path) {
                // The default book drawable is passed along with the link, to be used as the image
                // resource for the cell while the link loads or if it fails.
                AppBootstrap.contentObserver.displayImage(path, vh.mediaImage, R.drawable.ls_book_default);
                vh.mediaImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // The adapter position is passed on so that the viewer opens at the same
                        // image, because openContractAttachments builds its list in the same order
                        // as orderContractLink.
                        openContractAttachments(position);
                    }
                });
            }

            @Override
            public PicCell createHolder(ViewGroup parent, int viewType) {
                return new PicCell(parent, viewType);
            }
        }, -1);
        // Paging is turned off before refresh, so the loader is asked only once and the single
        // full list is treated as complete.
        contractPicBinder.setPagingEnabled(false);
        contractPicBinder.refresh();
    }

    /**
     * Wraps every contract link in a MaterialItem of type PagePhoto, keeping their order, so that
     * index pos matches the tapped cell. The result callback is empty, so nothing on this screen
     * changes when the viewer closes.
     */
    private void openContractAttachments(int pos) {
        CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();
        for (String path : orderDetail.orderContractLink) {
            CustomAttachesActivity.MaterialItem item = new CustomAttachesActivity.MaterialItem();
            item.url = path;
            item.fileType = eFileType.PagePhoto;
            materialList.addItem(item);
        }
        CustomAttachesActivity.launch(getHostActivity(), pos, materialList, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {}
        });
    }

    /**
     * Used instead of the plain mapping in updateStatusButtons when the review flow is switched
     * on. Each status picks a status image, a delete-button label and visibility, and a
     * contract-button visibility. The delete button is made visible only for complete and invalid,
     * and its label differs between them, in step with the delete click handler. The contract
     * button shows only for complete, reviewPass and reviewRefuse. The delete button uses
     * INVISIBLE, which keeps its space, while the contract button uses GONE.
     */
    private void setupContractStatus() {
        switch (orderDetail.order.orderStatus) {
            case complete:
                SkinUtils.setViewBackground(orderStateView, R.drawable.icon_finish);
                SkinUtils.setText(deleteOrderButton, R.string.button_order_zf);
                // Goes through setDeleteButtonVisibility rather than setting the view directly, so
                // orders whose source is the applet still keep the button invisible.
                setDeleteButtonVisibility(View.VISIBLE);
                contractOrderButton.setVisibility(View.VISIBLE);
                break;
            case close:
            case waitPay:
            case paid:
            case waitFill:
            case cancel:
                SkinUtils.setViewBackground(orderStateView, R.drawable.icon_dealing);
                setDeleteButtonVisibility(View.INVISIBLE);
                contractOrderButton.setVisibility(View.GONE);
                break;
            case invalid:
                SkinUtils.setViewBackground(orderStateView, R.drawable.icon_invalid);
                SkinUtils.setText(deleteOrderButton, R.string.button_order_zfyy);
                setDeleteButtonVisibility(View.VISIBLE);
                contractOrderButton.setVisibility(View.GONE);
                break;
            case waitReview:
                SkinUtils.setViewBackground(orderStateView, R.drawable.ls_order_img_progressing);
                setDeleteButtonVisibility(View.INVISIBLE);
                contractOrderButton.setVisibility(View.GONE);
                break;
            case invalidWaitReview:
                SkinUtils.setViewBackground(orderStateView, R.drawable.ls_order_img_progressing);
                setDeleteButtonVisibility(View.INVISIBLE);
                contractOrderButton.setVisibility(View.GONE);
                break;
            case reviewPass:
                SkinUtils.setViewBackground(orderStateView, R.drawable.icon_finish);
                setDeleteButtonVisibility(View.INVISIBLE);
                contractOrderButton.setVisibility(View.VISIBLE);
                break;
            case reviewRefuse:
                SkinUtils.setViewBackground(orderStateView, R.drawable.ls_order_img_fail);
                setDeleteButtonVisibility(View.INVISIBLE);
                contractOrderButton.setVisibility(View.VISIBLE);
                break;
            default:
                contractOrderButton.setVisibility(View.GONE);
                setDeleteButtonVisibility(View.INVISIBLE);
                break;
        }
        // The listener is attached whatever the contract button's visibility is. A tap loads the
        // order's operation records and shows who performed the review, when, and with what
        // description.
        contractOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ServiceRegistry.scoreService.loadOrderOperations(orderDetail.order.orderNo,
                        new ResponseCallback<OrderOperationResponse>() {
                    @Override
                    public void onResult(OrderOperationResponse response, Exception e) {
                        // Records are searched only when the handler returns true. Otherwise the
                        // handler is left to report the failure, and no dialog opens.
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e,
                                SkinUtils.getString(R.string.button_order_zf))) {
                            //查找第一条审核通过或审核拒绝的操作记录
                            OrderOperation reviewOperation = null;
                            // Takes the first record, in list order, whose type is reviewPass or
                            // reviewRefuse. If no record matches, reviewOperation stays null and
                            // the tap shows nothing.
                            for (int i = 0; i < response.orderOperationRecords.size(); i++) {
                                if (response.orderOperationRecords.get(i).operationType == eOrderOperationType.reviewPass
                                        || response.orderOperationRecords.get(i).operationType == eOrderOperationType.reviewRefuse) {
                                    reviewOperation = response.orderOperationRecords.get(i);
                                    break;
                                }
                            }
                            if (reviewOperation != null) {
                                // reviewOperation is assigned inside the loop, so it is not
                                // effectively final. Copying it into a new local lets the
                                // anonymous callback below capture it.
                                OrderOperation operation = reviewOperation;
                                fetchUser(operation.createUserId, new ValueCallback2<SUser>() {
                                    @Override
                                    public void onValue(SUser user) {
                                        new ContractDialog(getHostActivity(), NickNameDisplay.userDisplayName(user),
                                                operation.dateCreated, operation.description).show();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the status image and the delete-button state for the current
     * orderDetail.order.orderStatus. It runs from initView and again after an invalidation is
     * submitted, so it reflects whatever status the order object holds at that moment. With review
     * turned on it hands the work to setupContractStatus and returns. Otherwise the delete button
     * is shown only for invalid and complete orders, and the contract button is always hidden.
     */
    private void updateStatusButtons() {
        if (AppBootstrap.subjectModelConfig.needReviewOrder()) {
            setupContractStatus();
            return;
        }
        switch (orderDetail.order.orderStatus) {
            case invalid:
                SkinUtils.setViewBackground(orderStateView, R.drawable.icon_invalid);
                SkinUtils.setText(deleteOrderButton, R.string.button_order_zfyy);
                setDeleteButtonVisibility(View.VISIBLE);
                break;
            case complete:
                SkinUtils.setViewBackground(orderStateView, R.drawable.icon_finish);
                SkinUtils.setText(deleteOrderButton, R.string.button_order_zf);
                setDeleteButtonVisibility(View.VISIBLE);
                break;
            case waitReview:
                SkinUtils.setViewBackground(orderStateView, R.drawable.ls_order_img_progressing);
                setDeleteButtonVisibility(View.INVISIBLE);
                break;

            case waitPay:
            case paid:
            case waitFill:
                SkinUtils.setViewBackground(orderStateView, R.drawable.icon_dealing);
                setDeleteButtonVisibility(View.INVISIBLE);
                break;
            case close:
            case cancel:
                SkinUtils.setViewBackground(orderStateView, R.drawable.icon_dealing);
                setDeleteButtonVisibility(View.INVISIBLE);
                break;
            case invalidWaitReview:
                SkinUtils.setViewBackground(orderStateView, R.drawable.ls_order_img_progressing);
                setDeleteButtonVisibility(View.INVISIBLE);
                break;
            case reviewPass:
                SkinUtils.setViewBackground(orderStateView, R.drawable.icon_finish);
                setDeleteButtonVisibility(View.INVISIBLE);
                break;
            case reviewRefuse:
                SkinUtils.setViewBackground(orderStateView, R.drawable.ls_order_img_fail);
                setDeleteButtonVisibility(View.INVISIBLE);
                break;
            default:
                setDeleteButtonVisibility(View.INVISIBLE);
                break;
        }
        // Placed after the switch so that every status, including the default, ends with the
        // contract button GONE in the non-review flow.
        contractOrderButton.setVisibility(View.GONE);
    }

    /**
     * Orders whose sourceType is applet always keep the delete button invisible, whatever
     * visibility is asked for. Calling equals on the enum constant means a null sourceType simply
     * takes the else branch.
     */
    private void setDeleteButtonVisibility(int visibility) {
        if (eOrderSourceType.applet.equals(orderDetail.order.sourceType)) {
            deleteOrderButton.setVisibility(View.INVISIBLE);
        } else {
            deleteOrderButton.setVisibility(visibility);
        }
    }

    /**
     * Text shown in the remark editor when it opens. It is seeded from orderDetail.order.desc on
     * the first open and overwritten with the confirmed input after each successful update.
     */
    private String pendingDesc =  "";
    /**
     * Stops any playing sound and opens a multi-line editor limited to 100 characters, prefilled
     * with pendingDesc. On confirm it sends the new text for detail.orderNo, and only when the
     * update succeeds does applyRemark store the text and redraw the remark view.
     */
    private void showRemarkEditDialog(SOrderDetail detail) {
        AppBootstrap.soundManager.stopSound();
        MultiLineInputDialog dialog = new MultiLineInputDialog(getHostActivity(), SkinUtils.getString(R.string.title_bjbz),
                SkinUtils.getString(R.string.description_qsrbzxx_limite100));
        dialog.setMaxLength(100);
        dialog.setInitialText(pendingDesc);
        dialog.setListener(new MultiLineInputDialog.MultiLineInputListener() {
            // Rebuilds descView the same way initView does: remark text, a space, and an edit icon
            // that reopens the editor. It reads the text from the dialog's EditText, not from the
            // confirmed input string, and stores it in pendingDesc so that the next opening shows
            // the latest saved remark.
            private void applyRemark(MultiLineInputDialog dialog, boolean b) {
                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String s) {
                        // The img src was built from the drawable's int resource id, so parsing it
                        // back gives the id to load. A src that is not a number would make
                        // parseInt throw.
                        Drawable drawable = SkinUtils.getDrawable(Integer.parseInt(s));
                        drawable.setBounds(0, 0, SizeUtils.scaleHeight(40), SizeUtils.scaleWidth(40));
                        return drawable;
                    }
                };
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(android.view.View widget) {
                        // Unlike the first icon built in initView, this one does not reseed
                        // pendingDesc from order.desc. Reopening therefore starts from the remark
                        // just saved.
                        showRemarkEditDialog(orderDetail.order);
                    }
                };
                pendingDesc = dialog.getEditText().getText().toString();
                // In simple mode pendingDesc is still updated, but descView is left as it was.
                if (!AppBootstrap.userSession.isSimpleMode()) {
                    // The trailing space separates the text from the icon. Html.fromHtml turns the
                    // img tag into a single placeholder character, so the last character is the
                    // icon. For example, "abc" becomes "abc " plus the icon, length 5, and the
                    // span covers index 4 to 5, which is the icon alone.
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(dialog.getEditText().getText().toString() + " ");
                    stringBuilder.append(Html.fromHtml("<img src='" + R.drawable.ls_class_management_edit + "'/>", imageGetter, null));
                    stringBuilder.setSpan(clickSpan, stringBuilder.toString().length() - 1, stringBuilder.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    // A ClickableSpan receives taps only when the TextView uses
                    // LinkMovementMethod. Without this line the icon would not respond.
                    descView.setMovementMethod(LinkMovementMethod.getInstance());
                    descView.setText(stringBuilder);
                }
            }

            @Override
            public void onConfirm(String input, OnCloseListener listener) {
                // Sends code 2 with handle user 0 and the entered text. selectHandleUser makes the
                // same call with code 1, a user id and an empty remark. b is the handler's success
                // flag, passed through notifyUpdateResult.
                updateOrderStatus(detail.orderNo, 2, 0, input, b -> {
                    if (b) {
                        applyRemark(dialog, b);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Used for orders that are already invalid. No submit listener is attached, so the status
     * buttons are not recomputed after the dialog closes.
     */
    private void showInvalidOrderDialog() {
        InvalidOrderDialog dialog = new InvalidOrderDialog(getHostActivity(), orderDetail.order);
        dialog.show();
    }

    /**
     * Used after checkCanInvalidOrder approves a complete order. On submit it reruns
     * updateStatusButtons so the image and buttons follow the order's status at that moment.
     */
    private void showInvalidOrderDialogRefresh() {
        InvalidOrderDialog dialog = new InvalidOrderDialog(getHostActivity(), orderDetail.order);
        dialog.setOnSubmitListener(new InvalidOrderDialog.OnInvalidSubmitListener() {
            @Override
            public void onSubmitted() {
                updateStatusButtons();
            }
        });
        dialog.show();
    }

    /**
     * Like every loader here, it ignores the paging arguments and returns a list already held in
     * orderDetail. Here that is the bought goods.
     */
    private void loadBuyGoods(int pageIndex, int pageSize, ListCallback callback) {
        callback.onDataLoaded(orderDetail.order.orderInfo.buyGoodsInfos, null);
    }

    /**
     * Hands over the order's payment records, then hides the section title when that list is null
     * or empty and shows it otherwise.
     */
    private void loadPayRecs(int pageIndex, int pageSize, ListCallback callback) {
        callback.onDataLoaded(orderDetail.order.orderPayInfos, null);
        if (orderDetail.order.orderPayInfos == null || orderDetail.order.orderPayInfos.isEmpty()) {
            payRecTitleLayout.setVisibility(View.GONE);
        } else {
            payRecTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the goods being quit, which feed the quit-course info list.
     */
    private void loadQuitGoods(int pageIndex, int pageSize, ListCallback callback) {
        callback.onDataLoaded(orderDetail.order.orderInfo.quitItemsGoodsInfos, null);
    }

    /**
     * Uses the same orderPayInfos list as loadPayRecs, but toggles the quit-course record
     * container instead. Only the loader matching the order type is ever registered.
     */
    private void loadDropRecs(int pageIndex, int pageSize, ListCallback callback) {
        callback.onDataLoaded(orderDetail.order.orderPayInfos, null);
        if (orderDetail.order.orderPayInfos == null || orderDetail.order.orderPayInfos.isEmpty()) {
            dropRecLayout.setVisibility(View.GONE);
        } else {
            dropRecLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the goods moved out in a transfer order.
     */
    private void loadTransformOutGoods(int pageIndex, int pageSize, ListCallback callback) {
        callback.onDataLoaded(orderDetail.order.orderInfo.transferOutGoodsInfos, null);
    }

    /**
     * Returns the goods moved in for a transfer order.
     */
    private void loadTransformInGoods(int pageIndex, int pageSize, ListCallback callback) {
        callback.onDataLoaded(orderDetail.order.orderInfo.transferInGoodsInfos, null);
    }

    /**
     * Uses the same payment list again, and toggles the transfer section's record title when the
     * list is null or empty.
     */
    private void loadTransformDropRecs(int pageIndex, int pageSize, ListCallback callback) {
        callback.onDataLoaded(orderDetail.order.orderPayInfos, null);
        if (orderDetail.order.orderPayInfos == null || orderDetail.order.orderPayInfos.isEmpty()) {
            drawbackTitleLayout.setVisibility(View.GONE);
        } else {
            drawbackTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading indicator and opens the user picker. A picked user with a non-null id is
     * sent as the new responsible user, and belongView shows the name only after the update
     * succeeds. The loading indicator is dismissed as soon as the picker returns, not when the
     * update finishes. userId must be a decimal string, because Long.parseLong throws on anything
     * else.
     */
    private void selectHandleUser(ImageView icon, TextView tvInfo) {
        getHostActivity().showLoadingOnUi();
        SelectUserDelegate.Companion.launch(activity.getHostActivity2(), new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser user) {
                // A null user or a null userId skips the update entirely, but the loading
                // indicator is still dismissed below.
                if (user != null && user.userId != null) {
                    updateOrderStatus(orderDetail.order.orderNo, 1, Long.parseLong(user.userId), "", b -> {
                        if (b) {
                            applyUserName(user, b);
                        }
                    });
                }
                getHostActivity().dismissLoading();
            }

            // Shows the chosen user as the responsible person once the update succeeds.
            private void applyUserName(SUser user, boolean b) {
                belongView.setText(NickNameDisplay.userDisplayName(user));
            }
        });
    }

    /**
     * In simple mode the row uses the student-facing binding. Otherwise it uses the full order
     * binding.
     */
    private void bindTransformOut(TransformOutViewHolder holder, int position, OrderItemBean resource) {
        if (AppBootstrap.userSession.isSimpleMode()) {
            holder.bindStudentOrderDetail(resource);
        } else {
            holder.bindOrderDetail(resource);
        }
    }

    /**
     * Same split as bindTransformOut, but the whole orderDetail is also handed to the holder along
     * with the item.
     */
    private void bindTransformIn(TransformInViewHolder holder, int position, OrderItemBean resource) {
        if (AppBootstrap.userSession.isSimpleMode()) {
            holder.bindStudentOrderDetail(resource, orderDetail);
        } else {
            holder.bindOrderDetail(resource, orderDetail);
        }
    }

    /**
     * Fills one payment row of a transfer order. Each bind starts its own user lookup with a
     * loading show and dismiss pair, so rebinding a row repeats the lookup. The price and time
     * titles, and the pay-type title, read as receipts when hasProfit is true and as refunds
     * otherwise.
     */
    private void bindTransformDropRec(TransformDropRecViewHolder holder, int position, OrderPayInfoBean resource) {
        holder.getPayTime().setText(resource.payDateTime);//支付时间
        getHostActivity().showLoadingOnUi();
        fetchUser(String.valueOf(resource.handlingUserId), new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser user) {
                if (user != null) {
                    // Shows nicknameNote when it is set, and falls back to nickname. A null user
                    // leaves the operator text as it was.
                    holder.getOperator().setText(user.nicknameNote != null ? user.nicknameNote : user.nickname);//操作人员
                }
                getHostActivity().dismissLoading();
            }
        });

        // A missing handlingDate is shown as "-" rather than left blank, so a recycled row never
        // keeps an earlier row's date.
        if (resource.handlingDate != null) {//记录时间
            holder.getRecordTime().setText(resource.handlingDate);
        } else {
            holder.getRecordTime().setText("-");
        }
        holder.getPayPrice().setText(resource.payPrice);//收款/退款金额
        if (orderDetail.order.hasProfit) {
            holder.getPriceTitle().setText(SkinUtils.getString(R.string.description_order_receipts_price));
            holder.getTimeTitle().setText(SkinUtils.getString(R.string.description_receipts_time));
        } else {
            holder.getPriceTitle().setText(SkinUtils.getString(R.string.description_order_drop_price));
            holder.getTimeTitle().setText(SkinUtils.getString(R.string.description_tksj_sub));
        }
        // Only the three listed project types write text. Any other value writes nothing, so the
        // view keeps whatever it showed last.
        switch (resource.projectType) {
            case buyCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_g_ke));//订单项目 -购课
                break;
            case quitCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_t_ke));//订单项目 -退课
                break;
            case transformCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_order_transform));//订单项目 -转课
                break;
        }
        if (orderDetail.order.hasProfit) {
            holder.getPayTypeTitle().setText(SkinUtils.getString(R.string.description_order_pay_type));//支付类型
        } else {
            holder.getPayTypeTitle().setText(SkinUtils.getString(R.string.description_order_drop_type));//退款类型
        }
        // The payment method label is picked the same way. Only the five listed types write text.
        switch (resource.payType) {
            case EBank:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_bank));//计费类型-网银
                break;
            case POS:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_pos));//计费类型-pos机
                break;
            case ALiPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_ali));//计费类型-支付宝
                break;
            case ReadyMoney:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_cash));//计费类型-现金
                break;
            case WeChatPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_weixin));//计费类型-微信
                break;
        }
    }

    /**
     * Fills one quit-course payment row. It follows the same steps as bindTransformDropRec, but
     * keeps the layout's fixed titles instead of switching them on hasProfit.
     */
    private void bindDropCourseRec(DropCourseRecViewHolder holder, int position, OrderPayInfoBean resource) {
        holder.getPayTime().setText(resource.payDateTime);//支付时间
        getHostActivity().showLoadingOnUi();
        fetchUser(String.valueOf(resource.handlingUserId), new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser user) {
                if (user != null) {
                    holder.getOperator().setText(user.nicknameNote != null ? user.nicknameNote : user.nickname);//操作人员
                }
                getHostActivity().dismissLoading();
            }
        });

        if (resource.handlingDate != null) {//记录时间
            holder.getRecordTime().setText(resource.handlingDate);
        } else {
            holder.getRecordTime().setText("-");
        }
        holder.getPayPrice().setText(resource.payPrice);//收款/退款金额
        switch (resource.projectType) {
            case buyCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_g_ke));//订单项目 -购课
                break;
            case quitCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_t_ke));//订单项目 -退课
                break;
            case transformCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_order_transform));//订单项目 -转课
                break;
        }
        switch (resource.payType) {
            case EBank:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_bank));//计费类型-网银
                break;
            case POS:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_pos));//计费类型-pos机
                break;
            case ALiPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_ali));//计费类型-支付宝
                break;
            case ReadyMoney:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_cash));//计费类型-现金
                break;
            case WeChatPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_weixin));//计费类型-微信
                break;
        }
    }

    /**
     * Fills one quit-course item row: course title, source order number, unit price, bought and
     * gift quantities, paid amount, and the commission or loss amount. In simple mode the order
     * info and drop-price blocks are hidden and a spacer is shown in their place.
     */
    private void bindDropCourseInfo(DropCourseInfoViewHolder holder, int position, OrderItemBean resource) {
        holder.getTransformOut().setText(resource.goodsTitle);//转出课程名称
        if (resource.sourceOrderNo != null) {
            holder.getOriginalOrderNo().setText(resource.sourceOrderNo);//原订单编号
        } else {
            holder.getOriginalOrderNo().setText("-");
        }
        // The unit label follows the SKU's unit type when a SKU is present and the item's own unit
        // type otherwise. The number shown is goodsPrice in both cases.
        if (resource.goodsSku != null) {//单价
            switch (resource.goodsSku.goodsUnitType) {
                case ordinary:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_ks),
                            PriceFormat.Companion.formatNumber(resource.goodsPrice)));
                    break;
                case month:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_month),
                            PriceFormat.Companion.formatNumber(resource.goodsPrice)));
                    break;
                case day:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_day),
                            PriceFormat.Companion.formatNumber(resource.goodsPrice)));
                    break;
            }
        } else {//单价
            switch (resource.goodsUnitType) {
                case ordinary:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_ks),
                            PriceFormat.Companion.formatNumber(resource.goodsPrice)));
                    break;
                case month:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_month),
                            PriceFormat.Companion.formatNumber(resource.goodsPrice)));
                    break;
                case day:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_day),
                            PriceFormat.Companion.formatNumber(resource.goodsPrice)));
                    break;
            }
        }
        // Quantities are formatted separately, goodsNum by goodsUnitType and goodsGiftNum by
        // goodsGiftUnitType. For example, 10 lessons bought with 2 free months show in two
        // different units.
        switch (resource.goodsUnitType) {//转出购买课时
            case ordinary:
                holder.getTransformOutBuyNum().setText(String.format(SkinUtils.getString(R.string.description_course_warn_left),
                        PriceFormat.Companion.formatNumber(resource.goodsNum)));
                break;
            case month:
                holder.getTransformOutBuyNum().setText(String.format(SkinUtils.getString(R.string.description_tips_month),
                        PriceFormat.Companion.formatNumber(resource.goodsNum)));
                break;
            case day:
                holder.getTransformOutBuyNum().setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),
                        PriceFormat.Companion.formatNumber(resource.goodsNum)));
                break;
        }
        switch (resource.goodsGiftUnitType) {//转出赠送课时
            case ordinary:
                holder.getTransformOutGiftNum().setText(String.format(SkinUtils.getString(R.string.description_course_warn_left),
                        PriceFormat.Companion.formatNumber(resource.goodsGiftNum)));
                break;
            case month:
                holder.getTransformOutGiftNum().setText(String.format(SkinUtils.getString(R.string.description_tips_month),
                        PriceFormat.Companion.formatNumber(resource.goodsGiftNum)));
                break;
            case day:
                holder.getTransformOutGiftNum().setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),
                        PriceFormat.Companion.formatNumber(resource.goodsGiftNum)));
                break;
        }
        holder.getCommission().setText(resource.payPrice);//支付金额
        // profitPrice must be non-null, because startsWith is called on it. A leading minus marks
        // a loss: "-12.50" is shown as "12.50" in red under the loss label, while "8.00" is shown
        // as it is under the commission label.
        String newPrice = resource.profitPrice;
        boolean hasSub = newPrice.startsWith("-");
        if (hasSub) {//损耗费用
            holder.getDropPrice().setText(SkinUtils.getString(R.string.description_order_loss_expense));
            holder.getLossExpense().setText(newPrice.substring(1));
            holder.getLossExpense().setTextColor(SkinUtils.getColor(R.color.colorTintRed));
        } else {
            holder.getDropPrice().setText(SkinUtils.getString(R.string.description_commission));
            holder.getLossExpense().setText(newPrice);
            holder.getLossExpense().setTextColor(SkinUtils.getColor(R.color.win_shaddow_color));
        }
        if (AppBootstrap.userSession.isSimpleMode()) {
            holder.getOrderInfoLayout().setVisibility(View.GONE);
            holder.getDropPriceContainer().setVisibility(View.GONE);
            holder.getCommissionAdjustSpace().setVisibility(View.VISIBLE);
        } else {
            holder.getOrderInfoLayout().setVisibility(View.VISIBLE);
            holder.getDropPriceContainer().setVisibility(View.VISIBLE);
            holder.getCommissionAdjustSpace().setVisibility(View.GONE);
        }
    }

    /**
     * Simple mode binds the student-facing layout of the bought item. Otherwise the full order
     * layout is bound.
     */
    private void bindBuyContent(BuyContentViewHolder holder, int position, OrderItemBean resource) {
        if (AppBootstrap.userSession.isSimpleMode()) {
            holder.bindStudentContent(resource);
        } else {
            holder.bindOrderContent(resource);
        }
    }

    /**
     * Fills one payment row of a buy order. It matches the other record binders, except that the
     * operator name comes from NickNameDisplay instead of the nicknameNote fallback.
     */
    private void bindPayRec(PayRecViewHolder holder, int position, OrderPayInfoBean resource) {
        holder.getPayTime().setText(resource.payDateTime);//支付时间
        getHostActivity().showLoadingOnUi();
        fetchUser(String.valueOf(resource.handlingUserId), new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser user) {
                if (user != null) {
                    holder.getOperator().setText(NickNameDisplay.userDisplayName(user));//操作人员
                }
                getHostActivity().dismissLoading();
            }
        });
        if (resource.handlingDate != null) {//记录时间
            holder.getRecordTime().setText(resource.handlingDate);
        } else {
            holder.getRecordTime().setText("-");
        }
        switch (resource.projectType) {
            case buyCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_g_ke));//订单项目 -购课
                break;
            case quitCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_t_ke));//订单项目 -退课
                break;
            case transformCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_order_transform));//订单项目 -转课
                break;
        }
        switch (resource.payType) {
            case EBank:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_bank));//计费类型-网银
                break;
            case POS:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_pos));//计费类型-pos机
                break;
            case ALiPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_ali));//计费类型-支付宝
                break;
            case ReadyMoney:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_cash));//计费类型-现金
                break;
            case WeChatPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_weixin));//计费类型-微信
                break;
        }
        holder.getPayPrice().setText(resource.payPrice);//支付金额
    }

    /**
     * Builds the whole screen from orderDetail, and does nothing when it is null. The order of
     * steps matters: the status buttons are set first, and the simple-mode block further down then
     * hides the delete button, which overrides the visibility set here. The type switch shows one
     * family of sections and starts their binders. The remaining labels, the remark icon and the
     * user lookups follow.
     */
    private void initView() {
        if (orderDetail == null) {
            return;
        }

        orderNoView = findView2(R.id.tv_order_no);
        sourceTypeView = findView2(R.id.tv_order_source_type);
        createTimeView = findView2(R.id.tv_create_time);
        orderTypeView = findView2(R.id.tv_order_type);
        studentNameView = findView2(R.id.tv_student_name);
        genderView = findView2(R.id.user_info_gender);
        phoneView = findView2(R.id.tv_phone_no);
        responseInfoLayout = findView2(R.id.all_response_info);
        belongInfoLayout = findView2(R.id.all_belong_info);
        handleDateView = findView2(R.id.tv_order_handle_date);
        buyContentTitleView = findView2(R.id.tv_title_buy_content);
        buyContentList = findView2(R.id.rv_buy_content);
        payRecList = findView2(R.id.rv_pay_rec);
        transformOutList = findView2(R.id.rv_transform_out_info);
        transformInList = findView2(R.id.rv_transform_in_info);
        transformDropRecList = findView2(R.id.rv_transform_drop_rec);
        dropInfoList = findView2(R.id.rv_drop_course_info);
        dropRecList = findView2(R.id.rv_drop_course_rec);
        closeContainer = findView2(R.id.al_close_container);
        buyContentTitleLayout = findView2(R.id.al_title_buy_content);
        payRecTitleLayout = findView2(R.id.al_title_buy_pay_rec);
        transformInTotalTitleView = findView2(R.id.tv_transform_in_total_title);
        transformOutTotalTitleView = findView2(R.id.tv_transform_out_total_title);
        transformOutTitleLayout = findView2(R.id.al_title_transform_out_info);
        transformInTitleLayout = findView2(R.id.al_title_transform_in_info);
        drawbackTitleLayout = findView2(R.id.al_title_transform_drawback_rec);
        dropInfoLayout = findView2(R.id.al_drop_course_info);
        dropRecLayout = findView2(R.id.al_drop_course_rec);
        deleteOrderButton = findView2(R.id.btn_delete_order);
        contractOrderButton = findView2(R.id.btn_contract_order);
        baseInfoLayout = findView2(R.id.al_base_info_container);
        // Simple mode replaces the base info block's layout params with match-parent width and a
        // fixed height of scaleWidth(380).
        if (AppBootstrap.userSession.isSimpleMode()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = SizeUtils.scaleWidth(380);
            baseInfoLayout.setLayoutParams(layoutParams);
        }
        buyFootLayout = findView2(R.id.al_foot_buy_content);
        buyPriceView = findView2(R.id.tv_buy_content_price);
        buyPriceTitleView = findView2(R.id.tv_buy_content_price_title);
        transformOutFootLayout = findView2(R.id.al_foot_transform_out);
        transformOutPriceView = findView2(R.id.tv_transform_out_price);
        transformInFootLayout = findView2(R.id.al_foot_transform_in);
        transformInTotalView = findView2(R.id.tv_transform_in_total);
        transformInDrawbackView = findView2(R.id.tv_transform_in_drawback);
        dropFootLayout = findView2(R.id.al_foot_drop_course_rec);
        dropPriceView = findView2(R.id.tv_drop_course_price);
        dropPriceTitleView = findView2(R.id.tv_drop_course_price_title);
        headLine = findView2(R.id.line_head);
        buyLine = findView2(R.id.line_buy2);
        transformLine1 = findView2(R.id.line_transform1);
        transformLine2 = findView2(R.id.line_transform2);
        transformLine3 = findView2(R.id.line_transform3);
        dropLine = findView2(R.id.line_drop1);
        orderStateView = findView2(R.id.iv_order_state);
        contractInfoLayout = findView2(R.id.ll_contract_info);
        contractNumView = findView2(R.id.tv_contract_num);
        contractPicList = findView2(R.id.rc_contract_pic);
        drawbackTipView = findView2(R.id.tv_tip_drawback_rec);
        closeReasonView = findView2(R.id.tv_close_reason);
        //设置订单按钮及状态图片
        updateStatusButtons();
        //设置合同信息
        initContract();
        // The action depends on the status at the time of the tap. A complete order first asks the
        // server whether it may be invalidated, and opens the refreshing dialog only on approval.
        // An invalid order opens the dialog directly. Any other status does nothing.
        deleteOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (orderDetail.order.orderStatus == eOrderStatus.complete) {
                    checkCanInvalidOrder(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                showInvalidOrderDialogRefresh();
                            }
                        }
                    });
                } else if (orderDetail.order.orderStatus == eOrderStatus.invalid) {
                    showInvalidOrderDialog();
                }
            }
        });

        // A non-null failMessage shows the close reason and hides the status image, whatever
        // status image updateStatusButtons picked.
        if (orderDetail.order.failMessage != null) {
            closeContainer.setVisibility(View.VISIBLE);
            closeReasonView.setText(orderDetail.order.failMessage);
            orderStateView.setVisibility(View.GONE);
        } else {
            closeContainer.setVisibility(View.GONE);
            orderStateView.setVisibility(View.VISIBLE);
        }

        // The order number is inserted into a localized format string, as the creation time is
        // below.
        String orderNo = String.format(SkinUtils.getString(R.string.description_order_no), orderDetail.order.orderNo);
        orderNoView.setText(orderNo);//订单编号
        // When sourceType is null, the view keeps its layout text. Otherwise it shows the enum's
        // toString.
        if (orderDetail.order.sourceType != null) {//订单来源
            sourceTypeView.setText(orderDetail.order.sourceType.toString());
        }

        String crtTime = String.format(SkinUtils.getString(R.string.description_order_create_time), orderDetail.order.dateCreated);
        createTimeView.setText(crtTime);//创建时间

        //是否显示响应信息图层及学生信息
        if (AppBootstrap.userSession.isSimpleMode()) {
            // This runs after updateStatusButtons, so in simple mode the delete button ends up
            // GONE even for complete or invalid orders.
            responseInfoLayout.setVisibility(View.GONE);
            belongInfoLayout.setVisibility(View.GONE);
            deleteOrderButton.setVisibility(View.GONE);
        }

        // No item decoration is passed, unlike the contract list. Each binder is only given its
        // loader once the type switch below selects it.
        buyContentBinder = new RecyclerViewBinder<>(this, buyContentList, null, 0, 1);//购买内容
        payRecBinder = new RecyclerViewBinder<>(this, payRecList, null, 0, 1);//购买支付记录
        transformOutBinder = new RecyclerViewBinder<>(this, transformOutList, null, 0, 1);//转出课程内容
        transformInBinder = new RecyclerViewBinder<>(this, transformInList, null, 0, 1);//转入课程内容
        transformDropRecBinder = new RecyclerViewBinder<>(this, transformDropRecList, null, 0, 1);//转退课支付记录
        dropInfoBinder = new RecyclerViewBinder<>(this, dropInfoList, null, 0, 1);//退课课程信息
        dropRecBinder = new RecyclerViewBinder<>(this, dropRecList, null, 0, 1);//退课支付记录
        String orderType;
        // Each known type shows its own title and footer containers and divider lines and hides
        // the rest, then starts its item binder. The payment-record binder is started only outside
        // simple mode, and in simple mode the record section is hidden instead.
        switch (orderDetail.order.orderType) {//订单类型
            case buyCourse:
                orderType = String.format(SkinUtils.getString(R.string.description_order_type), SkinUtils.getString(R.string.description_g_ke));
                buyContentTitleLayout.setVisibility(View.VISIBLE);
                transformOutTitleLayout.setVisibility(View.GONE);
                transformInTitleLayout.setVisibility(View.GONE);
                drawbackTitleLayout.setVisibility(View.GONE);
                dropInfoLayout.setVisibility(View.GONE);
                dropRecLayout.setVisibility(View.GONE);
                buyFootLayout.setVisibility(View.VISIBLE);
                buyPriceTitleView.setText(SkinUtils.getString(AppBootstrap.userSession.isSimpleMode() ?
                        R.string.title_course_sk_sub_total : R.string.title_course_sk_sub));
                // The subtotal is shown as the server string with a yen sign in front. No number
                // formatting is applied.
                buyPriceView.setText("¥" + orderDetail.order.orderInfo.buyGoodsPrice);
                transformOutFootLayout.setVisibility(View.GONE);
                transformInFootLayout.setVisibility(View.GONE);
                dropFootLayout.setVisibility(View.GONE);
                headLine.setVisibility(View.VISIBLE);
                buyLine.setVisibility(View.VISIBLE);
                transformLine1.setVisibility(View.GONE);
                transformLine2.setVisibility(View.GONE);
                transformLine3.setVisibility(View.GONE);
                dropLine.setVisibility(View.GONE);
                buyContentTitleView.setText(SkinUtils.getString(R.string.description_buy_content_student));
                buyContentBinder.setup(this::loadBuyGoods, new ViewHolderBinder<OrderItemBean, BuyContentViewHolder>() {
                    @Override
                    public BuyContentViewHolder createHolder(ViewGroup parent, int viewType) {
                        return new BuyContentViewHolder(parent, viewType);
                    }

                    @Override
                    public void bindHolder(BuyContentViewHolder holder, int position, OrderItemBean resource) {
                        bindBuyContent(holder, position, resource);
                    }
                }, -1);
                buyContentBinder.setPagingEnabled(false);
                buyContentBinder.refresh();
                if (!AppBootstrap.userSession.isSimpleMode()) {
                    payRecBinder.setup(this::loadPayRecs, new ViewHolderBinder<OrderPayInfoBean, PayRecViewHolder>() {
                        @Override
                        public PayRecViewHolder createHolder(ViewGroup parent, int viewType) {
                            return new PayRecViewHolder(parent, viewType);
                        }

                        @Override
                        public void bindHolder(PayRecViewHolder holder, int position, OrderPayInfoBean resource) {
                            bindPayRec(holder, position, resource);
                        }
                    }, -1);//支付记录信息
                    payRecBinder.setPagingEnabled(false);
                    payRecBinder.refresh();
                } else {
                    payRecTitleLayout.setVisibility(View.GONE);
                }
                break;
            case quitCourse:
                orderType = String.format(SkinUtils.getString(R.string.description_order_type), SkinUtils.getString(R.string.description_t_ke));
                orderTypeView.setText(orderType);//购买类型
                buyContentTitleLayout.setVisibility(View.GONE);
                payRecTitleLayout.setVisibility(View.GONE);
                transformOutTitleLayout.setVisibility(View.GONE);
                transformInTitleLayout.setVisibility(View.GONE);
                drawbackTitleLayout.setVisibility(View.GONE);
                dropInfoLayout.setVisibility(View.VISIBLE);
                buyFootLayout.setVisibility(View.GONE);
                transformOutFootLayout.setVisibility(View.GONE);
                transformInFootLayout.setVisibility(View.GONE);
                dropFootLayout.setVisibility(View.VISIBLE);
                // The quit footer shows quitItemsPrice with a yen sign in front, and its title is
                // replaced in simple mode further down.
                dropPriceView.setText("¥" + orderDetail.order.orderInfo.quitItemsPrice);
                headLine.setVisibility(View.VISIBLE);
                buyLine.setVisibility(View.GONE);
                transformLine1.setVisibility(View.GONE);
                transformLine2.setVisibility(View.GONE);
                transformLine3.setVisibility(View.GONE);
                dropLine.setVisibility(View.VISIBLE);
                dropInfoBinder.setup(this::loadQuitGoods, new ViewHolderBinder<OrderItemBean, DropCourseInfoViewHolder>() {
                    @Override
                    public DropCourseInfoViewHolder createHolder(ViewGroup parent, int viewType) {
                        return new DropCourseInfoViewHolder(parent, viewType);
                    }

                    @Override
                    public void bindHolder(DropCourseInfoViewHolder holder, int position, OrderItemBean resource) {
                        bindDropCourseInfo(holder, position, resource);
                    }
                }, -1);
                dropInfoBinder.setPagingEnabled(false);
                dropInfoBinder.refresh();
                if (!AppBootstrap.userSession.isSimpleMode()) {
                    dropRecBinder.setup(this::loadDropRecs, new ViewHolderBinder<OrderPayInfoBean, DropCourseRecViewHolder>() {
                        @Override
                        public DropCourseRecViewHolder createHolder(ViewGroup parent, int viewType) {
                            return new DropCourseRecViewHolder(parent, viewType);
                        }

                        @Override
                        public void bindHolder(DropCourseRecViewHolder holder, int position, OrderPayInfoBean resource) {
                            bindDropCourseRec(holder, position, resource);
                        }
                    }, -1);//支付记录信息
                    dropRecBinder.setPagingEnabled(false);
                    dropRecBinder.refresh();
                } else {
                    dropRecLayout.setVisibility(View.GONE);
                    dropRecList.setVisibility(View.GONE);
                }
                break;
            case transformCourse:
                orderType = String.format(SkinUtils.getString(R.string.description_order_type), SkinUtils.getString(R.string.description_order_transform));
                buyContentTitleLayout.setVisibility(View.GONE);
                payRecTitleLayout.setVisibility(View.GONE);
                transformOutTitleLayout.setVisibility(View.VISIBLE);
                transformInTitleLayout.setVisibility(View.VISIBLE);
                transformInTotalTitleView.setText(SkinUtils.getString(AppBootstrap.userSession.isSimpleMode() ?
                        R.string.description_course_tran_in_sub : R.string.description_course_zrhj_sub));
                transformOutTotalTitleView.setText(SkinUtils.getString(AppBootstrap.userSession.isSimpleMode() ?
                        R.string.description_course_tran_out_sub : R.string.description_course_zchj_sub));
                dropInfoLayout.setVisibility(View.GONE);
                dropRecLayout.setVisibility(View.GONE);
                buyFootLayout.setVisibility(View.GONE);
                dropFootLayout.setVisibility(View.GONE);
                // Three amounts are shown: the transfer-out and transfer-in totals from orderInfo,
                // and the order's realPrice in the drawback slot.
                transformOutPriceView.setText("¥" + orderDetail.order.orderInfo.transferOutPrice);
                transformInTotalView.setText("¥" + orderDetail.order.orderInfo.transferInPrice);
                transformInDrawbackView.setText("¥" + orderDetail.order.realPrice);
                headLine.setVisibility(View.VISIBLE);
                buyLine.setVisibility(View.GONE);
                transformLine1.setVisibility(View.VISIBLE);
                transformLine2.setVisibility(View.VISIBLE);
                transformLine3.setVisibility(View.VISIBLE);
                dropLine.setVisibility(View.GONE);
                transformOutBinder.setup(this::loadTransformOutGoods, new ViewHolderBinder<OrderItemBean, TransformOutViewHolder>() {
                    @Override
                    public TransformOutViewHolder createHolder(ViewGroup parent, int viewType) {
                        return new TransformOutViewHolder(parent, viewType);
                    }

                    @Override
                    public void bindHolder(TransformOutViewHolder holder, int position, OrderItemBean resource) {
                        bindTransformOut(holder, position, resource);
                    }
                }, -1);//转出课程内容
                transformOutBinder.setPagingEnabled(false);
                transformOutBinder.refresh();
                transformInBinder.setup(this::loadTransformInGoods, new ViewHolderBinder<OrderItemBean, TransformInViewHolder>() {
                    @Override
                    public TransformInViewHolder createHolder(ViewGroup parent, int viewType) {
                        return new TransformInViewHolder(parent, viewType);
                    }

                    @Override
                    public void bindHolder(TransformInViewHolder holder, int position, OrderItemBean resource) {
                        bindTransformIn(holder, position, resource);
                    }
                }, -1);
                transformInBinder.setPagingEnabled(false);
                transformInBinder.refresh();
                if (!AppBootstrap.userSession.isSimpleMode()) {
                    transformDropRecBinder.setup(this::loadTransformDropRecs, new ViewHolderBinder<OrderPayInfoBean, TransformDropRecViewHolder>() {
                        @Override
                        public TransformDropRecViewHolder createHolder(ViewGroup parent, int viewType) {
                            return new TransformDropRecViewHolder(parent, viewType);
                        }

                        @Override
                        public void bindHolder(TransformDropRecViewHolder holder, int position, OrderPayInfoBean resource) {
                            bindTransformDropRec(holder, position, resource);
                        }
                    }, -1);
                    transformDropRecBinder.setPagingEnabled(false);
                    transformDropRecBinder.refresh();
                } else {
                    drawbackTitleLayout.setVisibility(View.GONE);
                }
                break;
            // Unknown types get an empty type label and change no section visibility, so every
            // section keeps its layout default and no binder is set up.
            default:
                orderType = "";
                break;
        }
        orderTypeView.setText(orderType);//购买类型
        handleDateView.setText(orderDetail.order.handlingDate);//处理日期

        // Only the first user is shown. A null gender or a case-insensitive "male" picks the first
        // gender label, and any other value picks the second. A null or empty mobile is shown as
        // "-".
        if (orderDetailBase != null) {
            if (orderDetailBase.users != null && !orderDetailBase.users.isEmpty()) {
                studentNameView.setText(orderDetailBase.users.get(0).nickNameNote != null ? orderDetailBase.users.get(0).nickNameNote : orderDetailBase.users.get(0).nickName);//学生昵称
                genderView.setText(SkinUtils.getString(orderDetailBase.users.get(0).gender == null
                        || "male".equalsIgnoreCase(orderDetailBase.users.get(0).gender) ? R.string.description_nan : R.string.description_nv));//性别
                if (orderDetailBase.users.get(0).mobile != null && !"".equalsIgnoreCase(orderDetailBase.users.get(0).mobile)) {
                    phoneView.setText(orderDetailBase.users.get(0).mobile);//手机号
                } else {
                    phoneView.setText("-");
                }
            }
        }

        courseEditView = findView2(R.id.course_edit_tv);
        belongView = findView2(R.id.tv_detail_belong);//负责人

        descView = findView2(R.id.tv_base_desc);//订单备注
        descView.setClickable(false);
        // An empty or null remark is shown as "-". The edit icon below is appended to whatever
        // this sets.
        if (orderDetail.order.desc != null && !"".equalsIgnoreCase(orderDetail.order.desc)) {
            descView.setText(orderDetail.order.desc);
        } else {
            descView.setText("-");
        }

        totalPriceView = findView2(R.id.tv_total_price);//合计
        totalPriceView.setText(orderDetail.order.payPrice);

        handleUserView = findView2(R.id.tv_handle_user);//收款/退款人
        transformPriceView = findView2(R.id.tv_transform_price);
        payTypeView = findView2(R.id.tv_pay_type);
        // hasProfit switches the price, person and record-section labels between receipt and
        // refund wording.
        if (orderDetail.order.hasProfit) {
            transformPriceView.setText(SkinUtils.getString(R.string.title_course_sk_sub));//收款金额
            payTypeView.setText(SkinUtils.getString(R.string.description_order_detail_receipt));//收款人
            drawbackTipView.setText(SkinUtils.getString(R.string.description_pay_rec));//支付记录
        } else {
            transformPriceView.setText(SkinUtils.getString(R.string.title_course_tk_sub));//退款金额
            payTypeView.setText(SkinUtils.getString(R.string.title_course_tk_y_sub));//退款人
            drawbackTipView.setText(SkinUtils.getString(R.string.description_drawback_rec));//退款记录
        }
        // The simple-mode labels are set after the hasProfit branch, so they override the price
        // label just chosen there.
        if (AppBootstrap.userSession.isSimpleMode()) {
            transformPriceView.setText(SkinUtils.getString(R.string.description_hj_yuan_sub));
            dropPriceTitleView.setText(SkinUtils.getString(R.string.description_hj_yuan_sub));
        }
        achieveBelongView = findView2(R.id.iv_achieve_belong);//更改订单负责人

        // Same resource-id ImageGetter as in applyRemark: the img src is the drawable id and is
        // parsed back to load it.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                Drawable drawable = SkinUtils.getDrawable(Integer.parseInt(s));
                drawable.setBounds(0, 0, SizeUtils.scaleHeight(40), SizeUtils.scaleWidth(40));
                return drawable;
            }
        };
        if (!AppBootstrap.userSession.isSimpleMode()) {
            // Tapping the first icon reseeds pendingDesc from order.desc before opening the
            // editor. After a successful edit, applyRemark replaces this span with one that keeps
            // pendingDesc instead.
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(android.view.View widget) {
                    pendingDesc = orderDetail.order.desc;
                    showRemarkEditDialog(orderDetail.order);
                }
            };
            // Built from descView's current text, which is the remark or "-". So an empty remark
            // shows as "- " followed by the icon.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(descView.getText().toString() + " ");
            stringBuilder.append(Html.fromHtml("<img src='" + R.drawable.ls_class_management_edit + "'/>", imageGetter, null));
            stringBuilder.setSpan(clickSpan, stringBuilder.toString().length() - 1, stringBuilder.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            descView.setMovementMethod(LinkMovementMethod.getInstance());
            descView.setText(stringBuilder);
        }

        achieveBelongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                selectHandleUser(achieveBelongView, belongView);
            }
        });

        // Each of the two lookups below shows the loading indicator and dismisses it in its own
        // callback. The two requests run independently.
        getHostActivity().showLoadingOnUi();
        fetchUser(String.valueOf(orderDetail.order.handlingUserId), new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser user) {
                if (user != null) {
                    handleUserView.setText(user.nicknameNote != null ? user.nicknameNote : user.nickname);
                }
                getHostActivity().dismissLoading();
            }
        });

        getHostActivity().showLoadingOnUi();
        // performanceUserId fills the responsible-user view. A failed lookup shows "-" there,
        // while a failed handling-user lookup above leaves its view untouched.
        fetchUser(String.valueOf(orderDetail.order.performanceUserId), new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser user) {
                if (user != null) {
                    belongView.setText(NickNameDisplay.userDisplayName(user));
                } else {
                    belongView.setText("-");
                }
                getHostActivity().dismissLoading();
            }
        });

        courseEditView.setText(SkinUtils.getString(R.string.title_order_detail));
        TextView createCourseTypeNameView = findView2(R.id.create_course_type_name);
        findView2(R.id.create_course_container);
        // Back returns RESULT_OK before finishing, whether or not anything was changed on this
        // screen.
        findView2(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Static wrapper around the shared user loader. When the result is null it logs the requested
     * id and hands null on, so callers must handle a null user. Either way the callback is called
     * once for each result from loadUser.
     */
    private static void fetchUser(String userId, ValueCallback2<SUser> callback) {
        AppBootstrap.appRuntime.imageLoader.loadUser(userId, true, new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser user) {
                if (user == null) {
                    LSLogUtils.dAli("获取用户信息失败\n" + userId);
                    callback.onValue(null);
                    return;
                }
                callback.onValue(user);
            }
        });
    }

    /**
     * With no orderParam extra, both fields stay null and initView returns at its first check,
     * which leaves only the bare layout on screen.
     */
    private void readOrderParam(Intent intent) {
        OrderParam orderParam = (OrderParam) intent.getSerializableExtra("orderParam");
        if (orderParam != null) {
            this.orderDetail = orderParam.getOrderDetailResponse();
            this.orderDetailBase = orderParam.getmOrderDetailBaseResponse();
        }
    }

    /**
     * The layout must be set before readOrderParam and initView, because initView looks up its
     * views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_detail);
        //获取页面参数
        readOrderParam(getIntent());
        //初始化View
        initView();
    }

    /**
     * Passes the handler's boolean straight through. The callers receive it as b and apply their
     * change only when it is true.
     */
    private void notifyUpdateResult(BooleanFinishListener finishListener, OrderDetailUpdateResponse response, Exception e) {
        finishListener.onFinish(ErrorHandler.handleErrorWithPromptE(getHostActivity(), response, e));
    }

    /**
     * Asks the server whether the order may be invalidated, and reports true only when the call
     * succeeds, no class periods have been consumed, and no linked transfer or quit orders remain.
     * Each refusal shows its own toast and reports false, and a failed call also reports false.
     */
    private void checkCanInvalidOrder(BooleanFinishListener finishListener) {
        ServiceRegistry.scoreService.checkInvalidOrder(orderDetail.order.orderNo, new ResponseCallback<OrderStateDataResponse>() {
            @Override
            public void onResult(OrderStateDataResponse response, Exception e) {
                if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, e, "", false)) {
                    OrderStateData data = response.orderStateData;
                    if (data.classPeriodConsume) {
                        ToastUtils.showToast(getHostActivity(),
                                SkinUtils.getString(R.string.message_order_can_not_invalid_for_lesson_period_tip));
                        finishListener.onFinish(false);
                    } else if (data.noInvalidTransformCourseOrders != null && data.noInvalidTransformCourseOrders.length > 0
                            || data.noInvalidQuitCourseOrderRelations != null && data.noInvalidQuitCourseOrderRelations.length > 0) {
                        ToastUtils.showToast(getHostActivity(),
                                SkinUtils.getString(R.string.message_order_can_not_invalid_for_lesson_exchange_tip));
                        finishListener.onFinish(false);
                    } else {
                        finishListener.onFinish(true);
                    }
                } else {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Forwards to updateOrderDetail with two trailing zero arguments. Callers pass code 1 with a
     * user id and an empty remark, or code 2 with user 0 and a remark. The outcome reaches the
     * listener as a boolean through notifyUpdateResult.
     */
    private void updateOrderStatus(String orderNo, int status, long handleUser
            , String desc, BooleanFinishListener finishListener) {
        ServiceRegistry.scoreService.updateOrderDetail(orderNo, status, handleUser, desc
                , 0, 0, (response, e) -> {
                    notifyUpdateResult(finishListener, response, e);
                });
    }
}
