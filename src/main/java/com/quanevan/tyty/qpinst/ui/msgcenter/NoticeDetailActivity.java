package com.quanevan.tyty.qpinst.ui.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.NoScrollGridView;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.obvarex.ShareMomentImageDialog;

import resource.SkinUtils;

import app.util.ToastUtils;

import tracking.ClickTracker;

/**
 * 公告详情页面
 */
public class NoticeDetailActivity extends BaseActivity {

    private TextView titleView;
    private TextView noticeTitleView;
    private TextView detailView;
    private NoScrollGridView imageGrid;

    private DynamicDetailParameter parameter;


    /**
     * Deletion runs only after the user confirms. The cancel button does nothing.
     */
    private void confirmDelete(final String momentId,eMomentType momentType) {

        MessageDialog.showTwoButtons(
                getHostActivity(),
                SkinUtils.getString(R.string.title_qxdj),
                SkinUtils.getString(R.string.message_tst_confirm_del_and_nolonger_display),
                SkinUtils.getString(R.string.button_q_xiao),
                NoticeDetailActivity::onCancel,
                SkinUtils.getString(R.string.button_q_ding),
                view -> doDelete(momentId,momentType, view));
    }

    private static void onCancel(View v) {
    }

    private void doDelete(String momentId,eMomentType momentType, View v) {
        ServiceRegistry.communityService.getMoment(momentId,momentType,this::onDeleteResult);
    }

    /**
     * The activity sets RESULT_OK and closes only on success. On error it stays open with the
     * moment still shown.
     */
    private void onDeleteResult(ServiceResponse response, Exception error) {
        if (ErrorHandler.handleError(getHostActivity(), response, error)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    private void onShareClick(View view) {
        ClickTracker.onClick(view);
        showShareDialog();
    }

    private void onDeleteClick(View view) {
        ClickTracker.onClick(view);
        // Assumes parameter.moment is non-null. initView reads it on the same assumption.
        this.confirmDelete(parameter.moment.id,parameter.momentType);
    }

    private void onImageItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ClickTracker.onItemClick(adapterView, view, position, id);
        previewImages(position);
    }

    /**
     * On the product17 build a toast replaces sharing. Elsewhere the dialog opens only when a
     * moment is present.
     */
    private void showShareDialog() {
        if (AppBootstrap.isProduct17()) {
            ToastUtils.showToastFor(getHostActivity(), SkinUtils.getString(R.string.message_unsupport_function), 0);
        } else if (parameter.moment != null) {

            new ShareMomentImageDialog(activity, parameter.moment, false, false).show();
        }
    }

    /**
     * The parameter travels as a JSON extra, and onCreate reads it back by class. Starting for
     * result lets the callback see RESULT_OK after a delete.
     */
    public static void start(ActivityResultDispatcher dispatcher, DynamicDetailParameter parameter, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(dispatcher.getActivity(), NoticeDetailActivity.class);
        IntentUtils.putJsonExtra(intent,parameter);
        dispatcher.startForResult(intent, callback);
    }

    private void initView() {
        findView2(R.id.btn_back).setOnClickListener(view -> onBackClick(view));
        titleView = findView2(R.id.tv_title);
        // Only inst_notice gets the corporate title. Any other type gets the group title,
        // including the null left by the five-argument constructor.
        titleView.setText(SkinUtils.getString(parameter.momentType == eMomentType.inst_notice?R.string.title_corporate_announcements:R.string.title_group_announcements));
        noticeTitleView = findView2(R.id.tv_notice_title);
        detailView = findView2(R.id.tv_notice_detail);
        imageGrid = findView2(R.id.grid_view);

        ImageView shareBtn = findView2(R.id.iv_share);
        ImageView deleteBtn = findView2(R.id.iv_delete);

        setViewVisible(shareBtn, false);
        // The delete icon is shown only when the moment grants delete permission.
        setViewVisible(deleteBtn, parameter.moment.hasDeletePermission);

        shareBtn.setOnClickListener(view -> onShareClick(view));
        deleteBtn.setOnClickListener(view -> onDeleteClick(view));

        imageGrid.setOnItemClickListener((adapterView, view, i, l) -> onImageItemClick(adapterView, view, i, l));

        bindMoment(parameter.moment);
    }

    private void bindMoment(Moment moment) {
        noticeTitleView.setText(moment.title);
        // The description is shown in full-width form, see toFullWidth.
        detailView.setText(toFullWidth(moment.description));
        if (moment.hasImgs()) {
            imageGrid.setVisibility(View.VISIBLE);
            ImageAdapter adapter = new ImageAdapter(moment.pictureUrls);
            imageGrid.setAdapter(adapter);
        } else {
            imageGrid.setVisibility(View.GONE);
        }
    }

    public class ImageAdapter extends BaseAdapter {
        private List<String> urls;

        public ImageAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int i) {
            return urls.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the row view and its holder when the list passes one in, so the layout is
         * inflated only for new rows.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notice_detail_image,
                        viewGroup, false);
                holder.imageView = view.findViewById(R.id.item_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String url = urls.get(i);
            // The placeholder drawable is used when an image has no result.
            CustomUtils.loadBookCoverDefault(url, holder.imageView, R.drawable.ls_announcement_list_placeholder_portrait);
            return view;
        }

        class ViewHolder {
            RoundImageView imageView;

        }
    }

