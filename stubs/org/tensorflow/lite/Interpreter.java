// Stand-in for TensorFlow Lite: the model interpreter (Interpreter). There is no TensorFlow Lite runtime here (its native library is Android-only): running a model leaves the output as it was.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public class Interpreter {

    /** The interpreter's options (Interpreter.Options). */
    public static class Options {
    }

    private final ByteBuffer model;
    private final Options options;

    public Interpreter(ByteBuffer model, Options options) {
        this.model = model;
        this.options = options;
    }

    /** Nothing is computed, so output keeps what it held. */
    public void run(Object input, Object output) {
    }
}
