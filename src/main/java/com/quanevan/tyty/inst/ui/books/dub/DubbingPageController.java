/*
 * Builds and drives a ViewPager of dubbing cards, one card per DubItemState in the list given to
 * the constructor. The constructor wraps a CellViewFactory in a VideoDubbingViewPageAdapter and
 * installs it through a PagerBinder. onBindData fills each card from its item and wires its
 * handlers. On a page that is not current, a touch asks the DubbingActionListener to switch to
 * that page. On the current page, the record and play buttons start recording or playback through
 * the listener. Choices live in the shared DubItemState objects, so refresh() and
 * setDubbingEnabled() re-bind the cards from them.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ClickSlideSwitch;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CountdownProgressBar;
import com.quanevan.tyty.common.customView.RoundConvertSizeConstraintLayout;
import com.quanevan.tyty.common.customView.graceViewPage.GracePagerAdapter;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import evaluation.EvaluateTextUtils;

import java.util.List;

import resource.SkinUtils;

import app.helper.ClickThrottle;
import app.helper.ViewStyleHelper;

import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;

import app.shareselect.DubItemState;

import tracking.ClickTracker;

/// <summary>
/// 注意：ITEM所选择的状态必须保存在DubItemState结构中，并由Adapter引用同一份，否则在翻页及重绘时产生错误
/// </summary>
public class DubbingPageController {
    /**
     * Receives every user action the cards forward. Each call is guarded by a null check, so with
     * a null listener page-switch touches are still consumed but nothing happens.
     */
    public interface DubbingActionListener {
        /// <summary>
        /// 当页面选择状态无效，请求切换页面
        /// </summary>
        void onPageSelectRequest(int index);

        /// <summary>
        /// 当录音开始
        /// </summary>
        void onRecordStart(final CountdownProgressBar progressBar, final ColorFiltImageView recordButton, ColorFiltImageView playButton, AutoFrameLayout layoutScores, boolean committed);

        /// <summary>
        /// 当播放录音
        /// </summary>
        void onPlayRecord(ColorFiltImageView playRecordButton);
    }

    private int pageIndex = 0;	//当前翻页中的所在位置索引号
    /**
     * Copied once from datas.size() in the constructor, so it does not follow later changes to the
     * list. It is the total in the "n/total" label and the upper bound in setCurrentPage.
     */
    private int itemCount = 0;		//项目中题目数量
    ///是否启用翻译
    private boolean dubbingEnabled = false;

    private VideoDubbingViewPageAdapter adapter;	//分页显示适配器
    private ViewPager viewPager;	//分页显示control
    private PagerBinder<DubItemState> pagerHelper;		//ViewPager的助手类
    /**
     * Separator that removeText strips from an evaluated spannable before it is shown.
     */
    String lineBreak = "\n";

    /// <summary>
    /// 构造配音分页模块
    /// </summary>
    public DubbingPageController(Activity activity, ViewPager viewPager, List<DubItemState> datas, final DubbingActionListener listener) {
        // Computed once and captured by createView, which picks the layout, and by the post-layout
        // margin runnable.
        final boolean isPad = ViewStyleHelper.isLargeScreen(activity);

        this.viewPager = viewPager;
        itemCount = datas.size();
        int screenWidth = ViewStyleHelper.getScreenSize(activity)[0];

        // The adapter calls createView to inflate a card and onBindData to fill it for a position;
        // onBindView is left empty.
        adapter = new VideoDubbingViewPageAdapter(datas, new CellViewFactory<DubItemState>() {
            @Override
            public void onBindData(final int position, View view, final DubItemState item) {
                final TextView tvContent = view.findViewById(R.id.video_dubbing_caption_tv);
                final ClickSlideSwitch switchEnable = view.findViewById(R.id.switch_enable_state);
                // On a page that is not current, a finger lift requests that page and is consumed,
                // so the switch does not toggle. On the current page, returning false lets the
                // switch handle the touch itself.
                switchEnable.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //非当前页时，抬起手指请求切换到该页
                        if (position != viewPager.getCurrentItem() && event.getAction() == MotionEvent.ACTION_UP) {
                            if (listener != null) {
                                listener.onPageSelectRequest(position);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                // Writes straight into the shared item, so the choice survives re-binding after
                // paging or refresh().
                switchEnable.setOnCheckedChangeListener(new ClickSlideSwitch.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(ClickSlideSwitch view, boolean checked) {
                        item.committed = checked;
                    }
                });
                FrameLayout fl = view.findViewById(R.id.layout_switch_enable_state);
                // The frame around the switch widens its hit area. On the current page every event
                // is forwarded into the switch through dispatchTouchEvent.
                fl.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //非当前页时，抬起手指请求切换到该页；否则把触摸交给Switch
                        if (position != viewPager.getCurrentItem() && event.getAction() == MotionEvent.ACTION_UP) {
                            if (listener != null) {
                                listener.onPageSelectRequest(position);
                            }
                            return true;
                        }
                        return switchEnable.dispatchTouchEvent(event);
                    }
                });
                // Restores the switch from the item on each bind. The setEnabled(true) call clears
                // the disabled state that the record click below sets.
                switchEnable.setChecked(item.committed);
                switchEnable.setEnabled(true);
                final TextView tvTrans = view.findViewById(R.id.video_dubbing_caption_trans_tv);
                final TextView tvIndex = view.findViewById(R.id.tv_index);
                final TextView tvScores = view.findViewById(R.id.tv_scores);
                // The label is one-based: position 0 of 12 items shows "1/12".
                tvIndex.setText(String.format("%d/%d", position + 1, itemCount));
                final ColorFiltImageView ivPlayRecord = view.findViewById(R.id.video_dubbing_play_record_btn);


                // The play-recording button appears only when dubItem.isAudio() is true.
                ivPlayRecord.setVisibility(item.dubItem.isAudio() ? View.VISIBLE : View.GONE);
                final NestedScrollView scrollView = view.findViewById(R.id.nsv_content_body);
                final AutoFrameLayout layoutScores = view.findViewById(R.id.layout_scores);
                // Scores start hidden; only a successful evaluation below shows them again.
                layoutScores.setVisibility(View.GONE);
                final ColorFiltImageView ivRecord = view.findViewById(R.id.video_dubbing_record_btn);
                final CountdownProgressBar cpbProgress = view.findViewById(R.id.cpb_Progress);

                //按钮状态恢复
                ivRecord.setVisibility(View.VISIBLE);

                //初始化显示评估结果或课文内容
                if (item.owner != null) {
                    // item.owner holds an evaluation. If it has an error, the original text is
                    // shown in the skin's red color. Otherwise its spannable and average score are
                    // shown. Without an owner, the plain original text is shown.
                    if (item.owner.getError() != null) {
                        tvContent.setText(item.dubItem.orgText);
                        tvContent.setTextColor(SkinUtils.getColor(com.quanevan.tyty.common.R.color.ls_color_red_100));
                    } else {
                        SpannableStringBuilder sp = item.owner.createSpannable(view.getResources());
                        // computeScore turns the average into an integer score, and setScore picks
                        // the background from it.
                        setScore(layoutScores, tvScores, EvaluateTextUtils.computeScore(item.owner.getAverageScore()));
                        layoutScores.setVisibility(View.VISIBLE);
                        // A non-empty spannable has every line break removed; a null or empty one
                        // is set as it is.
                        if (sp != null && !TextUtils.isEmpty(sp.toString())) {
                            tvContent.setText(removeText(sp, lineBreak));
                        } else {
                            tvContent.setText(sp);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(item.dubItem.orgText)) {
                        tvContent.setText("");
                    } else {
                        tvContent.setText(item.dubItem.orgText);
                    }
                    // Text not yet evaluated uses a fixed parsed color rather than a skin color.
                    int color = Color.parseColor("#984418");
                    tvContent.setTextColor(color);
                }

                // The translation shows only when dubbingEnabled is true and transText is
                // non-empty. The flag is read at bind time, which is why setDubbingEnabled calls
                // refresh().
                if ((dubbingEnabled == false || TextUtils.isEmpty(item.dubItem.transText))) {
                    tvTrans.setVisibility(View.GONE);
                } else {
                    tvTrans.setVisibility(View.VISIBLE);
                    tvTrans.setText(item.dubItem.transText);
                }

                // On a page that is not current, every touch event on the record button requests
                // that page and is consumed, so the click listener cannot fire there. On the
                // current page the touch falls through to the click.
                ivRecord.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (position != viewPager.getCurrentItem()) {
                            if (listener != null) {
                                listener.onPageSelectRequest(position);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                ivRecord.setClickable(true);
                ivRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is tracked before the throttle check, so throttled clicks are
                        // still counted.
                        ClickTracker.onClick(v);
                        if (ClickThrottle.tryClick() == false) {
                            return;
                        }
                        // Once item.completed is set, the item cannot be recorded again. It is set
                        // only when a listener exists, so without one the click resets the card
                        // but can be repeated.
                        if (item.completed)
                            return;
                        // The switch value is saved into item.selected and the switch is locked
                        // for the recording. The old evaluation and score display are cleared
                        // before the listener receives the views it will update.
                        item.selected = switchEnable.isChecked();
                        switchEnable.setEnabled(false);
                        item.owner = null;
                        tvScores.setText("");
                        layoutScores.setBackground(null);
                        if (listener != null) {
                            item.completed = true;
                            listener.onRecordStart(cpbProgress, ivRecord, ivPlayRecord, layoutScores, switchEnable.isChecked());
                        }
                    }
                });

                // Same page-switch guard as the record button, so playback only starts from the
                // current page.
                ivPlayRecord.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (position != viewPager.getCurrentItem()) {
                            if (listener != null) {
                                listener.onPageSelectRequest(position);
                            }
                            return true;
                        }
                        return false;
                    }
                });

                // Playback has no throttle or completed check; every click goes to the listener.
                ivPlayRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (listener != null) {
                            listener.onPlayRecord(ivPlayRecord);
                        }
                    }
                });
                final RoundConvertSizeConstraintLayout scrollLayout = view.findViewById(R.id.layout_content);
                final AutoLinearLayout parentLayout = view.findViewById(R.id.layout_parent);
                // Posted so that both heights are measured before use. All margins, the top one
                // included, are scaled with scaleX, and a bottom margin is set only on large
                // screens. Content taller than the scroll view is pinned to the top so it scrolls
                // from its start; otherwise it is centered.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The current params are copied into an AutoFrameLayout.LayoutParams so
                        // that a gravity can be set.
                        AutoFrameLayout.LayoutParams layoutParams = new AutoFrameLayout.LayoutParams((ViewGroup.LayoutParams)parentLayout.getLayoutParams());
                        int leftMargin = isPad ? 24 : 30;
                        int topMargin = isPad ? 16 : 8;
                        int rightMargin = isPad ? 24 : 30;
                        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(leftMargin),
                                AppBootstrap.appRuntime.dimenScaler.scaleX(topMargin),
                                AppBootstrap.appRuntime.dimenScaler.scaleX(rightMargin),
                                isPad ? AppBootstrap.appRuntime.dimenScaler.scaleX(15) : 0);
                        if (parentLayout.getHeight() > scrollView.getHeight()) {
                            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        } else {
                            layoutParams.gravity = Gravity.CENTER;
                        }
                        parentLayout.setLayoutParams(layoutParams);
                    }
                });
                // On a page that is not current, drags are consumed so the text does not scroll,
                // and a lift requests that page. Every other event, and all events on the current
                // page, pass through.
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {//触摸下滑动时无法拖动item，触摸时去判断当前页不是这个页面
                        if (position != viewPager.getCurrentItem() && event.getAction() == MotionEvent.ACTION_MOVE) {
                            return true;//阻止分发
                        } else if (position != viewPager.getCurrentItem() && event.getAction() == MotionEvent.ACTION_UP) {
                            if (listener != null) {//处理不是预选项的切换
                                listener.onPageSelectRequest(position);
                            }
                            return true;//阻止分发
                        }

                        return false;
                    }
                });
                // Tapping the card body on a page that is not current requests that page. On the
                // current page, only the click tracking runs.
                scrollLayout.setOnClickListener(new View.OnClickListener() {//触摸时，切换页面
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (position != viewPager.getCurrentItem()) {
                            if (listener != null) {//处理不是预选项的切换
                                listener.onPageSelectRequest(position);
                            }
                            return;
                        }
                    }});
            }

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parentView) {
                // Large screens get their own card layout. attachToRoot is false because the
                // adapter attaches the view.
                View v= inflater.from(parentView.getContext()).inflate(isPad ? R.layout.fragment_crad_video_dubbing_pad : R.layout.fragment_crad_video_dubbing, parentView, false);
                return v;
            }

            @Override
            public void onBindView(int position, View view) {

            }
        });
        /// 设置适配器
        pagerHelper = new PagerBinder<>(viewPager.getContext(), null, viewPager);
        // The adapter is installed through the PagerBinder created for this pager, not set
        // directly on the ViewPager.
        pagerHelper.setPagerAdapter(adapter);
    }

    /**
     * Deletes every occurrence of removeText from sp while keeping the spans on the remaining
     * text. A String copy is kept in step: each round finds the first match in the copy, deletes
     * that range from sp, then drops the first match from the copy. Example: "ab\ncd\n" loses
     * index 2 and then index 4 of "abcd\n", giving "abcd". replaceFirst reads removeText as a
     * regular expression, so it must match itself as a pattern, as "\n" does. A null sp returns
     * null.
     */
    private SpannableStringBuilder removeText(SpannableStringBuilder sp, String removeText) {
        if (sp == null)
            return null;
        String allText = sp.toString();
        while (allText.contains(removeText)) {
            int index = allText.indexOf(removeText);
            sp = sp.replace(index, index + removeText.length(), "");
            allText = allText.replaceFirst(removeText, "");
        }
        return sp;
    }

    /// <summary>
    /// 切换到指定页，索引越界时隐藏ViewPager
    /// </summary>
    /// <param name="index">item 项index</param>
    public void setCurrentPage(int index) {
        // Valid indices are 0 to itemCount-1. Any other value, such as -1, leaves the current item
        // unchanged and makes the pager INVISIBLE, so it still takes up layout space. A valid
        // index shows the pager again.
        if (index >= 0 && index < itemCount) {
            /// 启动ViewPager显示题目
            viewPager.setCurrentItem(index);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Score 80 or above gets the high background, 60 to 79 the mid one, and below 60 the min one.
     * For example, 79 gives mid and 59 gives min.
     */
    public void setScore(AutoFrameLayout layoutScores,TextView tvScores, int score) {
        if (score >= 80)
            SkinUtils.setViewBackgroundDrawable(layoutScores, R.drawable.ls_dub_record_score_high);
        else if (score >= 60)
            SkinUtils.setViewBackgroundDrawable(layoutScores, R.drawable.ls_dub_record_score_mid);
        else
            SkinUtils.setViewBackgroundDrawable(layoutScores, R.drawable.ls_dub_record_score_min);
        tvScores.setText(String.valueOf(score));
    }

    /// <summary>
    /// 设置 翻译启用标志
    /// </summary>
    public void setDubbingEnabled(boolean dubbingEnabled) {
        // Cards read this flag only while binding, so refresh() re-binds them to show or hide
        // translations.
        this.dubbingEnabled = dubbingEnabled;
        this.refresh();
    }

    /// <summary>
    /// 增加页面翻转监听
    /// </summary>
    public void addPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Added alongside any listeners already on the pager.
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /// <summary>
    /// 获取数据模型
    /// </summary>
    public GracePagerAdapter getAdapter() {
        return adapter;
    }

    /// <summary>
    /// 当前页Index
    /// </summary>
    public int getCurrentPage() {
        // Read from the pager itself, not from a cached field.
        return viewPager.getCurrentItem();
    }

    /// <summary>
    /// 数据修改后，刷新数据
    /// </summary>
    public void refresh() {
        // Redraws the cards from the shared DubItemState list, so item changes made elsewhere
        // become visible.
        adapter.notifyDataSetChanged();
    }
}
