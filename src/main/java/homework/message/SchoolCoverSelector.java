/*
 * Shows the teacher-page cards from the middle of the home layout and lets the user change one
 * card's cover, either by uploading a new image or by reverting to the default. loadPage rebuilds
 * the list from the user config, selects the first card and copies its data into one shared
 * request object. A click on another card moves the selection and refills that request. The image
 * button goes through storage permission, the picker, an upload and a changeCover call. The revert
 * button blanks the request's image fields before calling changeCover. Both paths end in
 * applyCover, which stores the new URL on the selected card and posts an event.
 */
package homework.message;

import android.Manifest;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eMainItemLocationType;
import com.quanevan.service.apppages.model.eMainItemRoleType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CoverPageModleRequest;
import com.quanevan.service.user.model.ChangeCoverResponse;
import com.quanevan.service.user.model.InstPageCover;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.RndImageView;
import com.quanevan.tyty.common.customView.crop.CropPreviewActivity;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.user.UserConfig2;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import ui.paging.ViewHolderBinder;

import app.ui.drawable.DrawableUtils;

import app.util.FileUtils;
import app.util.TaskWaiter;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.download.ProgressUpdater;

import app.session.ListCallback;
import app.session.PagedLoader;

import download2.ResultCallback;

import permission.PermissionRationale;

/**
 * Serves as its own page loader and holder binder, so the RecyclerViewBinder created in
 * initRecycler calls back into loadPage, createHolder and bindHolder here.
 */
public class SchoolCoverSelector extends LayoutSubview implements PagedLoader<SchoolCoverSelector.CoverItem>, ViewHolderBinder<SchoolCoverSelector.CoverItem,ViewHolderBase> {

    private ColorFiltButton selectImageButton;
    private ColorFiltButton useOldButton;
    private TextView descText;
    private RecyclerView recycler;
    private RecyclerViewBinder<CoverItem,ViewHolderBase> binder;
    /**
     * Rebuilt from scratch on every loadPage; the card at index 0 starts out selected.
     */
    private ArrayList<CoverItem> items = new ArrayList<>();
    /**
     * One request reused by every action. fillRequest, the revert button and submitCover each
     * overwrite some of its fields, and the rest keep whatever was last written.
     */
    private CoverPageModleRequest request = new CoverPageModleRequest();
    /**
     * The card whose bean was last copied into request; applyCover writes the server's new cover
     * URL back onto it.
     */
    private CoverItem selectedItem;
    /**
     * Holds the picked local file path until the upload succeeds, then holds the key returned by
     * the upload.
     */
    private String imagePath;
    /**
     * Orders beans by ascending index, so beans with index 3 and 1 come out 1 then 3.
     */
    private Comparator<CustomConfigResponse.ItemsBean> indexComparator = new Comparator<CustomConfigResponse.ItemsBean>() {
        @Override
        public int compare(CustomConfigResponse.ItemsBean o1, CustomConfigResponse.ItemsBean o2) {
            return o1.index - o2.index;
        }
    };
    /**
     * Both are created fresh on each submitCover call and are used by the upload callbacks.
     */
    ShowPercentProgress progressDialog;
    TaskWaiter updateTask;

    public SchoolCoverSelector(BaseActivity activity) {
        super(activity, R.layout.layout_change_school_cover);
    }

