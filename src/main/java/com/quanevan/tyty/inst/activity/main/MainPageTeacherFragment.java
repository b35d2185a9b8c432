package com.quanevan.tyty.inst.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.inst.activity.main.adapter.MOrTUserInfoViewHolder;
import com.quanevan.tyty.inst.adapter.MOrTMainPersonalizeAdapter;
import com.quanevan.tyty.inst.customView.ObservableScrollView;

import java.util.HashMap;
import java.util.List;

import app.callbacks.ItemActionListener;
import app.skin.listener.ButtonStyler;

/**
 * One tab of the teacher's main page (teaching, managing, more): its areas side by side in a
 * sideways scrolling list. The header view (the page's floating button) is hidden while the list
 * scrolls and comes back when it stops; with the display flag off the list does not take drags.
 */
public class MainPageTeacherFragment extends Fragment {

    private final HashMap<eMainItemActionType, TextView> textViews;
    private List<AreasModel> areas;
    private final boolean editMode;
    private final MOrTUserInfoViewHolder.UserInfoCallback userInfoListener;
    private final ItemActionListener itemListener;
    private final ButtonStyler buttonStyler;

    private int tabIndex;
    private View headerView;
    private boolean displayFlag = true;
    private ObservableScrollView scrollView;
    private MOrTMainPersonalizeAdapter adapter;

    public MainPageTeacherFragment(HashMap<eMainItemActionType, TextView> textViews, List<AreasModel> areas, boolean editMode,
                                   MOrTUserInfoViewHolder.UserInfoCallback userInfoListener, ItemActionListener itemListener, ButtonStyler buttonStyler) {
        this.textViews = textViews;
        this.areas = areas;
        this.editMode = editMode;
        this.userInfoListener = userInfoListener;
        this.itemListener = itemListener;
        this.buttonStyler = buttonStyler;
    }

    /** The tab (1 to 3) this fragment stands for. */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        scrollView = new ObservableScrollView(inflater.getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        RecyclerView listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.HORIZONTAL, false));
        scrollView.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new MOrTMainPersonalizeAdapter((BaseActivity) requireActivity(), textViews, itemListener, userInfoListener, scrollView, editMode, buttonStyler);
        adapter.setAreas(areas);
        listView.setAdapter(adapter);

        scrollView.setOnScrollStatusListener(new ObservableScrollView.ScrollStatusListener() {
            @Override
            public void onScrollStart() {
                if (headerView != null) {
                    headerView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrollEnd() {
                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }
            }
        });
        scrollView.setNoSliding(!displayFlag);
        return scrollView;
    }

    /** Shows the given areas; before the view exists they are kept for it. */
    public void updateAreas(List<AreasModel> newAreas) {
        this.areas = newAreas;
        if (adapter != null) {
            adapter.setAreas(newAreas);
        }
    }

    /** Off while the page's drawer is open: the list then ignores drags. */
    public void setDisplayFlag(boolean flag) {
        this.displayFlag = flag;
        if (scrollView != null) {
            scrollView.setNoSliding(!flag);
        }
    }

    /** Redraws every area, for example after the dots or the user's counts changed. */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
