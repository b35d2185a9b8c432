/*
 * Shows the result screen after a dictation: the dictated words in a six-column grid, a score
 * line, and a picture the user can upload, view, delete or share. It is opened through launch or
 * launchWithPicture, which pass the words as JSON and optionally the picture state, content id and
 * check flag. In check mode it only displays an existing record and loads its picture. Otherwise
 * it submits a new dictation record, stores the returned content id, opens a reward page, and
 * saves a star when that page returns. Later picture uploads and deletions resend the record under
 * the stored contentId.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.service.media.model.CreateDictationRecordResponse;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.service.social.model.StarArgu;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.commonqp.activity.RewardPortActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.PictureUploader;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.obvarex.DictationShareDialog;

import resource.SkinUtils;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import app.reflect2.TypeToken;

import app.util.ToastUtils;

import tracking.ClickTracker;

public class DictationAchievementActivity extends ViewBaseActivity {

    private String wordListJson;
    private List<ChineseWord> initialWords;

    private ImageView titleIv;
    private TextView scoreTv;
    private RecyclerView wordRecycler;
    /**
     * The read-only ChineseWordAdapter displays this same list object. It is filled in onCreate
     * before initView creates the adapter.
     */
    private List<ChineseWord> words = new ArrayList<>();
    private boolean hasPicture;
    private String pictureUrl;
    /**
     * Null when opened through launch, until submitDictation's response fills it. uploadPicture
     * sends this id, so picture changes go to that record.
     */
    private String contentId;
    /**
     * When true, no record is created, and a saved picture is loaded if one is flagged.
     */
    private boolean checkMode;
    private ColorFiltImageView shareBtn;
    private ColorFiltImageView deleteBtn;
    private ImageView pictureIv;
    private TextView uploadPicBtn;


    /**
     * Collects the distinct parent ids and every word id from the dictated words, then creates the
     * record with loading shown until the reply arrives.
     */
    private void submitDictation() {
        List<Integer> parentIds = new ArrayList<>();
        List<Integer> wordIds = new ArrayList<>();
        for(ChineseWord word : words){
            // Duplicate parents are dropped by list lookup, while word ids keep one entry per
            // word. For example, parents 3, 3, 5 give [3, 5] alongside three word ids.
            Integer parentId = Integer.valueOf(word.getParentId());
            if(!parentIds.contains(parentId)){
                parentIds.add(parentId);
            }
            wordIds.add(word.getId());
        }


        showLoadingOnUi();
        // The picture flag is false and the url is empty, in the same argument positions
        // uploadPicture later uses for the picture state.
        ServiceRegistry.chatService.createDictationRecord(contentId,
                parentIds,
                wordIds,
                words.size(),
                "",
                false,
                "",
                new ResponseCallback<CreateDictationRecordResponse>() {
            @Override
            public void onResult(CreateDictationRecordResponse data, Exception e) {
                dismissLoading();
                // The id is stored and the reward page opened only when the handler returns true.
                // Otherwise nothing follows, and loading is already dismissed.
                if(ErrorHandler.handleErrorWithMessage(getHostActivity(), data, e, SkinUtils.getString( R.string.message_tst_get_data))){
                    contentId = data.getContentId();
                    openRewardPage(data.getContentId(), data.getContentType());

                }
            }
        });
    }

    /**
     * Opens the reward page class picked by VersionSwitch, with the star shown and no dialog. The
     * star is saved whatever result code comes back.
     */
    private void openRewardPage(final String id,final eContentType type){
        Intent intent = new Intent(getHostActivity(), VersionSwitch.pickClassByVersion(RewardActivity.class, RewardPortActivity.class));
        intent.putExtra(RewardActivity.keyShowDialog, false);
        intent.putExtra(RewardActivity.keyShowStar, true);
        getHostActivity().startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                saveStar(id, type);
            }
        });
    }

    /**
     * Hides the upload button and shows loading until the loader calls back. The picture and
     * delete button then become visible whether or not the load succeeded, since onFinish does not
     * check succ.
     */
    private void loadPicture(String pictureUrl) {
        uploadPicBtn.setVisibility(View.GONE);
        showLoadingOnUi();
        AppBootstrap.contentObserver.loadImage(pictureUrl, pictureIv, new LoadCallback() {
            @Override
            public void onLoadStart() {
                ImageUtils.discard(this);
            }

            @Override
            public void onFinish(boolean succ) {
                dismissLoading();
                pictureIv.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Words travel as JSON under KWordList. With no other extras, onCreate reads check mode as
     * false, so the screen submits a new record.
     */
    public static void launch(BaseActivity activity, List<ChineseWord> words){
        Intent intent = new Intent(activity, DictationAchievementActivity.class);
        String wordListJson = new Gson().toJson(words);
        intent.putExtra("KWordList", wordListJson);
        activity.startActivity(intent);
    }

    /**
     * With checkMode false this also submits a new record on open, and the contentId passed here
     * is the id sent with it.
     */
    public static void launchWithPicture(BaseActivity activity, List<ChineseWord> words,boolean hasPicture, String pictureUrl, boolean checkMode, String contentId){
        Intent intent = new Intent(activity, DictationAchievementActivity.class);
        String wordListJson = new Gson().toJson(words);
        intent.putExtra("KWordList", wordListJson);
        intent.putExtra("HasPicture", hasPicture);
        intent.putExtra("PictureUrl", pictureUrl);
        intent.putExtra("ContentId", contentId);
        intent.putExtra("Check", checkMode);
        activity.startActivity(intent);
    }

    /**
     * Resends the record with null for both id lists, plus the word count and the picture flag and
     * url. A failure is reported with the upload message; a success shows nothing.
     */
    private void uploadPicture(boolean hasPicture, String pictureUrl){
        // A null url becomes an empty string, so after this call pictureUrl, which the share
        // dialog also uses, is not null.
        this.pictureUrl = (pictureUrl == null? "" : pictureUrl);

        ServiceRegistry.chatService.createDictationRecord(contentId,
                null,
                null,
                words.size(),
                "",
                hasPicture,
                this.pictureUrl,
                new ResponseCallback<CreateDictationRecordResponse>() {
                    @Override
                    public void onResult(CreateDictationRecordResponse data, Exception e) {

                        ErrorHandler.handleErrorWithMessage(getHostActivity(), data, e, SkinUtils.getString( R.string.message_tst_upload_picture));

                    }
                });
    }

    /**
     * Wires the back, upload, share and delete buttons, using the views that initView looked up.
     */
    private void initListener() {
        findView2(R.id.dictation_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);
                onBackPressed();
            }
        });

        uploadPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);
                showPicturePicker();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);
                // Sharing depends on the user session; when canShare is false a toast is shown
                // instead of the dialog.
                if (AppBootstrap.userSession.canShare()) {
                    showShareDialog();
                }else {
                    ToastUtils.makeToast(getHostActivity(), SkinUtils.getString( R.string.description_dictate_tea_canot_share_on_experience), Toast.LENGTH_SHORT).show();
                }

            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);
                MessageDialog.showSingleListener(getHostActivity(), SkinUtils.getString( R.string.title_t_shi), SkinUtils.getString( R.string.description_qrscm), SkinUtils.getString( R.string.button_q_xiao), SkinUtils.getString( R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        pictureIv.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.GONE);
                        uploadPicBtn.setVisibility(View.VISIBLE);
                        uploadPicture(false, "");
                    }
                });

            }
        });
    }

    private void initView() {
        setParentBackgroundResource(R.drawable.img_dictation_bg);
        setHeaderLayout(R.layout.header_dictation_achievement);

        titleIv = (ImageView) findView2(R.id.title_iv);
        shareBtn = (ColorFiltImageView) findView2(R.id.dictation_share_btn);
        setContentLayout(R.layout.activity_dictation_achievement);
        scoreTv = (TextView) findView2(R.id.score_tv);
        // The format receives the word count and 30. The same 30, the star colour and a scaled
        // font size go to SpanHelper to style part of the resulting text.
        SpannableString text = SpanHelper.sizeAndColorFirst(String.format(SkinUtils.getString( R.string.description_dictate_finished_tip_enq_2s), words.size(), 30),
                String.valueOf(30), getResources().getColor(R.color.ls_dictation_star_color), ViewStyleHelper.getScaledDimen(activity,R.dimen.text_content_normal_font));
        scoreTv.setText(text);
        uploadPicBtn = (TextView) findView2(R.id.upload_pic);
        pictureIv = (ImageView) findView2(R.id.picture);
        deleteBtn = (ColorFiltImageView) findView2(R.id.delete);

        wordRecycler = (RecyclerView) findView2(R.id.recycle_word_list_layout);
        // Six words per row.
        wordRecycler.setLayoutManager(new GridLayoutManager(wordRecycler.getContext(),6));
        // Read-only mode, so the grid shows the words without selection or delete controls.
        ChineseWordAdapter adapter = new ChineseWordAdapter(words, true);
        wordRecycler.setAdapter(adapter);

        // Check mode loads a picture only when it is flagged and its url is non-empty. Submit mode
        // creates the record immediately, before initListener runs.
        if(checkMode){
            SkinUtils.setImageResource(titleIv, R.drawable.img_dictation_record_wood);
            if(hasPicture && !TextUtils.isEmpty(pictureUrl)){
                loadPicture(pictureUrl);
            }
        }else{
            SkinUtils.setImageResource(titleIv, R.drawable.btn_dictation_wood);
            submitDictation();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, posts event 87 with an empty map on the app event bus.
        // The header back button goes through here too.
        AppBootstrap.appRuntime.eventBus.post(87, new HashMap<>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras read as null or false, which means submit mode with no picture.
        wordListJson = getIntent().getStringExtra("KWordList");
        hasPicture = getIntent().getBooleanExtra("HasPicture", false);
        pictureUrl = getIntent().getStringExtra("PictureUrl");
        contentId = getIntent().getStringExtra("ContentId");
        checkMode = getIntent().getBooleanExtra("Check",false);

        // An absent or empty JSON, or one that parses to null, leaves words empty, and the score
        // line then shows zero words.
        if (!TextUtils.isEmpty(wordListJson)) {
            initialWords = new Gson().fromJson(wordListJson, new TypeToken<List<ChineseWord>>() {
            }.getType());
        }

        if (initialWords != null) {
            words.addAll(initialWords);
        }
        // initView must run first, because initListener uses the buttons it looks up.
        initView();
        initListener();


    }

    private void saveStar(String fakeId, eContentType type){
        // The response is ignored, so a failed star save gives no feedback.
        ServiceRegistry.albumService.setStar(StarArgu.createDictation(fakeId, type), new ResponseCallback<SetStarResponse>() {
            @Override
            public void onResult(SetStarResponse data, Exception e) {

            }
        });
    }

    private void showShareDialog() {
        // Shares the current words and picture url, with the same score of 30 that the score line
        // uses.
        DictationShareDialog dialog = new DictationShareDialog(getHostActivity(), words, pictureUrl, 30);
        dialog.show();
    }

    private void showPicturePicker() {
        new PictureUploader().uploadPictureOnly(getHostActivity(), new PictureUploader.UploadCallback() {
            @Override
            public void onUploaded(String imageUrl, boolean success) {
                // After a successful upload the new url is both saved to the record and displayed;
                // a failed upload changes nothing.
                if(success){
                    pictureUrl = imageUrl;
                    uploadPicture(true, imageUrl);
                    loadPicture(imageUrl);
                }
            }
        });

    }
}
