package bits;

import com.google.zxing.common.BitArray;

/**
 * A fixed-size row of bits, kept in ZXing's BitArray.
 */
public class BitStore {
    private final BitArray bits;

    public BitStore(int size) {
        bits = new BitArray(size);
    }

    public void set(int index) {
        bits.set(index);
    }
}
