/*
 * Concrete word-list fragment that inflates its layout and sends every load to one WordListLoader
 * method chosen by list type. onViewCreated rounds the top corners of the content background,
 * binds the base views through initViews, and then loads the first page with progress. refreshList
 * and loadWords differ only in how they reset the PageLoader before requesting; both pass userId
 * and the filter fields held by the base class.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanevan.service.social.model.eWordListType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class UserWordsListFragment extends UserWordsListBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_words_list, container, false);
    }

    /**
     * The branches are checked in order, and a list type that matches none of them requests
     * nothing. Only the error list sends the date bounds, and only the grasp list sends
     * graspJoinType and wordsSource.
     */
    private void requestWords(boolean isFirstPage, boolean isShowProgress) {
        if (eWordListType.isUnknownWords(getListType())) { //不认识单词列表
            wordsLoader.loadCollectWords(isFirstPage, isShowProgress, userId);
        } else if (eWordListType.isErrorWords(getListType())) { //错题单词列表
            wordsLoader.loadWrongWords(isFirstPage, isShowProgress, userId, startDate, endDate);
        } else if (eWordListType.isGraspWords(getListType())) {//掌握单词列表
            wordsLoader.loadGraspWords(isFirstPage, isShowProgress, userId, graspJoinType, wordsSource);
        } else if (eWordListType.isLearnedWords(getListType())) {//已学单词列表
            wordsLoader.loadTodayWords(isFirstPage, isShowProgress, userId);
        } else if (eWordListType.isReviewingWords(getListType())) { //复习中单词
            wordsLoader.loadReviewingWords(isFirstPage, isShowProgress, userId);
        }
    }

    @Override
    public void loadWords(boolean isFirstPage, boolean isShowProgress) {
        if (isFirstPage) {
            // For a first page this steps the PageLoader back to one before its current page,
            // whereas refreshList calls refresh.
            pageHelper.resetToPage(pageHelper.currentPage - 1);
        }
        requestWords(isFirstPage, isShowProgress);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup contentBg = view.findViewById(R.id.content_bg);
        ViewStyleHelper.setCornerBackground(contentBg, SkinUtils.getColor(R.color.ls_color_5_alpha_white), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, 0);

        // This must follow super.onViewCreated, which creates selectionHelper and recyclerView,
        // and must come before the first load so the filter and buttons exist when results arrive.
        initViews(view);
        refreshList(true, true);
    }

    @Override
    protected void refreshList(boolean isFirstPage, boolean isShowProgress) {

        // Only a first-page load resets the pager; later pages keep its state and simply request
        // again.
        if (isFirstPage) {
            pageHelper.refresh();
        }
        requestWords(isFirstPage, isShowProgress);
    }
}
