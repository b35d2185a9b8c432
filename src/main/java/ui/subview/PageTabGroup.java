/*
 * Shows one page at a time in a container, driven by clicks on entry views registered with addPage
 * or addTitledPage. A click or selectAt walks the entries in order. The matching page creates its
 * view in the container if it has none, is shown, gets focus and is reported with its index and
 * title. Every other page is hidden and loses focus, and entries without a page are skipped.
 */
package ui.subview;

import android.view.View;
import android.view.ViewGroup;
import tracking.ClickTracker;

import java.util.ArrayList;

public class PageTabGroup implements View.OnClickListener {

    public interface PageSelectListener {
        void onPageSelected(int position, UISubviewBase item, String title);
    }

    private ViewGroup container;
    private PageSelectListener listener;

    public PageTabGroup(ViewGroup root) {
        this.container = root;
    }

    /**
     * Entries in registration order; their positions are the indexes selectAt takes and the
     * listener receives.
     */
    private ArrayList<PageEntry> entries = new ArrayList<>();

    public void addPage(View item, UISubviewBase view) {
        PageEntry entry = new PageEntry();
        entry.page = view;
        entry.view = item;
        entry.view.setOnClickListener(this);
        entries.add(entry);
    }

    public void addTitledPage(View item, UISubviewBase view, String titleKey) {
        PageEntry entry = new PageEntry();
        entry.page = view;
        entry.view = item;
        entry.view.setOnClickListener(this);
        entry.title = titleKey;
        entries.add(entry);
    }

    private static class PageEntry {
        View view;
        UISubviewBase page;
        String title;
    }

    /**
     * Releases each page with release2 and forgets all entries; views already in the container
     * stay there.
     */
    public void clearPages() {
        for(PageEntry entry: entries) {
            if(entry.page != null) {
                entry.page.release2();
            }
        }
        this.entries.clear();
    }

    public void selectAt(int index) {
        if(index < 0 || index >= entries.size()){
            return;
        }
        onClick(entries.get(index).view);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        for(PageEntry entry: entries) {
            if(entry.page == null) {
                continue;
            }

            if(entry.view.equals(v)) {
                // 延后设置show, 保证所有的page是在当前的root中进行操作
                if(!entry.page.hasRootView()) {
                    entry.page.createViewIn(container);
                }
                entry.page.setRootVisibility(View.VISIBLE);
                entry.page.onFocusChanged(true);

                if(listener != null) {
                    // PageEntry does not override equals, so indexOf gives this entry's own
                    // position.
                    listener.onPageSelected(entries.indexOf(entry), entry.page, entry.title);
                }
            } else {
                entry.page.setRootVisibility(View.GONE);
                entry.page.onFocusChanged(false);
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException when no page has been added; getFirstTitle does the same.
     */
    public UISubviewBase getFirstPage() {
        return entries.get(0).page;
    }

    public String getFirstTitle() {
        return entries.get(0).title;
    }

    public void setListener(PageSelectListener listener) {
        this.listener = listener;
    }
}
