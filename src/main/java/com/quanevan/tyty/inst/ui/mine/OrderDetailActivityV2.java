/*
 * Shows one order's details. loadAndOpen sends two requests in parallel, one for the order detail
 * and one for the student's base info, then launches the screen with both packed into an
 * OrderParam intent extra. onCreate unpacks them, adds three header buttons and runs initView.
 * initView fills the header fields, chooses which sections to show from the order type and the
 * session's staff flag, and attaches a list binder to each shown section; each binder's loader
 * hands over a list already held in orderDetail. updateStatus (or its review-aware variant) sets
 * the status styling and the header buttons' visibility, remark and owner edits both go through
 * updateOrderRemark, and the invalidation path asks the server through checkCanInvalid before
 * opening InvalidOrderDialog.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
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
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.SelectPic.PicCell;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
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

import app.device.SizeUtils;
import app.helper.NickNameDisplay;
import app.orderdialog.ContractDialog;
import app.orderdialog.InvalidOrderDialog;
import app.session.ListCallback;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import ui.paging.ViewHolderBinder;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds every view as a field, found by id in initView. orderDetail and orderDetailBase are
 * assigned only in onCreate, and every loader, binder and click handler reads them later, so both
 * must be non-null before initView runs. onCreate enforces this by finishing early when either is
 * missing.
 */
public class OrderDetailActivityV2 extends ViewBaseActivity {
    private TextView orderNoView;
    private TextView orderSourceTypeView;
    private TextView createTimeView;
    private TextView orderTypeView;

    private TextView studentNameView;
    private TextView genderView;
    private TextView belongView;

    private TextView buyContentTitle;
    private TextView payRecTip;
    private TextView transformOutInfoTip;
    private TextView transformInInfoTip;
    private TextView drawbackRecTip;
    private TextView dropCourseInfoTip;
    private TextView dropCourseRecTip;

    private RecyclerView buyContentRecycler;
    private RecyclerView payRecRecycler;
    private RecyclerView transformOutRecycler;
    private RecyclerView transformInRecycler;
    private RecyclerView transformDropRecycler;
    private RecyclerView dropCourseInfoRecycler;
    private RecyclerView dropCourseRecRecycler;

    /**
     * One binder per list section. All seven are constructed in initView, but only those matching
     * the order type get setup and refresh, and the record lists only for a non-staff session. The
     * rest stay created but unconfigured.
     */
    private RecyclerViewBinder<OrderItemBean, BuyContentViewHolder> buyContentBinder;
    private RecyclerViewBinder<OrderPayInfoBean, PayRecViewHolder> payRecBinder;
    private RecyclerViewBinder<OrderItemBean, TransformOutViewHolder> transformOutBinder;
    private RecyclerViewBinder<OrderItemBean, TransformInViewHolder> transformInBinder;
    private RecyclerViewBinder<OrderPayInfoBean, TransformDropRecViewHolder> transformDropRecBinder;
    private RecyclerViewBinder<OrderItemBean, DropCourseInfoViewHolder> dropCourseInfoBinder;
    private RecyclerViewBinder<OrderPayInfoBean, DropCourseRecViewHolder> dropCourseRecBinder;

    /**
     * Order, its line items, pay records and contract data. It is assigned once in onCreate and
     * never reloaded here, so calling updateStatus again redraws from this same object.
     */
    private OrderDetailResponse orderDetail;
    /**
     * Student base info. Only its first user feeds the name and gender fields.
     */
    private OrderDetailBaseResponse orderDetailBase;
    private TextView contractNumView;
    private AutoLinearLayout orderStateLayout;
    private ImageView orderStateIcon;
    private TextView orderStatusView;
    private TextView closeReasonView;

    private TextView totalPriceView;

    private TextView transformPriceView;

    private TextView payTypeView;

    private TextView baseDescView;

    private ColorFiltImageView achieveBelongIcon;

    /**
     * Header buttons created in onCreate before initView reads them. firstButton's tap depends on
     * the order status at tap time. secondButton opens the review result and is shown only by
     * updateStatusWithReview.
     */
    private ColorFiltButton firstButton, secondButton;
    /**
     * Created only when the order has a contract number, in initContract.
     */
    private RecyclerViewBinder<String, PicCell> contractPicBinder;
    private AutoLinearLayout closeContainer;

    private TextView transformInTotalTitle;
    private TextView transformOutTotalTitle;

    private ColorFiltButton followLogButton;
    private AutoLinearLayout belongInfoLayout;
    private AutoLinearLayout baseInfoContainer;
    private AutoLinearLayout buyContentFootLayout;
    private TextView buyContentPriceTitle;
    private TextView buyContentPriceView;
    private AutoLinearLayout transformOutFootLayout;
    private TextView transformOutPriceView;
    private AutoLinearLayout transformInFootLayout;
    private TextView transformInTotalView;
    private TextView transformInDrawbackView;
    private AutoLinearLayout dropCourseRecFootLayout;
    private TextView dropCoursePriceView;
    private TextView dropCoursePriceTitle;

    /**
     * Prefill text for the remark dialog. The initial edit icon sets it from the order's stored
     * desc, and a successful edit sets it to the saved text, so reopening the dialog shows the
     * last saved remark.
     */
    private String remarkText = "";
    private View contractInfoLayout;
    private RecyclerView contractPicList;

    /**
     * Loader for the transfer order's record list. It ignores skip and pageSize and hands the
     * order's whole pay-info list to the binder in one call. It then shows the section tip only
     * when that list has entries. The same orderPayInfos list also feeds the buy and quit record
     * sections through their own loaders.
     */
    private void refreshTransformDropPanel(int skip, int pageSize, ListCallback listCallback) {
        listCallback.onDataLoaded(orderDetail.order.orderPayInfos, null);

        List<OrderPayInfoBean> infoBeanArrayList = orderDetail.order.orderPayInfos;
        if (infoBeanArrayList == null || infoBeanArrayList.isEmpty()) {
            drawbackRecTip.setVisibility(View.GONE);
        } else {
            drawbackRecTip.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the response only when ErrorHandler returns true; on failure ErrorHandler may prompt
     * the user itself. The outcome goes to this request's wait handle either way, so the waiter
     * hears from both requests whether they succeed or fail.
     */
    private static void onOrderDetailLoaded(BaseActivity activity, AtomicReference<OrderDetailResponse> orderDetailResponseAtomicReference, BooleanFinishListener booleanFinishListener, OrderDetailResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(activity, response, e)) {
            orderDetailResponseAtomicReference.set(response);
            booleanFinishListener.onFinish(true);
        } else {
            booleanFinishListener.onFinish(false);
        }
    }

    /**
     * Counterpart of onOrderDetailLoaded for the student base info request. It is kept separate
     * because the two references hold different response types.
     */
    private static void onOrderDetailBaseLoaded(BaseActivity activity,
                                        AtomicReference<OrderDetailBaseResponse> orderDetailBaseResponseAtomicReference,
                                        BooleanFinishListener booleanFinishListener,
                                        OrderDetailBaseResponse response,
                                        Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(activity, response, e)) {
            orderDetailBaseResponseAtomicReference.set(response);
            booleanFinishListener.onFinish(true);
        } else {
            booleanFinishListener.onFinish(false);
        }
    }

