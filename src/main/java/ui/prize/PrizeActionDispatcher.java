/*
 * Routes prize-editor actions to a PrizeEditView according to the eEditPrizeStatus fixed at
 * construction. Each action method switches on that status and calls one view method; a status
 * missing from a switch does nothing. release clears the view, so it must be the last call made on
 * the dispatcher.
 */
package ui.prize;

import com.quanevan.service.social.model.SMdse;
import com.quanevan.tyty.inst.ui.prize.admin.eEditPrizeStatus;

public class PrizeActionDispatcher {

    private PrizeEditView view;
    private eEditPrizeStatus status;

    public PrizeActionDispatcher(PrizeEditView view, eEditPrizeStatus status) {
        this.view = view;
        this.status = status;
    }

    public void onPrimaryAction() {
        // Switching on a null enum throws NullPointerException, so the status given to the
        // constructor must not be null.
        switch (status) {
            case publish:
                view.publishPrize();
                break;
            case update:
                view.updatePrize();
                break;
            case exchange:
                view.exchangePrize();
                break;
        }
    }

    public void onSecondaryAction() {
        // publish has no case here, so a secondary action while publishing does nothing.
        switch (status) {
            case update:
            case view:
            case exchange:
                view.onEditDisabled();
                break;
        }
    }

    public void onMdseSelected(SMdse mdse) {
        switch (status) {
            // publish and update both hand the selected item to publishMdse.
            case publish:
            case update:
                view.publishMdse(mdse);
                break;
            case view:
                view.viewMdse(mdse);
                break;
            case exchange:
                view.exchangeMdse(mdse);
                break;
        }
    }

    public void onTertiaryAction() {
        switch (status) {
            case update:
                view.refreshDetail();
                break;
            case view:
                view.openViewPage();
                break;
            case exchange:
                view.exchangeAction();
                break;
            case publish:
                view.publishAction();
                break;
        }
    }

    public void release() {
        view = null;
    }
}
