/*
 * Keeps three MainPageTeacherFragment tabs on the activity's support FragmentManager and switches
 * between them with hide and show. initFragments builds each missing fragment with its own data
 * list and the shared text views, header, listeners and styler, and tags it with tab index 1 to 3;
 * later calls only pass new data. switchTab adds the chosen fragment to layout_frame on first use,
 * hides the other added ones and shows it, so each fragment keeps its state. updateData,
 * setDisplayFlag and refreshAll forward to every fragment created so far.
 */
package com.quanevan.tyty.inst.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callbacks.ItemActionListener;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.MainPageTeacherFragment;
import com.quanevan.tyty.inst.activity.main.adapter.MOrTUserInfoViewHolder;

import java.util.HashMap;
import java.util.List;

import app.skin.listener.ButtonStyler;

// 老师主页Fragment管理类
 public class TeacherFragmentManager {
    /**
     * Fetched once in the constructor from the activity passed in.
     */
    private final FragmentManager fragmentManager;
    private MainPageTeacherFragment fragment1;
    private MainPageTeacherFragment fragment2;
    private MainPageTeacherFragment fragment3;
    private BaseActivity activity;

    public TeacherFragmentManager(BaseActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * 初始化Fragment
     */
    public void initFragments(HashMap<eMainItemActionType, TextView> textViewHashMap,
                              List<AreasModel> newData1,
                              List<AreasModel> newData2,
                              List<AreasModel> newData3,
                              View headerView,
                              ItemActionListener itemListener,
                              MOrTUserInfoViewHolder.UserInfoCallback userInfoListener,
                              ButtonStyler buttonStyler) {

        // 第一个Tab的Fragment
        if (fragment1 == null) {
            // The third argument is false for tabs 1 and 3 and true for tab 2.
            fragment1 = new MainPageTeacherFragment(textViewHashMap, newData1, false, userInfoListener, itemListener, buttonStyler);
            fragment1.setTabIndex(1);
            fragment1.setHeaderView(headerView);
        } else {
            // On repeat calls the header, listeners, text map and styler passed in are ignored;
            // only the data list is applied.
            fragment1.updateAreas(newData1);
        }

        // 第二个Tab的Fragment
        if (fragment2 == null) {
            fragment2 = new MainPageTeacherFragment(textViewHashMap, newData2, true, userInfoListener, itemListener, buttonStyler);
            fragment2.setTabIndex(2);
            fragment2.setHeaderView(headerView);
        } else {
            fragment2.updateAreas(newData2);
        }

        // 第三个Tab的Fragment
        if (fragment3 == null) {
            fragment3 = new MainPageTeacherFragment(textViewHashMap, newData3, false, userInfoListener, itemListener, buttonStyler);
            fragment3.setTabIndex(3);
            fragment3.setHeaderView(headerView);
        } else {
            fragment3.updateAreas(newData3);
        }
    }
    /**
     * 切换Tab
     */
    public void switchTab(int index) {
        // Returns without a transaction until initFragments has created all three fragments.
        if (fragment1 == null || fragment2 == null || fragment3 == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (index == 1) {
            // A fragment is added only the first time its tab is chosen, so a tab that is never
            // opened is never added.
            if (!fragment1.isAdded()) {
                transaction.add(R.id.layout_frame, fragment1);
            }
            if (fragment2.isAdded()) {// 开始隐藏无关Fragment
                transaction.hide(fragment2);
            }
            if (fragment3.isAdded()) {
                transaction.hide(fragment3);
            }
            // Shown even when it was added in this same transaction, which undoes any earlier
            // hide.
            transaction.show(fragment1);// 显示目标Fragment
        } else if (index == 2) {
            if (!fragment2.isAdded()) {
                transaction.add(R.id.layout_frame, fragment2);
            }
            if (fragment1.isAdded()) {
                transaction.hide(fragment1);
            }
            if (fragment3.isAdded()) {
                transaction.hide(fragment3);
            }
            transaction.show(fragment2);
        } else if (index == 3) {
            if (!fragment3.isAdded()) {
                transaction.add(R.id.layout_frame, fragment3);
            }
            if (fragment1.isAdded()) {
                transaction.hide(fragment1);
            }
            if (fragment2.isAdded()) {
                transaction.hide(fragment2);
            }
            transaction.show(fragment3);
        }
        // An index other than 1 to 3 commits an empty transaction. commit schedules the work
        // instead of running it at once, and it throws IllegalStateException if the activity has
        // already saved its state.
        transaction.commit();
    }

    /**
     * 批量更新Fragment数据
     */
    public void updateData(List<AreasModel> newData1,
                           List<AreasModel> newData2,
                           List<AreasModel> newData3) {
        // The null checks let this run before initFragments; fragments not yet created are
        // skipped.
        if (fragment1 != null) {
            fragment1.updateAreas(newData1);
        }
        if (fragment2 != null) {
            fragment2.updateAreas(newData2);
        }
        if (fragment3 != null) {
            fragment3.updateAreas(newData3);
        }
    }

    /**
     * 设置显示标志
     */
    public void setDisplayFlag(boolean flag) {
        if (fragment1 != null) {
            fragment1.setDisplayFlag(flag);
        }
        if (fragment2 != null) {
            fragment2.setDisplayFlag(flag);
        }
        if (fragment3 != null) {
            fragment3.setDisplayFlag(flag);
        }
    }

    /**
     * 刷新所有Fragment
     */
    public void refreshAll() {
        if (fragment1 != null) {
            fragment1.refresh();
        }
        if (fragment2 != null) {
            fragment2.refresh();
        }
        if (fragment3 != null) {
            fragment3.refresh();
        }
    }
}
