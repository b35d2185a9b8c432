package com.quanevan.tyty.inst.ui.manage;

import java.io.Serializable;

/**
 * How the lesson-consumption screen opens; oldPage asks for its earlier layout.
 */
public class WelveViaParams implements Serializable {

    private boolean oldPage;

    public void setOldPage(boolean oldPage) {
        this.oldPage = oldPage;
    }

    public boolean isOldPage() {
        return oldPage;
    }
}
