package com.quanevan.tyty.inst.ui.common.header;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;

/**
 * Landscape form of HeaderTopMenuActivity: the same header and pages.
 */
public class HeaderTopMenuActivity_H<V extends BaseView, P extends BasePresenter<V>> extends HeaderTopMenuActivity<V, P> {
}
