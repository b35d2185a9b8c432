/*
 * Manages a multi-segment recording. Each segment index holds a RecordingSegments of clips, and
 * each clip is recorded by its own AudioRecorder2 on a fresh random path under the record
 * directory. startSegment selects the segment and starts a clip at an item index. Progress updates
 * that clip's duration, and a successful start stores its file path and output path. connect joins
 * all clips in segment order into one AAC file at outputPath and computes per-segment offsets.
 */
package app.audio3;

import android.text.TextUtils;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.audio5.AudioFileConverter;
import app.download.ProgressUpdater;
import task.progress.ItemCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RecordingSession {

    private ArrayList<RecordingSegments> segments = new ArrayList<>();
    private String outputPath;
    private AudioRecorder2 recorder;
    private boolean saveMono;
    /**
     * Filled by connect with one value per segment, taken from the converter's durations at that
     * segment's last clip. Stays null until connect succeeds.
     */
    private int[] positions = null;
    private ArrayList<AudioRecorder2> recorderPool = new ArrayList<>();
    private int currentIndex = 0;
    private boolean finished;
    private RecordStateListener listener = null;

    public RecordingSession(boolean saveMono) {
        this.saveMono = saveMono;
    }

    /**
     * Collects label 0 of each non-empty segment, which holds the recorder's output path rather
     * than its file path.
     */
    public List<String> getFirstPaths() {
        List<String> pathList = new ArrayList<>();
        for (RecordingSegments segment : segments) {
            if (segment.size() > 0) {
                pathList.add(segment.getLabel(0));
            }
        }
        return pathList;
    }

    public int getTotalDuration() {
        int duration = 0;
        for (RecordingSegments segment : segments) {
            if (null != segment) {
                for (int j = 0; j < segment.size(); ++j) {
                    duration += segment.getDuration(j);
                }
            }
        }
        return duration;
    }

    public String getPath(int groupPos, int filePos) {
        if (groupPos >= 0 && groupPos < segments.size()) {
            RecordingSegments seg = segments.get(groupPos);
            if (filePos >= 0 && seg.size() > filePos) {
                // Returns the label, meaning the recorder's output path, not the raw clip path.
                return seg.getLabel(filePos);
            }
        }
        return null;
    }

    public AudioRecorder2 obtainRecorder() {
        // The pool is emptied on every call, so each call prepares a new recorder on a fresh path.
        // Returns null if prepare fails.
        while (recorderPool.size() < 1) {
            AudioRecorder2 rec = new AudioRecorder2();
            if (rec.prepare(newFilePath())) {
                recorderPool.add(rec);
            } else {
                return null;
            }
        }

        AudioRecorder2 result = recorderPool.get(0);
        recorderPool.remove(0);
        return result;
    }

    public boolean connect(ProgressUpdater progressUpdater) {

        AudioFileConverter connector = new AudioFileConverter();
        // Counts the non-empty clip paths added per segment, so converter durations can be mapped
        // back to segments.
        List<Integer> segmentRecordings = new ArrayList<>(segments.size());
        for (RecordingSegments segment : segments) {
            int recordingCount = 0;
            if (null != segment) {
                for (int i = 0; i < segment.size(); ++i) {
                    String thispath = segment.getPath(i);
                    if (!TextUtils.isEmpty(thispath)) {
                        connector.addInputFile(thispath);
                        ++recordingCount;
                    }
                }
            }
            segmentRecordings.add(recordingCount);
        }
        try {
            if (!connector.convertToAac(outputPath, progressUpdater)) {
                LSLogUtils.d("connector.DoConnect 失败");
                return false;
            }
        } catch (IOException e) {
            AppBootstrap.appSettings.logger.report(e);
            e.printStackTrace();
            return false;
        }
        ArrayList<Integer> durations = connector.getDurations();
        positions = new int[segments.size()];
        int currentDurationPos = -1;
        // Walks a cumulative clip index through the durations list. For example, segments with 2,
        // 0 and 3 clips give indexes 1, 1 and 4, so the positions are durations[1], durations[1]
        // and durations[4]. An index past the end clamps to the last value, and -1, from leading
        // empty segments, gives 0.
        for (int i = 0; i < segments.size(); ++i) {
            RecordingSegments segment = segments.get(i);
            if (i < segmentRecordings.size()) {
                currentDurationPos += segmentRecordings.get(i);
            }

            if (currentDurationPos >= durations.size() - 1) {
                positions[i] = durations.get(durations.size() - 1);
            } else if (currentDurationPos >= 0) {
                positions[i] = durations.get(currentDurationPos);
            } else {
                positions[i] = 0;
            }
        }
        return true;
    }


    public void stopRecording() {
        if (null != recorder) {
            recorder.stopRecording();
        }
    }

    public RecordingSegments getSegment(int index) {
        // Grows the list with empty segments up to index. For example, index 2 on an empty list
        // adds three.
        while (index >= segments.size()) {
            segments.add(new RecordingSegments());
        }

        return segments.get(index);
    }

    public void resetSegments() {
        for (RecordingSegments segment : segments) {
            segment.reset();
        }
    }

    public boolean startRecording(final int index, ItemCallback callback) {
        // The segment comes from currentIndex; the index parameter picks the clip slot inside it.
        final RecordingSegments currentSegment = getSegment(currentIndex);
        recorder = obtainRecorder();
        if (saveMono && recorder != null) {
            // With saveMono, the recorder is given an extra path ending in "mono.wav" plus the
            // item callback.
            recorder.setOutput(newFilePath() + "mono.wav", callback);
        }
        if (null != recorder) {
            recorder.setListener(new RecordStateListener() {
                @Override
                public void onStart(boolean succeeded) {
                    if (listener != null) {
                        listener.onStart(succeeded);
                    }
                }

                @Override
                public void onStop(boolean succeeded) {
                    // finished holds the result of the latest stop.
                    finished = succeeded;
                    if (listener != null) {
                        listener.onStop(finished);
                    }
                }
            });
            boolean started = recorder.startRecording(new AudioRecorder2.ProgressListener() {
                @Override
                public void onProgress(int msElapsed) {
                    currentSegment.setDuration(index, msElapsed);
                }
            });
            // Paths are stored only after a successful start. On failure the recorder field is
            // cleared, so isRecording reports false.
            if (started) {
                currentSegment.put(index, recorder.getFilePath(), recorder.getOutputPath());
            } else {
                recorder = null;
            }
            return started;
        }
        return false;
    }

    public boolean startSegment(int segmentIndex, int itemIndex, ItemCallback callback) {
        currentIndex = segmentIndex;
        return startRecording(itemIndex, callback);
    }

    public void cancelRecording() {
        // Behaves the same as stopRecording; no files are deleted here.
        if (null != recorder) {
            recorder.stopRecording();
        }
    }

    public int[] getPositions() {
        return positions;
    }

    public ArrayList<RecordingSegments> getSegments() {
        return segments;
    }

    public AudioRecorder2 getRecorder() {
        return recorder;
    }

    public boolean isRecording() {
        return recorder != null && recorder.isWriting();
    }

    public String newFilePath() {
        return AppBootstrap.appRuntime.recordDir + UUID.randomUUID();
    }

    public void setListener(RecordStateListener listener) {
        this.listener = listener;
    }

    public void setOutputPath(String savePath) {
        this.outputPath = savePath;
    }
}
