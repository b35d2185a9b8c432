/*
 * Shows every word of one word book in a list and plays a word's audio when asked. A static start
 * method packs the book name, a flag and the book as JSON into the intent, and onCreate reads them
 * back. onCreate then builds the list, hooks up a PageLoader and requests the words once. The
 * service result goes through the PageLoader into the adapter. This activity is the adapter's
 * WordImageListener; onWordImage downloads the audio and then plays it through a single
 * AudioPlayHelper. The fields playingImage and audioPlayer carry state from one playback to the
 * next.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.ListEmptyView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.media.model.WordBook;
import com.quanevan.service.social.model.MemorizeWordsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.memorizeWords.CreatePlanToWordsActivity;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.adapter.BookWordsListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import word.WordImageListener;

import callback.PairCallback;

import download2.ResultCallback;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

import app.device.SizeUtils;

import app.download3.DownloadResult;

import app.widget.PageLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.handler.Callback;

public class BookWordsListActivity extends BaseActivity implements WordImageListener {


    private RecyclerView recyclerView;
    public BookWordsListAdapter adapter;
    private WordBook wordBook;
    private AudioPlayHelper audioPlayer;
    private ListEmptyView emptyView;
    /**
     * Icon of the last word whose audio downloaded successfully; the next play request switches it
     * back to the idle speaker drawables first.
     */
    private ImageView playingImage;
    protected PageLoader pageLoader;
    private SmartRefreshLayout refreshLayout;

    /**
     * Shows the host's loading indicator, queues a priority download of the audio, and dismisses
     * the indicator before the callback gets the success flag and the path from the result.
     */
    private void downloadAudio(String audio, PairCallback<Boolean, String> callback) {
        if (getHostActivity() != null) {
            getHostActivity().showLoadingOnUi();
        }
        AppBootstrap.storageManager.download(audio, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean isSuccess, DownloadResult result) {
                if (getHostActivity() != null) {
                    getHostActivity().dismissLoading();
                }
                callback.onResult(isSuccess, result.path);
            }
        });
    }

    /**
     * Every extra written here must use the same key and type that onCreate reads.
     */
    public static void start(BaseActivity activity, String bookName, WordBook wordBook, boolean isFromNewAdd) {
        Intent intent = new Intent(activity, BookWordsListActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("isFromNewAdd", isFromNewAdd);
        // The book travels as JSON and comes back through IntentUtils.getJsonExtraByClass with
        // WordBook.class, so both sides have to agree on the class.
        IntentUtils.putJsonExtra(intent, wordBook);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_words_list);

        // When message 169 arrives on the host activity, the host finishes, which also closes this
        // screen.
        getHostActivity().registerCallback(169, new Callback() {
            @Override
            public void onMessage(int i, Object o) {
                getHostActivity().finish();
            }
        });

        Intent intent = getIntent();
        String bookName = intent.getStringExtra("bookName");
        // If the extra is missing it defaults to true, so the start-learning button is shown.
        boolean isFromNewAdd = intent.getBooleanExtra("isFromNewAdd", true);
        wordBook = IntentUtils.getJsonExtraByClass(getIntent(), WordBook.class);
        refreshLayout = findViewById(R.id.mSmartRefreshLayout);

        ViewGroup viewGroup = findViewById(R.id.content_bg);
        ViewStyleHelper.setCornerBackground(viewGroup, SkinUtils.getColor(R.color.ls_color_5_alpha_white), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, 0);

        findViewById(R.id.words_list_back_btn).setOnClickListener(v -> onBackClick(v));
        TextView tv = findView2(R.id.tv_ok);
        tv.setText(SkinUtils.getString(R.string.button_start_learn));
        if (isFromNewAdd) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        ViewStyleHelper.setGradientBackground(tv, Color.parseColor("#78ADFF"), Color.parseColor("#2E81FF"), AppBootstrap.appRuntime.dimenScaler.scaleX(20));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Opens plan creation for this book and passes its word count as a string, for
                // example "120" when wordsCount is 120.
                CreatePlanToWordsActivity.start(getHostActivity(), String.valueOf(wordBook.wordsCount), wordBook);
            }
        });


        TextView tvBookName = findViewById(R.id.tv_book_name);
        tvBookName.setText(bookName);
        // initViews has to run before the PageLoader is built, because the loader receives adapter
        // and emptyView; called later, both would still be null.
        initViews();

        pageLoader = new PageLoader<>(refreshLayout, adapter, 19, new PageLoader.OnPageRequestListener() {
            @Override
            public void onPageRequest(boolean isReload, RefreshLayout event) {
                // Only a reload fetches words. A load-more request fetches nothing and just ends
                // the footer animation, because loadWords always gets the whole book in one
                // response.
                if (isReload) {
                    loadWords(true);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        pageLoader.setEmptyView(emptyView);
        loadWords(true);
    }

    /**
     * Requests the words of the current book by id. firstPageNo is only passed through to the
     * PageLoader, and the request itself is the same for any page.
     */
    private void loadWords(boolean firstPageNo) {
        showLoadingOnUi();
        ServiceRegistry.reportService.getMemorizeWords(String.valueOf(wordBook.id), new ResponseCallback<MemorizeWordsResponse>() {
            @Override
            public void onResult(MemorizeWordsResponse result, Exception ex) {
                // When the response handler accepts the result, the words go to the loader as a
                // successful page; otherwise a failed load with no data is reported, so the loader
                // can show its empty or error state.
                if (ErrorHandler.handleResponse(null, result, ex, "", false, true)) {
                    pageLoader.onLoadResult(true, firstPageNo, result.words, pageLoader.nextPage);
                } else {
                    pageLoader.onLoadResult(false, firstPageNo, null, pageLoader.nextPage);
                }
                // Runs in both branches so the loading indicator from the start of loadWords is
                // always dismissed.
                dismissLoading();
            }
        });
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }


    /**
     * Sets up the list with a vertical layout and 10-unit spacing. The adapter starts with null
     * data and is filled later by the PageLoader. The empty view is created here but only handed
     * to the loader in onCreate.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(10)));
        adapter = new BookWordsListAdapter(null);
        adapter.setListener(this);

        emptyView = new ListEmptyView(getHostActivity());
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon);
        emptyView.setHeader(R.string.description_notdata_message_weike);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onWordImage(ImageView image, Word word) {
        playWordAudio(image, word);
    }


    /**
     * Before the new download starts, the previously playing icon is switched back to the idle
     * drawables, so two rows never look active at once. Everything else waits until the download
     * succeeds; on failure nothing changes.
     */
    private void playWordAudio(ImageView image, Word word) {
        if (audioPlayer != null) {
            if (playingImage != null) {
                audioPlayer.updateIcon(playingImage, R.drawable.ls_word_paly_speaker_3, R.drawable.animate_audio_playing_word3);
            }
        }
        downloadAudio(word.audio, new PairCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean isSuccess, String path) {
                if (isSuccess) {
                    playingImage = image;
                    // The helper is made once, with the first image and path; later plays reuse it
                    // and load each new path with loadAudio.
                    if (audioPlayer == null) {
                        audioPlayer = new AudioPlayHelper(image, null, path, R.drawable.ls_word_paly_speaker_3, R.drawable.animate_audio_playing_word3);
                    }

                    audioPlayer.updateIcon(image, R.drawable.ls_word_paly_speaker_3, R.drawable.animate_audio_playing_word3);
                    audioPlayer.loadAudio(path);
                    if (audioPlayer != null) {
                        audioPlayer.playFromStart();
                    }
                }
            }
        });
    }

}
