/*
 * Supplies a fixed list of four localized quick-problem strings to a paged list and binds each
 * string to a ProblemViewHolder that it creates.
 */
package app.cydanex;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.model.ProblemViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.session.ListCallback;
import app.session.PagedLoader;
import resource.SkinViewHelper;
import ui.paging.ViewHolderBinder;

public class QuickProblemAdapter implements PagedLoader<String>, ViewHolderBinder<String, ProblemViewHolder> {

    /**
     * The list is filled once when the class loads and is shared by every adapter instance.
     */
    private static final List<String> quickProblems = new ArrayList<>();

    static {
        quickProblems.add(SkinViewHelper.getString(R.string.description_live_quick_problem_1));
        quickProblems.add(SkinViewHelper.getString(R.string.description_live_quick_problem_2));
        quickProblems.add(SkinViewHelper.getString(R.string.description_live_quick_problem_3));
        quickProblems.add(SkinViewHelper.getString(R.string.description_live_quick_problem_4));
    }

    @Override
    public void loadPage(int page, int pageSize, ListCallback<String> callback) {
        // Ignores page and pageSize and delivers the whole list on every request, so every page
        // asked for returns the same four items. The second argument is always passed as null.
        callback.onDataLoaded(quickProblems, null);
    }

    @Override
    public void bindHolder(ProblemViewHolder holder, int position, String data) {
        // Empty or null entries are skipped, so the holder keeps whatever it showed before.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        holder.bindName(data);
    }

    @Override
    public ProblemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ProblemViewHolder(parent, viewType);
    }
}
