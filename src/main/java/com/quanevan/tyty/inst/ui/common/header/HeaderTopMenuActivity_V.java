package com.quanevan.tyty.inst.ui.common.header;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;

import app.footer.FooterBar;

/**
 * Portrait form of HeaderTopMenuActivity: the same header and pages, with a footer bar under
 * the pages.
 */
public class HeaderTopMenuActivity_V<V extends BaseView, P extends BasePresenter<V>> extends HeaderTopMenuActivity<V, P> {

    public void showTabPage(int index) {
        switchToPage(index);
    }

    public void setFooter(FooterBar footerBar) {
        setBottomWithProvider(footerBar);
    }
}
