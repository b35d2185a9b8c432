// Stand-in for TensorFlow Lite: the model interpreter (Interpreter), under the name the code imports. There is no TensorFlow Lite runtime here (its native library is Android-only): running a model leaves the output as it was.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public class b_2 {

    /** The interpreter's options (Interpreter.Options). */
    public static class a_2 {
    }

    private final ByteBuffer model;
    private final a_2 options;

    public b_2(ByteBuffer model, a_2 options) {
        this.model = model;
        this.options = options;
    }

    /** run: nothing is computed, so output keeps what it held. */
    public void y(Object input, Object output) {
    }
}
