/*
 * Lists categories in a bottom sheet, and tapping one shares every item in shareParams to that
 * category, one request at a time. The sheet closes right away while the shares run.
 * shareToCategories records each failed item, and once the iterator is drained it shows one of
 * three toasts. Only a full success dispatches CONTENT_SHARED and reports true to the listener.
 * The close button reports false.
 */
package com.quanevan.tyty.qpinst.ui.books.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonBottomSheetDialog;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.organizationSchema.dialog.BottomDialogAdapter;
import com.quanevan.tyty.qpinst.ui.organizationSchema.dialog.BottomDialogItemData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.helper.ViewStyleHelper;
import app.share.BatchShareListener;
import app.util.ToastUtils;
import app.util2.ActionThrottle;
import tracking.ClickTracker;
import resource.SkinUtils;
import review.EventCodes;

public class SelectCategoryDialogFragment extends CommonBottomSheetDialog implements View.OnClickListener {


    /**
     * Wraps a category as a list row whose text is the category title.
     */
    public static class ItemData extends BottomDialogItemData {

        public LSCategory lsCategory;

        public ItemData(LSCategory adminUserRole) {
            this.itemName = adminUserRole.title;
            this.lsCategory = adminUserRole;
        }

        public ItemData(LSCategory adminUserRole, @ColorRes int itemColor) {
            this.itemName = adminUserRole.title;
            this.lsCategory = adminUserRole;
            this.itemColor = itemColor;
        }
    }

    /**
     * Receives true only when every share succeeded and false when the close button is pressed;
     * partial or total failure never calls it.
     */
    public interface ResultListener {
        void onResult(boolean sucess);
    }

    /**
     * Handed to the adapter in initView before onCreate adds the rows.
     */
    List<ItemData> items = new ArrayList<>();
    List<LSCategory> categories;
    private BottomDialogAdapter<ItemData> adapter;
    private RecyclerView recyclerView;

    private List<ShareParamter> shareParams;

    public SelectCategoryDialogFragment(BaseActivity activity, List<LSCategory> categories, List<ShareParamter> shareParams) {
        super(activity);
        this.categories = categories;
        this.shareParams = shareParams;
    }


    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is shared when no listener is set, and ActionThrottle drops repeated taps on the
     * same category id.
     */
    private void shareCategory(ItemData data) {
        if (ActionThrottle.isRepeated(data.lsCategory.id)) {
            return;
        }

        if (listener == null) {
            return;
        }

        shareToCategories(getContext(), data.lsCategory, shareParams, listener);
    }

    /**
     * Returns silently for a null or empty list. With 3 items: 3 failures show the all-failed
     * toast, 1 failure shows the partial-failure toast, and 0 failures shows the success toast,
     * fires the event and calls the listener.
     */
    public static void shareToCategories(Context context, LSCategory lsCategory, List<ShareParamter> shareParams, ResultListener listener) {
        if (shareParams == null || shareParams.size() <= 0) {
            return;
        }

        List<ShareParamter> fail = new ArrayList<>();
        Iterator<ShareParamter> iterator = shareParams.iterator();
        shareNext(lsCategory.id, iterator, new BatchShareListener() {
            @Override
            public void onFinish(boolean finished) {
                if (finished) {
                    if (fail.size() == shareParams.size()) {
                        ToastUtils.showToast(context, SkinUtils.getString(R.string.title_czsb_cao));
                    } else if (fail.size() > 0) {
                        ToastUtils.showToast(context, String.format(SkinUtils.getString(R.string.message_has_some_book_shar_fail_enq_s), SkinUtils.getString(R.string.title_n_rong)));
                    } else {
                        ToastUtils.showToast(context, SkinUtils.getString(R.string.message_tst_published_successfully));
                        AppBootstrap.appRuntime.eventBus.dispatch(EventCodes.CONTENT_SHARED, lsCategory);
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }
                }
            }

            @Override
            public void onItemResult(boolean success, ShareParamter param) {
                if (!success) {
                    fail.add(param);
                }

            }
        });
    }

    // Shares the remaining items one after another, then reports completion
    public static void shareNext(String categoryid, Iterator<ShareParamter> iterator, BatchShareListener listener) {
        // Recursion from the response callback keeps requests in sequence, because the next item
        // is sent only after the previous one answers; an empty iterator finishes at once.
        if (iterator.hasNext()) {
            AppBootstrap.appSettings.loadingDialog.show();
            ShareParamter param = iterator.next();
            eContentType mContentType = param.mContentType;
            // EduBook and EduBookURL content are shared with type all; every other content type
            // uses product_category.
            ShareOption.eShareType type = mContentType == eContentType.EduBook || mContentType == eContentType.EduBookURL ? ShareOption.eShareType.all : ShareOption.eShareType.product_category;
            ServiceRegistry.shareService.shareToCategory(param.mContentId, categoryid, type, "0", param.mContentType, "0", new ServiceCallback<ShareResponse>() {
                @Override
                public void onResult(ShareResponse response, Exception ex) {
                    AppBootstrap.appSettings.loadingDialog.dismiss();
                    // A null response counts as a failure, the same as an unsuccessful one.
                    listener.onItemResult(response != null && response.isSucess(), param);
                    shareNext(categoryid, iterator, listener);
                }
            });
        } else {
            listener.onFinish(true);
        }
    }

    /**
     * A row tap starts sharing to that row's category and closes the sheet without waiting for the
     * results.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recy);
        findViewById(R.id.dialog_close_btn).setOnClickListener(this);

        if (items != null) {
            adapter = new BottomDialogAdapter<>(items, R.layout.bottom_category_dialog_item);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener((adapter, view, position) -> {
                shareCategory(this.items.get(position));
                dismiss();
            });


        }
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        // Only this path reports false, and it does so before the sheet closes.
        if (view.getId() == R.id.dialog_close_btn) {
            if (listener != null) {
                listener.onResult(false);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_select_category_port);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initView();
        // Rows are added after initView, in the order of categories.
        for (LSCategory success : this.categories) {
            this.items.add(new ItemData(success));
        }
    }
}
