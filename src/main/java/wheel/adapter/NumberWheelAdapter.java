/*
 * Supplies a wheel picker with one "%d" item per integer in the given list; a null list yields an
 * empty adapter. Out-of-range indexes get a shared item holding 0 instead of an exception.
 */
package wheel.adapter;

import app.collection.ItemSource;
import app.picker.NumberPickerItem;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelAdapter implements ItemSource<NumberPickerItem> {

    /**
     * Never reassigned, so getStep always returns 1; the constructor parameter of the same name is
     * the number list, not this field.
     */
    private  int labelCount = 1;
    private ArrayList<NumberPickerItem> items;

    /**
     * Constructor
     *
     * @param labelCount the numbers to show
     */
    public NumberWheelAdapter(List<Integer> labelCount) {
        items = new ArrayList<>();
        if (labelCount != null){
            for (Integer integer : labelCount) {
                items.add(new NumberPickerItem("%d",integer));
            }
        }

    }

    NumberPickerItem emptyItem = new NumberPickerItem("%d", 0);

    @Override
    public NumberPickerItem getItem(int index) {
        if (index >= 0 && index < size()) {
            return items.get(index);
        }
        return emptyItem;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public int getStep() {
        return labelCount;
    }

    /**
     * Relies on NumberPickerItem equality and returns -1 both when the item is absent and if the
     * lookup throws.
     */
    @Override
    public int indexOf(NumberPickerItem t) {
        try {
            return items.indexOf(t);
        }catch (Exception e){
            return -1;
        }
    }
}