    /**
     * Entry point from other screens. It fetches both responses the screen needs and opens the
     * screen only when both arrive. userId selects the student for the base info and orderNo
     * selects the order.
     */
    public static void loadAndOpen(BaseActivity activity, String userId, String orderNo) {
        // The loading indicator stays up until the waiter's finish callback dismisses it, whether
        // the loads succeed or fail.
        activity.showLoadingOnUi();
        // AtomicReferences let the lambdas, which can't assign captured locals, hand their results
        // to the finish callback.
        final AtomicReference<OrderDetailResponse> orderDetailResponseAtomicReference = new AtomicReference<>();
        final AtomicReference<OrderDetailBaseResponse> orderDetailBaseResponseAtomicReference = new AtomicReference<>();
        // Each request gets its own handle from this one waiter. Both handles are created before
        // either request is sent, so each response reports to a handle that already exists.
        TaskWaiter taskWaiter = new TaskWaiter("waitOrderInfoLoad");
        BooleanFinishListener booleanFinishListener1 = taskWaiter.newWaitHandle("getOrderDetail");
        BooleanFinishListener booleanFinishListener2 = taskWaiter.newWaitHandle("getOrderDetailBase");

        // The order detail comes from scoreService and the base info from userService. The single
        // student id is wrapped in a one-element array for the base info call.
        ServiceRegistry.scoreService.getOrderDetail(orderNo, 0, 0, (response, e) -> {
            onOrderDetailLoaded(activity, orderDetailResponseAtomicReference, booleanFinishListener1, response, e);
        });

        ServiceRegistry.userService.getOrderDetailBase(new String[]{userId}, 0, 0, (response, e) -> {
            onOrderDetailBaseLoaded(activity, orderDetailBaseResponseAtomicReference, booleanFinishListener2, response, e);
        });

        // The finish callback gets one success flag for both loads. It always dismisses the
        // loading indicator first, so a failed load never leaves the spinner up.
        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                activity.dismissLoading();
                // On failure nothing more is shown here, because the load handlers already let
                // ErrorHandler report the error.
                if (success && orderDetailBaseResponseAtomicReference.get() != null && orderDetailBaseResponseAtomicReference.get() != null) {
                    // Both responses travel together in the intent extra, and onCreate refuses to
                    // show the screen if either is missing.
                    OrderParam orderParam = new OrderParam(orderDetailResponseAtomicReference.get(), orderDetailBaseResponseAtomicReference.get());
                    launch(activity, orderParam);
                }
            }
        });
    }

    /**
     * Used when the order is already invalid. It shows the dialog for the current order without a
     * submit listener, so nothing on this screen is redrawn afterwards.
     */
    private void showOrderInfoDialog() {
        InvalidOrderDialog invalidOrderDialog = new InvalidOrderDialog(getHostActivity(), orderDetail.order);
        invalidOrderDialog.show();
    }

    /**
     * Opens the attachment viewer over every contract link, with index choosing the image shown
     * first. For example, tapping the second thumbnail passes 1. Each link is wrapped as a
     * PagePhoto item, and the result callback does nothing.
     */
    private void showContractAttachments(int index) {

        CustomAttachesActivity.MaterialList files = new CustomAttachesActivity.MaterialList();
        for (String file : orderDetail.orderContractLink) {
            CustomAttachesActivity.MaterialItem item = new CustomAttachesActivity.MaterialItem();
            item.url = file;
            item.fileType = eFileType.PagePhoto;
            files.addItem(item);
        }
        CustomAttachesActivity.launch(getHostActivity(), index, files, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
            }
        });
    }

    /**
     * Lets a non-staff user pick the order's performance owner. Once a user with an id is picked,
     * it sends that id as mode 1 with an empty description, and rewrites the belong text only when
     * the update succeeds. The two view arguments are not read; the belong field is reached
     * through getBelongView.
     */
    private void chooseBelongUser(ImageView view, TextView textView) {
        getHostActivity().showLoadingOnUi();
        SelectUserDelegate.Companion.launch(activity.getHostActivity2(), new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser sUser) {
                // A null pick, or a user without an id, sends nothing. The id is parsed with
                // Long.parseLong, so the picked user's id must be numeric text.
                if (sUser != null && sUser.userId != null) {
                    forwardUpdateRemark(OrderDetailActivityV2.this,
                            OrderDetailActivityV2.this.orderDetail.order.orderNo, 1, Long.parseLong(sUser.userId), "", new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    updateBelongName(sUser, success);
                                }
                            });
                }
                // The loading indicator is dismissed as soon as the picker returns, before the
                // update request answers.
                OrderDetailActivityV2.this.getHostActivity().dismissLoading();
            }

            // A failed update leaves the old owner name in place. On success the name comes from
            // NickNameDisplay, the same formatter used when the screen first loads the owner.
            private void updateBelongName(SUser sUser, boolean success) {
                if (!success) return;
                getBelongView(OrderDetailActivityV2.this).setText(NickNameDisplay.userDisplayName(sUser));
            }
        });
    }

    /**
     * Orders whose source type is applet always keep firstButton INVISIBLE whatever is asked, so
     * neither invalidation nor the invalid-reason view can start from them. Other orders take the
     * visibility passed in. INVISIBLE keeps the header slot while hiding the button.
     */
    private void setMainButtonVisibility(int visibility) {
        if (eOrderSourceType.applet.equals(orderDetail.order.sourceType)) {
            this.firstButton.setVisibility(View.INVISIBLE);
            return;
        }
        this.firstButton.setVisibility(visibility);
    }

    /**
     * Opens a remark dialog capped at 100 characters and prefilled from remarkText. Confirming
     * sends the text as mode 2 with user id 0. applyRemark redraws the description only after the
     * server accepts the change. The order passed in supplies only the order number for the
     * request.
     */
    private void showRemarkEditor(SOrderDetail order) {
        AppBootstrap.soundManager.playClick();
        MultiLineInputDialog multiLineInputDialog = new MultiLineInputDialog(getHostActivity(),
                SkinUtils.getString(R.string.title_bjbz), SkinUtils.getString(R.string.description_qsrbzxx_limite100));
        multiLineInputDialog.setMaxLength(100);
        multiLineInputDialog.setInitialText(remarkText);
        multiLineInputDialog.setListener(new MultiLineInputDialog.MultiLineInputListener() {
            // On success, stores the new text as the next prefill, then for non-staff users rebuilds the
            // description with a trailing clickable edit icon. The click span covers only the icon
            // character, as in initView.
            private void applyRemark(MultiLineInputDialog dialog, boolean ok) {
                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                    // the img source is a drawable resource id
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        // Integer.parseInt turns the img src back into the resource id written
                        // into the tag below. The icon here is sized from 40 scaled units.
                        drawable = resource.SkinUtils.getDrawable(Integer.parseInt(source));
                        drawable.setBounds(0, 0, SizeUtils.scaleHeight(40), SizeUtils.scaleWidth(40));
                        return drawable;
                    }
                };
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onRemarkClick(OrderDetailActivityV2.this, orderDetail.order);
                    }
                };
                // When the update fails, both the description text and remarkText keep their old
                // values.
                if (!ok) return;
                // Saving the text before rebuilding the span means the next time the dialog opens
                // it shows this text.
                setRemark(OrderDetailActivityV2.this, dialog.getEditText().getText().toString());
                // For staff sessions the description view is left as it was, matching initView,
                // which never gives staff the edit icon.
                if (!AppBootstrap.userSession.isStaff()) {

                    // For example, saving "Paid in full" builds "Paid in full " followed by the
                    // single character that Html.fromHtml emits for the img tag. The span covers
                    // only that last character, so only the icon reacts to taps. This rebuilt span
                    // opens the editor without resetting remarkText, so the prefill stays the
                    // saved text.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(dialog.getEditText().getText().toString() + " ");
                    ssb.append(Html.fromHtml("<img src='" + R.drawable.ls_class_management_edit + "'/>", imageGetter, null));
                    ssb.setSpan(clickableSpan, ssb.toString().length() - 1, ssb.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // LinkMovementMethod lets the ClickableSpan receive taps; without it the icon
                    // would draw but never respond.
                    getBaseDescView(OrderDetailActivityV2.this).setMovementMethod(LinkMovementMethod.getInstance());
                    getBaseDescView(OrderDetailActivityV2.this).setText(ssb);
                }
            }

            @Override
            public void onConfirm(String text, OnCloseListener dialog) {
                // applyRemark reads the entered text back from the outer dialog's edit field
                // rather than from the text argument, and gets success or failure from
                // updateOrderRemark's listener.
                forwardUpdateRemark(OrderDetailActivityV2.this, order.orderNo, 2, 0, text, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        applyRemark(multiLineInputDialog, success);
                    }
                });
            }
        });
        multiLineInputDialog.show();
    }

    /**
     * Used for a completed order once checkCanInvalid has allowed it. After the dialog submits,
     * updateStatus reapplies the status styling and button visibility from the same orderDetail
     * object.
     */
    private void showOrderDialogWithRefresh() {
        InvalidOrderDialog invalidOrderDialog = new InvalidOrderDialog(getHostActivity(), orderDetail.order);
        invalidOrderDialog.setOnSubmitListener(new InvalidOrderDialog.OnInvalidSubmitListener() {
            @Override
            public void onSubmitted() {
                updateStatus();
            }
        });
        invalidOrderDialog.show();

    }

    /**
     * Logs the tap, then opens the owner picker. initView attaches this only to non-system orders.
     */
    private void onBelongClick(View view) {
        ClickTracker.onClick(view);
        chooseBelongUser(achieveBelongIcon, belongView);
    }

    /**
     * Opens the action log list for this order number. initView sets this listener only for
     * non-staff sessions on non-system orders.
     */
    private void onFollowLogClick(View view) {
        ClickTracker.onClick(view);
        OrderActionListActivity.startForOrder(getHostActivity().getHostActivity2(), orderDetail.order.orderNo, false, null);
    }

    /**
     * Binds one pay record row of a buy order. The operator name arrives asynchronously from
     * fetchUser: the row first keeps whatever text the holder had, and the name is filled in when
     * the user is found. A null user leaves that field unchanged. Each bound row raises the
     * loading indicator until its own lookup returns.
     */
    private void bindPayRec(PayRecViewHolder holder, int position, OrderPayInfoBean data) {
        holder.getPayTime().setText(data.payDateTime);
        getHostActivity().showLoadingOnUi();
        fetchUser(String.valueOf(data.handlingUserId), new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser sUser) {
                if (sUser != null) {
                    holder.getOperator().setText(NickNameDisplay.userDisplayName(sUser));
                }
                getHostActivity().dismissLoading();
            }
        });


        // A missing handling date shows "-" instead of leaving the field blank.
        if (data.handlingDate != null) {
            holder.getRecordTime().setText(data.handlingDate);
        } else {
            holder.getRecordTime().setText("-");
        }


        // Only the three known project types set a label. Any other value leaves the holder's
        // previous text in place.
        switch (data.projectType) {
            case buyCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_g_ke));
                break;
            case quitCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_t_ke));
                break;
            case transformCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_order_transform));
            default:
                break;
        }
        // Maps the five known pay types to their labels. Other values leave the pay type field
        // untouched.
        switch (data.payType) {
            case ALiPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_ali));
                break;
            case WeChatPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_weixin));
                break;
            case ReadyMoney:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_cash));
                break;
            case EBank:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_bank));
                break;
            case POS:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_pos));
                break;
            default:
                break;
        }
        // payPrice is shown exactly as given, without the "¥" prefix used in the section footers.
        holder.getPayPrice().setText(data.payPrice);
    }

    /**
     * Shows the contract block only when the order has a contract number; an empty or null number
     * hides the block and builds no binder. Thumbnails come from orderContractLink through
     * loadContractLinks. The setRefreshEnabled(false) then refresh() sequence here is the same one
     * every section in initView uses.
     */
    private void initContract() {
        if (TextUtils.isEmpty(orderDetail.orderContractNo)) {
            contractInfoLayout.setVisibility(View.GONE);
            return;
        }
        contractNumView.setText(orderDetail.orderContractNo);
        contractInfoLayout.setVisibility(View.VISIBLE);
        contractPicBinder = new RecyclerViewBinder<String, PicCell>(getHostActivity(), contractPicList, new DividerItemDecoration(getHostActivity(), 0), 1, 1);
        contractPicBinder.setup(this::loadContractLinks, new ViewHolderBinder<String, PicCell>() {
            @Override
            public void bindHolder(PicCell viewHolder, int position, String data) {
                // Each thumbnail loads with a default book image as placeholder. Tapping it passes
                // its position, so the viewer opens on that image.
                AppBootstrap.contentObserver.loadImage(data, viewHolder.mediaImage, R.drawable.ls_book_default);
                viewHolder.mediaImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        onContractClick(OrderDetailActivityV2.this, position);
                    }
                });
            }

            @Override
            public PicCell createHolder(ViewGroup parent, int viewType) {
                return new PicCell(parent, viewType);
            }
        }, -1);
        contractPicBinder.setRefreshEnabled(false);
        contractPicBinder.refresh();
    }

    /**
     * Chooses the row layout per bind from the session: staff get the order-content binding,
     * everyone else the student-content binding. The choice is not stored, so it follows whatever
     * isStaff returns at bind time.
     */
    private void bindBuyContent(BuyContentViewHolder holder, int position, OrderItemBean data) {
        if (AppBootstrap.userSession.isStaff()) {
            holder.bindOrderContent(data);
        } else {
            holder.bindStudentContent(data);
        }

    }


    /**
     * Binds one item of a quit order: title, source tag, original order number ("-" when missing),
     * unit price, bought and gift quantities, commission, and a profit or loss amount. Staff rows
     * then hide the order info and price blocks.
     */
    private void bindDropCourseInfo(DropCourseInfoViewHolder holder, int position, OrderItemBean data) {


        holder.getTransformOut().setText(data.goodsTitle);
        holder.bindSourceTag(data);
        if (data.sourceOrderNo != null) {
            holder.getOriginalOrderNo().setText(data.sourceOrderNo);
        } else {
            holder.getOriginalOrderNo().setText("-");
        }

        // The unit price suffix follows the SKU's unit type when the item has a SKU, and the
        // item's own unit type otherwise. The amount is goodsPrice passed through PriceFormat in
        // both cases, and unit types outside month, day and ordinary leave the field untouched.
        if (data.goodsSku != null) {
            switch (data.goodsSku.goodsUnitType) {
                case month:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_month), PriceFormat.Companion.format(data.goodsPrice)));
                    break;
                case day:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_day), PriceFormat.Companion.format(data.goodsPrice)));
                    break;
                case ordinary:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_ks), PriceFormat.Companion.format(data.goodsPrice)));
                    break;
                default:
                    break;
            }
        } else {
            switch (data.goodsUnitType) {
                case month:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_month), PriceFormat.Companion.format(data.goodsPrice)));
                    break;
                case day:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_day), PriceFormat.Companion.format(data.goodsPrice)));
                    break;
                case ordinary:
                    holder.getUnitPrice().setText(String.format(SkinUtils.getString(R.string.description_course_y_ks), PriceFormat.Companion.format(data.goodsPrice)));
                    break;
                default:
                    break;
            }
        }

        // The bought quantity always uses the item's own unit type, even when a SKU is present, so
        // its suffix can differ from the unit price suffix.
        switch (data.goodsUnitType) {
            case month:
                holder.getTransformOutBuyNum().setText(String.format(SkinUtils.getString(R.string.description_tips_month), PriceFormat.Companion.format(data.goodsNum)));
                break;
            case day:
                holder.getTransformOutBuyNum().setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s), PriceFormat.Companion.format(data.goodsNum)));
                break;
            case ordinary:
                holder.getTransformOutBuyNum().setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.Companion.format(data.goodsNum)));
            default:
                break;
        }

        // The gift quantity has its own unit type, so an item bought by lesson can list its gift
        // in days.
        switch (data.goodsGiftUnitType) {
            case month:
                holder.getTransformOutGiftNum().setText(String.format(SkinUtils.getString(R.string.description_tips_month), PriceFormat.Companion.format(data.goodsGiftNum)));
                break;
            case day:
                holder.getTransformOutGiftNum().setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s), PriceFormat.Companion.format(data.goodsGiftNum)));
                break;
            case ordinary:
                holder.getTransformOutGiftNum().setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.Companion.format(data.goodsGiftNum)));
            default:
                break;
        }

        holder.getCommission().setText(data.payPrice);
        // A leading minus sign marks a loss. For example, profitPrice "-12.50" shows the
        // loss-expense label with "12.50" in colorTintRed, while "12.50" shows the commission
        // label with the text unchanged in win_shaddow_color. profitPrice must be non-null here,
        // because startsWith is called on it directly.
        if (data.profitPrice.startsWith("-")) {
            holder.getDropPrice().setText(SkinUtils.getString(R.string.description_order_loss_expense));
            holder.getLossExpense().setText(data.profitPrice.substring(1));
            holder.getLossExpense().setTextColor(resource.SkinUtils.getColor(R.color.colorTintRed));
        } else {
            holder.getDropPrice().setText(SkinUtils.getString(R.string.description_commission));
            holder.getLossExpense().setText(data.profitPrice);
            holder.getLossExpense().setTextColor(resource.SkinUtils.getColor(R.color.win_shaddow_color));
        }

        // Staff rows hide the order info and price blocks and show the adjustment spacer instead;
        // non-staff rows get the opposite.
        if (AppBootstrap.userSession.isStaff()) {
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
     * Binds one record row of a quit order. The row has the same shape as bindPayRec, except that
     * the operator shows nicknameNote when present and nickname otherwise, rather than going
     * through NickNameDisplay.
     */
    private void bindDropCourseRec(DropCourseRecViewHolder holder, int position, OrderPayInfoBean data) {
        holder.getPayTime().setText(data.payDateTime);
        getHostActivity().showLoadingOnUi();
        fetchUser(String.valueOf(data.handlingUserId), new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser sUser) {
                if (sUser != null) {
                    holder.getOperator().setText(sUser.nicknameNote == null ? sUser.nickname : sUser.nicknameNote);
                }

                getHostActivity().dismissLoading();
            }
        });
        if (data.handlingDate != null) {
            holder.getRecordTime().setText(data.handlingDate);
        } else {
            holder.getRecordTime().setText("-");
        }
        holder.getPayPrice().setText(data.payPrice);
        switch (data.projectType) {
            case buyCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_g_ke));
                break;
            case quitCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_t_ke));
                break;
            case transformCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_order_transform));
            default:
                break;
        }
        switch (data.payType) {
            case ALiPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_ali));
                break;
            case WeChatPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_weixin));
                break;
            case ReadyMoney:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_cash));
                break;
            case EBank:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_bank));
                break;
            case POS:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_pos));
                break;
            default:
                break;
        }


    }

    /**
     * Used when orders need review. It sets the status text, color, icon and both header buttons.
     * secondButton shows only for reviewPass, reviewRefuse and complete. firstButton is asked to
     * show only for invalid (labelled button_order_zfyy) and complete (labelled button_order_zf),
     * and setMainButtonVisibility can still hide it for applet orders.
     */
    private void updateStatusWithReview() {

        orderStatusView.setText(eOrderStatus.getStatueName(orderDetail.order.orderStatus));
        switch (orderDetail.order.orderStatus) {
            case waitPay:
            case paid:
            case waitFill:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_to_be_reviewed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_wait);
                this.setMainButtonVisibility(View.INVISIBLE);
                secondButton.setVisibility(View.GONE);
                break;
            case waitReview:
            case invalidWaitReview:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_to_be_reviewed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_wait);
                this.setMainButtonVisibility(View.INVISIBLE);
                secondButton.setVisibility(View.GONE);
                break;
            case cancel:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_to_be_reviewed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_wait);
                this.setMainButtonVisibility(View.INVISIBLE);
                secondButton.setVisibility(View.GONE);
                break;
            case reviewPass:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_passed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_completed);
                this.setMainButtonVisibility(View.INVISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                break;
            case reviewRefuse:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_failed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_rejected);
                this.setMainButtonVisibility(View.INVISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                break;
            case close:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_to_be_reviewed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_wait);
                this.setMainButtonVisibility(View.INVISIBLE);
                secondButton.setVisibility(View.GONE);
                break;
            case invalid:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_course_place_text));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_deleted);
                resource.SkinUtils.setText(firstButton, R.string.button_order_zfyy);
                this.setMainButtonVisibility(View.VISIBLE);
                secondButton.setVisibility(View.GONE);
                break;
            case complete:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_passed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_completed);
                resource.SkinUtils.setText(firstButton, R.string.button_order_zf);
                this.setMainButtonVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                break;
            default:
                this.setMainButtonVisibility(View.INVISIBLE);
                secondButton.setVisibility(View.GONE);
                break;
        }


        // The listener is set whatever the status; it only matters while the button is visible.
        // Each tap fetches the order's operations from the server again.
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ServiceRegistry.scoreService.getOrderOperations(orderDetail.order.orderNo, new ResponseCallback<OrderOperationResponse>() {
                    @Override
                    public void onResult(OrderOperationResponse response, Exception e) {
                        // The void button's string is passed as the error message argument for
                        // this lookup.
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.button_order_zf))) {

                            // Takes the first reviewPass or reviewRefuse operation in list order.
                            // With none found, the tap does nothing further.
                            OrderOperation operation = null;
                            for (int i = 0; i < response.orderOperationRecords.size(); i++) {
                                if (response.orderOperationRecords.get(i).operationType == eOrderOperationType.reviewPass ||
                                        response.orderOperationRecords.get(i).operationType == eOrderOperationType.reviewRefuse) {
                                    operation = response.orderOperationRecords.get(i);
                                    break;
                                }
                            }
                            if (operation == null)
                                return;

                            OrderOperation finalOperation = operation;
                            // The reviewer is the operation's creator. Once the lookup returns,
                            // the dialog shows their display name, the operation date and its
                            // description.
                            loadUserInfo(operation.createUserId, new ValueCallback2<SUser>() {
                                @Override
                                public void onValue(SUser sUser) {

                                    new ContractDialog(getHostActivity(),
                                            NickNameDisplay.userDisplayName(sUser), finalOperation.dateCreated, finalOperation.description).show();

                                }
                            });


                        }
                    }
                });

            }
        });

    }


    /**
     * Review-aware configurations go to updateStatusWithReview. Otherwise the same status styling
     * applies, but secondButton is always hidden. It is called from initView and again after an
     * invalidation is submitted.
     */
    private void updateStatus() {
        if (AppBootstrap.subjectModelConfig.needReviewOrder()) {
            updateStatusWithReview();
            return;
        }


        orderStatusView.setText(eOrderStatus.getStatueName(orderDetail.order.orderStatus));
        // Example: for complete, the status gets the passed color and completed icon, and
        // firstButton is labelled button_order_zf and made visible unless the source is applet.
        // The waiting-type statuses all share the to-be-reviewed color and wait icon and hide
        // firstButton.
        switch (orderDetail.order.orderStatus) {
            case waitPay:
            case paid:
            case waitFill:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_to_be_reviewed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_wait);
                this.setMainButtonVisibility(View.INVISIBLE);
                break;
            case waitReview:
            case invalidWaitReview:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_to_be_reviewed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_wait);
                this.setMainButtonVisibility(View.INVISIBLE);
                break;
            case cancel:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_to_be_reviewed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_wait);
                this.setMainButtonVisibility(View.INVISIBLE);
                break;
            case reviewPass:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_passed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_completed);
                this.setMainButtonVisibility(View.INVISIBLE);
                break;
            case reviewRefuse:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_failed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_rejected);
                this.setMainButtonVisibility(View.INVISIBLE);
                break;
            case close:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_to_be_reviewed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_wait);
                this.setMainButtonVisibility(View.INVISIBLE);
                break;
            case invalid:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_course_place_text));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_deleted);
                resource.SkinUtils.setText(firstButton, R.string.button_order_zfyy);
                this.setMainButtonVisibility(View.VISIBLE);
                break;
            case complete:
                orderStatusView.setTextColor(resource.SkinUtils.getColor(R.color.ls_color_passed_txt));
                resource.SkinUtils.setImageResource(orderStateIcon, R.drawable.icon_p_o_completed);
                resource.SkinUtils.setText(firstButton, R.string.button_order_zf);
                this.setMainButtonVisibility(View.VISIBLE);
                break;
            default:
                this.setMainButtonVisibility(View.INVISIBLE);
                break;
        }
        // Without review there is no review result to open, so the button stays hidden for every
        // status.
        secondButton.setVisibility(View.GONE);
    }

    /**
     * Binds one record row of a transfer order. The column titles depend on hasProfit: with profit
     * the row reads as receipts (receipt price, receipt time, pay type); without it, as a refund
     * (drop price, refund time, drop type). The operator name is filled in asynchronously, as in
     * the other record rows.
     */
    private void bindTransformDropRec(TransformDropRecViewHolder holder, int position, OrderPayInfoBean data) {
        holder.getPayTime().setText(data.payDateTime);

        getHostActivity().showLoadingOnUi();
        fetchUser(String.valueOf(data.handlingUserId), new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser sUser) {
                if (sUser != null) {
                    holder.getOperator().setText(sUser.nicknameNote == null ? sUser.nickname : sUser.nicknameNote);
                }
                getHostActivity().dismissLoading();
            }
        });

        if (data.handlingDate != null) {
            holder.getRecordTime().setText(data.handlingDate);
        } else {
            holder.getRecordTime().setText("-");
        }
        holder.getPayPrice().setText(data.payPrice);

        if (orderDetail.order.hasProfit) {
            holder.getPriceTitle().setText(SkinUtils.getString(R.string.description_order_receipts_price));
            holder.getTimeTitle().setText(SkinUtils.getString(R.string.description_receipts_time));
        } else {
            holder.getPriceTitle().setText(SkinUtils.getString(R.string.description_order_drop_price));
            holder.getTimeTitle().setText(SkinUtils.getString(R.string.description_tksj_sub));
        }


        switch (data.projectType) {
            case buyCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_g_ke));
                break;
            case quitCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_t_ke));
                break;
            case transformCourse:
                holder.getOrderProject().setText(SkinUtils.getString(R.string.description_order_transform));
            default:
                break;
        }
        if (orderDetail.order.hasProfit) {
            holder.getPayTypeTitle().setText(SkinUtils.getString(R.string.description_order_pay_type));
        } else {
            holder.getPayTypeTitle().setText(SkinUtils.getString(R.string.description_order_drop_type));
        }

        switch (data.payType) {
            case ALiPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_ali));
                break;
            case WeChatPay:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_weixin));
                break;
            case ReadyMoney:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_cash));
                break;
            case EBank:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_bank));
                break;
            case POS:
                holder.getPayType().setText(SkinUtils.getString(R.string.title_course_pay_type_pos));
                break;
            default:
                break;
        }
    }


    /**
     * Staff and student variants of the incoming item row. Unlike the outgoing row, both variants
     * also take the whole orderDetail.
     */
    private void bindTransformIn(TransformInViewHolder holder, int position, OrderItemBean data) {

        if (AppBootstrap.userSession.isStaff()) {
            holder.bindItemTag(data);
            holder.bindOrderDetail(data, orderDetail);
        } else {
            holder.bindStudentItemTag(data);
            holder.bindStudentOrderDetail(data, orderDetail);
        }

    }

    /**
     * Staff and student variants of the outgoing item row, chosen from the session at bind time.
     */
    private void bindTransformOut(TransformOutViewHolder holder, int position, OrderItemBean data) {
        if (AppBootstrap.userSession.isStaff()) {
            holder.bindItemTag(data);
            holder.bindOrderDetail(data);
        } else {
            holder.bindStudentItemTag(data);
            holder.bindStudentOrderDetail(data);
        }

    }

    /**
     * Finds every view and fills it from orderDetail and orderDetailBase. It must run after
     * setContentLayout and after the header buttons are added, since it finds views by id and sets
     * listeners and visibility on firstButton, secondButton and followLogButton.
     */
    private void initView() {
        orderNoView = findView2(R.id.tv_order_no);
        orderSourceTypeView = findView2(R.id.tv_order_source_type);
        createTimeView = findView2(R.id.tv_create_time);
        orderTypeView = findView2(R.id.tv_order_type);
        studentNameView = findView2(R.id.tv_student_name);
        genderView = findView2(R.id.user_info_gender);
        belongInfoLayout = findView2(R.id.all_belong_info);
        buyContentTitle = findView2(R.id.tv_title_buy_content);
        payRecTip = findView2(R.id.tv_tip_pay_rec);
        transformOutInfoTip = findView2(R.id.tv_tip_transform_out_info);
        transformInInfoTip = findView2(R.id.tv_tip_transform_in_info);
        buyContentRecycler = findView2(R.id.rv_buy_content);
        payRecRecycler = findView2(R.id.rv_pay_rec);
        transformOutRecycler = findView2(R.id.rv_transform_out_info);
        transformInRecycler = findView2(R.id.rv_transform_in_info);
        transformDropRecycler = findView2(R.id.rv_transform_drop_rec);
        dropCourseInfoRecycler = findView2(R.id.rv_drop_course_info);
        dropCourseRecRecycler = findView2(R.id.rv_drop_course_rec);

        closeContainer = findView2(R.id.al_close_container);

        transformInTotalTitle = findView2(R.id.tv_transform_in_total_title);
        transformOutTotalTitle = findView2(R.id.tv_transform_out_total_title);

        baseInfoContainer = findView2(R.id.al_base_info_container);

        buyContentFootLayout = findView2(R.id.al_foot_buy_content);
        buyContentPriceView = findView2(R.id.tv_buy_content_price);
        buyContentPriceTitle = findView2(R.id.tv_buy_content_price_title);
        transformOutFootLayout = findView2(R.id.al_foot_transform_out);
        transformOutPriceView = findView2(R.id.tv_transform_out_price);
        transformInFootLayout = findView2(R.id.al_foot_transform_in);
        transformInTotalView = findView2(R.id.tv_transform_in_total);
        transformInDrawbackView = findView2(R.id.tv_transform_in_drawback);
        dropCourseRecFootLayout = findView2(R.id.al_foot_drop_course_rec);
        dropCoursePriceView = findView2(R.id.tv_drop_course_price);
        dropCoursePriceTitle = findView2(R.id.tv_drop_course_price_title);


        orderStateLayout = findView2(R.id.ll_order_state);
        orderStateIcon = findView2(R.id.iv_order_state);
        orderStatusView = findView2(R.id.tv_order_status_value);

        contractInfoLayout = findView2(R.id.ll_contract_info);
        contractNumView = findView2(R.id.tv_contract_num);
        contractPicList = findView2(R.id.rc_contract_pic);

        drawbackRecTip = findView2(R.id.tv_tip_drawback_rec);
        dropCourseInfoTip = findView2(R.id.tv_tip_drop_course_info);
        dropCourseRecTip = findView2(R.id.tv_tip_drop_course_rec);

        closeReasonView = findView2(R.id.tv_close_reason);

        // updateStatus runs before the staff and system-order checks below, so their later
        // setVisibility calls override the status-based button visibility.
        updateStatus();
        initContract();

        // The status is read at tap time. A complete order first asks the server through
        // runInvalidCheck and opens the refreshing dialog only on a yes. An invalid order shows
        // the read-only dialog. Any other status ignores the tap.
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (orderDetail.order.orderStatus == eOrderStatus.complete) {
                    runInvalidCheck(OrderDetailActivityV2.this, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success)
                                onCompleteInvalidClick(OrderDetailActivityV2.this);
                        }
                    });
                } else if (orderDetail.order.orderStatus == eOrderStatus.invalid) {
                    onInvalidClick(OrderDetailActivityV2.this);
                }


            }
        });
        // A fail message replaces the status row with the close reason block; without one, the
        // status row shows and the close block hides.
        if (orderDetail.order.failMessage != null) {
            closeContainer.setVisibility(View.VISIBLE);
            closeReasonView.setText(orderDetail.order.failMessage);

            orderStateLayout.setVisibility(View.GONE);
        } else {
            closeContainer.setVisibility(View.GONE);
            orderStateLayout.setVisibility(View.VISIBLE);
        }
        orderNoView.setText(orderDetail.order.orderNo);
        // A null source type leaves the layout's default text in the field.
        if (orderDetail.order.sourceType != null) {
            orderSourceTypeView.setText(orderDetail.order.sourceType.toString());
        }
        createTimeView.setText(orderDetail.order.dateCreated);

        // Staff sessions lose the belong block, firstButton and the follow log button. System
        // orders (creator id 0) lose only the follow log. All other orders get the follow log
        // listener.
        if (AppBootstrap.userSession.isStaff()) {
            belongInfoLayout.setVisibility(View.GONE);
            firstButton.setVisibility(View.GONE);
            followLogButton.setVisibility(View.GONE);
        } else if (isSystemOrder()) {
            followLogButton.setVisibility(View.GONE);
        } else {
            followLogButton.setOnClickListener(view -> onFollowLogClick(view));
        }


        // System orders keep firstButton only when already invalid, so the invalid reason can
        // still be viewed.
        if (isSystemOrder()) {
            if (orderDetail.order.orderStatus != eOrderStatus.invalid) {
                firstButton.setVisibility(View.GONE);
            }
        }

        // Binders for all sections are built up front; the switch below decides which ones get
        // setup and refresh.
        buyContentBinder = new RecyclerViewBinder<OrderItemBean, BuyContentViewHolder>(getHostActivity(), buyContentRecycler,
                new LSDividerItemDecoration(RecyclerView.VERTICAL, 20, 0), 0, 1);
        payRecBinder = new RecyclerViewBinder<OrderPayInfoBean, PayRecViewHolder>(getHostActivity(), payRecRecycler,
                new LSDividerItemDecoration(RecyclerView.VERTICAL, 20, 0), 0, 1);

        transformOutBinder = new RecyclerViewBinder<OrderItemBean, TransformOutViewHolder>(getHostActivity(), transformOutRecycler,
                new LSDividerItemDecoration(RecyclerView.VERTICAL, 20, 0), 0, 1);
        transformInBinder = new RecyclerViewBinder<OrderItemBean, TransformInViewHolder>(getHostActivity(), transformInRecycler,
                new LSDividerItemDecoration(RecyclerView.VERTICAL, 20, 0), 0, 1);
        transformDropRecBinder = new RecyclerViewBinder<OrderPayInfoBean, TransformDropRecViewHolder>(getHostActivity(), transformDropRecycler,
                new LSDividerItemDecoration(RecyclerView.VERTICAL, 20, 0), 0, 1);
        dropCourseInfoBinder = new RecyclerViewBinder<OrderItemBean, DropCourseInfoViewHolder>(getHostActivity(), dropCourseInfoRecycler,
                new LSDividerItemDecoration(RecyclerView.VERTICAL, 20, 0), 0, 1);
        dropCourseRecBinder = new RecyclerViewBinder<OrderPayInfoBean, DropCourseRecViewHolder>(getHostActivity(), dropCourseRecRecycler,
                new LSDividerItemDecoration(RecyclerView.VERTICAL, 20, 0), 0, 1);
        String title = "";
        // The order type decides which sections show and which binders load. Types outside these
        // three cases leave the title empty and set up no list.
        switch (orderDetail.order.orderType) {
            case buyCourse:
                title = SkinUtils.getString(R.string.description_g_ke);
                buyContentTitle.setVisibility(View.VISIBLE);
                transformOutInfoTip.setVisibility(View.GONE);
                transformInInfoTip.setVisibility(View.GONE);
                drawbackRecTip.setVisibility(View.GONE);
                dropCourseInfoTip.setVisibility(View.GONE);
                dropCourseRecTip.setVisibility(View.GONE);

                buyContentFootLayout.setVisibility(View.VISIBLE);
                // Staff see the sub-total label and everyone else the total-receipts label. Both
                // are followed by "¥" and buyGoodsPrice, e.g. "¥300".
                buyContentPriceTitle.setText(SkinUtils.getString(AppBootstrap.userSession.isStaff() ? R.string.title_course_sk_sub_total : R.string.description_p_o_total_receipts));
                buyContentPriceView.setText("¥" + orderDetail.order.orderInfo.buyGoodsPrice);
                transformOutFootLayout.setVisibility(View.GONE);
                transformInFootLayout.setVisibility(View.GONE);
                dropCourseRecFootLayout.setVisibility(View.GONE);

                buyContentTitle.setText(SkinUtils.getString(R.string.description_buy_content));

                buyContentBinder.setup(this::loadBuyGoods, new ViewHolderBinder<OrderItemBean, BuyContentViewHolder>() {
                    @Override
                    public BuyContentViewHolder createHolder(ViewGroup parent, int viewType) {
                        return new BuyContentViewHolder(parent, viewType);
                    }

                    @Override
                    public void bindHolder(BuyContentViewHolder viewHolder, int position, OrderItemBean data) {
                        bindBuyContent(viewHolder, position, data);
                    }
                }, -1);
                buyContentBinder.setRefreshEnabled(false);
                buyContentBinder.refresh();

                // Pay records are loaded only for non-staff sessions. updatePayRecVisibility then
                // shows the tip only when records exist, and staff get the tip hidden outright.
                if (!AppBootstrap.userSession.isStaff()) {
                    payRecBinder.setup(this::updatePayRecVisibility, new ViewHolderBinder<OrderPayInfoBean, PayRecViewHolder>() {
                        @Override
                        public PayRecViewHolder createHolder(ViewGroup parent, int viewType) {
                            return new PayRecViewHolder(parent, viewType);
                        }

                        @Override
                        public void bindHolder(PayRecViewHolder viewHolder, int position, OrderPayInfoBean data) {
                            bindPayRec(viewHolder, position, data);
                        }
                    }, -1);
                    payRecBinder.setRefreshEnabled(false);
                    payRecBinder.refresh();
                } else {
                    payRecTip.setVisibility(View.GONE);
                }
                break;
            // A quit order shows its drop items and, for non-staff, the drop records. The footer
            // shows quitItemsPrice with "¥".
            case quitCourse:
                title = SkinUtils.getString(R.string.description_t_ke);
                buyContentTitle.setVisibility(View.GONE);
                payRecTip.setVisibility(View.GONE);
                transformOutInfoTip.setVisibility(View.GONE);
                transformInInfoTip.setVisibility(View.GONE);
                drawbackRecTip.setVisibility(View.GONE);
                dropCourseRecTip.setVisibility(View.VISIBLE);


                buyContentFootLayout.setVisibility(View.GONE);
                transformOutFootLayout.setVisibility(View.GONE);
                transformInFootLayout.setVisibility(View.GONE);
                dropCourseRecFootLayout.setVisibility(View.VISIBLE);

                dropCoursePriceView.setText("¥" + orderDetail.order.orderInfo.quitItemsPrice);

                dropCourseInfoBinder.setup(this::loadQuitItems, new ViewHolderBinder<OrderItemBean, DropCourseInfoViewHolder>() {
                    @Override
                    public DropCourseInfoViewHolder createHolder(ViewGroup parent, int viewType) {
                        return new DropCourseInfoViewHolder(parent, viewType);
                    }

                    @Override
                    public void bindHolder(DropCourseInfoViewHolder viewHolder, int position, OrderItemBean data) {
                        bindDropCourseInfo(viewHolder, position, data);
                    }
                }, -1);
                dropCourseInfoBinder.setRefreshEnabled(false);
                dropCourseInfoBinder.refresh();

                if (!AppBootstrap.userSession.isStaff()) {
                    dropCourseRecBinder.setup(this::updateDropCourseRecVisibility, new ViewHolderBinder<OrderPayInfoBean, DropCourseRecViewHolder>() {
                        @Override
                        public DropCourseRecViewHolder createHolder(ViewGroup parent, int viewType) {
                            return new DropCourseRecViewHolder(parent, viewType);
                        }

                        @Override
                        public void bindHolder(DropCourseRecViewHolder viewHolder, int position, OrderPayInfoBean data) {
                            bindDropCourseRec(viewHolder, position, data);
                        }
                    }, -1);
                    dropCourseRecBinder.setRefreshEnabled(false);
                    dropCourseRecBinder.refresh();
                } else {
                    // Staff also hide the records list itself, not just its tip, because no binder
                    // is set up for it.
                    dropCourseRecTip.setVisibility(View.GONE);
                    dropCourseRecRecycler.setVisibility(View.GONE);
                }
                break;
            // A transfer order shows its outgoing and incoming items with their totals. The
            // drawback field shows the order's realPrice, and the total titles switch wording for
            // staff.
            case transformCourse:
                title = SkinUtils.getString(R.string.description_order_transform);
                buyContentTitle.setVisibility(View.GONE);
                payRecTip.setVisibility(View.GONE);
                transformOutInfoTip.setVisibility(View.VISIBLE);
                transformInInfoTip.setVisibility(View.VISIBLE);
                transformInTotalTitle.setText(SkinUtils.getString(AppBootstrap.userSession.isStaff() ? R.string.description_course_tran_in_sub : R.string.description_course_zrhj_sub));
                transformOutTotalTitle.setText(SkinUtils.getString(AppBootstrap.userSession.isStaff() ? R.string.description_course_tran_out_sub : R.string.description_course_zchj_sub));
                dropCourseInfoTip.setVisibility(View.GONE);
                dropCourseRecTip.setVisibility(View.GONE);


                buyContentFootLayout.setVisibility(View.GONE);
                dropCourseRecFootLayout.setVisibility(View.GONE);


                transformOutPriceView.setText("¥" + orderDetail.order.orderInfo.transferOutPrice);
                transformInTotalView.setText("¥" + orderDetail.order.orderInfo.transferInPrice);
                transformInDrawbackView.setText("¥" + orderDetail.order.realPrice);


                transformOutBinder.setup(this::loadTransformOutGoods, new ViewHolderBinder<OrderItemBean, TransformOutViewHolder>() {
                    @Override
                    public TransformOutViewHolder createHolder(ViewGroup parent, int viewType) {
                        return new TransformOutViewHolder(parent, viewType);
                    }

                    @Override
                    public void bindHolder(TransformOutViewHolder viewHolder, int position, OrderItemBean data) {
                        bindTransformOut(viewHolder, position, data);
                    }
                }, -1);
                transformOutBinder.setRefreshEnabled(false);
                transformOutBinder.refresh();
                transformInBinder.setup(this::loadTransformInGoods, new ViewHolderBinder<OrderItemBean, TransformInViewHolder>() {
                    @Override
                    public TransformInViewHolder createHolder(ViewGroup parent, int viewType) {
                        return new TransformInViewHolder(parent, viewType);
                    }

                    @Override
                    public void bindHolder(TransformInViewHolder viewHolder, int position, OrderItemBean data) {
                        bindTransformIn(viewHolder, position, data);
                    }
                }, -1);
                transformInBinder.setRefreshEnabled(false);
                transformInBinder.refresh();

                // Only non-staff sessions load the transfer record list. Its tip text is set
                // further down from hasProfit.
                if (!AppBootstrap.userSession.isStaff()) {
                    transformDropRecBinder.setup(this::refreshTransformDropPanel, new ViewHolderBinder<OrderPayInfoBean, TransformDropRecViewHolder>() {
                        @Override
                        public TransformDropRecViewHolder createHolder(ViewGroup parent, int viewType) {
                            return new TransformDropRecViewHolder(parent, viewType);
                        }

                        @Override
                        public void bindHolder(TransformDropRecViewHolder viewHolder, int position, OrderPayInfoBean data) {
                            bindTransformDropRec(viewHolder, position, data);
                        }
                    }, -1);
                    transformDropRecBinder.setRefreshEnabled(false);
                    transformDropRecBinder.refresh();

                } else {
                    drawbackRecTip.setVisibility(View.GONE);
                }

                break;
        }

        orderTypeView.setText(title);
        // Only the first user in the base info is shown, with nickNameNote preferred over
        // nickName. For gender, a null value or "male" in any case both pick description_nan, and
        // any other value picks description_nv. With no users, the layout's default text stays.
        if (orderDetailBase != null) {
            if (orderDetailBase.users != null && !orderDetailBase.users.isEmpty()) {
                studentNameView.setText((orderDetailBase.users.get(0).nickNameNote != null) ? orderDetailBase.users.get(0).nickNameNote : orderDetailBase.users.get(0).nickName);
                genderView.setText(SkinUtils.getString(orderDetailBase.users.get(0).gender == null ? R.string.description_nan : "male".equalsIgnoreCase(orderDetailBase.users.get(0).gender) ? R.string.description_nan : R.string.description_nv));
            }
        }

        // belongView and baseDescView are found here, after the sections are set up. The owner
        // lookup at the end of this method and the later remark and owner edits write to them.
        belongView = findView2(R.id.tv_detail_belong);
        baseDescView = findView2(R.id.tv_base_desc);
        baseDescView.setClickable(false);
        // A null or empty desc shows the description_wu placeholder.
        if (orderDetail.order.desc != null && !"".equalsIgnoreCase(orderDetail.order.desc)) {
            baseDescView.setText(orderDetail.order.desc);
        } else {
            baseDescView.setText(resource.SkinUtils.getString(R.string.description_wu));
        }
        // Non-staff users on non-system orders get an edit icon appended to the description.
        // Tapping it first sets remarkText to the order's stored desc, then opens the editor.
        // Because the builder reads the view's current text, the placeholder also gets the icon
        // when there is no desc.
        if (!AppBootstrap.userSession.isStaff() && !isSystemOrder()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    setRemark(OrderDetailActivityV2.this, orderDetail.order.desc);
                    onRemarkClick(OrderDetailActivityV2.this, orderDetail.order);
                }
            };
            Html.ImageGetter imageGetter = new Html.ImageGetter() {
                // the img source is a drawable resource id
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    drawable = resource.SkinUtils.getDrawable(Integer.parseInt(source));
                    // Here the icon is sized from 24 scaled units, smaller than the 40 used when
                    // applyRemark redraws after an edit.
                    drawable.setBounds(0, 0, SizeUtils.scaleHeight(24), SizeUtils.scaleWidth(24));
                    return drawable;
                }
            };
            SpannableStringBuilder ssb = new SpannableStringBuilder(baseDescView.getText().toString() + " ");
            ssb.append(Html.fromHtml("<img src='" + R.drawable.ls_lecture_list_edit + "'/>", imageGetter, null));
            ssb.setSpan(clickableSpan, ssb.toString().length() - 1, ssb.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            baseDescView.setMovementMethod(LinkMovementMethod.getInstance());
            baseDescView.setText(ssb);
        }

        totalPriceView = findView2(R.id.tv_total_price);
        // payPrice is shown as given, without a currency prefix.
        totalPriceView.setText(orderDetail.order.payPrice);

        transformPriceView = findView2(R.id.tv_transform_price);
        payTypeView = findView2(R.id.tv_pay_type);
        // hasProfit switches the wording between receipts and refund for the price title, the pay
        // type title and the transfer records tip.
        if (orderDetail.order.hasProfit) {
            transformPriceView.setText(SkinUtils.getString(R.string.title_course_sk_sub));
            payTypeView.setText(SkinUtils.getString(R.string.description_order_detail_receipt));
            drawbackRecTip.setText(SkinUtils.getString(R.string.description_pay_rec));
        } else {
            transformPriceView.setText(SkinUtils.getString(R.string.title_course_tk_sub));
            payTypeView.setText(SkinUtils.getString(R.string.title_course_tk_y_sub));
            drawbackRecTip.setText(SkinUtils.getString(R.string.description_drawback_rec));
        }

        // This runs after the hasProfit block, so staff always see the sub-total label whichever
        // wording was chosen above.
        if (AppBootstrap.userSession.isStaff()) {
            transformPriceView.setText(resource.SkinUtils.getString(R.string.description_hj_yuan_sub));
            dropCoursePriceTitle.setText(resource.SkinUtils.getString(R.string.description_hj_yuan_sub));
        }

        achieveBelongIcon = findView2(R.id.iv_achieve_belong);
        // System orders hide the owner edit icon; on all other orders, tapping it opens the owner
        // picker.
        if (isSystemOrder()) {
            achieveBelongIcon.setVisibility(View.GONE);
        } else achieveBelongIcon.setOnClickListener(view -> onBelongClick(view));

        getHostActivity().showLoadingOnUi();
        // performanceUserId is passed as text via String.valueOf, so an id of 0 becomes "0". A
        // lookup that finds no user shows "-".
        fetchUser(String.valueOf(orderDetail.order.performanceUserId), new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser sUser) {
                if (sUser != null) {
                    getBelongView(OrderDetailActivityV2.this).setText(NickNameDisplay.userDisplayName(sUser));

                } else {
                    getBelongView(OrderDetailActivityV2.this).setText("-");

                }
                getHostActivity().dismissLoading();
            }
        });
    }

    /**
     * Loader for a buy order's pay records. It hands over the whole orderPayInfos list in one
     * call, ignoring skip and pageSize, and shows the pay record tip only when the list is
     * non-empty.
     */
    private void updatePayRecVisibility(int skip, int pageSize, ListCallback listCallback) {
        listCallback.onDataLoaded(orderDetail.order.orderPayInfos, null);

        List<OrderPayInfoBean> infoBeanArrayList = orderDetail.order.orderPayInfos;
        if (infoBeanArrayList == null || infoBeanArrayList.isEmpty()) {
            payRecTip.setVisibility(View.GONE);
        } else {
            payRecTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loader for a quit order's records. It hands over the whole orderPayInfos list and shows the
     * drop record tip only when the list is non-empty.
     */
    private void updateDropCourseRecVisibility(int skip, int pageSize, ListCallback listCallback) {
        listCallback.onDataLoaded(orderDetail.order.orderPayInfos, null);

        List<OrderPayInfoBean> infoBeanArrayList = orderDetail.order.orderPayInfos;
        if (infoBeanArrayList == null || infoBeanArrayList.isEmpty()) {
            dropCourseRecTip.setVisibility(View.GONE);
        } else {
            dropCourseRecTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the OrderParam that launch stored under "orderParam"; the key must match on both
     * sides. If either response is missing, it shows a short message and finishes before any
     * layout is set, so initView never runs on missing data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderParam orderParam = (OrderParam) getIntent().getSerializableExtra("orderParam");
        orderDetail = orderParam.getOrderDetailResponse();
        orderDetailBase = orderParam.getmOrderDetailBaseResponse();
        if (orderDetail == null || orderDetailBase == null) {
            showShortMessage("\u672a\u83b7\u53d6\u5230\u8ba2\u5355\u4fe1\u606f,\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u8001\u5e08");
            finish();
            return;
        }
        setContentLayout(R.layout.act_order_detail_v2);
        HeaderBaseView headerView = new HeaderBarTitle(SkinUtils.getString(R.string.title_order_detail));
        setHeaderWithBinder(headerView);
        // The three buttons are added to the header in this order. They must exist before
        // initView, which sets their listeners and visibility.
        firstButton = headerView.addStringButton(R.string.button_order_zf);
        secondButton = headerView.addStringButton(R.string.button_shjg);
        followLogButton = headerView.addStringButton(R.string.button_follow_log);
        initView();
    }

    /**
     * Resolves a user id through the app runtime's image loader lookup. It passes the found user
     * on; when the lookup yields null, it logs the id and passes null, so callers must handle a
     * null user.
     */
    private static void fetchUser(String userId, ValueCallback2<SUser> valueCallback) {
        AppBootstrap.appRuntime.imageLoader.getUser(userId, true, new ValueCallback2<SUser>() {
            @Override
            public void onValue(SUser sUser) {
                if (sUser == null) {
                    LSLogUtils.dAli("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\n" + userId);
                    valueCallback.onValue(null);
                } else {
                    valueCallback.onValue(sUser);
                }
            }
        });
    }

    /**
     * Package-visible wrapper around fetchUser; the review result dialog uses it to name the
     * reviewer.
     */
    static void loadUserInfo(String userId, ValueCallback2<SUser> valueCallback) {
        fetchUser(userId, valueCallback);
    }

    /**
     * A creator id of 0 marks a system order. Such orders hide the follow log, the owner edit icon
     * and the remark edit icon, and keep firstButton only when invalid.
     */
    private boolean isSystemOrder() {
        return (orderDetail.order.createUserId == 0);
    }

    /**
     * Section loaders ignore skip and pageSize and hand the binder a list already held in
     * orderDetail, so no request is made when a section loads.
     */
    private void loadBuyGoods(int skip, int pageSize, ListCallback listCallback) {
        listCallback.onDataLoaded(orderDetail.order.orderInfo.buyGoodsInfos, null);
    }

    private void loadQuitItems(int skip, int pageSize, ListCallback listCallback) {
        listCallback.onDataLoaded(orderDetail.order.orderInfo.quitItemsGoodsInfos, null);
    }

    private void loadContractLinks(int skip, int pageSize, ListCallback listCallback) {
        listCallback.onDataLoaded(orderDetail.orderContractLink, null);
    }

    private void loadTransformOutGoods(int skip, int pageSize, ListCallback listCallback) {
        listCallback.onDataLoaded(orderDetail.order.orderInfo.transferOutGoodsInfos, null);
    }

    private void loadTransformInGoods(int skip, int pageSize, ListCallback listCallback) {
        listCallback.onDataLoaded(orderDetail.order.orderInfo.transferInGoodsInfos, null);
    }

    /**
     * Puts the OrderParam under "orderParam", the key onCreate reads back; the cast in onCreate
     * shows it travels as a Serializable extra.
     */
    public static void launch(BaseActivity activity, OrderParam orderParam) {
        Intent intent = new Intent(activity, OrderDetailActivityV2.class);
        intent.putExtra("orderParam", orderParam);
        activity.startActivity(intent);
    }

    /**
     * Turns the update response into a boolean for the caller. On failure, ErrorHandler handles
     * the prompt and the listener gets false.
     */
    private void onRemarkUpdated(BooleanFinishListener booleanFinishListener, OrderDetailUpdateResponse response, Exception e) {
        booleanFinishListener.onFinish(ErrorHandler.handleErrorWithPromptE(getHostActivity(), response, e));
    }

    /**
     * Shared update call for both edits on this screen. Mode 1 carries a new owner user id with an
     * empty desc; mode 2 carries remark text with user id 0. The caller's listener gets true only
     * when the response passes ErrorHandler.
     */
    private void updateOrderRemark(String orderNo, int mode, long userId, String desc, BooleanFinishListener booleanFinishListener) {
        ServiceRegistry.scoreService.updateOrderDetail(orderNo, mode, userId, desc, 0, 0, (response, e) -> onRemarkUpdated(booleanFinishListener, response, e));
    }

    /**
     * Static accessors and forwarders that reach a given instance's private state, with the
     * activity passed as self. The anonymous listeners in this class use several of them, for
     * example getBelongView after an owner change and onRemarkClick from the edit icon span.
     */
    static TextView getBaseDescView(OrderDetailActivityV2 self) {
        return self.baseDescView;
    }

    static TextView getBelongView(OrderDetailActivityV2 self) {
        return self.belongView;
    }

    static OrderDetailResponse getOrder(OrderDetailActivityV2 self) {
        return self.orderDetail;
    }

    static void setRemark(OrderDetailActivityV2 self, String text) {
        self.remarkText = text;
    }

    /**
     * Pairs the server check with the refreshing dialog: firstButton's handler calls this first,
     * then onCompleteInvalidClick only on true.
     */
    static void runInvalidCheck(OrderDetailActivityV2 self, BooleanFinishListener listener) { self.checkCanInvalid(listener); }

    static void onCompleteInvalidClick(OrderDetailActivityV2 self) { self.showOrderDialogWithRefresh(); }

    static void onInvalidClick(OrderDetailActivityV2 self) { self.showOrderInfoDialog(); }

    static void onContractClick(OrderDetailActivityV2 self, int index) { self.showContractAttachments(index); }

    static void onRemarkClick(OrderDetailActivityV2 self, SOrderDetail order) { self.showRemarkEditor(order); }

    static void forwardBindPayRec(OrderDetailActivityV2 self, PayRecViewHolder holder, int position, OrderPayInfoBean data) { self.bindPayRec(holder, position, data); }

    static void forwardBindBuyContent(OrderDetailActivityV2 self, BuyContentViewHolder holder, int position, OrderItemBean data) { self.bindBuyContent(holder, position, data); }

    static void forwardBindDropCourseInfo(OrderDetailActivityV2 self, DropCourseInfoViewHolder holder, int position, OrderItemBean data) { self.bindDropCourseInfo(holder, position, data); }

    static void forwardBindDropCourseRec(OrderDetailActivityV2 self, DropCourseRecViewHolder holder, int position, OrderPayInfoBean data) { self.bindDropCourseRec(holder, position, data); }

    /**
     * Route through which the owner picker and the remark dialog both reach updateOrderRemark.
     */
    static void forwardUpdateRemark(OrderDetailActivityV2 self, String orderNo, int mode, long userId, String desc, BooleanFinishListener booleanFinishListener) {
        self.updateOrderRemark(orderNo, mode, userId, desc, booleanFinishListener);
    }

    static void forwardUpdateStatus(OrderDetailActivityV2 self) { self.updateStatus(); }

    static void forwardBindTransformDropRec(OrderDetailActivityV2 self, TransformDropRecViewHolder holder, int position, OrderPayInfoBean data) { self.bindTransformDropRec(holder, position, data); }

    static void forwardBindTransformIn(OrderDetailActivityV2 self, TransformInViewHolder holder, int position, OrderItemBean data) { self.bindTransformIn(holder, position, data); }

    static void forwardBindTransformOut(OrderDetailActivityV2 self, TransformOutViewHolder holder, int position, OrderItemBean data) { self.bindTransformOut(holder, position, data); }


    /**
     * Asks the server whether this order can be marked invalid. It answers false with a toast when
     * classPeriodConsume is set, or when noInvalidTransformCourseOrders or
     * noInvalidQuitCourseOrderRelations has entries. It answers false without a toast from here
     * when the request fails; ErrorHandler is told not to show anything. Otherwise it answers
     * true. Example: classPeriodConsume false and both arrays null or empty gives true.
     */
    private void checkCanInvalid(BooleanFinishListener booleanFinishListener) {
        ServiceRegistry.scoreService.checkInvalidOrder(orderDetail.order.orderNo, new ResponseCallback<OrderStateDataResponse>() {
            @Override
            public void onResult(OrderStateDataResponse response, Exception e) {
                if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, e, "", false)) {
                    OrderStateData data = response.orderStateData;
                    // Lesson consumption is checked first, so an order that also has entries in
                    // either array shows only the lesson message.
                    if (data.classPeriodConsume) {
                        ToastUtils.showToast(getHostActivity(), resource.SkinUtils.getString(R.string.message_order_can_not_invalid_for_lesson_period_tip));
                        booleanFinishListener.onFinish(false);

                    } else if ((data.noInvalidTransformCourseOrders != null && data.noInvalidTransformCourseOrders.length > 0) ||
                            (data.noInvalidQuitCourseOrderRelations != null && data.noInvalidQuitCourseOrderRelations.length > 0)) {
                        ToastUtils.showToast(getHostActivity(), resource.SkinUtils.getString(R.string.message_order_can_not_invalid_for_lesson_exchange_tip));
                        booleanFinishListener.onFinish(false);
                    } else {
                        booleanFinishListener.onFinish(true);
                    }
                } else {
                    booleanFinishListener.onFinish(false);
                }
            }
        });
    }
}
