package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.model.eDictationOrder;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.playback.PlayerCallback;
import app.util.TaskWaiter;
import callback.BooleanFinishListener;
import welleren.WordPagePlayer;

/**
 * Dictation's listen screen: fetches the words' voices, then reads the words aloud one after
 * another, each as many times and with the pause between words that the dictation settings hold,
 * in their order (shuffled for random).
 * After the last word, or on the finish button, the achievement screen opens with the words so
 * the dictation can be checked.
 */
public class LwordListenActivity extends BaseActivity {

    private static final String KEY_WORDS = "KWordList";

    private List<ChineseWord> words = new ArrayList<>();
    private WordPagePlayer player;
    private TextView progressText;
    private boolean finished;

    /** Words travel as Gson JSON, as they do to the achievement screen. */
    public static void launch(BaseActivity activity, List<ChineseWord> words) {
        Intent intent = new Intent(activity, LwordListenActivity.class);
        intent.putExtra(KEY_WORDS, new Gson().toJson(words));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lword_listen);
        progressText = findViewById(R.id.lword_listen_progress);
        findViewById(R.id.lword_listen_finish).setOnClickListener(v -> openAchievement());

        List<ChineseWord> given = new Gson().fromJson(getIntent().getStringExtra(KEY_WORDS), new TypeToken<List<ChineseWord>>() {
        }.getType());
        if (given != null) {
            words.addAll(given);
        }
        KidsSetting setting = AppBootstrap.kidsSetting;
        if (setting.currentOrder == eDictationOrder.random) {
            Collections.shuffle(words);
        }
        showProgress(0);

        player = new WordPagePlayer(words, 0, setting.currentReadAloudCount, setting.currentReadWordInterval);
        player.setCallback(new PlayerCallback() {
            @Override
            public void onPageStart(int pageNo) {
                showProgress(pageNo);
            }

            @Override
            public void onPageEnd(int pageNo) {
            }

            @Override
            public void onComplete() {
                openAchievement();
            }

            @Override
            public void onError2() {
            }

            @Override
            public void onProgress(int sentenceNo) {
            }

            @Override
            public void onSeek(int sentenceNo) {
            }
        });
        // the player reads only the voices the cache holds: each word's voice is fetched first
        TaskWaiter waiter = new TaskWaiter("LwordListen");
        for (ChineseWord word : words) {
            String url = word.getWordDescVoiceUrl();
            if (!TextUtils.isEmpty(url)) {
                BooleanFinishListener handle = waiter.newWaitHandle(url);
                AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, (success, result) -> handle.onFinish(success));
            }
        }
        waiter.setFinishCallback(success -> {
            if (!isFinishing()) {
                player.prepare();
            }
        });
    }

    private void showProgress(int index) {
        progressText.setText(Math.min(index + 1, words.size()) + " / " + words.size());
    }

    private void openAchievement() {
        if (finished) {
            return;
        }
        finished = true;
        player.stop();
        DictationAchievementActivity.launch(this, words);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
        }
    }
}
