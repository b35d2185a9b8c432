package com.quanevan.tyty.inst.ui.books;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.model.bookview.BookViewItem;

import app.exchange.ExchangeCodeHelper;
import callback.BooleanFinishListener;

/**
 * Opens a locked lesson of a partner ("Hmketang_Book") book. When needExchangeFinal is set the
 * exchange-code screen opens for the book; otherwise the series' book screen opens. With
 * needExchange the user first confirms in the exchange prompt.
 */
public class PartnerBookOpener {

    public static void openBookWithCode(BaseActivity activity, BookViewItem item, boolean needExchange, eActiveOrigin origin,
                                        boolean needExchangeFinal, BooleanFinishListener finishListener) {
        ExchangeCodeHelper.showExchangeCodeOrRun(activity, needExchange, v -> {
            if (needExchangeFinal) {
                // The exchange screen needs only the book's id, its EduBook type and open_2.
                Paper paper = new Paper();
                paper.contentId = item.getMediaId();
                paper.contentType = eContentType.EduBook;
                paper.openType = eOpenType.open_2;
                ExchangeCodeActivity_V2.launch(activity, paper, origin, finishListener);
            } else {
                HaiMaBookActivity.startWithMediaId(activity, item.getMediaId(), eContentType.EduBook, origin, finishListener);
            }
        });
    }
}
