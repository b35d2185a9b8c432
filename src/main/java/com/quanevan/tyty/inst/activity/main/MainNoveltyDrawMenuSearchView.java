package com.quanevan.tyty.inst.activity.main;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.MainAreasBean;
import com.quanevan.service.apppages.model.MainDataBean;
import com.quanevan.service.apppages.model.MainWorkTableResponse;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.course2.SimpleTextWatcher;
import app.skin.listener.ButtonStyler;

/**
 * The search over the main screen's items (the work table's areas and the common modules): a
 * full-screen panel over the page, on the home background, with a search box and the items whose
 * name holds the typed text. Choosing one hides the panel and hands the item to the listener. The
 * pages call its members by several names (setMenuVisibility, setViewVisibility, setVisibility;
 * isMenuShowing, isShowing; hideMenu, hide, dismiss; setWorkTableData, bindResponse, setData;
 * refreshData, refresh).
 */
public class MainNoveltyDrawMenuSearchView {

    public interface ItemClickListener<T> {
        void onItemClick(T item);
    }

    public interface SearchItemListener<T> extends ItemClickListener<T> {
        void onItemSelected(T item);

        @Override
        default void onItemClick(T item) {
            onItemSelected(item);
        }
    }

    private final ItemClickListener<MainDataBean> listener;
    private final FrameLayout panel;
    private final ImageView background;
    private final EditText searchEdit;
    private final ArrayAdapter<String> adapter;
    private final List<MainDataBean> allItems = new ArrayList<>();
    private final List<MainDataBean> shownItems = new ArrayList<>();

    public MainNoveltyDrawMenuSearchView(BaseActivity activity, ButtonStyler styler, ItemClickListener<MainDataBean> listener) {
        this.listener = listener;

        panel = new FrameLayout(activity);
        panel.setClickable(true);
        background = new ImageView(activity);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        panel.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        searchEdit = new EditText(activity);
        searchEdit.setSingleLine(true);
        bar.addView(searchEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button cancel = new Button(activity);
        styler.setSkinText(cancel, R.string.button_q_xiao);
        cancel.setOnClickListener(v -> hide());
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onItemChosen(position));
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        panel.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });

        panel.setVisibility(View.GONE);
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void onItemChosen(int position) {
        if (position < 0 || position >= shownItems.size()) {
            return;
        }
        MainDataBean item = shownItems.get(position);
        hide();
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    /** The panel's background picture, which the page fills with the home background. */
    public ImageView getView() {
        return background;
    }

    public ImageView getMenuBackground() {
        return background;
    }

    public void setVisibility(int visibility) {
        panel.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            searchEdit.setText("");
            refresh();
        }
    }

    public void setMenuVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public boolean isMenuShowing() {
        return isShowing();
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public void hideMenu() {
        hide();
    }

    public void dismiss() {
        hide();
    }

    /** The items to search: every area's items, then the common modules, each once. */
    public void setData(MainWorkTableResponse response) {
        allItems.clear();
        if (response != null) {
            if (response.areasBeanList != null) {
                for (MainAreasBean area : response.areasBeanList) {
                    if (area.getItems() != null) {
                        addItems(area.getItems());
                    }
                }
            }
            if (response.getCommonModuleBeans() != null) {
                addItems(response.getCommonModuleBeans());
            }
        }
        refresh();
    }

    private void addItems(List<MainDataBean> items) {
        for (MainDataBean item : items) {
            if (item != null && !allItems.contains(item)) {
                allItems.add(item);
            }
        }
    }

    public void setWorkTableData(MainWorkTableResponse response) {
        setData(response);
    }

    public void bindResponse(MainWorkTableResponse response) {
        setData(response);
    }

    /** Shows the items whose name holds the search text; all of them for an empty text. */
    public void refresh() {
        String query = searchEdit.getText().toString().trim();
        shownItems.clear();
        List<String> names = new ArrayList<>();
        for (MainDataBean item : allItems) {
            String name = item.getModuleName();
            if (TextUtils.isEmpty(query) || (name != null && name.contains(query))) {
                shownItems.add(item);
                names.add(name != null ? name : "");
            }
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
    }

    public void refreshData() {
        refresh();
    }
}
