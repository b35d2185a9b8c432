/*
 * Shows a fixed-width dialog that creates a new courseware collection or edits an existing one,
 * taking a name of up to 12 characters and an optional cover picture picked from local storage.
 * The confirm button checks the name. If a local cover was picked, it first uploads the picture
 * through an UploadManager and a TaskWaiter, and the waiter's finish callback makes the service
 * call; otherwise the call is made at once. An empty collectionId selects creation and a non-empty
 * one selects update. On success the PairCallback receives the name and cover URL, and the dialog
 * dismisses itself once the service replies, whatever the outcome.
 */
package app.obvarex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;

import app.download.ProgressUpdater;
import tracking.ClickTracker;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.helper.ViewStyleHelper;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import download2.ResultCallback;
import permission.PermissionRationale;
import resource.SkinUtils;

import java.io.File;
import java.util.List;

/**
 * With the four-argument constructor, category stays null and createNew stays true, so hints,
 * titles and toasts fall back to the generic courseware wording.
 */
public class CoursewareCollectDialog extends CommonDialog {

    /**
     * Starting name; when empty, updateTitle picks the "create" title instead of the "modify" one.
     */
    private String name;


    private EditText nameEdit;
    /**
     * localCoverPath is set by the picker and, when non-empty, makes confirm upload it; coverUrl
     * is assigned only by a successful upload.
     */
    private String coverUrl, localCoverPath;
    private ImageView coverAddView;
    private ImageView coverImageView;
    /**
     * Empty or null means confirm creates a new collection; otherwise that collection is updated.
     */
    private String collectionId;
    private PairCallback<String, String> callback;
    private eCategoryType category;
    /**
     * Mapped to the publish and private flags in createCollection and modifyCollection.
     */
    private boolean createNew = true;

    /**
     * Only displayed in the cover view; it is not assigned to coverUrl.
     */
    private String initialCoverUrl;

    /**
     * Leaves category null and createNew true.
     */
    public CoursewareCollectDialog(BaseActivity context, String courseCollectionId, String collectionName, String initialCoverUrl) {
        super(context);

        name = collectionName;
        this.initialCoverUrl = initialCoverUrl;
        collectionId = courseCollectionId;
    }

    public CoursewareCollectDialog(BaseActivity context, String courseCollectionId,
                                   String collectionName, String initialCoverUrl, eCategoryType category, boolean createNewFit) {
        super(context);

        name = collectionName;
        this.initialCoverUrl = initialCoverUrl;
        collectionId = courseCollectionId;
        this.category = category;
        createNew = createNewFit;
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        // Dialog width in dp, paired with needsFixedWidth() returning true.
        return 568;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        ViewStyleHelper.setupDialogWindowDefault(this);

        // Chooses one of two layouts by a version flag; both must provide the ids looked up in
        // initViews.
        inflateContent(VersionSwitch.pickIntByFlag(
                R.layout.dialog_create_coursewarecollect,
                R.layout.dialog_create_coursewarecollect_port));

        // A click on the root area does not close the dialog, so it closes through the buttons or
        // after a service reply.
        setDismissOnRootClick(false);

        updateTitle();
        initViews();
    }

    /**
     * Writes into nameEdit, so it can only run after onCreate has built the views;
     * modifyCollection calls it after a successful update.
     */
    public void setName(String name) {
        this.name = name;
        nameEdit.setText(name);
    }

    private void initViews() {
        coverAddView = (ImageView) findView(R.id.cover_iv_add);

        // 封面显示
        coverImageView = (ImageView) findView(R.id.cover_iv);

        nameEdit = (EditText) findView(R.id.name_et);
        setNameHint(nameEdit);
        // Caps input at 12 characters, the same 12 passed into the hint text; the count listener
        // does nothing.
        EditTextLimiter.forEditText(nameEdit)
                .setLimitHint(SkinUtils.getString(R.string.descrip_zscgxz))
                .setMaxLength(12, new EditTextLimiter.CountChangeListener() {
                    @Override
                    public void onCountChanged(int prevCount, int nowCount) {

                    }
                });

        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }

        nameEdit.setSelection(nameEdit.getText().toString().length());//将光标移至文字末尾

        // The existing cover is only shown; picking a new one replaces it on screen and in
        // localCoverPath.
        if (!TextUtils.isEmpty(initialCoverUrl)) {
            AppBootstrap.contentObserver.displayImage(initialCoverUrl, coverImageView);
        }

        coverAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The picker opens only after storage permission is granted.
                requestStoragePermission();
            }
        });
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onConfirmClick();
            }
        });
    }


    /**
     * Asks for read and write storage together; denial shows a toast, grant opens the image
     * picker.
     */
    private void requestStoragePermission() {
        PermissionHelper.instance.createRequest(getActivity())
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(new PermissionRationale())
                .onDenied(list -> onStoragePermissionDenied(list))
                .onGranted(list -> onStoragePermissionGranted(list))
                .start();
    }

    private void onStoragePermissionDenied(List<String> list) {
        ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
    }

    private void onStoragePermissionGranted(List<String> list) {
        openMediaSelector();
    }

    /**
     * Picks one image. The path is kept in localCoverPath and the view's tag and shown from disk;
     * nothing is uploaded until confirm, and a second pick overwrites the path.
     */
    private void openMediaSelector() {
        MediaSelector.getInstance()
                .single()
                .setOptions(MediaSelector.defaultOptions())
                .pickImage(getActivity(), new ValueCallback2<String>() {
                    @Override
                    public void onValue(String path) {
                        localCoverPath = path;
                        coverImageView.setTag(path);
                        AppBootstrap.contentObserver.displayLocalImage(path, coverImageView, false);
                    }
                });
    }

    /**
     * Format arguments differ per branch: courseware and music pass a type label plus 12, other
     * categories pass only 12, and a null category passes only a label.
     */
    private void setNameHint(EditText edit) {
        if (category != null){
            switch (category){
                case courseware_inst_all:
                    edit.setHint(String.format(SkinUtils.getString(R.string.message_qsrkjjmc_bt),
                            SkinUtils.getString(R.string.description_course), 12));
                    break;
                case music_inst_all:
                    edit.setHint(String.format(SkinUtils.getString(R.string.message_qsrkjjmc_bt),
                            SkinUtils.getString(R.string.description_music), 12));
                    break;
                default:
                    edit.setHint(String.format(SkinUtils.getString(R.string.message_qsrkjjmc_bt), 12));

            }
        } else {
            edit.setHint(String.format(SkinUtils.getString(R.string.message_qsrkjjmc_bt), SkinUtils.getString(R.string.description_k_jian)));
        }

    }

    /**
     * An empty name gives the "create" title and a non-empty one gives "modify"; courseware and
     * music fill the same format string with their own label.
     */
    private void updateTitle() {
        if (category != null){
            switch (category){
                case courseware_inst_all:
                    setTitleText(TextUtils.isEmpty(name) ? String.format(SkinUtils.getString(R.string.title_create_fit_collection), SkinUtils.getString(R.string.description_course)) : String.format(SkinUtils.getString(R.string.title_modify_fit_collection), SkinUtils.getString(R.string.description_course)));
                    break;
                case music_inst_all:
                    setTitleText(TextUtils.isEmpty(name) ? String.format(SkinUtils.getString(R.string.title_create_fit_collection), SkinUtils.getString(R.string.description_music)) : String.format(SkinUtils.getString(R.string.title_modify_fit_collection), SkinUtils.getString(R.string.description_music)));
                    break;
                default:
                    setTitleText(SkinUtils.getString(TextUtils.isEmpty(name) ? R.string.title_create_courseware_collection : R.string.button_modify_courseware_collection));
                    break;
            }
        } else {
            setTitleText(SkinUtils.getString(TextUtils.isEmpty(name) ? R.string.title_create_courseware_collection : R.string.button_modify_courseware_collection));
        }

    }

    public void setCallback(PairCallback<String, String> callback) {
        this.callback = callback;
    }

    /**
     * isNew depends only on collectionId, not on whether a name was given at construction.
     */
    public void onConfirmClick() {
        boolean isNew = TextUtils.isEmpty(collectionId);

        // The raw text is used untrimmed, so a name of only spaces passes the empty check.
        final String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            if (category != null){
                switch (category){
                    case courseware_inst_all:
                        ToastUtils.showToast(getContext(), String.format(SkinUtils.getString(R.string.message_tst_pls_input_fit_group_name),SkinUtils.getString(R.string.description_course)));
                        break;
                    case music_inst_all:
                        ToastUtils.showToast(getContext(), String.format(SkinUtils.getString(R.string.message_tst_pls_input_fit_group_name),SkinUtils.getString(R.string.description_music)));
                        break;
                    default:
                        ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.message_tst_pls_input_courseware_group_name));
                        break;
                }
            } else {
                ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.message_tst_pls_input_courseware_group_name));
            }
            return;
        }

        // With no local cover the service is called right away, passing coverUrl as it stands,
        // which is null unless an earlier upload set it.
        if (TextUtils.isEmpty(localCoverPath)) {
            if (isNew) {
                createCollection(name, coverUrl, category);
            } else {
                modifyCollection(name, coverUrl);
            }
            return;
        }

        // 有封面图片，带参上传
        progressDialog = new ShowPercentProgress(getActivity());
        progressDialog.setTexts(SkinUtils.getString(R.string.description_scz_shang), "");
        progressDialog.showProgress();

        // uploadImage must run before uploadAllImages, because it registers the task that
        // uploadAllImages then reads from the manager and starts.
        UploadManager taskMgr = new UploadManager();
        uploadTask = new TaskWaiter("publishContentVideo");
        uploadImage(localCoverPath, taskMgr);
        uploadAllImages(taskMgr);
        // The finish callback calls the service whether or not the upload worked; after a failed
        // upload coverUrl keeps its earlier value.
        uploadTask.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                progressDialog.dismissProgress();
                if (isNew) {
                    createCollection(name, coverUrl, category);
                } else {
                    modifyCollection(name, coverUrl);
                }
            }
        });
    }

    ShowPercentProgress progressDialog;
    TaskWaiter uploadTask;

    private void uploadFile(String filePath, final ProgressUpdater callback, ResultCallback<String> resultCallback) {
        ServiceRegistry.uploadService.uploadFile(filePath, callback, resultCallback);
    }

    /**
     * Registers one image upload tied to a wait handle of uploadTask; its result callback copies
     * the returned URL into coverUrl only when success is true.
     */
    private void uploadImage(String path, UploadManager taskMgr) {
        taskMgr.addUpload(eUploadFileType.image, path, uploadTask.newWaitHandle("uploadImgs"), new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String url) {
                if (success)
                    coverUrl = url;
            }
        });
    }

    /**
     * Seeds every file's total before any upload starts, so the combined percentage has all sizes
     * from the start. For example, a single 2,000,000-byte cover starts at 0 of 2,000,000.
     */
    private void uploadAllImages(UploadManager taskMgr) {
        List<UploadManager.UploadTask> list = taskMgr.getTaskList();

        // 先设置每张图片的总进度
        for (UploadManager.UploadTask task : list) {
            File file = new File(task.path);
            long fileSize = FileUtils.getFileSize(file);
            progressDialog.getProgressUpdater().update(task.path, 0L, fileSize);
        }

        // 再开始上传
        for (final UploadManager.UploadTask task : list) {
            String path = task.path;
            // The manager's per-path callback carries the result back to the callback given in
            // uploadImage.
            uploadCoverIfExists(path, taskMgr.getCallback(path));
        }
    }

    /**
     * A null or missing file is reported as a failure with an empty result at once, without
     * calling the upload service, so the task's callback still gets a result.
     */
    private void uploadCoverIfExists(String path, ResultCallback<String> callback) {
        if (path == null || !new File(path).exists()) {
            callback.onResult(false, "");
            return;
        }

        uploadFile(path, new ProgressUpdater() {
            @Override
            public void update(String file, long progress, long total) {
                // Reports under the captured path rather than the file argument, so updates land
                // on the entries seeded in uploadAllImages.
                progressDialog.getProgressUpdater().update(path, progress, total);
            }
        }, new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String result) {
                callback.onResult(success, result);
            }
        });
    }

    /**
     * createNew true sends published and not private; false sends private and not published.
     */
    private void createCollection(final String name, final String coverUrl, eCategoryType category) {
        final boolean isPublished = createNew;
        final boolean isPrivate = !createNew;
        ServiceRegistry.lessonService.createCoursewareGroup(name, coverUrl, category, isPublished, isPrivate, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                // The callback fires only when handleResponse returns true.
                if (ErrorHandler.handleResponse(getActivity(), response, e, SkinUtils.getString(R.string.tst_c_jian), true, true)) {
                    if (callback != null) {
                        callback.onResult(name, coverUrl);
                    }
                }

                // Runs after success or failure alike, so the dialog never stays open after a
                // reply.
                dismiss();
            }
        });
    }

    /**
     * Sends isPublished as !createNew, so the default createNew of true sends false, the reverse
     * of the mapping in createCollection.
     */
    private void modifyCollection(final String name, final String coverUrl) {
        final boolean isPublished = !createNew;
        ServiceRegistry.lessonService.updateCoursewareGroup(collectionId, name, coverUrl, isPublished, new ResponseCallback<AgcResponse>() {
            @Override
            public void onResult(AgcResponse response, Exception e) {
                if (ErrorHandler.handleResponse(getActivity(), response, e, SkinUtils.getString(R.string.message_tst_modify), true, true)) {
                    // Stores the accepted name in the field and the edit box before the dialog
                    // dismisses.
                    setName(name);
                    if (callback != null) {
                        callback.onResult(name, coverUrl);
                    }
                }

                dismiss();
            }
        });
    }

    /**
     * The category and createNew values reach the six-argument constructor; the callback is set
     * before show().
     */
    public static void showCreateDialogWithCategory(BaseActivity context, String collectionId, String collectionName, String collectionCoverImagePath, PairCallback<String, String> callback, eCategoryType category, boolean createNew) {
        CoursewareCollectDialog dialog = new CoursewareCollectDialog(context, collectionId, collectionName, collectionCoverImagePath, category, createNew);
        dialog.setCallback(callback);
        dialog.show();
    }

    /**
     * Uses the four-argument constructor, so category is null and createNew is true.
     */
    public static void showCreateDialog(BaseActivity context, String collectionId, String collectionName, String collectionCoverImagePath, final PairCallback<String, String> callback) {
        CoursewareCollectDialog dialog = new CoursewareCollectDialog(context, collectionId, collectionName, collectionCoverImagePath);
        dialog.setCallback(callback);
        dialog.show();
    }
}
