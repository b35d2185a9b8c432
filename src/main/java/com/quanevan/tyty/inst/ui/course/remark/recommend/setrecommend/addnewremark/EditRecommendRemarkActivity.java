/*
 * Edits a single recommended remark, or creates one, and saves it to the remark service. onCreate
 * reads the comment type and remark from the intent, then copies the remark's category id and type
 * into fields that later menu picks overwrite. initHeaderMenu creates the save button, initView
 * fills the editor and loads the category list, and bindEvents attaches handlers to the views both
 * created, so that order must hold. Saving sends an add request when remarkId is empty and a
 * modify request otherwise; on success it posts event 102 and finishes.
 */
package com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend.addnewremark;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.social.model.remark.RecommendRemarkDet;
import com.quanevan.service.social.model.remark.RecommendRemarkListResponse;
import com.quanevan.service.social.model.remark.RemarkTeacherArgu;
import com.quanevan.service.social.model.remark.RemarkUserReq;
import com.quanevan.service.social.model.remark.SRecommendRemark;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.service.social.model.remark.eRemarkCategoryType;
import com.quanevan.service.social.model.remark.eRemarkType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.qpinst.ui.course.remark.recommend.EditRecommendRemarkPortActivity;

import ui.header.HeaderBarTitle;

import ui.header.HeaderBaseView;

import java.util.ArrayList;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.ToastUtils;

import app.version.VersionSwitch;

// 新增、编辑点评界面
public class EditRecommendRemarkActivity extends HeaderTopMenuActivity {
    private EditText contentEdit;                           // 输入点评的编辑
    private TextView wordCountView;                         // 输入字数提示限制，格式（剩余字数/总字数）
    private ColorFilterTextView groupSelectView;            // 选择分组显示和选择分组按钮
    private ImageView arrowView;                            // 向下的小三角符号，表示可以向下选择内容
    private RecommendRemarkListResponse categoryResponse;   // 群分组数据
    /**
     * The default is overwritten in onCreate by the remark's categoryType and again on each menu
     * pick; it is only sent on the add path.
     */
    private eRemarkCategoryType categoryType = eRemarkCategoryType.useRemark;             // 分组的类型枚举
    //保存按钮，用户保存当前修改内容到服务器
    private ColorFiltButton saveButton;                     // 保存的按钮
    private String categoryId;                              // 点评分组的id
    private String categoryName;                            // 点评分组的名字
    private eCommentType commentType;                       // 点评数据的类型
    /**
     * Shared by launch and onCreate, so both sides of the intent use the same key.
     */
    private static String REMARK_DATA_KEY = "remark_data";  // intent传递点评数据的key值
    private RecommendRemarkDet remarkDet;                   //点评数据

    private void initView() {
        contentEdit = findViewById(R.id.etAddRemark);
        arrowView = findViewById(R.id.ivGroupArrow);
        wordCountView = findViewById(R.id.modify_desc_num_tv);
        groupSelectView = findViewById(R.id.cftvSelectGroup);
        // Caps input at 1000 characters; the callback prints remaining over maximum, so a reported
        // remainCount of 970 shows "970/1000".
        EditTextLimiter.forEditText(contentEdit).setMaxLength(1000, new EditTextLimiter.CountChangeListener() {

            @Override
            public void onCountChanged(int maxCount, int remainCount) {
                wordCountView.setText(String.format("%d/%d", remainCount, maxCount));
            }
        });

        // Prefills the editor with the existing remark text, after the limiter is attached.
        contentEdit.setText(remarkDet.getContent());
        loadRemarkCategories();
    }

