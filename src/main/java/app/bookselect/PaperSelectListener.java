/*
 * Callback that hands a chosen Paper to a listener such as CategoryPickerPage.
 */
package app.bookselect;

import com.quanevan.service.social.model.Paper;

public interface PaperSelectListener {
    void onPaperSelected(Paper paper);
}
