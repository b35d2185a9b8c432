/*
 * Records a session's raw audio when enabled and saves it with its scoring details. The
 * constructor creates the evaluation directory and opens a temp file with a random UUID name.
 * write appends bytes to it through a buffer and close flushes and closes it. saveSession then
 * copies that file into a new directory named from the time and score, beside the request id and a
 * text summary. saveXml stores a request id whether or not recording is enabled, and close should
 * run before saveSession so buffered bytes reach the file before it is copied.
 */
package evaluation;

import android.annotation.SuppressLint;

import app.speech.eval.SpeechEvalResult;
import app.util.FileUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class EvaluateRecorder {
    /**
     * sessionDir holds the directory of the latest saveSession call; baseDir ends with "/" so
     * directory names are appended directly.
     */
    private String sessionDir = null, baseDir;
    private BufferedOutputStream output;
    private String filePath;
    private boolean enabled;

    public EvaluateRecorder(boolean enabled) {
        baseDir = null;
        output = null;
        filePath = null;
        this.enabled = enabled;

        if (enabled) {
            baseDir = String.format("%s/", AppBootstrap.appRuntime.evaluationDir);
            FileUtils.createDirectory(baseDir);
            FileOutputStream origenalStream = null;
            // tempDir is joined to the UUID name with no separator between them.
            String fileName = String.format("%s%s.data", AppBootstrap.appRuntime.tempDir, UUID.randomUUID().toString());
            try {
                origenalStream = new FileOutputStream(new File(fileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // If the temp file cannot be opened, output stays null and write and close do nothing,
            // while filePath still names the file.
            if (origenalStream != null) {
                try {
                    output = new BufferedOutputStream(origenalStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        origenalStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            filePath = fileName;
        }
    }

    public void close() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void write(byte[] buf, int offset, int len) {
        if (output != null) {
            try {
                output.write(buf, offset, len);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*save xml file to files.*/
    public void saveXml(PendingRequest pendingRequest) {
        EvalRequest request = pendingRequest.request;
        // Dubbing content goes under "dubbing/" and every other content type under "photoShow/";
        // the file is named "<groupIndex>_<itemIndex>.xml" and holds the request id.
        String xmlDir = String.format("%s/dubbing/%s/%s", AppBootstrap.appRuntime.evaluationDir, request.workId, request.evaluateType);
        if (request.contentType != eContentType.Dubbing) {
            xmlDir = String.format("%s/photoShow/%s/%s", AppBootstrap.appRuntime.evaluationDir, request.workId, request.evaluateType);
        }
        FileUtils.saveString(xmlDir, String.format("%s_%s.xml", request.groupIndex, request.itemIndex), pendingRequest.requestId);
    }

    /*save files.*/
    @SuppressLint("DefaultLocale")
    public void saveSession(PendingRequest request, SpeechEvalResult result) {
        if (!enabled) {
            return;
        }
        // Score stays 0 unless the result is successful and flagged; otherwise computeScore turns
        // the raw average into a level.
        int score = 0;
        if (result != null && result.isSuccess() && result.isFlagged()) {
            score = EvaluateTextUtils.computeScore(result.getAverageScore());
        }
        // Millisecond time is the fallback if formatting throws. The directory is
        // "t_<yyyyMMdd_HHmmss>_s_<score>", so two saves in the same second with the same score
        // share a directory.
        String time = String.valueOf(System.currentTimeMillis());
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
            time = fmt.format(new Date());
        } catch (Exception e) {
        }
        String dirName = String.format("t_%s_s_%d", time, score);
        sessionDir = baseDir + dirName;
        FileUtils.createDirectory(sessionDir);
        LSLogUtils.dSimple("file: %s", sessionDir);
        // The request id goes to "iFly.txt" and "result.txt" gets score, original and evaluated
        // text; both are skipped when request is null.
        if (request != null && request.requestId != null) {
            FileUtils.writeBytes(String.format("%s/%s", sessionDir, "iFly.txt"), request.requestId.getBytes());
        }
        String jsonFileName = String.format("%s/%s", sessionDir, "result.txt");
        String evaluateResult = null;
        if (request != null) {
            evaluateResult = String.format("[score] %d\n[text] %s\n[Evaluate] %s",
                    score, request.request.originalText, request.request.evaluatedText);
        }
        if (evaluateResult != null) {
            FileUtils.writeBytes(jsonFileName, evaluateResult.getBytes());
        }
        // The recorded audio is copied, not moved, so the temp file remains.
        String audioName = String.format("%s/%s", sessionDir, "writeaudio.data");
        try {
            FileUtils.copyFile(filePath, audioName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getFilePath() {
        return filePath;
    }
}