    // Converts half-width ASCII characters to their full-width forms
    public static String toFullWidth(String input) {
        // Characters from ! to ~ (0x21 to 0x7E) are shifted by 65248 (0xFEE0); for example 'A'
        // (0x41) becomes 0xFF21. A space becomes U+3000. All other characters stay as they are. A
        // null input throws.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > '\u0020' && c[i] < '\u007F') {
                c[i] = (char)(c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * The grid position is used as the start index. It lines up with pictureUrls because the
     * adapter is built from the same list.
     */
    public void previewImages(int index) {
        if (parameter != null && parameter.moment.hasImgs()) {
            CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();

            for (String url : parameter.moment.pictureUrls) {
                CustomAttachesActivity.MaterialItem item = new CustomAttachesActivity.MaterialItem();
                item.url = url;
                item.coverUrl = url;
                item.fileType = eFileType.PagePhoto;
                materialList.addItem(item);
            }

            // Every picture is passed as a page photo, with its own URL as the cover. The result
            // of the preview is ignored.
            CustomAttachesActivity.launchWithBackOption(getHostActivity(), index, true, materialList, (resultCode, data) -> onPreviewResult(resultCode, data));
        }
    }

    private static void onPreviewResult(int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        // A missing or unreadable extra closes the activity before initView, so no view ever reads
        // a null parameter.
        parameter = IntentUtils.getJsonExtraByClass(getIntent(),DynamicDetailParameter.class);
        if (parameter == null) {
            finish();
            return;
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        // Dropping the reference here means any later callback that reads parameter sees null.
        parameter = null;
        super.onDestroy();
    }

    /**
     * Detail page input. The five-argument constructor sets the share fields but leaves momentType
     * null. The two-argument one sets only the moment and its type.
     */
    public static class DynamicDetailParameter implements Serializable {
        public String mShareTitle;
        public String mShareDesc;
        public String mUrl;
        public ArrayList<String> mImgs;
        public Moment moment;
        public boolean mHasShareCount;
        public eMomentType momentType;

        public DynamicDetailParameter(String shareTitle, String shareDesc, String url, ArrayList<String> imgs, Moment moment) {
            super();
            mShareTitle = shareTitle;
            mShareDesc = shareDesc;
            mUrl = url;
            mImgs = imgs;
            this.moment = moment;
        }
        public DynamicDetailParameter( Moment moment, eMomentType momentType) {
            super();
            this.moment = moment;
            this.momentType = momentType;
        }
    }
}
