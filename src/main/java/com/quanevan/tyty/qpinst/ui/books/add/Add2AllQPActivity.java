/*
 * Shows a two-tab picker for adding content and is launched for a result with request code 17. The
 * first tab depends on a config flag: it is either a school courseware picker hosted in its own
 * PageNavigator, or an OpusPickerView of the user's own works. The second tab is an
 * AchievementDialog rooted in listAdapter, which lists papers through SelectAddToQPBooks. onCreate
 * reads the category id and the optional tag from the launch extras, builds both tabs and selects
 * the first. onStateChanged and onDestroy then act only on listAdapter.
 */
package com.quanevan.tyty.qpinst.ui.books.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import app.select.PaperPickerPage;
import app.opus.picker.AchievementDialog;
import app.opus.picker.OpusPickerView;
import resource.SkinUtils;
import ui.listener.ChatStateListener;
import ui.subview.PageNavigator;

/**
 * 添加到所有答案页
 */
public class Add2AllQPActivity extends SubviewSplitActivity implements ChatStateListener {
    /**
     * listAdapter hosts the self-content tab and is the only navigator refreshed and released
     * here; courseWareAdapter exists only when the courseware flag is on.
     */
    private PageNavigator listAdapter,courseWareAdapter;
    /**
     * categoryId keeps "0" unless the launch extra is non-empty; fromTag stays null when the
     * activity was started through startWithCategory.
     */
    private String categoryId = "0",fromTag;

    /**
     * 启动页面
     *
     * @param activity   Activity 对象
     * @param categoryid 分类id
     */
    public static void startWithCategory(Activity activity, String categoryid) {
        // Uses the same extra keys that onCreate reads, so renaming a key here means renaming it
        // there too.
        Intent i = new Intent(activity, Add2AllQPActivity.class);
        i.putExtra("mCategoryid", categoryid);
        // The caller's onActivityResult must check for request code 17 to see this page's result.
        activity.startActivityForResult(i, 17);
    }

    /**
     * 启动页面
     *
     * @param activity   Activity 对象
     * @param categoryid 分类id
     */
    public static void startWithCategoryAndTag(Activity activity, String categoryid, String fromTag) {
        // Same as startWithCategory, but also passes the tag that is forwarded to both pickers.
        Intent i = new Intent(activity, Add2AllQPActivity.class);
        i.putExtra("mCategoryid", categoryid);
        i.putExtra("mFromTag", fromTag);
        activity.startActivityForResult(i, 17);
    }

    @Override
    public void onStateChanged() {
        // listAdapter is null until onCreate builds the second tab, so an early callback does
        // nothing.
        if (listAdapter != null) {
            listAdapter.refresh();
            // The list container is hidden only when the navigator reports exactly two; any other
            // size leaves the visibility as it was, and nothing here shows it again.
            if (listAdapter.size() == 2) {
                setListContainerVisible(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHelper().setPadding(0, 0, 0, 0);
        String categoryid = getIntent().getStringExtra("mCategoryid");
        fromTag = getIntent().getStringExtra("mFromTag");
        // TextUtils.isEmpty is true for both null and "", so a missing or blank extra keeps the
        // default "0".
        if (!TextUtils.isEmpty(categoryid)) {
            this.categoryId = categoryid;
        }
        showLeftTabList();
        IndicatorTabLayout t = (IndicatorTabLayout) findViewById(R.id.tab_layout);

        // The flag decides which first tab is built; only one of the two branches runs.
        if (AppBootstrap.subjectModelConfig.hasSchoolCourseWare){              //校本微课
            courseWareAdapter=new PageNavigator(getHostActivity());
            // The picker page gets the same navigator that it becomes the root of.
            PaperPickerPage paperPicker = new PaperPickerPage(getHostActivity(), true,false,null,null,courseWareAdapter);
            courseWareAdapter.setRootView(paperPicker);
            TabLayout.Tab tab = t.newTab().setText(SkinUtils.getString(R.string.button_bdwk));
            t.addTab(tab);
            attachView(tab.view, courseWareAdapter);
        }else {
            // 我创作的
            TabLayout.Tab tab = t.newTab().setText(SkinUtils.getString(R.string.button_wkcz));
            t.addTab(tab);
            // Unlike the courseware page, this picker receives both categoryId and fromTag.
            OpusPickerView pickerView = new OpusPickerView(getHostActivity(), null, true, categoryId, fromTag);
            attachView(tab.view, pickerView);
        }

        // 自主内容
        TabLayout.Tab tab = t.newTab().setText(SkinUtils.getString(R.string.button_zznr));
        t.addTab(tab);
        // The bundle's creator later builds a SelectAddToQPBooks for this activity with the title
        // and categoryId.
        SelectAddToQPBooks.SelectBookBundle selectBook = new SelectAddToQPBooks.SelectBookBundle(SkinUtils.getString(R.string.title_xznr),categoryId);
        listAdapter = new PageNavigator(getHostActivity());
        // Passing this as the state listener is what makes onStateChanged run.
        AchievementDialog achievementDialog = new AchievementDialog(activity, selectBook.creator(getHostActivity()), listAdapter, this, false, categoryId, fromTag);
        listAdapter.setRootView(achievementDialog);
        achievementDialog.setListener(achievementDialog);
        attachView(tab.view, listAdapter);
        // Tab 0 is whichever first tab the flag chose, and setCurrentIndex(0) keeps the split view
        // on the same index.
        TabLayout.Tab tabAt = t.getTabAt(0);
        t.selectTab(tabAt);
        setCurrentIndex(0);
        setTitleText(SkinUtils.getString(R.string.title_xznr));
    }

    @Override
    protected void onDestroy() {
        // The self-content navigator is released before super.onDestroy tears down the activity.
        if (listAdapter != null) {
            listAdapter.release2();
        }
        super.onDestroy();
    }
}
