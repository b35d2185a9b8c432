/*
 * HedEdgeDetector runs a TensorFlow Lite model on a bitmap and returns a black-and-white edge map
 * at a fixed 256×256 size. The model is memory-mapped from app assets, using a default asset path
 * when none is given. Two direct native-order buffers are allocated once and reused on every call.
 * detect scales the image, writes each pixel's red, green and blue values as floats, runs the
 * interpreter, and thresholds its one float per pixel into white or black. detect is synchronized
 * because the buffers and the pixel array are shared between calls.
 */
package segmentation;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.tensorflow.lite.Interpreter;

public class HedEdgeDetector {
    protected Interpreter interpreter;
    /**
     * Fixed side length; the pixel array and both buffers are sized from it once, at construction.
     */
    private int inputSize = 256;
    private int[] pixels = new int[inputSize * inputSize];
    protected ByteBuffer inputBuffer = null;
    protected ByteBuffer outputBuffer = null;
    
    public HedEdgeDetector(Context context, String modelPath) throws IOException {
        if (TextUtils.isEmpty(modelPath)) {
            modelPath = "models/hed_lite_model_quantize.tflite";
        }
        MappedByteBuffer tfliteModel = loadModel(context, modelPath);
        Interpreter.Options tfliteOptions = new Interpreter.Options();
        interpreter = new Interpreter(tfliteModel, tfliteOptions);
        
        // 256 × 256 pixels × 3 channels × 4 bytes per float = 786,432 bytes.
        inputBuffer = ByteBuffer.allocateDirect(1 * inputSize * inputSize * 3 * 32 / 8);
        // The interpreter reads floats from direct buffers in native byte order.
        inputBuffer.order(ByteOrder.nativeOrder());
        // One float per pixel: 65,536 × 4 = 262,144 bytes.
        outputBuffer = ByteBuffer.allocateDirect(1 * inputSize * inputSize * 32 / 8);
        outputBuffer.order(ByteOrder.nativeOrder());
    }
    
    private void fillInputBuffer(Bitmap bitmap) {
        if (inputBuffer == null) {
            return;
        }
        // Needs a bitmap of at least 256×256; detect guarantees this by scaling first.
        bitmap.getPixels(pixels, 0, inputSize, 0, 0, inputSize, inputSize);
        inputBuffer.rewind();
        int pixelCounter = 0;
        for (int i = 0; i < inputSize; ++i) {
            for (int j = 0; j < inputSize; ++j) {
                // Alpha is dropped and channels are written as raw 0–255 floats without
                // normalization. For example, 0xFF102030 becomes 16, 32, 48, in row-major order.
                final int val = pixels[pixelCounter++];
                inputBuffer.putFloat(((val >> 16) & 0xFF));
                inputBuffer.putFloat(((val >> 8) & 0xFF));
                inputBuffer.putFloat((val & 0xFF));
            }
        }
    }
    
    private Bitmap toBitmap(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        
        // Rewinding makes reading start at the first pixel, whatever position the interpreter left
        // the buffer at.
        buffer.rewind();
        Bitmap maskBitmap = Bitmap.createBitmap(inputSize, inputSize, Bitmap.Config.ARGB_8888);
        
        // Outputs above 0.2 become white, the rest black.
        int[] maskBitmapPixels = new int[inputSize * inputSize];
        for (int i = 0; i < inputSize * inputSize; ++i) {
            float pixelsValueFloat = buffer.getFloat();
            if (pixelsValueFloat > 0.2) {
                maskBitmapPixels[i] = 0xFFFFFFFF;
            } else {
                maskBitmapPixels[i] = 0xFF000000;
            }
        }
        
        maskBitmap.setPixels(maskBitmapPixels, 0, inputSize, 0, 0, inputSize, inputSize);
        return maskBitmap;
        
    }
    
    private MappedByteBuffer loadModel(Context context, String modelPath) throws IOException {
        // Try-with-resources closes the descriptor and stream. The mapping stays valid after its
        // channel is closed.
        try (AssetFileDescriptor fileDescriptor = context.getAssets().openFd(modelPath);
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            FileChannel fileChannel = inputStream.getChannel();
            // The offset and declared length select the model's bytes inside the package, which
            // works only for assets stored uncompressed.
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }
    }
    
    /**
     * Returns null for null input. The result is always 256×256, so the input's size and aspect
     * ratio are not restored.
     */
    public synchronized Bitmap detect(Bitmap image) {
        if (image == null) {
            return null;
        }
        
        // Resets both buffers to position zero so each call overwrites the previous call's data.
        inputBuffer.clear();
        outputBuffer.clear();
        
        // Passing false means no filtering when scaling, so pixels are sampled without smoothing.
        image = Bitmap.createScaledBitmap(image, inputSize, inputSize, false);
        
        fillInputBuffer(image);
        
        interpreter.run(inputBuffer, outputBuffer);
        
        return toBitmap(outputBuffer);
    }
    
    
}