    private void loadRemarkCategories() {
        // The loading overlay shown here is dismissed in the callback whichever way the request
        // ends.
        showLoadingOnUi();
        ServiceRegistry.remarkService.getRecommendRemarkList(0, 0, commentType, true, "", new ServiceCallback<RecommendRemarkListResponse>() {

            @Override
            public void onResult(RecommendRemarkListResponse response, Exception e) {
                if (ResponseChecker.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_get_remarks))) {
                    // categoryResponse is assigned only when the check passes, so after a failed
                    // load it stays null and the group selector click does nothing.
                    categoryResponse = response;

                    for (int i = 0; i < categoryResponse.remarkCategorys.size(); i++) {
                        // TextUtils.equals tolerates nulls; when no category matches, categoryName
                        // stays unset and the selector keeps its layout text.
                        if (TextUtils.equals(categoryResponse.remarkCategorys.get(i).categoryId, categoryId)) {
                            categoryName = categoryResponse.remarkCategorys.get(i).getCategoryName();
                            groupSelectView.setText(categoryName);
                            break;
                        }
                    }
                }
                dismissLoading();
            }
        });
    }

    private void bindEvents() {
        groupSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The menu is available only once a category list has loaded successfully.
                if (categoryResponse != null)
                    showCategoryMenu(categoryResponse, v);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Trimming makes whitespace-only input count as empty, so it is rejected with a
                // toast.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_add_comment_place));
                    return;
                }
                // categoryId comes either from the remark passed in or from a menu pick; without
                // one, nothing is sent.
                if (TextUtils.isEmpty(categoryId)) {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_place_select_remark_group));
                    return;
                }

                saveRemark(content);
            }
        });
    }

    private void initHeaderMenu() {
        // The same empty-remarkId test decides add versus modify in saveRemark, so the title
        // always matches the request that will be sent.
        String title = TextUtils.isEmpty(remarkDet.remarkId)?SkinUtils.getString(R.string.button_add_remark):SkinUtils.getString(R.string.description_edit_remark);

        HeaderBaseView headerBar = new HeaderBarTitle(title);
        setHeaderWithBinder(headerBar);
        // saveButton exists only after this runs, which is why bindEvents must come later.
        saveButton = headerBar.addStringButton(R.string.button_b_cun);
    }

    private void saveRemark(String content) {
        if (TextUtils.isEmpty(remarkDet.remarkId)) {
            // New remarks are always created as unRecommend, tagged with the selected category
            // type and the screen's comment type, and posted under categoryId.
            RemarkUserReq remark = new RemarkUserReq(content, eRemarkType.unRecommend, categoryType, commentType);
            ServiceRegistry.remarkService.addRemark(categoryId, remark, new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    if (ResponseChecker.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_t_jia))) {
                        // The screen broadcasts event 102 with no payload and then closes; if the
                        // check fails, the editor stays open with its content for another try.
                        AppBootstrap.appRuntime.eventBus.sendEvent(102, null);
                        EditRecommendRemarkActivity.this.finish();
                    }
                }
            });
        } else {
            // The modify path sends a one-item list whose entry carries only remarkId, the new
            // content and categoryId; categoryType is not copied into it.
            ArrayList<RecommendRemarkDet> remarks = new ArrayList<>();
            RecommendRemarkDet det1 = new RecommendRemarkDet();
            det1.remarkId = remarkDet.remarkId;
            det1.setContent(content);
            det1.categoryId = categoryId;
            remarks.add(det1);
            RemarkTeacherArgu argu = new RemarkTeacherArgu(remarks);
            ServiceRegistry.remarkService.modifyRemarks(argu, new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    if (ResponseChecker.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_modify))) {
                        AppBootstrap.appRuntime.eventBus.sendEvent(102, null);
                        EditRecommendRemarkActivity.this.finish();
                    }
                }
            });

        }
    }

    private void showCategoryMenu(RecommendRemarkListResponse responseResult, View tView) {
        //移除常用和推荐分组
        for (int i = responseResult.remarkCategorys.size() - 1; i >= 0; i--) {
            if (responseResult.remarkCategorys.get(i).categoryType == eRemarkCategoryType.oftenRemark
                    || responseResult.remarkCategorys.get(i).categoryType == eRemarkCategoryType.recommendRemark) {
                responseResult.remarkCategorys.remove(i);
            }
        }

        SheetMenuDialog.SheetMenuBuilder sheetMenuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < responseResult.remarkCategorys.size(); i++) {

            SRecommendRemark category = responseResult.remarkCategorys.get(i);
            // Each item's listener captures its own category, so a pick sets that category's id,
            // name label and type together.
            sheetMenuBuilder.addItem(category.getCategoryName(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    categoryId = category.categoryId;
                    groupSelectView.setText(category.getCategoryName());
                    categoryType = category.categoryType;
                    // The arrow is rotated to 90 when a pick closes the menu or it is dismissed,
                    // and to 270 while the menu is open.
                    arrowView.setRotation(90);
                }
            });

        }
        sheetMenuBuilder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowView.setRotation(90);
            }
        });
        sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        // 370 is the menu width passed as-is to the builder.
        sheetMenuBuilder.setMenuWidth(370);
        sheetMenuBuilder.setActivityAndAnchor(getHostActivity(), tView);
        sheetMenuBuilder.buildDropDown();
        arrowView.setRotation(270);
    }

    public static void launch(BaseActivity activity, eCommentType commentType, RecommendRemarkDet remarkDet) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(EditRecommendRemarkActivity.class, EditRecommendRemarkPortActivity.class));
        intent.putExtra(REMARK_DATA_KEY, remarkDet);
        intent.putExtra("current_comment_type", commentType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_edit_recommend_remark);
        commentType = (eCommentType) getIntent().getSerializableExtra("current_comment_type");
        remarkDet = (RecommendRemarkDet) getIntent().getSerializableExtra(REMARK_DATA_KEY);
        // Copying the remark's category keeps its current group on save unless the user picks
        // another; categoryType here replaces the useRemark default.
        categoryId = remarkDet.categoryId;
        categoryType = remarkDet.categoryType;
        // The remark must be read before this call, because the header title depends on its
        // remarkId.
        initHeaderMenu();
        initView();
        bindEvents();
    }
}
