/*
 * Holds the current point-read page, the index of the selected item and loading flags.
 */
package app.pointread;

import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;

public class PointReadState {
    public int itemIndex;
    public SPagePointRead readPage;
    public boolean loading;
    public boolean loaded;

    public SPointReadItem getItem(int i){
        // Returns null for a negative or out-of-range index, a missing page or a missing item
        // list, instead of throwing.
        if(i < 0 || readPage == null ||  readPage.getItems() == null || i >= readPage.getItems().size()){
            return null;
        }

        return readPage.getItems().get(i);
    }

    public boolean hasItems(){
        // False when the page or its list is missing, or when the list is empty.
        return readPage != null && readPage.getItems() != null && readPage.getItems().size() > 0 ;
    }
}
