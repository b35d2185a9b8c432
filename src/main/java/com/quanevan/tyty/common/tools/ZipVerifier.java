/*
 * Validates a ZIP archive by reading every entry to its end and comparing a computed CRC-32 with
 * the stored one. Any mismatch or I/O failure gives false, including a file that cannot be opened
 * as a ZIP.
 */
package com.quanevan.tyty.common.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipVerifier {

    /**
     * 检查 ZIP 文件是否有效
     */
    public static boolean isZipValid(String filePath) {
        // An archive with no entries passes.
        try (ZipFile zipFile = new ZipFile(filePath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!checkEntryCrc(zipFile, entry)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 校验单个 ZipEntry 的 CRC
     */
    private static boolean checkEntryCrc(ZipFile zipFile, ZipEntry entry) throws IOException {
        byte[] buffer = new byte[8192];
        CRC32 crc32 = new CRC32();
        try (InputStream is = zipFile.getInputStream(entry)) {
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                crc32.update(buffer, 0, bytesRead);
            }
        }
        // getCrc returns -1 when no CRC is recorded, which never equals a computed value in the
        // range 0 to 2^32-1, so such entries fail.
        return entry.getCrc() == crc32.getValue();
    }
}
