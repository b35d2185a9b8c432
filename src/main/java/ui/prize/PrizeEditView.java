/*
 * Operations a prize editing screen offers. PrizeActionDispatcher calls most of them depending on
 * the edit status; refreshList, setSubmitEnabled and showLoading are not called by it.
 */
package ui.prize;

import com.quanevan.service.social.model.SMdse;

public interface PrizeEditView {
    void refreshDetail();

    void refreshList();

    void publishPrize();

    void updatePrize();

    void exchangePrize();

    void openViewPage();

    void publishAction();

    void exchangeAction();

    void publishMdse(SMdse mdse);

    void viewMdse(SMdse mdse);

    void exchangeMdse(SMdse mdse);

    void setSubmitEnabled(boolean enabled);

    void onEditDisabled();

    void showLoading();
}
