/*
 * Declares what a book-detail presenter drives on its screen: tags, share info and share status,
 * loading and error state, clearing the selection, and enabling actions. It also covers handing
 * share parameters on to sharing and launching the book viewer with load, show and open modes plus
 * a lesson id and bind type.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.List;

public interface BookDetailView extends BaseView {

    void showTags(String[] strings);

    void showShareInfo(SShare share);

    void hideLoading();

    void showShareStatus(SShare sShare, boolean b);

    void showError(String message);

    void clearSelection();

    void shareContent(eContentType eContentTypeGroup, eBookType book, boolean done, List<ShareParamter> parameters, String resultString);

    void startBookView(SShare mShare, eLoadStoryType mLoadType, eBVShowType mShowType, eOpenType mOpenType, String lessonId, eBindType schoolEvaluateTea);

    void onCleared();

    void setActionEnabled(boolean b);
}
