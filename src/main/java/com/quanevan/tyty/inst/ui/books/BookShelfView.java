/*
 * Declares what a book-shelf presenter drives on its screen. This covers lists of papers, opuses,
 * shares and media with a start position, share confirmation and share-state updates, opening a
 * share in the viewer, switching the show type, and loading, empty, message and completion states.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eOpenType;

import callback.BooleanFinishListener;

import java.util.List;

public interface BookShelfView extends BaseView {
    void showPaperDetail(Paper paper);

    void confirmShare(SShare sShare, BooleanFinishListener listener);

    void updateShareState(SShare item, boolean b);

    void showOpuses(List<SOpus> opuses, int position);

    void showShares(List<SShare> shares, int position);

    void openShareBook(SShare share, eBVShowType play, eOpenType play1);

    void showShareDialog(SShare item);

    void clearSelection();

    void refreshList();

    void setShowType(eShowType showType);

    void showPapers(List<Paper> papers);

    void onLoadComplete();

    void showEmptyState();

    void showMediaList(List<SMedia> mediaList, int position);

    void showMessage(String message, int length);

    void hideLoading();

    void onCleared();
}
