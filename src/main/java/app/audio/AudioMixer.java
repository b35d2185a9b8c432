/*
 * Builds a timed audio track on a background thread and writes it into an internal FifoBuffer that
 * a consumer reads through getBuffer. Each segment is placed at its start time. Gaps before a
 * segment are filled from the optional sink FifoBuffer or left blank, and while a segment plays
 * its bytes are either copied alone or mixed with sink audio. Positions are byte offsets at
 * targetRate, four bytes per frame. Writes follow getBlockItem, fill, then setIndex, and sink
 * reads follow getBlock, then setProgress; at the end the rest of the sink is drained and the
 * output is marked with setChecked(true).
 */
package app.audio;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class AudioMixer {
    private ArrayList<AudioSegment> segments;
    private int sourceRate;
    private int outputRate;
    /**
     * The larger of sourceRate and outputRate, chosen at the start of each mix pass; every byte
     * position is computed at this rate.
     */
    private int targetRate;
    /**
     * When true and sink audio is available, segment audio is mixed with it; otherwise segment
     * audio replaces it.
     */
    private boolean resample;
    private FifoBuffer buffer;
    private FifoBuffer sink;
    /**
     * Becomes true when there is no sink or once the sink reports isFinished; after that, gaps are
     * blank and the sink is no longer read.
     */
    private boolean noSink = false;
    public FifoBuffer getBuffer() {
        return buffer;
    }

    /**
     * fifo becomes the sink that gap and backing audio is read from, and it may be null; the
     * output buffer is always a fresh FifoBuffer.
     */
    public AudioMixer(FifoBuffer fifo, int rate, ArrayList<AudioSegment> sequence, int strategy, boolean sync) {
        buffer = new FifoBuffer();
        sink = fifo;
        sourceRate = rate;
        segments = sequence;
        outputRate = strategy;
        resample = sync;
    }

    /**
     * Runs the mix on the shared executor and returns at once. A sourceRate of exactly 48000
     * selects the resampling path; any other rate selects the path that first converts each
     * segment file to WAV.
     */
    public void start() {
        AppBootstrap.appRuntime.executor.execute(new Runnable() {
            @Override
            public void run() {
                if(sourceRate == 48000) {
                    mixBuffered();
                } else {
                    mixFiles();
                }
            }
        });
    }

    private void mixFiles() {
        AppBootstrap.appRuntime.audioConverter.reset();
        // targetRate is the larger rate, e.g. source 44100 and output 48000 give 48000.
        if(sourceRate > outputRate) {
            targetRate = sourceRate;
        } else {
            targetRate = outputRate;
        }

        // Staging buffer for one read of up to 12288 bytes from a segment file.
        AudioBuffer pcm = new AudioBuffer(12288);
        noSink = (sink == null);

        int position = 0;
        for(AudioSegment segment: segments) {
            // Fill the gap up to the segment start with sink audio or silence
            int start = (int)((segment.startMs * targetRate / 1000.0)) * 4;
            // Whole 12288-byte chunks are pulled while a full chunk still fits before start, and
            // the remainder is pulled next so position lands on start. If the previous segment ran
            // past this start, blank is negative and nothing is pulled.
            while (position + 12288 < start) {
                int length = pullChunk(12288);
                position += length;
            }
            int blank = start - position;
            if(blank > 0) {
                int length = pullChunk(blank);
                position += length;
            }
            // End of the segment as a byte offset; the copy loop stops once position reaches it,
            // so the last chunk may pass it by up to one chunk.
            int finish = (int)(((segment.startMs + segment.durationMs) * targetRate / 1000.0)) * 4;
            WavReader reader = new WavReader();
            // The segment is converted to a WAV at targetRate in a uniquely named cache file,
            // which is deleted once the segment is done.
            String temp = AppBootstrap.appRuntime.cacheDir + UUID.randomUUID().toString() + ".wav";
            AppBootstrap.appRuntime.audioConverter.convertToWav(segment.path, targetRate, temp);
            long duration = AppUtils.getMediaDurationSafe(temp);
            // playLength is how much longer the converted file is than the segment slot, e.g. 5000
            // ms against 3000 ms gives 2000 ms; that much is skipped from the front.
            if(duration > segment.durationMs) {
                segment.playLength = duration - segment.durationMs;
            } else {
                segment.playLength = 0;
            }

            if(reader.open(temp)) {
                // Skip the leading part of the file
                int playbackLength = (int)((segment.playLength * targetRate / 1000.0)) * 4;
                while (!reader.isEof()) {
                    if (playbackLength > 12288) {
                        pcm.clear();
                        int length = reader.readInto(pcm);
                        playbackLength -= length;
                    } else {
                        if (playbackLength > 0) {
                            pcm.clear();
                            pcm.length = playbackLength;
                            reader.readInto(pcm);
                        }
                        break;
                    }
                }

                while (!reader.isEof() && position < finish) {
                    pcm.clear();
                    int length = reader.readInto(pcm);
                    if (length > 0) {
                        // Reserves output space of the size just read; a null result ends this
                        // segment's copy loop.
                        AudioBuffer droplet = buffer.getBlockItem(pcm.length);
                        if (droplet == null) {
                            sink.setProgress(0);
                            buffer.setIndex(0);
                            break;
                        }

                        if (noSink) {
                            droplet.fillFrom(pcm, pcm.length);
                        } else {
                            // Takes a sink block of the same size so sink and segment bytes line
                            // up. setProgress then consumes what was taken, or nothing when the
                            // sink gave no block.
                            AudioBuffer more = sink.getBlock(pcm.length);
                            if(resample && more != null) {
                                AudioUtils.mix(pcm, more, droplet);
                            } else {
                                droplet.fillFrom(pcm, droplet.length);
                            }
                            sink.setProgress(more == null? 0 : more.length);
                            noSink = sink.isFinished();
                        }

                        // Advancing position by the committed size keeps the timeline in step for
                        // the next gap calculation.
                        position += droplet.length;
                        buffer.setIndex(droplet.length);
                    }
                }
            }
            // Removed even when the WAV could not be opened.
            new File(temp).delete();
        }
        // Remaining sink audio is passed through after the last segment. setChecked then marks the
        // output as ending, so its reader sees isFinished once it has drained.
        while (!noSink && !sink.isFinished()) {
            pullChunk(12288);
        }
        buffer.setChecked(true);
    }

    /**
     * Same timeline as mixFiles, but segment files are read directly and resampled from outputRate
     * to targetRate, while sink audio is resampled from sourceRate to targetRate. There is no temp
     * conversion, so each segment's existing playLength is used as it is.
     */
    private void mixBuffered() {
        if(sourceRate > outputRate) {
            targetRate = sourceRate;
        } else {
            targetRate = outputRate;
        }
        int sourceBytesPerChunk = 3 * 1024;
        int targetBytesPerChunk = 3 * 1024;
        // Sizes scale a 3072-byte base by the rate ratio, times 4. With source 48000 and output
        // 44100, targetRate is 48000, sourceBufferSize is 44100*3072/48000 = 2822 by integer
        // division, times 4 = 11288, and targetBufferSize is 12288.
        int sourceBufferSize = outputRate * sourceBytesPerChunk / targetRate * 4;
        int targetBufferSize = targetRate * targetBytesPerChunk / sourceRate * 4;
        AudioBuffer source = new AudioBuffer(sourceBufferSize);
        AudioBuffer target = new AudioBuffer(targetBufferSize);
        noSink = (sink == null);

        int position = 0;
        for(AudioSegment segment: segments) {
            // Fill the gap up to the segment start with sink audio or silence
            int start = (int)((segment.startMs * targetRate / 1000.0)) * 4;
            while (position + 12288 < start) {
                int length = pullResampled(12288, targetBufferSize);
                position += length;
            }

            int blank = start - position;
            if(blank > 0) {
                // The reservation for the remainder is scaled by targetRate/sourceRate; with equal
                // rates it equals blank.
                int recordLength = blank * targetRate / sourceRate;
                int length = pullResampled(blank, recordLength);
                position += length;
            }

            int finish = (int)(((segment.startMs + segment.durationMs) * targetRate / 1000.0)) * 4;
            WavReader reader = new WavReader();
            if(reader.open(segment.path)) {
                // Skip the leading part of the file
                int playbackLength = (int)((segment.playLength * outputRate / 1000.0)) * 4;
                while (!reader.isEof()) {
                    if (playbackLength > sourceBufferSize) {
                        source.clear();
                        int length = reader.readInto(source);
                        playbackLength -= length;
                    } else {
                        if (playbackLength > 0) {
                            source.clear();
                            source.length = playbackLength;
                            reader.readInto(source);
                        }
                        break;
                    }
                }

                while (!reader.isEof() && position < finish) {
                    source.clear();
                    target.clear();
                    int length = reader.readInto(source);
                    if (length > 0) {
                        // resample returns the number of bytes written into target, and that count
                        // sets the size reserved in the output.
                        target.length = AudioUtils.resample(source, outputRate, target, targetRate);
                        AudioBuffer droplet = buffer.getBlockItem(target.length);
                        if (droplet == null) {
                            sink.setProgress(0);
                            buffer.setIndex(0);
                            break;
                        }

                        if (noSink) {
                            droplet.fillFrom(target, target.length);
                        } else {
                            // A fixed 12288-byte sink block is resampled into droplet, then the
                            // segment audio in target is mixed into it in place.
                            AudioBuffer more = sink.getBlock(12288);
                            if(resample && more != null) {
                                droplet.length = AudioUtils.resample(more, sourceRate, droplet, targetRate);
                                AudioUtils.mix(target, droplet, droplet);
                            } else {
                                droplet.fillFrom(target, target.length);
                            }
                            sink.setProgress(more == null? 0 : more.length);
                            noSink = sink.isFinished();
                        }

                        position += droplet.length;
                        buffer.setIndex(droplet.length);
                    }
                }
            }
        }
        while (!noSink && !sink.isFinished()) {
            pullResampled(12288, targetBufferSize);
        }
        buffer.setChecked(true);
    }

    /**
     * Writes one gap chunk of length bytes, copying sink audio when there is some and otherwise
     * clearing the reserved block. Returns the committed length, which the caller adds to
     * position.
     */
    private int pullChunk(int length) {
        AudioBuffer droplet = buffer.getBlockItem(length);
        if(noSink) {
            droplet.clear();
        } else {
            AudioBuffer more = sink.getBlock(length);
            if (more != null) {
                droplet.fillFrom(more, droplet.length);
                sink.setProgress(more.length);
            } else {
                droplet.clear();
            }
            // Re-checked on each call so that, once the sink is finished, later gaps stop reading
            // it.
            noSink = sink.isFinished();
        }
        buffer.setIndex(droplet.length);
        return droplet.length;
    }

    /**
     * Like pullChunk, but reads length bytes from the sink at sourceRate and resamples them into a
     * block of ratio bytes reserved at targetRate. The committed size is whatever resample
     * produced.
     */
    private int pullResampled(int length, int ratio) {
        AudioBuffer droplet = buffer.getBlockItem(ratio);
        if(noSink) {
            droplet.clear();
        } else {
            AudioBuffer more = sink.getBlock(length);
            if (more != null) {
                droplet.length = AudioUtils.resample(more, sourceRate, droplet, targetRate);
                sink.setProgress(more.length);
            } else {
                droplet.clear();
            }
            noSink = sink.isFinished();
        }
        buffer.setIndex(droplet.length);
        return droplet.length;
    }
}
