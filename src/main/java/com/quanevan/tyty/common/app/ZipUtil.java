/*
 * Writes zip archives from files and directory trees on disk. compressPath and compressPaths open
 * one ZipOutputStream on the target file and pass each top-level file or child to addFileToZip.
 * That method recurses through directories and copies each file's bytes into an entry named by its
 * relative path. The stream is closed at the end of either public method, which completes the
 * archive.
 */
package com.quanevan.tyty.common.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

//压缩工具
public class ZipUtil {

    /**
     * Entry names are parentPath plus the file name; a directory adds its name and a slash to its
     * children's prefix. A directory never gets an entry of its own, so an empty directory leaves
     * nothing in the archive. Example: parentPath "" and a directory logs holding a.txt gives the
     * entry "logs/a.txt".
     */
    private static void addFileToZip(ZipOutputStream zipOut, File file, String parentPath) throws IOException {
        FileInputStream fis = null;
        try {
            if (file.isDirectory()) {
                // 如果是目录，递归处理其下的所有文件和子目录
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        addFileToZip(zipOut, f, parentPath + file.getName() + "/");
                    }
                }
            } else {
                // 如果是文件，压缩到zip文件中
                byte[] buffer = new byte[4096];
                fis = new FileInputStream(file);
                ZipEntry zipEntry = new ZipEntry(parentPath + file.getName());
                // putNextEntry throws a ZipException, which is an IOException, when the name was
                // already written, e.g. when two source paths both hold report.txt at their top
                // level. The catch below prints it, and that file is left out.
                zipOut.putNextEntry(zipEntry);

                int count;
                // Copies in 4096-byte chunks; the last read may return fewer bytes, so only count
                // bytes are written each time.
                while ((count = fis.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, count);
                }
                zipOut.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after a caught error, so each file's input stream is
            // released before the next file is opened.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void compressPath(String sourcePath, String targetPath) throws IOException {
        ZipOutputStream zipOut = null;
        try {
            File zipFile = new File(targetPath);

            File dir = new File(sourcePath);
            // Checked before the output stream is opened, so a missing source creates no target
            // file at all.
            if (!dir.exists()) {
                // 路径不存在，直接返回
                return;
            }
            // Per-file errors are printed, not rethrown, so a normal return does not prove the archive
            // is complete.
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));

            // A single file is stored at the archive root under its own name.
            if (dir.isFile()) {
                // 如果是单个文件，直接压缩该文件
                addFileToZip(zipOut, dir, "");
            } else {
                // 压缩整个目录
                File[] files = dir.listFiles();
                // The source directory's own name never appears in any entry: its children start
                // at the root, so a source directory holding a.txt yields the entry "a.txt".
                if (files != null) {
                    for (File file : files) {
                        addFileToZip(zipOut, file, "");
                    }
                }

            }
        } catch (IOException ie) {
            ie.printStackTrace();
            // Only errors outside addFileToZip reach this catch, such as failing to open the
            // target file. They are printed and then rethrown to the caller.
            throw ie;
        } finally {
            try {
                if (zipOut != null) {
                    // close() finishes the archive by writing its central directory; an error here
                    // is printed but not rethrown.
                    zipOut.close();
                }
            } catch (IOException ie1) {
                ie1.printStackTrace();
            }
        }
    }

    //压缩多个
    public void compressPaths(String targetPath, String... sourcePaths) throws IOException {
        ZipOutputStream zipOut = null;
        try {
            File zipFile = new File(targetPath);
            // Unlike compressPath, this opens the target before any source is checked, so even
            // when every source path is missing, an archive with no entries is still written.
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));

            // 遍历所有指定的路径列表，将它们逐个压缩到压缩文件中
            for (String sourcePath : sourcePaths) {
                File dir = new File(sourcePath);
                if (!dir.exists()) {
                    // 路径不存在，跳过
                    continue;
                }
                if (dir.isFile()) {
                    // 如果是单个文件，直接压缩该文件
                    addFileToZip(zipOut, dir, "");
                } else {
                    // 压缩整个目录
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            addFileToZip(zipOut, file, "");
                        }
                    }
                }
            }

        } catch (IOException ie) {
            ie.printStackTrace();
            throw ie;
        } finally {
            try {
                if (zipOut != null) {
                    zipOut.close();
                }
            } catch (IOException ie1) {
                ie1.printStackTrace();
            }
        }
    }

}
