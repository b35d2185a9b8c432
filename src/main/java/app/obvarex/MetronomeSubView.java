/*
 * A metronome panel that lets the user set a tempo between 30 and 240 beats per minute and pick
 * one of twelve time signatures from a grid. The signature's top number sets how many dots appear
 * in a horizontal RecyclerView. The start button schedules one BeatTask on a PollRunner every
 * 60000/paisu ms, and each run plays an accented or normal click and lights the current dot. Tempo
 * and signature are stored under keys built from the user id and restored by loadSettings.
 * onRootViewReady must run it before initDots, and initViews before bindClickListeners, because
 * the listeners need the views that initViews finds.
 */
package app.obvarex;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.MediaPlayerWrapper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.PollRunner;
import app.util.ToastUtils;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.MetronnomePaihaoModel;
import com.quanevan.service.user.model.MetronomeDotModel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.MetronomePaiHaoViewHolder;
import com.quanevan.tyty.inst.ui.homework.custom.MetronomePlayHighViewHolder;
import com.quanevan.tyty.inst.ui.homework.custom.MetronomePlayViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import tracking.ClickTracker;
import resource.SkinUtils;
import ui.paging.ViewHolderBinder;
import ui.subview.LayoutSubview;

/**
 * Also serves as the paged source and holder binder for the signature models: loadPage hands over
 * the whole list at once, and bindHolder tints the entry matching currentPaihao.
 */
public class MetronomeSubView extends LayoutSubview implements PagedLoader<MetronnomePaihaoModel>, ViewHolderBinder<MetronnomePaihaoModel, MetronomePaiHaoViewHolder> {
    private TextView startButton;
    private ColorFiltImageView increaseButton;
    private ColorFiltImageView decreaseButton;
    private TextView paisuText;
    private RecyclerView dotRecycler;
    private PollRunner beatTimer;
    private BeatTask beatTask;
    private List<MetronomeDotModel> dots;
    private RelativeLayout paisuLayout;
    /**
     * The tempo bounds are enforced by the plus/minus listeners and loadSettings; setPaisu itself
     * accepts any value, and the input dialog checks its own literal 30 and 240.
     */
    private final int minPaisu = 30;
    private final int maxPaisu = 240;
    private int paisu = 90;   // 拍速范围 30-240
    /**
     * Dividing this by paisu gives the beat interval with integer truncation, e.g. 90 bpm gives
     * 60000/90 = 666 ms, 240 gives 250 ms and 30 gives 2000 ms.
     */
    private final long msPerMinute = 60 * 1000;
    /**
     * Top number of the chosen signature; it is both the number of dots and the divisor that
     * decides which beat is accented.
     */
    private int beatsPerBar = 4;   //每小节 打击数 4|4
    /**
     * Position within the bar; BeatTask wraps it to 0 on reaching beatsPerBar, and setPaisu and
     * setPaihao reset it while playing.
     */
    private int beatIndex = 0;
    /**
     * Stays 0 until initViews computes it from the restored tempo, so starting playback needs
     * initViews to have run.
     */
    private long beatInterval = 0;

    private boolean playing;
    private RelativeLayout selectPaihaoLayout;
    private RecyclerView paihaoRecycler;
    private AutoLinearLayout paihaoPanel;
    private ImageView selectArrow;
    private TextView paihaoText;
    private SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
    private DotAdapter dotAdapter;
    private int tickSoundId;
    private int tockSoundId;
    private boolean ready = false;
    private MetronnomePaihaoModel selectedPaihao;
    /**
     * Both keys are built when the object is constructed, so the user session profile must already
     * be set by then, and each user id gets its own stored tempo and signature.
     */
    private final String paisuKey = AppBootstrap.userSession.profile.userId + "paisu";
    private final String paihaoKey = AppBootstrap.userSession.profile.userId + "paihao";
    private Gson gson;
    /**
     * Compared by exact string equality against the grid cells' text and the models' getPaiHao, so
     * all three must use the same text form.
     */
    private String currentPaihao = "4/4";

