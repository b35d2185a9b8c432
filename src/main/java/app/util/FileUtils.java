package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File and path helpers of the app: tests on paths (local file or URL), copy, move, delete,
 * read and write, and saving bitmaps. Methods that take a path take it as a plain file path; a
 * "file://" prefix is dropped first.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".heic"};

    // ---- paths ----

    /** A path with "file://" dropped. */
    private static String plainPath(String path) {
        if (path != null && path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }

    public static File getFile(String path) {
        return new File(plainPath(path));
    }

    /** An http(s) address. */
    public static boolean isUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A path on this device, which may not exist yet. */
    public static boolean isLocalPath(String path) {
        return !TextUtils.isEmpty(path) && !isUrl(path);
    }

    /** A path on this device whose file exists. */
    public static boolean isLocalFile(String path) {
        return isLocalPath(path) && exists(path);
    }

    public static boolean isEmptyPath(String path) {
        return TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim());
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && getFile(path).exists();
    }

    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        int query = lower.indexOf('?');
        if (query >= 0) {
            lower = lower.substring(0, query);
        }
        for (String ext : IMAGE_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The last segment of a path or URL, without its query. */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String p = path;
        int query = p.indexOf('?');
        if (query >= 0) {
            p = p.substring(0, query);
        }
        int slash = p.lastIndexOf('/');
        return slash >= 0 ? p.substring(slash + 1) : p;
    }

    /** The extension of a path or URL with its dot, such as ".mp3", or "" when it has none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    // ---- sizes ----

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : getFileSize(getFile(path));
    }

    /** Free bytes on the external storage. */
    public static long getAvailableSize() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            dir = Environment.getDataDirectory();
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }

    // ---- directories ----

    public static boolean createDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = getFile(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes the directory with all it holds and makes it again, empty. */
    public static boolean recreateDir(String path) {
        deleteFile(path);
        return createDirectory(path);
    }

    /** The app's own directory for the given name on the external storage, made if missing. */
    public static File getStorageDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Adds the paths of all files under dir (not the directories) to files. */
    public static void collectFiles(Collection<String> files, File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            files.add(dir.getAbsolutePath());
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                collectFiles(files, child);
            }
        }
    }

    /** Names of the files directly under dir that end with ext, mapped to their paths. */
    public static Map<String, String> listFilesWithExt(String dir, String ext) {
        Map<String, String> result = new HashMap<>();
        File[] children = TextUtils.isEmpty(dir) ? null : getFile(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile() && child.getName().endsWith(ext)) {
                    result.put(child.getName(), child.getAbsolutePath());
                }
            }
        }
        return result;
    }

    /** Names of the files anywhere under dir that end with ext, mapped to their paths. */
    public static Map<String, String> findFiles(String dir, String ext) {
        Map<String, String> result = new HashMap<>();
        java.util.List<String> files = new java.util.ArrayList<>();
        if (!TextUtils.isEmpty(dir)) {
            collectFiles(files, getFile(dir));
        }
        for (String path : files) {
            File f = new File(path);
            if (f.getName().endsWith(ext)) {
                result.put(f.getName(), path);
            }
        }
        return result;
    }

    // ---- delete ----

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(getFile(path));
    }

    /**
     * Deletes what the directory holds; with deleteSelf the directory goes too. A plain file is
     * deleted either way.
     */
    public static boolean deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
            return !deleteSelf || file.delete();
        }
        return file.delete();
    }

    /** Deletes everything in dir except keep. */
    public static void deleteDirectoryExcept(File dir, File keep) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (keep == null || !child.getAbsolutePath().equals(keep.getAbsolutePath())) {
                deleteFile(child);
            }
        }
    }

    /** Deletes the files of paths that are not in listed. */
    public static void deleteUnlisted(Collection<String> paths, Set<String> listed) {
        for (String path : paths) {
            if (!listed.contains(path)) {
                deleteFile(path);
            }
        }
    }

    // ---- copy and move ----

    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        try {
            writeCopy(from, to);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copy " + from + " to " + to, e);
            return false;
        }
    }

    /**
     * Copies by path. Unlike the File form, a read or write failure reaches the caller as an
     * IOException; a missing source gives false.
     */
    public static boolean copyFile(String from, String to) throws IOException {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File source = getFile(from);
        if (!source.isFile()) {
            return false;
        }
        writeCopy(source, getFile(to));
        return true;
    }

    /** Writes what the file from holds into to, making to's folder where it is missing. */
    private static void writeCopy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static boolean copy(String from, String to) throws IOException {
        return copyFile(from, to);
    }

    /** Copies what from holds into to, directories included. */
    public static boolean copyDirectory(File from, File to) {
        if (from == null || !from.exists()) {
            return false;
        }
        if (from.isFile()) {
            return copyFile(from, to);
        }
        if (!to.exists() && !to.mkdirs()) {
            return false;
        }
        boolean ok = true;
        File[] children = from.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= copyDirectory(child, new File(to, child.getName()));
            }
        }
        return ok;
    }

    /** Moves a file: renames it, or copies and deletes it when renaming fails. */
    public static boolean moveFile(File from, File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (from.renameTo(to)) {
            return true;
        }
        if (from.isDirectory() ? copyDirectory(from, to) : copyFile(from, to)) {
            deleteFile(from);
            return true;
        }
        return false;
    }

    public static boolean moveFile(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        return moveFile(getFile(from), getFile(to));
    }

    /** Moves a file; an existing target is replaced only with overwrite, else kept. */
    public static boolean moveFile(String from, String to, boolean overwrite) {
        if (exists(to)) {
            if (!overwrite) {
                return false;
            }
            deleteFile(to);
        }
        return moveFile(from, to);
    }

    public static boolean renameFile(String from, String to) {
        return moveFile(from, to, true);
    }

    public static boolean renameFile(String from, String to, boolean keepTarget) {
        return moveFile(from, to, !keepTarget);
    }

    // ---- read and write ----

    public static String readText(String path) {
        if (!exists(path)) {
            return null;
        }
        return readFile(getFile(path));
    }

    /** The file's text as UTF-8, or null when it can't be read. */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w(TAG, "read " + file, e);
            return null;
        }
    }

    /** Writes the bytes to the file, making its directory first; false on failure. */
    public static boolean writeBytes(String path, byte[] data) {
        File file = prepare(path, null);
        if (file == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (data != null) {
                out.write(data);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write " + path, e);
            return false;
        }
    }

    /** Writes text as UTF-8 into dir/name. */
    public static boolean saveString(String dir, String name, String text) {
        return writeBytes(new File(getFile(dir), name).getPath(), text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Makes the file's directory and an empty file at path, replacing one that was there, and
     * writes data into it when data is given. Returns the file, or null on failure.
     */
    public static File prepare(String path, byte[] data) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = getFile(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (data != null) {
                out.write(data);
            }
            return file;
        } catch (IOException e) {
            Log.w(TAG, "prepare " + path, e);
            return null;
        }
    }

    /** Unpacks the zip file into dir; false when it can't. */
    public static boolean unzip(String zipPath, String dir) {
        if (!exists(zipPath) || TextUtils.isEmpty(dir)) {
            return false;
        }
        File target = getFile(dir);
        target.mkdirs();
        String root;
        try {
            root = target.getCanonicalPath() + File.separator;
        } catch (IOException e) {
            return false;
        }
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(getFile(zipPath)))) {
            ZipEntry entry;
            byte[] buffer = new byte[16 * 1024];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // An entry may not point outside the target directory.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "unzip " + zipPath, e);
            return false;
        }
    }

    /** The file path of a content or file uri, or null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "path of " + uri, e);
            }
        }
        return null;
    }

    // ---- bitmaps ----

    /** Saves the bitmap at path (PNG for ".png", else JPEG) and returns the path, or null. */
    public static String saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = getFile(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            return bitmap.compress(format, quality, out) ? file.getPath() : null;
        } catch (IOException e) {
            Log.w(TAG, "save bitmap " + path, e);
            return null;
        }
    }

    public static String saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 100);
    }

    public static String saveToFile(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 100);
    }

    public static String saveImageFile(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 100);
    }

    /** The bitmap recompressed as JPEG at the given quality. */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        Bitmap result = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return result != null ? result : bitmap;
    }

    /** A bitmap of the given size filled with one color. */
    public static Bitmap createColorBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

}
