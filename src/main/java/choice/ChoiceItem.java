package choice;

/**
 * One option of a picker: its position in the list, the value it stands for, and the label shown.
 */
public class ChoiceItem<T> {
    private final int index;
    private final T value;
    private final String label;

    public ChoiceItem(int index, T value, String label) {
        this.index = index;
        this.value = value;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public T getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /** A picker shows the label. */
    @Override
    public String toString() {
        return label;
    }
}