    @Override
    protected void onRootViewReady() {
        // The views must be found before initRecycler runs, because loading a page changes the
        // buttons and descText.
        selectImageButton = (ColorFiltButton) findView3(R.id.select_img);
        useOldButton = (ColorFiltButton) findView3(R.id.use_old);
        descText = (TextView) findView3(R.id.change_cover_desc);
        recycler = (RecyclerView) findView3(R.id.selcet_recyc);

        initRecycler();
        selectImageButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            requestImagePermission();
        });
        useOldButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // Asks for confirmation first; the listener passed here carries out the revert.
            MessageDialog.showSingleListener(getContext2(), SkinUtils.getString(R.string.title_t_shi),SkinUtils.getString(R.string.message_tst_confirm_use_default_school_cover),SkinUtils.getString(R.string.button_q_xiao),SkinUtils.getString(R.string.button_q_ding),new MessageDialog.OnButtonClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the three image URLs and two of the default IDs. The remaining fields
                    // from fillRequest are kept, so the server still gets the identity of the
                    // selected card.
                    request.itemIconUrl = "";
                    request.itemCardPhoneUrl = "";
                    request.itemCardPadUrl = "";
                    request.defaultCardId = "";
                    request.defaultPhoneId = "";
                    ServiceRegistry.videoService.changeCover(request, new ResponseCallback<ChangeCoverResponse>() {
                        @Override
                        public void onResult(ChangeCoverResponse response, Exception error) {
                            // The returned page module is applied only when handleResponse returns
                            // true; otherwise the screen is left as it was.
                            if ( ErrorHandler.handleResponse(getContext2(), response, error, SkinUtils.getString(R.string.message_tst_update_cover), true, true) ){
                                applyCover(response.pageModule);
                            }
                        }
                    });
                }
            });

        });
    }

    private void loadCoverItems() {
        UserConfig2 config = AppBootstrap.appRuntime.userInfo;
        // Without a user config the list stays empty, and loadPage then hides both buttons.
        if (config==null){
            return;
        }
        List<CustomConfigResponse.ItemsBean> configItems =config.items;
        List<CustomConfigResponse.ItemsBean> teacherItems = new ArrayList<>();
        if (configItems == null || configItems.isEmpty())
            return;

        // Keeps only beans whose location is middle and whose page type is the teacher page.
        for (CustomConfigResponse.ItemsBean item : configItems) {
            if (eMainItemLocationType.middle.equals(item.itemLocation) && eMainItemRoleType.teacherPage.equals(item.pageType)) {
                teacherItems.add(item);
            }
        }

        // Sorting before building means the first card, which becomes the default selection, has
        // the lowest index.
        Collections.sort(teacherItems, indexComparator);
        for (int i = 0; i < teacherItems.size(); i++) {
            CustomConfigResponse.ItemsBean itemsBean = teacherItems.get(i);
            CoverItem item = new CoverItem();
            item.title = itemsBean.itemName;
            item.imageUrl = itemsBean.itemCardPhoneUrl;
            item.actionType = itemsBean.itemActionType;
            // Only the first card is marked selected, which matches the selectedItem that loadPage
            // sets.
            item.selected = (i == 0);
            item.itemBean = itemsBean;
            items.add(item);
        }

        if (items.isEmpty())
            return;
        // Primes request with the first card, so either button works without a prior click.
        fillRequest(items.get(0));

        // Institutions get a generic left-aligned text; other users get a centred text naming the
        // current card.
        if ( AppBootstrap.userSession.isInstitution() ){
            descText.setText(SkinUtils.getString(R.string.description_update_inst_cover));
            descText.setGravity(Gravity.LEFT);
        }
        else{
            descText.setText(String.format(SkinUtils.getString(R.string.description_current_cover_for_s), items.get(0).title));
            descText.setGravity(Gravity.CENTER);
        }
    }

    private void initRecycler() {
        // Passes this object as both the loader and the holder binder.
        binder = new RecyclerViewBinder<>(getContext2(), recycler, 1, this, this, 0);
        binder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<CoverItem, ViewHolderBase>() {
            @Override
            public void onItemClick(ViewHolderBase holder, int position, CoverItem item) {
                // Flips the old card off and the clicked card on. Clicking the card that is
                // already selected flips it twice (true to false, then back to true), so it stays
                // selected.
                selectedItem.selected = !selectedItem.selected;
                selectedItem = item;
                selectedItem.selected = !selectedItem.selected;
                // Forces a rebind so the selection backgrounds in bindHolder are redrawn.
                binder.notifyDataChanged();

                if (!AppBootstrap.userSession.isInstitution()) {
                    descText.setText(String.format(SkinUtils.getString(R.string.description_current_cover_for_s), item.title));
                }
                // Overwrites request with the clicked card, so the next upload or revert applies
                // to it.
                fillRequest(item);
            }
        });
        binder.refresh();
    }

    private void requestImagePermission() {
        // Asks for read and write storage access; a denial shows a toast and a grant opens the
        // picker.
        PermissionHelper.instance.createRequest(getContext2())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new PermissionRationale())
                .onDenied(permissions -> {
                    onPermissionDenied(permissions);
                })
                .onGranted(permissions -> {
                    onPermissionGranted(permissions);
                })
                .start();
    }

    private void onPermissionDenied(List<String> permissions) {
        ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
    }

    private void onPermissionGranted(List<String> permissions) {
        openImagePicker();
    }

    private void openImagePicker() {
        // Picks one image using the default crop style and passes its path to the callback.
        MediaSelector.getInstance().image().cropStyle(CropPreviewActivity.DEFAULT_CROP_STYLE).single(true).pickImage(activity, new ValueCallback2<String>() {
            @Override
            public void onValue(String path) {
                // An empty path leads to no upload and no request.
                if (!TextUtils.isEmpty(path)) {
                    imagePath =path;
                    submitCover();
                }
            }
        });
    }

    /**
     * Copies every field of the card's bean into request, so changeCover sends the whole card. The
     * callers then override only the image-related fields.
     */
    private void fillRequest(CoverItem item) {
        request.id =item.itemBean.id;
        request.instId =item.itemBean.instId;
        request.pageType =item.itemBean.pageType;
        request.itemActionType =item.itemBean.itemActionType;
        request.itemName =item.itemBean.itemName;
        request.itemIconUrl =item.itemBean.itemIconUrl;
        request.itemCardPhoneUrl =item.itemBean.itemCardPhoneUrl;
        request.itemCardPadUrl =item.itemBean.itemCardPadUrl;
        request.itemLocation =item.itemBean.itemLocation;
        request.index =item.itemBean.index;
        request.courseType =item.itemBean.courseType;
        request.deleted =item.itemBean.deleted;
        request.move =item.itemBean.move;
        request.hasHide =item.itemBean.hasHide;
        request.imageDefaultId =item.itemBean.imageDefaultId;
        request.defaultIconId =item.itemBean.defaultIconId;
        request.defaultCardId =item.itemBean.defaultCardId;
        request.defaultPhoneId =item.itemBean.defaultPhoneId;
        request.changeIcon =item.itemBean.changeIcon;
        request.changeCover =item.itemBean.changeCover;
    }

    private void applyCover(InstPageCover pageModule) {
        // The chained assignment stores the new phone URL on the selected card and keeps it for
        // the event.
        String coverUrl  = selectedItem.imageUrl = pageModule.itemCardPhoneUrl ;
        // notify the app that the cover image has changed
        AppBootstrap.appRuntime.eventBus.post(56, coverUrl);
        // Rebinds so the card shows the new image, since bindHolder loads from imageUrl.
        binder.notifyDataChanged();
    }

    private void submitCover() {
        // The progress dialog is shown before the upload starts, and the finish callback dismisses
        // it.
        progressDialog = new ShowPercentProgress(getContext2());
        progressDialog.setTexts(SkinUtils.getString(R.string.description_scz_shang), "");
        progressDialog.show();

        UploadManager uploadManager = new UploadManager();
        updateTask = new TaskWaiter("updateSchoolDynamicCover");
        // Order matters: the image must be added to the manager before uploadAll reads its task
        // list. With an empty imagePath no task is added and uploadAll starts nothing.
        uploadSelectedImage(uploadManager);
        uploadAll(uploadManager);
        // The callback receives one success flag for all the handles taken from updateTask.
        updateTask.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                progressDialog.dismiss();
                if ( success){
                    // After a successful upload, imagePath already holds the returned key, so that
                    // key is what goes into request.
                    if ( !TextUtils.isEmpty(imagePath)){
                        // Sets both default IDs to "0" and points both the pad and phone URLs at
                        // the same uploaded image.
                        request.defaultCardId = "0";
                        request.defaultPhoneId = "0";
                        request.itemCardPadUrl = imagePath;
                        request.itemCardPhoneUrl = imagePath;

                        ServiceRegistry.videoService.changeCover(request, new ResponseCallback<ChangeCoverResponse>() {
                            @Override
                            public void onResult(ChangeCoverResponse response, Exception error) {
                                if ( ErrorHandler.handleResponse(getContext2(), response, error, SkinUtils.getString(R.string.message_tst_update_cover), true, true) ){
                                    applyCover(response.pageModule);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void uploadSelectedImage(UploadManager uploadManager) {
        if (!TextUtils.isEmpty(imagePath)) {
            // The wait handle ties this upload to updateTask's finish callback. On success the
            // local path is swapped for the returned key.
            uploadManager.addUpload(eUploadFileType.image, imagePath, updateTask.newWaitHandle("uploadImgs"), new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String ossKey) {
                    if (success) {
                        imagePath = ossKey;
                    }
                }
            });
        }
    }

    private void uploadAll(UploadManager uploadManager) {
        // The first pass registers each file at 0 of its full size, so the dialog knows every
        // total before any bytes are sent. The second pass starts the uploads.
        for ( UploadManager.UploadTask task : uploadManager.getTaskList() ){
            progressDialog.getProgressUpdater().update(task.path, 0L, FileUtils.getFileSize(new File(task.path)));
        }

        for (UploadManager.UploadTask task : uploadManager.getTaskList()) {
            String pth = task.path;
            // Looks up, by the same path, the callback that was registered in uploadSelectedImage.
            uploadFile(pth, uploadManager.getCallback(pth));
        }
    }

    private void uploadFile(String pth, ResultCallback<String> callback) {
        // A null path or a missing file fails at once with an empty key, and the upload service is
        // never called.
        if (pth == null || !(new File(pth).exists())) {
            callback.onResult(false, "");
        }
        else{
            uploadToOss(pth, new ProgressUpdater() {
                @Override
                public void update(String key, long uploadBytes, long totalBytes) {
                    // Progress is reported under the local path, not the upload key, so it updates
                    // the same entry that uploadAll registered.
                    progressDialog.getProgressUpdater().update(pth, uploadBytes, totalBytes);
                }
            }, new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String ossKey) {
                    callback.onResult(success, ossKey);
                }
            });
        }
    }

    private void uploadToOss(String path, ProgressUpdater updater, ResultCallback<String> callback) {
        ServiceRegistry.uploadService.upload(path, updater, callback);
    }

    /**
     * Used when a card has no image URL. A null action leaves the view as it is; classes,
     * instMoment and course get their built-in card drawables, and any other action changes
     * nothing.
     */
    private void setDefaultCoverIcon(eMainItemActionType action, ImageView imageView) {
        if ( action == null ){
            return;
        }
        switch (action) {
                case classes:
                    SkinUtils.setImageResource(imageView, R.drawable.ls_homepage_my_class_card_phone);
                    break;
                case instMoment:
                    SkinUtils.setImageResource(imageView, R.drawable.ls_homepage_school_dynamic_card_phone);
                    break;
                case course:
                    SkinUtils.setImageResource(imageView, R.drawable.ls_homepage_today_course_card_phone);
                    break;
                default:
                    break;
            }
    }

    @Override
    public ViewHolderBase createHolder(ViewGroup parent, int viewType) {
        return new ViewHolderBase(R.layout.change_cover_item_recyc, parent);
    }

    @Override
    public void bindHolder(ViewHolderBase viewHolder, int position, CoverItem item) {
        AutoRelativeLayout coverContainer = (AutoRelativeLayout) viewHolder.findView(R.id.cover_container);
        RndImageView coverImage = (RndImageView) viewHolder.findView(R.id.cover_image);
        View marginView1 = (View) viewHolder.findView(R.id.margin_view1);
        View marginView2 = (View) viewHolder.findView(R.id.margin_view2);
        // Only the holder at position 1 has its margin views made visible here.
        if (position == 1) {
            marginView1.setVisibility(View.VISIBLE);
            marginView2.setVisibility(View.VISIBLE);
        }
        // An empty URL falls back to the drawable chosen by action type; otherwise the URL is
        // loaded into the view.
        if (TextUtils.isEmpty(item.imageUrl)) {
            setDefaultCoverIcon(item.actionType, coverImage);
        } else {
            AppBootstrap.contentObserver.display(item.imageUrl, coverImage);
        }
        TextView coverName = (TextView) viewHolder.findView(R.id.cover_name);
        coverName.setText(item.title);

        // The selected card gets a white rounded background drawn with the theme colour. The
        // others get a plain rounded fill; both use the value 20 for each corner.
        if (item.selected) {
            coverContainer.setBackground(DrawableUtils.createRoundRectDrawableByColor(
                    SkinUtils.getColor(R.color.ls_color_white),
                    -1,
                    -1,
                    6,
                    R.color.ls_color_theme,
                    20, 20, 20, 20));
        } else {
            coverContainer.setBackground(DrawableUtils.createSimpleRoundDrawable(
                    SkinUtils.getColor(R.color.ls_color_1_alpha_white), 20, 20, 20, 20));
        }
    }

    @Override
    public void loadPage(int page, int amount, final ListCallback<CoverItem> callback) {
        // Clears both the local list and the binder's list before rebuilding. page and amount are
        // not used, so every load returns the full set.
        items.clear();
        binder.getItems().clear();
        loadCoverItems();
        // The selection is reset to the first card, which is the one loadCoverItems copied into
        // request.
        selectedItem = items.isEmpty() ? null : items.get(0);
        // Both buttons change the selected card's cover. With no card (this build's home loads
        // none) they would send a change for no card, so they are not offered and the screen says so.
        int offered = selectedItem == null ? View.GONE : View.VISIBLE;
        selectImageButton.setVisibility(offered);
        useOldButton.setVisibility(offered);
        if (selectedItem == null) {
            descText.setText(SkinUtils.getString(R.string.message_tst_no_content_oh));
        }
        binder.refresh();
        // Hands the rebuilt list back with a null error.
        callback.onDataLoaded(items,null);
    }

    /**
     * The view model for one card. itemBean keeps the source bean so fillRequest can copy it, and
     * the outer class can reach it despite its private modifier.
     */
    public static class CoverItem {
        public String title;
        public String imageUrl;
        public boolean selected = false;
        public eMainItemActionType actionType;
        private CustomConfigResponse.ItemsBean itemBean;
    }

}
