/*
 * Adapts a List to ItemSource by position; it implements the raw interface, so items and lookups
 * are typed as Object, and the step comes from StepHelper.
 */
package app.collection;

import java.util.List;

public class ListCollection<T> implements ItemSource {
    private List<T> items;
    private int pageSize;

    public ListCollection(List<T> values, int pageSize) {
        this.items = values;
        this.pageSize = pageSize;
    }

    /**
     * Defaults the page size to 4.
     */
    public ListCollection(List<T> values){
        this(values, 4);
    }


    @Override
    public int size() {
        return items.size();
    }


    @Override
    public int getStep() {
        return StepHelper.defaultStep(this);
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..size-1 yield an empty string instead of throwing, e.g. position 5
        // on a three-item list.
        if(position<0 || position>= items.size())
            return "";

        return items.get(position);
    }

    @Override
    public int indexOf(Object value){
        return items.indexOf(value);
    }
}
