package ui.subview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that holds a stack of pages in one frame: push shows a page over the current one, pop
 * goes back to the page below. Only the top page is visible and resumed. Pages pushed before the
 * navigator has a view are shown once it gets one.
 */
public class PageNavigator extends UISubviewBase implements SubviewCollection {

    private final List<UISubviewBase> pages = new ArrayList<>();
    private FrameLayout frame;

    public PageNavigator(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected View bindParentView(ViewGroup parentView) {
        super.bindParentView(parentView);
        if (frame == null) {
            frame = new FrameLayout(getContext2());
            rootView = frame;
        }
        if (parentView != null && frame.getParent() != parentView) {
            if (frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            parentView.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (UISubviewBase page : pages) {
            attach(page);
        }
        showTopOnly();
        return rootView;
    }

    @Override
    protected void onRootViewReady() {
    }

    // ---- the stack ----

    /** Shows page over the current top page. */
    @Override
    public void push(UISubviewBase page) {
        if (page == null) {
            return;
        }
        UISubviewBase top = top();
        if (top != null) {
            top.onPause();
        }
        pages.remove(page);
        pages.add(page);
        if (frame != null) {
            attach(page);
            showTopOnly();
        }
        page.onResume();
    }

    /** Removes the top page and shows the one below; the last page stays. */
    public void pop() {
        if (pages.size() <= 1) {
            return;
        }
        UISubviewBase top = pages.remove(pages.size() - 1);
        top.onPause();
        detach(top);
        showTopOnly();
        UISubviewBase below = top();
        if (below != null) {
            below.onResume();
        }
    }

    /** Removes every page above the first one. */
    public void reset() {
        while (pages.size() > 1) {
            pop();
        }
    }

    /** Replaces all pages with page. */
    public void setRootView(UISubviewBase page) {
        for (UISubviewBase old : pages) {
            old.onPause();
            detach(old);
        }
        pages.clear();
        push(page);
    }

    @Override
    public int size() {
        return pages.size();
    }

    /** The pages as they stand now, from the first pushed (the root page) to the top one. */
    public SubviewStack getSubviewStack() {
        return new SubviewStack(pages);
    }

    /** A snapshot of the navigator's pages; later pushes and pops don't change it. */
    public static class SubviewStack {
        private final List<UISubviewBase> pages;

        SubviewStack(List<UISubviewBase> pages) {
            this.pages = new ArrayList<>(pages);
        }

        public List<UISubviewBase> asList() {
            return pages;
        }
    }

    // The other names the pages use for the same two moves.

    @Override
    public void pushSubview(UISubviewBase page) {
        push(page);
    }

    @Override
    public void pushView(UISubviewBase page) {
        push(page);
    }

    @Override
    public void showSubview(UISubviewBase page) {
        push(page);
    }

    @Override
    public void addSubview(UISubviewBase page) {
        push(page);
    }

    public PageNavigator bindPage(UISubviewBase page) {
        push(page);
        return this;
    }

    @Override
    public void goBack() {
        pop();
    }

    @Override
    public void popSubview() {
        pop();
    }

    @Override
    public void closeSubview() {
        pop();
    }

    @Override
    public void close() {
        pop();
    }

    @Override
    public void dismiss() {
        pop();
    }

    @Override
    public void onExit() {
        pop();
    }

    @Override
    public void w2() {
        pop();
    }

    /** Asks the top page to load its content again. */
    public void refresh() {
        UISubviewBase top = top();
        if (top instanceof ui.paging.Refreshable) {
            ((ui.paging.Refreshable<?>) top).onRefresh();
        } else if (top instanceof app.classcontent.Refreshable) {
            ((app.classcontent.Refreshable) top).refresh();
        }
    }

    // ---- lifecycle: passed on to the top page ----

    @Override
    public void onResume() {
        UISubviewBase top = top();
        if (top != null) {
            top.onResume();
        }
    }

    @Override
    public void onPause() {
        UISubviewBase top = top();
        if (top != null) {
            top.onPause();
        }
    }

    /** Releases every page and empties the stack. */
    @Override
    public void releaseAll() {
        for (UISubviewBase page : pages) {
            detach(page);
            page.release2();
        }
        pages.clear();
    }

    @Override
    public void release2() {
        releaseAll();
        super.release2();
    }

    private UISubviewBase top() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** Puts the page's view into the frame, creating it there if it has none yet. */
    private void attach(UISubviewBase page) {
        if (!page.hasRootView()) {
            page.createViewIn(frame);
        }
        View view = page.getRootView();
        if (view == null || view.getParent() == frame) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void detach(UISubviewBase page) {
        View view = page.getRootView();
        if (frame != null && view != null && view.getParent() == frame) {
            frame.removeView(view);
        }
    }

    private void showTopOnly() {
        UISubviewBase top = top();
        for (UISubviewBase page : pages) {
            page.setRootVisibility(page == top ? View.VISIBLE : View.GONE);
        }
    }
}
