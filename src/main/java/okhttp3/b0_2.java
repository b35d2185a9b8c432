/*
 * Abstract HTTP request body made of a media type, a length (-1 when unknown) and a way to write
 * its bytes to a BufferedSink. Static factories wrap a String, ByteString, byte range or File in
 * anonymous subclasses. The String form encodes the text and delegates to the byte-array form,
 * which in turn delegates to the range form.
 */
package okhttp3;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Source;

/**
 * 表示 HTTP 请求体的 {@linkplain MediaType 内容类型} 和内容。
 */
public abstract class b0_2 {
    /** 返回此请求体的内容类型，如果未指定，则返回 {@code null}。 */
    public abstract MediaType contentType();

    /** 返回此正文写入 {@code sink} 的字节数，如果未知，则返回 -1。 */
    public long contentLength() throws IOException {
        return -1;
    }

    /** 将此正文的内容写入 {@code sink}。 */
    public abstract void writeTo(BufferedSink sink) throws IOException;

    /** 以 {@code content} 为内容返回新的请求体；如果 {@code contentType} 未指定字符集，则使用 UTF-8。 */
    public static b0_2 create(MediaType contentType, String content) {
        // With a null type the text is encoded as UTF-8 and the type stays null. With a type that
        // lacks a charset, UTF-8 is used and appended, so "text/plain" becomes "text/plain;
        // charset=utf-8".
        Charset charset = Util.UTF_8;
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = Util.UTF_8;
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        byte[] bytes = content.getBytes(charset);
        return create(contentType, bytes);
    }

    /** 返回一个包含 {@code content} 内容的新请求正文。 */
    public static b0_2 create(final MediaType contentType, final ByteString content) {
        return new b0_2() {
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() throws IOException {
                return content.size();
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }

    /** 将 {@code content} 的内容返回到新的请求体中。 */
    public static b0_2 create(MediaType contentType, byte[] content) {
        // Covers the whole array: offset 0 and a count equal to its length.
        return create(contentType, content, 0, content.length);
    }

    /** 将 {@code content} 的内容从偏移量的字节数返回到新的请求正文。 */
    public static b0_2 create(
            final MediaType contentType, final byte[] content, final int offset, final int byteCount) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        // Rejects a range outside the array, e.g. offset 8 with byteCount 4 on a 10-byte array.
        Util.checkOffsetAndCount(content.length, offset, byteCount);
        return new b0_2() {
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                // The array is captured, not copied, so changes made to it after create show up in
                // what writeTo sends.
                return byteCount;
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }

    /** 返回一个新的请求正文，其中包含 {@code file} 的内容。 */
    public static b0_2 create(final MediaType contentType, final File file) {
        if (file == null) {
            throw new NullPointerException("content == null");
        }

        return new b0_2() {
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                // Length and contents are read from the file when requested, not at create time.
                // Each writeTo opens a fresh source, so the body can be written more than once.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    sink.writeAll(source);
                } finally {
                    // Closes the source even when writeAll throws.
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
