package download2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * For a second caller that wants the URL already being downloaded at another path: once the file
 * is there, copies it to this caller's path and reports that path.
 */
public class FileMoveListener extends ListenerAdapter {
    private final String toPath;

    public FileMoveListener(String toPath, ProgressResultCallback<DownloadResult> callback) {
        super(callback);
        this.toPath = toPath;
    }

    @Override
    public void onFinished(boolean ok, String name, String path, boolean downloaded) {
        boolean copied = ok && path != null && copy(path, toPath);
        super.onFinished(copied, name, toPath, downloaded);
    }

    private static boolean copy(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(new File(to))) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
