/*
 * Shows a book's lesson list for the signed-in user's recent reading. The adapter is built without
 * task data, and selecting the book does nothing. loadLessons asks the album service for the
 * user's usage record of this book as an EduBook and finds the first record's lesson among the
 * book's pages. That restores the saved indices and, with selectPlay, the active ones, and the
 * page falls back to selectBook when no record comes back or the request fails.
 */
package app.bookview;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.newBookDetail.BookViewContentAdapter;

import resource.SkinUtils;

public class RecentBookViewPage extends BookListSubview {
    public RecentBookViewPage(BaseActivity activity, BookViewInfo bookModel, String bookImageUrl, String name,
                              BookViewContentAdapter.BookItemClickListener itemClickListener) {
        super(activity, bookModel, bookImageUrl, name, itemClickListener);
    }

    @Override
    protected void initAdapter() {
        adapter = new BookViewContentAdapter(buildItemList(), bookModel.getBookType(), itemClickListener);
    }

    @Override
    public void onBookSelected() {

    }

    @Override
    protected void loadLessons(String bookId, final boolean selectPlay) {
        ServiceRegistry.albumService.getUsageRecord(AppBootstrap.userSession.profile.userId, bookId, eContentType.EduBook, new ServiceCallback<UserRecordResponse>() {

            @Override
            public void onResult(UserRecordResponse usageRecord, Exception ex) {
                boolean valid = ErrorHandler.handleResponse(getContext2(), usageRecord, ex, SkinUtils.getString(R.string.description_hqkwxh), false, false);
                if (valid) {
                    if (usageRecord != null && usageRecord.records != null && usageRecord.records.size() > 0) {
                        // Only the first record is used; its lesson id is parsed to an int and
                        // matched as a string, so 007 finds a lesson id of 7.
                        int cId = Integer.parseInt(usageRecord.records.get(0).lessonId);
                        for (int i = 0; i < bookModel.getPageCount(); i++) {
                            int j = 0;

                            for (; j < bookModel.getPage(i).getCount(); j++) {
                                if (String.valueOf(cId).equals(bookModel.getPage(i).getItem(j).getLessonId())) {
                                    savedCategoryIndex = i;
                                    savedStoryIndex = j;
                                    if (selectPlay) {
                                        categoryIndex = i;
                                        storyIndex = j;
                                        lessonIndex = j;
                                    }

                                    // break leaves only this page's loop; later pages are still
                                    // scanned.
                                    break;
                                }
                            }
                        }

                        updateSelection(cId, (lessonIndex > -1));
                    } else {
                        // With no record the current indices are selected and selectPlay is
                        // honoured; a failed request below selects them with play forced on.
                        selectBook(categoryIndex, storyIndex, selectPlay);
                    }
                } else {
                    selectBook(categoryIndex, storyIndex, true);
                }
            }
        });
    }
}
