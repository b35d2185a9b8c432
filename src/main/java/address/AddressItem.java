package address;

/**
 * One place in the province / city / district picker, read from the address list: its code
 * (the postcode) and its name, which the picker shows.
 */
public class AddressItem<T> {
    public int id;
    public T value;
    public String name;

    public AddressItem(int id, T value, String name) {
        this.id = id;
        this.value = value;
        this.name = name;
    }

    public T getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
