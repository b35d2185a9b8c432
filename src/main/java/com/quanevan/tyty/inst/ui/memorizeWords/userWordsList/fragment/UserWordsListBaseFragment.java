/*
 * Drives a paged, filterable list of one user's words, with an edit mode for batch actions.
 * onCreate reads the list type, user id and option flag from the arguments that newInstance packs.
 * onViewCreated builds the recycler, a PageLoader that asks for further pages through refreshList,
 * a WordCheckHelper for selection and a WordListLoader over both. Filter callbacks store dates,
 * source and grasp type in protected fields and restart the list from the first page; subclasses
 * read those fields when they implement refreshList and loadWords. Batch actions run through the
 * loader and, on success, clear the selection, post 170 on the app event bus and show a toast.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.ListEmptyView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.eQueryMyWordsSourceEnum;
import com.quanevan.service.social.model.eReciteWordLexiconGraspJoinType;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.adapter.UserWordsListAdapter;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.beans.eQueryUserWordsTimeRangeEnum;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.view.UserWordsListFilterLayout;
import com.quanevan.tyty.inst.ui.memorizeWords.wordDetail.WordDetailPreviewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.device.SizeUtils;
import app.download3.DownloadResult;
import app.helper.TimeUtils;
import app.util.ToastUtils;
import app.widget.PageLoader;
import app.wordlist2.WordCheckHelper;
import app.wordlist2.WordListActionBar;
import app.wordlist2.WordListLoader;
import callback.PairCallback;
import download2.ResultCallback;
import resource.SkinUtils;
import tracking.ClickTracker;
import word.ControlListener;
import word.SwitchListener;
import word.WordImageListener;

public abstract class UserWordsListBaseFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener, WordImageListener, ControlListener, UserWordsListFilterLayout.OnFilterChangeListener, WordListLoader.LoadFinishListener {

    /**
     * Created in initRecyclerView and shared with pageHelper; setEditMode and onItemClick read its
     * data and edit flag.
     */
    public UserWordsListAdapter adapter;
    protected RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    protected PageLoader pageHelper;
    private String listType;
    private ListEmptyView emptyView;
    private UserWordsListFilterLayout filterLayout;
    /**
     * Read from the "hindOptionButton" argument. It keeps the check button hidden in every mode
     * and is forwarded to the detail screen.
     */
    protected boolean hideOptionButton;
    protected String userId;
    public WordListLoader wordsLoader;
    /**
     * Set only by onTimeRangeChanged, as yyyy-MM-dd strings, or as empty strings for All. Until a
     * range is picked, both stay null.
     */
    protected String startDate;
    protected String endDate;
    /**
     * Starts filtered to inUseStudyPlan. Choosing All in the filter sets it to null, which means
     * no source filter.
     */
    protected eQueryMyWordsSourceEnum wordsSource = eQueryMyWordsSourceEnum.inUseStudyPlan;
    /**
     * Null both before any choice and after All is chosen, so the query then carries no grasp
     * filter.
     */
    protected eReciteWordLexiconGraspJoinType graspJoinType;
    /**
     * Built lazily on the first successful audio download and reused afterwards. speakerImage
     * holds the icon of the word last played, so that icon can be reset before another word plays.
     */
    private AudioPlayHelper speakerAnimator;
    private ImageView speakerImage;
    private ColorFiltImageView checkButton;
    private ColorFiltButton checkCancelButton;
    private ViewGroup bottomLayout;
    private View bottomView;
    private WordCheckHelper selectionHelper;
    /**
     * Optional listener; when set, setEditMode tells it about every switch in or out of edit mode.
     */
    private SwitchListener actionCallback;

    public void setActionCallback(SwitchListener actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Wired to the check button in initViews; enters edit mode.
     */
    private void onCheckClick(View view) {
        ClickTracker.onClick(view);

        setEditMode(true);
    }

    /**
     * Picks the request by selection scope: a partial selection goes through addWordTextsToList,
     * and a full selection goes through submitSelectedWords. Both paths clear the selected words
     * on success; this method only hides the loader's progress when the call fails.
     */
    @Override
    public void onCollectClick() {

        if (!selectionHelper.allSelected) {

            wordsLoader.addWordTextsToList(new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception exception) {
                    if (ErrorHandler.handleResponse(getContext(), response, exception, "", false, true)) {
                        selectionHelper.selectedWords.clear();
                        AppBootstrap.appRuntime.eventBus.post(170);
                        ToastUtils.showLongToast(getActivity(), SkinUtils.getString(R.string.message_course_czcg));
                    } else {
                        wordsLoader.hideProgress();
                    }
                }
            });
        } else {

            wordsLoader.submitSelectedWords(new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception exception) {
                    if (ErrorHandler.handleResponse(getContext(), response, exception, "", false, true)) {
                        selectionHelper.selectedWords.clear();
                        AppBootstrap.appRuntime.eventBus.post(170);
                        ToastUtils.showLongToast(getActivity(), SkinUtils.getString(R.string.message_course_czcg));
                    } else {
                        wordsLoader.hideProgress();
                    }
                }
            });

        }
    }


    /**
     * Wired to the cancel button in initViews; leaves edit mode, which also resets the selection.
     */
    private void onCancelClick(View view) {
        ClickTracker.onClick(view);

        setEditMode(false);
    }

    /**
     * A static factory on the base class that returns the concrete subclass. The bundle keys must
     * match those read in onCreate, including the spelling "hindOptionButton".
     */
    public static UserWordsListFragment newInstance(String listType, String userId, boolean hideOption) {
        UserWordsListFragment sufragment = new UserWordsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", listType);
        bundle.putBoolean("hindOptionButton", hideOption);
        bundle.putString("user_id", userId);
        sufragment.setArguments(bundle);
        return sufragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, listType and userId stay null and hideOptionButton stays false.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            listType = bundle.getString("type");
            hideOptionButton = bundle.getBoolean("hindOptionButton");
            userId = bundle.getString("user_id");
            LSLogUtils.d(UserWordsListBaseFragment.class.getName(), "userId = " + userId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The helper exists only after a word has played. Resetting it here stops playback that is
        // tied to views that are being torn down.
        if (speakerAnimator != null) {
            speakerAnimator.resetPlayback();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.mSmartRefreshLayout);
        // Must run before the PageLoader is built, because the loader needs the adapter and the
        // empty view that this call creates.
        initRecyclerView(view);

        // Pages loaded by pull-to-refresh or load-more go through refreshList with isShowProgress
        // false, so only filter changes and the first load show progress.
        pageHelper = new PageLoader(refreshLayout, adapter, 19, (isRefresh, layout) -> refreshList(isRefresh, false));
        pageHelper.setEmptyView(emptyView);
        // Created before the WordListLoader because the loader takes it; initViews also depends on
        // it.
        selectionHelper = new WordCheckHelper(view, this);

        wordsLoader = new WordListLoader(getActivity(), pageHelper, selectionHelper);
        wordsLoader.setListener(this);
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(10)));

        // The adapter starts with no data. getListType already holds the argument value because
        // onCreate runs before onViewCreated.
        adapter = new UserWordsListAdapter(null, getListType());
        emptyView = new ListEmptyView(getActivity());
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon);
        emptyView.setHeader(R.string.description_notdata_message_weike);

        adapter.setListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The base class never calls this. A subclass must call it after super.onViewCreated, because
     * it uses recyclerView and selectionHelper, and before any setEditMode call, which touches the
     * views found here.
     */
    protected void initViews(View view) {
        checkButton = view.findViewById(R.id.check_button);
        checkButton.setOnClickListener(this::onCheckClick);
        checkCancelButton = view.findViewById(R.id.check_cancel);
        checkCancelButton.setOnClickListener(this::onCancelClick);
        bottomLayout = view.findViewById(R.id.rl_bottom);
        bottomView = view.findViewById(R.id.view_bottom);
        filterLayout = view.findViewById(R.id.filter_layout);
        filterLayout.setListener(this);
        filterLayout.setOptionButton(listType, checkButton, recyclerView, hideOptionButton);

        WordListActionBar actionBar = new WordListActionBar(view, listType, selectionHelper, this);
        actionBar.bindButtons();

        if (hideOptionButton) {
            checkButton.setVisibility(View.GONE);
        }
    }

    /**
     * Switches every edit-mode view together. The check button shows only when not editing and not
     * hidden; for example, isEdit false with hideOptionButton true still gives GONE.
     */
    public void setEditMode(boolean isEdit) {

        checkCancelButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        checkButton.setVisibility(isEdit || hideOptionButton ? View.GONE : View.VISIBLE);
        bottomView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if (actionCallback != null) {
            actionCallback.onSwitchChanged(isEdit);
        }
        // The filter is hidden while editing, for reviewing, learned and unknown lists, and
        // whenever the adapter holds no words.
        filterLayout.setVisibility(isEdit || isStatusWordList() || adapter.getData().size() == 0 ? View.GONE : View.VISIBLE);

        adapter.setEditMode(isEdit);
        // The selection is reset on every switch, so entering or leaving edit mode discards
        // earlier choices.
        selectionHelper.reset();
    }

    private boolean isStatusWordList() {
        return (eWordListType.isReviewingWords(listType) || eWordListType.isLearnedWords(listType) || eWordListType.isUnknownWords(listType));
    }

    /**
     * The subclass contract: isFirstPage restarts from the first page, and isShowProgress chooses
     * whether progress is shown; every filter callback passes true for both.
     */
    protected abstract void refreshList(boolean isFirstPage, boolean isShowProgress);


    public abstract void loadWords(boolean isFirstPage, boolean isShowProgress);

    public String getListType() {
        return listType;
    }


    @Override
    public void onWordImage(ImageView speakerIcon, Word word) {

        playWordAudio(speakerIcon, word);
    }

    /**
     * Asks the loader to act on the current list type. On success it resets the selection only for
     * reviewing lists. Unlike the other batch handlers, it hides progress whether or not the call
     * succeeded.
     */
    @Override
    public void onShuClick() {
        wordsLoader.loadMoreWords(getListType(), new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleResponse(getContext(), response, exception, "", false, true)) {
                    if (eWordListType.isReviewingWords(getListType())) {
                        selectionHelper.reset();
                    }
                    AppBootstrap.appRuntime.eventBus.post(170);
                    ToastUtils.showLongToast(getActivity(), SkinUtils.getString(R.string.message_course_czcg));
                }
                wordsLoader.hideProgress();
            }
        });
    }

    /**
     * Runs the loader's loadWords for the current list type and hides progress only when the call
     * fails.
     */
    @Override
    public void onCancelShuClick() {

        wordsLoader.loadWords(getListType(), new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleResponse(getContext(), response, exception, "", false, true)) {

                    AppBootstrap.appRuntime.eventBus.post(170);
                    ToastUtils.showLongToast(getActivity(), SkinUtils.getString(R.string.message_course_czcg));
                } else {
                    wordsLoader.hideProgress();
                }
            }
        });
    }

    @Override
    public void onFinished() {

    }

    /**
     * Mirrors onCollectClick: a partial selection goes through removeWordTextsFromList, and a full
     * selection goes through submitAllWords.
     */
    @Override
    public void onDeleteClick() {

        if (!selectionHelper.allSelected) {

            wordsLoader.removeWordTextsFromList(new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception exception) {
                    if (ErrorHandler.handleResponse(getContext(), response, exception, "", false, true)) {
                        selectionHelper.selectedWords.clear();

                        AppBootstrap.appRuntime.eventBus.post(170);
                        ToastUtils.showLongToast(getActivity(), SkinUtils.getString(R.string.message_course_czcg));
                    } else {
                        wordsLoader.hideProgress();
                    }
                }
            });
        } else {

            wordsLoader.submitAllWords(new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception exception) {
                    if (ErrorHandler.handleResponse(getContext(), response, exception, "", false, true)) {
                        selectionHelper.selectedWords.clear();
                        AppBootstrap.appRuntime.eventBus.post(170);
                        ToastUtils.showLongToast(getActivity(), SkinUtils.getString(R.string.message_course_czcg));
                    } else {
                        wordsLoader.hideProgress();
                    }
                }
            });
        }
    }

    /**
     * Before the download, the previously played icon goes back to its static drawable. After a
     * successful download, the new icon is recorded, the helper is created once, and the new path
     * is loaded and played from the start. A failed download plays nothing and leaves speakerImage
     * unchanged.
     */
    private void playWordAudio(ImageView speakerIcon, Word audio) {
        if (speakerAnimator != null && speakerImage != null) {
            speakerAnimator.updateIcon(speakerImage, R.drawable.ls_word_paly_speaker_3, R.drawable.animate_audio_playing_word3);
        }
        downloadAudio(audio.audio, new PairCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean isSuccess, String path) {
                if (isSuccess) {
                    speakerImage = speakerIcon;
                    if (speakerAnimator == null) {
                        speakerAnimator = new AudioPlayHelper(speakerIcon, null, path, R.drawable.ls_word_paly_speaker_3, R.drawable.animate_audio_playing_word3);
                    }
                    speakerAnimator.updateIcon(speakerIcon, R.drawable.ls_word_paly_speaker_3, R.drawable.animate_audio_playing_word3);
                    speakerAnimator.loadAudio(path);
                    if (speakerAnimator != null) {
                        speakerAnimator.playFromStart();
                    }
                }
            }
        });
    }

    /**
     * Shows loading only while attached, and casts the host to BaseActivity. The callback receives
     * result.path on failure as well as on success.
     */
    private void downloadAudio(String audioUrl, PairCallback<Boolean, String> callback) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingOnUi();
        }
        AppBootstrap.storageManager.download(audioUrl, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean isSuccess, DownloadResult result) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).dismissLoading();
                }
                callback.onResult(isSuccess, result.path);
            }
        });
    }

    /**
     * Both bounds include today. Recently7Day starts 6 days back, so when today is day 10 the
     * range is days 4 through 10, which is seven dates. Recently3Day starts 2 days back, giving
     * days 8 through 10. Any value reloads the first page with progress, and a value matching no
     * branch leaves the dates unchanged.
     */
    @Override
    public void onTimeRangeChanged(eQueryUserWordsTimeRangeEnum timeRange) {
        if (timeRange == eQueryUserWordsTimeRangeEnum.All) {
            startDate = "";
            endDate = "";
        } else if (timeRange == eQueryUserWordsTimeRangeEnum.Recently7Day) {
            startDate = TimeUtils.formatDaysAgo("yyyy-MM-dd", 6);
            endDate = TimeUtils.formatNow("yyyy-MM-dd");
        } else if (timeRange == eQueryUserWordsTimeRangeEnum.Recently3Day) {
            startDate = TimeUtils.formatDaysAgo("yyyy-MM-dd", 2);
            endDate = TimeUtils.formatNow("yyyy-MM-dd");
        }
        refreshList(true, true);
    }

    /**
     * All maps to null, meaning no source filter; any other source is stored as given before the
     * reload.
     */
    @Override
    public void onSourceChanged(eQueryMyWordsSourceEnum source) {
        if (source == eQueryMyWordsSourceEnum.All) {
            wordsSource = null;
        } else {
            wordsSource = source;
        }
        refreshList(true, true);
    }

    /**
     * As with the source filter, All becomes null and any other grasp type is stored before the
     * list reloads from the first page.
     */
    @Override
    public void onGraspChanged(eReciteWordLexiconGraspJoinType grasp) {
        if (grasp == eReciteWordLexiconGraspJoinType.All) {
            graspJoinType = null;
        } else {
            graspJoinType = grasp;
        }
        refreshList(true, true);
    }

    /**
     * Rows whose word has type 1 are ignored completely. The word is read from the field adapter,
     * not the listener parameter of the same name, which is passed only to the selection helper.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        if (((Word) this.adapter.getData().get(position)).type == 1) {
            return;
        }

        // In edit mode a tap toggles selection; otherwise it opens the detail screen and passes on
        // the option flag.
        if (this.adapter.isEditMode()) {
            selectionHelper.onWordClick(adapter, view, position);
        } else {

            WordDetailPreviewActivity.start((BaseActivity) getActivity(), (Word) this.adapter.getData().get(position), hideOptionButton);
        }
    }

    /**
     * Each lifecycle and visibility hook reports to ClickTracker before calling through to super.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        ClickTracker.onFragmentHiddenChanged(this, hidden);

        super.onHiddenChanged(hidden);

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ClickTracker.onFragmentUserVisibleHint(this, isVisibleToUser);

        super.setUserVisibleHint(isVisibleToUser);

    }
    @Override
    public void onPause() {
        ClickTracker.onFragmentPause(this);

        super.onPause();
    }
    @Override
    public void onResume() {
        ClickTracker.onFragmentResume(this);

        super.onResume();
    }
}
