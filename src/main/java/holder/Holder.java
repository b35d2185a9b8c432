/*
 * Holds one mutable value of any type, which is null when built without one.
 */
package holder;

public class Holder<TYPE> {

    public TYPE value;

    public Holder(TYPE value) {
        this.value = value;
    }

    public Holder() {
        this.value = null;
    }

    public void setValue(TYPE value) {
        this.value = value;
    }
}
