/*
 * Builds the book-picker parameters for lecture books from fixed flags. Public content, self
 * dubbing and smart class books are turned on according to configuration.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;

public class SelectBookParameterFactory {

    public static SelectBookPresenter.Parameter createParameter(){
        SelectBookPresenter.Parameter param = new SelectBookPresenter.Parameter(false, true,
                true, false, true, false,
                true, AppBootstrap.subjectModelConfig.hasPublicContent(),
                true, true, true);
        // Self dubbing requires both the institution and the subject config to allow dubbing.
        param.hasSelfDubbing = AppBootstrap.userSession.institution.hasDubbing && AppBootstrap.subjectModelConfig.hasDubbing();
        param.setHasSmartClassBook(true);
        return param;
    }
}
