/*
 * Reads a PhotoShowBookView's UGC timeline for its items, count, per-item in and out times,
 * original texts, video URL and whether the source is a DubbingTask. getItemCount treats a missing
 * timeline or items list as zero, and the time getters use that count to return 0 past the end.
 */
package app.shareselect;

import com.quanevan.service.media.model.SDubItem;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.task.DubbingTask;

import java.util.ArrayList;
import java.util.List;

public class DubTimeline {

    private PhotoShowBookView bookView;
    /**
     * Cache of each item's orgText, filled lazily by getOrgTexts.
     */
    private List<String> orgTexts = new ArrayList<>();

    public DubTimeline(PhotoShowBookView bookView) {
        this.bookView = bookView;
    }

    /**
     * Only a null timeline yields a new empty list; otherwise the timeline's own list, possibly
     * null, is returned.
     */
    public List<SDubItem> getItems(){
        if(null == bookView.getUgcTimeline()){
            return new ArrayList<>();
        }
        return bookView.getUgcTimeline().items;
    }
    public int getItemCount(){
        if(null == bookView.getUgcTimeline() || null == bookView.getUgcTimeline().items){
            return 0;
        }
        return bookView.getUgcTimeline().items.size();
    }

    public float getTimelineIn( int index){
        if(getItemCount() <= index){
            return 0;
        }
        // timelineIn is a string parsed on each call, so "2.5" gives 2.5f; a negative index still
        // reaches getItem.
        return Float.parseFloat(getItem(index).timelineIn);
    }
    public float getTimelineOut( int index){
        if(getItemCount() <= index){
            return 0;
        }
        return Float.parseFloat(getItem(index).timelineOut);
    }


    public List<String> getOrgTexts() {
        // Fills only while empty, so later timeline changes don't show, and an empty timeline is
        // rechecked on every call.
        if(orgTexts.size() == 0){
            if(null != bookView.getUgcTimeline() && null != bookView.getUgcTimeline().items){
                for (SDubItem item : bookView.getUgcTimeline().items) {
                    orgTexts.add(item.orgText);
                }
            }
        }
        return orgTexts;
    }

    public SDubItem getItem( int index){
        return bookView.getUgcTimeline().items.get(index);
    }

    public PhotoShowBookView getSource() {
        return bookView;
    }

    public String getVideoUrl() {
        return bookView.getVideoUrl();
    }

    public boolean isTaskItem(){
        return getSource() instanceof DubbingTask;
    }
}
