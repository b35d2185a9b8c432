/*
 * Shows word-book menus in a grid; tapping one opens a word-book picker and passes the picked
 * result back as this activity's result. onRootViewReady finds the RecyclerView and calls
 * loadMenus, which shows a loading indicator and requests the menus. onWordBookMenuLoaded copies
 * the menus into wordBookMenus and builds the binder. Its loader hands that same list back for
 * every page, so the grid shows exactly what the last successful response returned.
 */
package com.quanevan.tyty.inst.ui.books;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.media.model.WordBooksMainMenuResponse;
import com.quanevan.service.media.model.WordbookMainMenu;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.ManagerClassListPresenter;
import com.quanevan.tyty.inst.ui.group.list.GroupListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import ui.paging.ViewHolderBinder;
import resource.SkinUtils;
import ui.subview.LayoutSubview;

import java.util.ArrayList;
import java.util.List;

public class WordBookChooseFragment extends LayoutSubview<GroupListView, ManagerClassListPresenter> {

    /**
     * Cleared and refilled on each good response; the loader returns this same list object.
     */
    List<WordbookMainMenu> wordBookMenus = new ArrayList<>();

    private RecyclerViewBinder listBinder;
    private WordBookItemBinder cellBinder;
    private RecyclerView recyclerView;

    public WordBookChooseFragment(BaseActivity context) {
        super(context, R.layout.layout_change_word_book);
    }

    /**
     * Loading is dismissed first so it also goes away on failure. A failed response or a null list
     * returns early and keeps the previous menus. Each successful response builds a new binder.
     */
    private void onWordBookMenuLoaded(WordBooksMainMenuResponse resp, Exception e) {
        getContext2().dismissLoading();
        if (!ResponseChecker.handleResponse(getContext2(), resp, e, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            return;
        }
        if (resp.wordbookMainMenuList== null){
            return;
        }
        wordBookMenus.clear();
        wordBookMenus.addAll(resp.wordbookMainMenuList);

        listBinder = new RecyclerViewBinder<>(getContext2(), recyclerView, null, 2, wordBookMenus.size());
        cellBinder = new WordBookItemBinder();
        listBinder.setup(new PagedLoader<WordbookMainMenu>() {
            @Override
            public void loadPage(int pageIndex, int pageSize, ListCallback<WordbookMainMenu> listCallback) {
                // Ignores pageIndex and pageSize and delivers the whole list every time.
                listCallback.onDataLoaded(wordBookMenus, null);
            }
        }, cellBinder, -1);
        listBinder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<WordbookMainMenu, WordBookItemHolder>() {

            @Override
            public void onItemClick(WordBookItemHolder holder, int position, WordbookMainMenu item) {
                // "recently" and "school" both open with isRecentFavorite true; every other menu
                // type opens with false.
                if ("recently".equals(item.wordBookMenuType)) {
                    openWordBook(true, item);
                } else if ("school".equals(item.wordBookMenuType)) {
                    openWordBook(true, item);
                } else {
                    openWordBook(false, item);
                }
            }
        });
        listBinder.refresh();
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        recyclerView = (RecyclerView) findView3(R.id.recyclerView);
        loadMenus();

    }


    /**
     * Public, so it can be called again to reload; each call shows the loading indicator until the
     * callback dismisses it.
     */
    public void loadMenus() {
        getContext2().showLoadingOnUi();
        ServiceRegistry.reportService.loadWordBookMainMenu(this::onWordBookMenuLoaded);
    }


    /**
     * Passes the listener creator and the "kFrom" value from the host activity's intent, plus the
     * menu type, to the picker. Any non-null result data is returned as RESULT_OK and the host
     * finishes, whatever resultCode was; null data leaves the host open.
     */
    public void openWordBook(boolean isRecentFavorite, WordbookMainMenu menu) {

        SelectWordBookActivity.startForResult(getContext2(), (iActivityListenerCreator) getContext2().getIntent().getSerializableExtra("kActivityLisstenerCreator"),getContext2().getIntent().getStringExtra("kFrom") , menu.wordBookMenuType, isRecentFavorite, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (data != null) {
                    getContext2().setResult(Activity.RESULT_OK, data);
                    getContext2().finish();
                }
            }
        });

    }


    /**
     * Glide loads each menu's icon URL into the row icon, and the title text is set directly.
     */
    class WordBookItemBinder implements ViewHolderBinder<WordbookMainMenu, WordBookItemHolder> {

        @Override
        public void bindHolder(WordBookItemHolder holder, int position, WordbookMainMenu item) {
            Glide.with(getContext2()).load(item.iconUrl).into(WordBookItemHolder.getIcon(holder));
            WordBookItemHolder.getTitle(holder).setText(item.title);
        }

        @Override
        public WordBookItemHolder createHolder(ViewGroup parent, int viewType) {
            return new WordBookItemHolder(parent, viewType);
        }


    }

    /**
     * Finds the icon and title views once in the constructor; the static getters give the binder
     * access to them.
     */
    class WordBookItemHolder extends ViewHolderBase {

        private ImageView iconView;
        private TextView titleView;

        public WordBookItemHolder(ViewGroup parent, int viewType) {
            super(R.layout.cell_change_word_book_item, parent, viewType);
            iconView = (ImageView) findView4(R.id.iv_icon);
            titleView = (TextView) findView4(R.id.tv_title);
        }

        static ImageView getIcon(WordBookItemHolder holder) {
            return holder.iconView;
        }

        static TextView getTitle(WordBookItemHolder holder) {
            return holder.titleView;
        }

    }

}
