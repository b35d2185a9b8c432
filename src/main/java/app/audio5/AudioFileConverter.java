/*
 * Concatenates the PCM data of several WAV files, in the order they were added, into one ADTS AAC
 * file through AacEncoder. It reports progress per file and records where each file ends.
 * convertToAac feeds each file in chunks and drains encoded frames after every chunk. It then
 * queues end of stream and drains until the encoder reports it is finished. The output stream and
 * the encoder are closed in a finally block.
 */
package app.audio5;

import android.media.AudioRecord;

import com.quanevan.service.utils.LSLogUtils;

import app.download.ProgressUpdater;
import app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 将pcm文件转换成aac文件
 * */
public class AudioFileConverter {
    private String tag = getClass().getSimpleName();

    private ArrayList<String> inputFiles = new ArrayList<>();
    /**
     * convertToAac adds one entry for each file that opened; the values are milliseconds, as
     * traced at the add below.
     */
    private ArrayList<Integer> fileDurationsSec = new ArrayList<>();

    public boolean convertToAac(String outputFile,ProgressUpdater progressUpdater) throws IOException {
        File f = new File(outputFile);
        if (f.exists()) {
            f.delete();
        }

        int minBufferSize = AudioRecord.getMinBufferSize(AudioConfig.sampleRate.getValueHz(),
                AudioConfig.channelConfig, AudioConfig.audioFormat);
        // Fifty times the recorder's minimum buffer is used both as the PCM read size and as the
        // codec input size.
        int inputBufSize = minBufferSize * 50;

        FileOutputStream fos = new FileOutputStream(outputFile);
        PcmFormat pcmFormat = new PcmFormat(AudioConfig.sampleRate, AudioConfig.bitsPerSample, AudioConfig.channelCount);

        AacEncoder encoder = new AacEncoder(pcmFormat, inputBufSize);

        // The output file has already been recreated empty at this point, so a failed start leaves
        // an empty file.
        if (!encoder.start8()) {
            fos.close();
            LSLogUtils.d("encoder initEncoder 失败");
            return false;
        }
        long start = System.currentTimeMillis();
        try {
        // Every existing input is reported at zero first, so each file appears with its size
        // before any bytes are encoded.
        if (progressUpdater != null) {
            for (String file : inputFiles) {
                File fp = new File(file);
                if (fp.exists()) {
                    progressUpdater.update(file, 0, fp.length());
                    LSLogUtils.d(String.format("DoConnect mInputFiles  audio file %s , size : %d ", file, fp.length()));
                }
            }
        }

        // pendingFrame holds a chunk the encoder has only partly taken; the inner loop does not
        // leave a file until it is null, so no data spills into the next file.
        AudioFrame pendingFrame = null;
        long totalBytesInput = 0;
        for (String file : inputFiles) {
            PcmFileReader pcmFileReader = new PcmFileReader(inputBufSize);
            if (pcmFileReader.open(file)) {
                try {
                long totalBytes = FileUtils.getFileSize(new File(file));

                long bytesEncoded = 0;
                while (!pcmFileReader.isEof() || pendingFrame != null) {
                    if (pendingFrame == null) {
                        pendingFrame = pcmFileReader.readFrame();
                    }
                    if (pendingFrame != null) {
                        int numBytesRead = pendingFrame.remaining();
                        if (encoder.encodeInput(pendingFrame, false)) {
                            pendingFrame = null;
                        } else {
                            // Counts only the bytes taken by this call: with 10000 remaining and
                            // 4096 accepted, 5904 are left, so 4096 is added; with no free input
                            // buffer it adds 0.
                            numBytesRead -= pendingFrame.remaining();
                        }
                        totalBytesInput += numBytesRead;

                        bytesEncoded += numBytesRead;
                    }

                    AudioFrame frameOut;
                    // Drains every frame that is ready now, so the codec gets its output buffers
                    // back while more input is queued.
                    while ((frameOut = encoder.dequeueOutput()) != null) {
                        fos.write(frameOut.getData(), 0, frameOut.getLength());
                    }

                    if (progressUpdater != null) {
                        progressUpdater.update(file, bytesEncoded, totalBytes);
                    }
                }

                LSLogUtils.d(String.format("DoConnect encode file %s , size : %d file size %d total size : %d", file, bytesEncoded, totalBytes, totalBytesInput));
                // Stores the encoder's running time divided by 1000, which is milliseconds, and
                // the value is cumulative: two 2-second files give 2000 and 4000, each entry being
                // where that file ends in the output.
                fileDurationsSec.add((int) (encoder.getPresentationTimeUs() / 1000));

                } finally {
                pcmFileReader.close();
                }
            } else {
                // A file that cannot be opened adds no duration entry, so getDurations can be
                // shorter than the input list.
                LSLogUtils.d("wrong file");
            }
        }

        // pendingFrame is null here, so this queues an empty end-of-stream buffer, retrying and
        // draining output until a buffer is free.
        while (!encoder.encodeInput(pendingFrame, true)) {
            AudioFrame frameOut = encoder.dequeueOutput();
            if (frameOut != null) {
                fos.write(frameOut.getData(), 0, frameOut.getLength());
            }
        }
        // Keeps pulling frames until the end-of-stream flag comes back out of the codec.
        while (!encoder.isFinished()) {
            AudioFrame frameOut = encoder.dequeueOutput();
            if (frameOut != null) {
                fos.write(frameOut.getData(), 0, frameOut.getLength());
            }
        }

        } finally {
            // The encoder is stopped even if closing the file throws.
            try {
                fos.close();
            } finally {
                encoder.stop();
            }
        }

        LSLogUtils.d("DoConnect convert to aac time: " + (System.currentTimeMillis() - start));

        LSLogUtils.dAli("录音合成完毕 FilePath = "+outputFile+"  Length = "+new File(outputFile).length());
        return true;
    }

    public void addInputFile(String wavFile) {
        inputFiles.add(wavFile);
    }

    /**
     * Returns the live list, not a copy, and repeated conversions append to it.
     */
    public ArrayList<Integer> getDurations() {
        return fileDurationsSec;
    }
}