    /**
     * The order matters: togglePaihaoPanel styles indices 0, 1, 10 and 11 as the grid's rounded
     * corners, and initPaihaoModels builds its twelve models in the same sequence.
     */
    private int[] paihaoViewIds = new int[] {R.id.tv14, R.id.tv24, R.id.tv34, R.id.tv44, R.id.tv54, R.id.tv74,
            R.id.tv38, R.id.tv58, R.id.tv68, R.id.tv78, R.id.tv98, R.id.tv128};
    private List<TextView> paihaoViews = new ArrayList<>();
    private List<MetronnomePaihaoModel> paihaoModels;

    MediaPlayer tockPlayer = new MediaPlayer();
    MediaPlayer tickPlayer = new MediaPlayer();
    private MediaPlayerWrapper tockSound;
    private MediaPlayerWrapper tickSound;
    /**
     * Field initializers run after the superclass constructor, so getContext() is asked for
     * resources only once LayoutSubview's constructor has returned; initSounds consumes and closes
     * these descriptors.
     */
    AssetFileDescriptor tockFd = getContext().getResources().openRawResourceFd(R.raw.tock);
    AssetFileDescriptor tickFd = getContext().getResources().openRawResourceFd(R.raw.tick);

    public MetronomeSubView(BaseActivity context) {
        super(context, R.layout.metronome_subview);
    }
    @Override
    public void bindHolder(MetronomePaiHaoViewHolder holder, int index, MetronnomePaihaoModel metronnomePaihaoModel) {
        holder.paiHaoText.setText(metronnomePaihaoModel.getPaiHao());
        if(isCurrentPaihao(metronnomePaihaoModel.getPaiHao())){
            holder.paiHaoText.setBackgroundColor(SkinUtils.getColor(R.color.ls_color_theme_light_2));
        }else{
            holder.paiHaoText.setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        }
    }

    @Override
    protected void onRootViewReady() {
        initSounds();
        beatTask = new BeatTask();
        loadSettings();
        initDots(beatsPerBar);
        initPaihaoModels();
        initViews();
        bindClickListeners();
    }

    /**
     * The runner is released before BeatTask is scheduled again; beatTimer is created in
     * initViews, so this cannot be called before that.
     */
    private void startPlaying(long interval) {
        beatTimer.release();
        beatTimer.startCountdown(beatTask, interval);

        playing = true;
        SkinUtils.setText(startButton, R.string.button_z_ting);
    }

    /**
     * beatIndex is left as it is, so pressing start again resumes mid-bar; only tempo and
     * signature changes rewind to the downbeat.
     */
    public void stopPlaying() {
        beatTimer.stop();

        playing = false;
        SkinUtils.setText(startButton, R.string.button_k_shi);
    }

    /**
     * Recomputes the interval and stores the value. While playing it restarts from beat 0 at the
     * new rate, e.g. going from 90 to 91 changes the interval from 666 to 659 ms.
     */
    private void setPaisu(int paisu) {
        this.paisu = paisu;
        beatInterval = msPerMinute / paisu;
        paisuText.setText(String.valueOf(paisu));
        AppBootstrap.kidsSetting.saveByKey(paisuKey,paisu);
        if (playing) {
            stopPlaying();
            beatIndex = 0;
            startPlaying(beatInterval);
        }
    }

    /**
     * initDots refills the same list object the DotAdapter holds, so notifyDataSetChanged shows
     * the new dot count. The model is saved as JSON so loadSettings can read it back with Gson.
     */
    private void setPaihao(MetronnomePaihaoModel model){
        beatsPerBar = model.getPaihaoTop();
        initDots(model.getPaihaoTop());
        paihaoText.setText(model.getPaiHao());
        AppBootstrap.kidsSetting.saveByKey(paihaoKey,gson.toJson(model));
        dotAdapter.notifyDataSetChanged();
        if(playing){
            stopPlaying();
            beatIndex = 0;
            startPlaying(beatInterval);
        }
    }

    /**
     * Linear search by display text; when nothing matches it returns a freshly constructed model
     * instead of null.
     */
    private MetronnomePaihaoModel findPaihao(String paihao){
        for (int i = 0; i < paihaoModels.size(); i++) {
            if(paihaoModels.get(i).getPaiHao().equals(paihao)){
                return paihaoModels.get(i);
            }
        }
        return new MetronnomePaihaoModel();
    }

