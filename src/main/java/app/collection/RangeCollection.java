/*
 * Builds the integers from start to end inclusive as NumberPickerItem objects spaced by a step,
 * and answers size and value lookups by arithmetic on start and step.
 */
package app.collection;

import app.picker.NumberPickerItem;

import java.util.ArrayList;

public class RangeCollection implements ItemSource<NumberPickerItem> {
    private int start;
    private int end;
    private int step = 1;

    private ArrayList<NumberPickerItem> values = new ArrayList<NumberPickerItem>();
    /**
     * Returned by getItem for any out-of-range position.
     */
    NumberPickerItem defaultItem = new NumberPickerItem(0);


    public RangeCollection(int start, int end, int step) {

        this.start = start;
        this.end = end;
        // A reversed range leaves the list empty, and size then reports 0.
        if(end<start)
            return;

        // A step that is not positive or is wider than the range falls back to 1, e.g. 0..10 with
        // step 20 uses step 1.
        if(step<=0 || step>(end-start))
            step = 1;

        this.step = step;
        values.ensureCapacity((end-start)/step);
        for (int i=start; i<=end; i+= step) {
            values.add(new NumberPickerItem(i));
        }
    }

    public RangeCollection(int start, int end) {
        this.start = start;
        this.end = end;
        if(end<start)
            return;

        int nSize = end - start;
        values.ensureCapacity(nSize);
        for (int i = start; i <= end; i++) {
            values.add(new NumberPickerItem(i));
        }
    }


    @Override
    public int size() {
        if(end<start)
            return 0;
        // Matches the list the loop built, e.g. start 0, end 10, step 3 gives 10/3+1 = 4 items: 0,
        // 3, 6, 9.
        return (end - start) / step + 1;
    }


    @Override
    public int getStep() {
        return step;
    }

    @Override
    public NumberPickerItem getItem(int position) {
        if(position<0 || position>=size())
            return defaultItem;
        return values.get(position);
    }

    @Override
    public int indexOf(NumberPickerItem value){
        try {
            int v = value.getValue();
            if(v<start || v>end)
                return -1;
            // Integer division maps an aligned value to its position, e.g. 6 with start 0 and step
            // 3 gives 2; a null value throws inside the try and yields -1.
            return (v - start) / step;
        }catch (Exception e){
            return  -1;
        }
    }
}