    private void initViews() {
        startButton = findView(R.id.start);
        increaseButton = findView(R.id.increase_paisu);
        decreaseButton = findView(R.id.decrease_paisu);
        paisuText = findView(R.id.show_paisu);
        dotRecycler = findView(R.id.recycler_view);
        paisuLayout = findView(R.id.paisu_layout);
        paihaoText = findView(R.id.show_paihao);
        selectArrow = findView(R.id.select_arrow);
        selectPaihaoLayout = findView(R.id.select_paihao);
        paihaoRecycler = findView(R.id.pop_recycleview);
        paihaoPanel = findView(R.id.paihaiLayout);
        for (int i = 0; i < paihaoViewIds.length; i++) {
            TextView paihaoView = findView(paihaoViewIds[i]);
            paihaoViews.add(paihaoView);
            // The tapped cell's text becomes currentPaihao before the panel is toggled. The tap
            // happens while the panel is open, so the toggle hides it, and the new highlight is
            // drawn the next time the panel opens.
            paihaoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    currentPaihao = paihaoView.getText().toString();
                    paihaoText.setText(currentPaihao);
                    togglePaihaoPanel();
                    setPaihao(findPaihao(currentPaihao));
                }
            });

        }

        // Computed here as well as in setPaisu, because a tempo restored by loadSettings never
        // passes through setPaisu.
        beatInterval = msPerMinute / paisu;
        paisuText.setText(String.valueOf(paisu));

        // Only a signature restored from settings overrides the default "4/4" label and selection.
        if(selectedPaihao != null){
            paihaoText.setText(selectedPaihao.getPaiHao());
            currentPaihao = selectedPaihao.getPaiHao();
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (!playing) {
                    // The shared image loader is stopped before ticking begins.
                    AppBootstrap.imageLoader.stop();
                    startPlaying(beatInterval);
                } else {
                    stopPlaying();
                }
            }
        });

        beatTimer = new PollRunner();
        // The adapter shares the dots list by reference, which is why initDots clears and refills
        // it instead of replacing it.
        LinearLayoutManager dotLayoutManager = new LinearLayoutManager(getContext());
        dotLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dotAdapter = new DotAdapter(getContext(), dots);

        dotRecycler.setLayoutManager(dotLayoutManager);
        dotRecycler.setAdapter(dotAdapter);

        tickSoundId = soundPool.load(getContext(), com.quanevan.tyty.common.R.raw.tick, 1);
        tockSoundId = soundPool.load(getContext(), com.quanevan.tyty.common.R.raw.tock, 1);

    }

    private void bindClickListeners() {
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Steps by one and clamps, e.g. 240 + 1 = 241 becomes 240. setPaisu still runs at
                // the limit, so a playing metronome restarts its bar even though the tempo did not
                // change.
                paisu += 1;
                paisu = Math.min(paisu, maxPaisu);
                setPaisu(paisu);
            }
        });

        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                paisu -= 1;
                paisu = Math.max(paisu, minPaisu);
                setPaisu(paisu);
            }
        });

        paisuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The current tempo is shown in the dialog's prompt text.
                showPaisuInputDialog(paisu);
            }
        });

        selectArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                togglePaihaoPanel();
            }
        });

        selectPaihaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                togglePaihaoPanel();
            }
        });
    }

    /**
     * Reuses the existing list when there is one, so the adapter's reference stays valid. Only the
     * first dot is explicitly marked half-transparent; the others keep the model's default until
     * highlightBeat resets them.
     */
    private void initDots(int len) {
        if (dots == null) {
            dots = new ArrayList<>();
        } else {
            dots.clear();
        }

        for (int i = 0; i < len; i++) {
            MetronomeDotModel dot = new MetronomeDotModel();
            if (i == 0) {
                dot.setAlphaShowHalf(true);
            }
            dots.add(dot);
        }
    }

    /**
     * Twelve models built in the same order as paihaoViewIds; findPaihao searches this list and
     * loadPage returns it.
     */
    private void initPaihaoModels(){
        paihaoModels = new ArrayList<>();
        MetronnomePaihaoModel model14 = new MetronnomePaihaoModel();
        model14.setPaihaoTop(1);
        model14.setPaihaoBottom(4);
        paihaoModels.add(model14);

        MetronnomePaihaoModel model24 = new MetronnomePaihaoModel();
        model24.setPaihaoTop(2);
        model24.setPaihaoBottom(4);
        paihaoModels.add(model24);

        MetronnomePaihaoModel model34 = new MetronnomePaihaoModel();
        model34.setPaihaoTop(3);
        model34.setPaihaoBottom(4);
        paihaoModels.add(model34);

        MetronnomePaihaoModel model44 = new MetronnomePaihaoModel();
        model44.setPaihaoTop(4);
        model44.setPaihaoBottom(4);
        paihaoModels.add(model44);

        MetronnomePaihaoModel model54 = new MetronnomePaihaoModel();
        model54.setPaihaoTop(5);
        model54.setPaihaoBottom(4);
        paihaoModels.add(model54);


        MetronnomePaihaoModel model74 = new MetronnomePaihaoModel();
        model74.setPaihaoTop(7);
        model74.setPaihaoBottom(4);
        paihaoModels.add(model74);

        MetronnomePaihaoModel model38 = new MetronnomePaihaoModel();
        model38.setPaihaoTop(3);
        model38.setPaihaoBottom(8);
        paihaoModels.add(model38);

        MetronnomePaihaoModel model58 = new MetronnomePaihaoModel();
        model58.setPaihaoTop(5);
        model58.setPaihaoBottom(8);
        paihaoModels.add(model58);

        MetronnomePaihaoModel model68 = new MetronnomePaihaoModel();
        model68.setPaihaoTop(6);
        model68.setPaihaoBottom(8);
        paihaoModels.add(model68);


        MetronnomePaihaoModel model78 = new MetronnomePaihaoModel();
        model78.setPaihaoTop(7);
        model78.setPaihaoBottom(8);
        paihaoModels.add(model78);

        MetronnomePaihaoModel model98 = new MetronnomePaihaoModel();
        model98.setPaihaoTop(9);
        model98.setPaihaoBottom(8);
        paihaoModels.add(model98);

        MetronnomePaihaoModel model128 = new MetronnomePaihaoModel();
        model128.setPaihaoTop(12);
        model128.setPaihaoBottom(8);
        paihaoModels.add(model128);
    }

    /**
     * Each player is prepared synchronously from its raw-resource descriptor, and the descriptor
     * is closed only after prepare succeeds. An IOException just prints its trace, and both
     * wrappers are created either way.
     */
    private void initSounds() {
        try {
            tockPlayer.setDataSource(tockFd.getFileDescriptor(), tockFd.getStartOffset(), tockFd.getLength());
            tockPlayer.prepare();
            tockFd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            tickPlayer.setDataSource(tickFd.getFileDescriptor(), tickFd.getStartOffset(), tickFd.getLength());
            tickPlayer.prepare();
            tickFd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tockSound = new MediaPlayerWrapper(getContext(),tockPlayer);
        tickSound = new MediaPlayerWrapper(getContext(),tickPlayer);
    }

    private void loadSettings() {
        gson = new Gson();
        // A stored tempo outside 30–240 leaves the default 90 in place.
        if(AppBootstrap.kidsSetting.geIntValueByKey(paisuKey) >= minPaisu && AppBootstrap.kidsSetting.geIntValueByKey(paisuKey) <= maxPaisu)
            paisu= AppBootstrap.kidsSetting.geIntValueByKey(paisuKey);
        if(!TextUtils.isEmpty(AppBootstrap.kidsSetting.getStringValueByKey(paihaoKey))){
            // The stored JSON is turned back into a model; its top number becomes beatsPerBar
            // before onRootViewReady calls initDots with it.
            selectedPaihao = gson.fromJson(AppBootstrap.kidsSetting.getStringValueByKey(paihaoKey),MetronnomePaihaoModel.class);
            beatsPerBar = selectedPaihao.getPaihaoTop();
        }
    }

    public void playAccent() {
        // Both click methods lock on this view instance, so an accent and a normal click are never
        // started at the same moment from different threads.
        synchronized (this) {
            playClick(true);
        }
    }

    public void playNormal() {
        synchronized (this) {
            playClick(false);
        }
    }

    public void stopAndRelease() {
        stopPlaying();
        beatTimer.release();
    }

    /**
     * The screen's pause also stops playback, and start must still sound after it resumes, so the
     * players and the sound pool are released only here, when the screen is destroyed.
     */
    @Override
    public void onDestroy3() {
        // The existing comment covers why only destruction releases these.
        tockPlayer.release();
        tickPlayer.release();
        soundPool.release();
    }

    private void highlightBeat() {
        // Every dot is set back to half alpha, then only the current one is made opaque. For
        // example, with 3 beats and beatIndex 4, dot 4 % 3 = 1 lights up.
        dotAdapter.resetDotAlpha();
        dotAdapter.getDot(beatIndex % beatsPerBar).setAlphaShowHalf(false);
        dotAdapter.notifyDataSetChanged();
    }

    /**
     * One instance is created in onRootViewReady and rescheduled on every start, so its beat
     * position lives in the outer fields, not in the task.
     */
    private class BeatTask extends TimerTask {

        @Override
        public void run() {

            // Beat 0 of each bar gets the accent, e.g. in 3/4 the indices 0, 1, 2 play accent,
            // normal, normal. The modulo keeps this and the dot index in range even when beatIndex
            // is past beatsPerBar, e.g. after switching from 7/8 to 3/4 while stopped at index 5,
            // 5 % 3 = 2.
            if ((beatIndex % beatsPerBar) == 0) {
                playAccent();
            } else {
                playNormal();
            }

            highlightBeat();

            beatIndex++;
            // Wrapping is done only on exact equality; if beatIndex is already past beatsPerBar it
            // keeps growing, and the modulo above still yields the right beat.
            if (beatIndex == beatsPerBar) {
                beatIndex = 0;
            }
        }
    }

    private static class DotAdapter extends RecyclerView.Adapter<ViewHolderBase> {
        private List<MetronomeDotModel> dots;
        private Context context;

        public DotAdapter(Context context, List<MetronomeDotModel> dots) {
            this.dots = dots;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(ViewHolderBase viewHolder, int position) {
            // The view type decides which dot image is shown: the accent holder shows highDot, the
            // others show lowDot. In both cases the model's flag picks alpha 0.5 or 1.0.
            if (viewHolder instanceof MetronomePlayHighViewHolder) {
                MetronomePlayHighViewHolder metronomePlayHighViewHolder = (MetronomePlayHighViewHolder) viewHolder;
                metronomePlayHighViewHolder.highDot.setVisibility(View.VISIBLE);
                metronomePlayHighViewHolder.lowDot.setVisibility(View.GONE);
                if (dots.get(position).isAlphaShowHalf()) {
                    metronomePlayHighViewHolder.highDot.setAlpha(0.5f);
                } else {
                    metronomePlayHighViewHolder.highDot.setAlpha(1.0f);
                }
            } else {
                MetronomePlayViewHolder metronomePlayViewHolder = (MetronomePlayViewHolder) viewHolder;
                metronomePlayViewHolder.highDot.setVisibility(View.GONE);
                metronomePlayViewHolder.lowDot.setVisibility(View.VISIBLE);
                if (dots.get(position).isAlphaShowHalf()) {
                    metronomePlayViewHolder.lowDot.setAlpha(0.5f);
                } else {
                    metronomePlayViewHolder.lowDot.setAlpha(1.0f);
                }
            }
        }

        @Override
        public ViewHolderBase onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewHolderBase viewHolder;
            // 10001 is the type getItemViewType returns for position 0, so only the first dot gets
            // the accent holder.
            if (viewType == 10001) {
                viewHolder = new MetronomePlayHighViewHolder(viewType, viewGroup);
            } else {
                viewHolder = new MetronomePlayViewHolder(viewType, viewGroup);
            }
            return viewHolder;
        }

        /**
         * Changes only the models; callers must notify the adapter afterwards, as highlightBeat
         * does.
         */
        public void resetDotAlpha() {
            for (MetronomeDotModel dot : dots) {
                dot.setAlphaShowHalf(true);
            }
        }

        @Override
        public int getItemCount() {
            return dots.size();
        }

        // the first dot of a bar uses the accent view type
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 10001;
            } else {
                // Every other position gets the base class's default type and thus the plain
                // holder.
                return super.getItemViewType(position);
            }
        }

        public MetronomeDotModel getDot(int i) {
            return dots.get(i);
        }
    }

    private void togglePaihaoPanel(){
        // Flips between GONE and VISIBLE; the cells are restyled only when the panel becomes
        // visible.
        paihaoPanel.setVisibility(paihaoPanel.getVisibility() == View.GONE? View.VISIBLE : View.GONE);
        if(paihaoPanel.getVisibility() == View.VISIBLE){
            for (int i = 0; i < paihaoViews.size(); i++) {
                String paihao = paihaoViews.get(i).getText().toString();
                if(isCurrentPaihao(paihao)){
                    // Indices 0, 1, 10 and 11 are the grid's corners and get rounded drawables;
                    // the current signature gets the blue variant and inner cells get a flat
                    // select color.
                    if(i == 0) paihaoViews.get(i).setBackground(SkinUtils.getDrawable(R.drawable.text_round_top_left_blue));
                    else if(1 == i) paihaoViews.get(i).setBackground(SkinUtils.getDrawable(R.drawable.text_round_top_right_blue));
                    else if(10 == i) paihaoViews.get(i).setBackground(SkinUtils.getDrawable(R.drawable.text_round_bottom_left_blue));
                    else if(11 == i) paihaoViews.get(i).setBackground(SkinUtils.getDrawable(R.drawable.text_round_bottom_right_blue));
                    else paihaoViews.get(i).setBackgroundColor(SkinUtils.getColor(R.color.ls_color_jpq_select));
                }else{
                    if(i == 0) paihaoViews.get(i).setBackground(SkinUtils.getDrawable(R.drawable.text_round_top_left));
                    else if(1 == i) paihaoViews.get(i).setBackground(SkinUtils.getDrawable(R.drawable.text_round_top_right));
                    else if(10 == i) paihaoViews.get(i).setBackground(SkinUtils.getDrawable(R.drawable.text_round_bottom_left));
                    else if(11 == i) paihaoViews.get(i).setBackground(SkinUtils.getDrawable(R.drawable.text_round_bottom_right));
                    else paihaoViews.get(i).setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
                }
            }
        }
    }

    private boolean isCurrentPaihao(String paihao){
        // paihao must be non-null because equals is called on it.
        if(paihao.equals(currentPaihao)) return true;
        else return false;
    }

    private void showPaisuInputDialog(int paisu) {
        InputDialog inputDialog = new InputDialog(getContext(), SkinUtils.getString(R.string.button_p_xu), "", String.format(SkinUtils.getString(R.string.message_dia_show_right_paisu_num_input_new_num_enq_d), paisu), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String inputString) {
                try {
                    // The trimmed input must be all digits and within 30–240. A digit string too
                    // long for int makes Integer.valueOf throw, e.g. "99999999999", and the catch
                    // below gives the same toast.
                    if (inputString == null
                            || !ValidationUtils.isDigitsOnly(inputString.trim())
                            || Integer.valueOf(inputString.trim()) < 30
                            || Integer.valueOf(inputString.trim()) > 240) {
                        ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_input_right_num), Toast.LENGTH_SHORT).show();
                    } else {
                        // A valid value goes through setPaisu, so it is stored and restarts
                        // playback like the buttons do.
                        setPaisu(Integer.valueOf(inputString.trim()));
                    }
                } catch (NumberFormatException e) {
                    ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_input_right_num), Toast.LENGTH_SHORT).show();
                }
            }
        });
        inputDialog.show();
    }

    @Override
    public MetronomePaiHaoViewHolder createHolder(ViewGroup parent, int type) {
        return new MetronomePaiHaoViewHolder(type,parent);
    }

    @Override
    public void loadPage(int loadIndex, int takeCount, ListCallback<MetronnomePaihaoModel> cb) {
        // The index and count are ignored; every call delivers all twelve models, with null as the
        // second argument.
        cb.onDataLoaded(paihaoModels,null);
    }

    private void playClick(boolean isAccent){
        // Accented beats use the tick player and all other beats use the tock player.
        if(isAccent){
            tickSound.start();
        }else{
            tockSound.start();
        }
    }
}
