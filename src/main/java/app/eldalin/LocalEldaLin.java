/*
 * Implements CipherBackend in Java by rewriting only the head of a file. reverseBlocks holds the
 * block rules, and both the file methods and the in-memory reverseHead call it, so the same head
 * reversal serves writing and reading. I/O errors are printed rather than thrown; readFileDecoded
 * then returns null.
 */
package app.eldalin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 纯 Java 的文件头部反转加解密：
 * 文件头部最多前 2048 字节被编码——按 128 字节分块逐块反转，末尾不足一块且长度>1时整段反转。
 * 反转为对合操作，因此同一方法既可编码也可解码。
 * 原生实现不可用时使用。
 */
public class LocalEldaLin implements CipherBackend
{
	/** 对字节区间做原地反转。 */
	private void reverseRange(byte[] bytes, int start, int end) {
		// Swaps the two ends and moves inward; for an odd-length range the middle byte stays in
		// place.
		while (end > start) {
			byte t = bytes[start];
			bytes[start] = bytes[end];
			bytes[end] = t;
			start++;
			end--;
		}
	}

	/** head_len=min(length,2048)，按 128 字节分块反转，余下长度大于 1 时整段反转。 */
	private void reverseBlocks(byte[] bytes, int length) {
		// Example with length 300: headLen is 300 and headBlocks is 2, so bytes 0–127 and 128–255
		// are reversed; rest is 44, so bytes 256–299 are reversed as one piece. With 5000 bytes,
		// headLen is 2048, all 16 blocks are reversed and rest is 0.
		int headLen = length < 2048 ? length : 2048;
		int headBlocks = headLen / 128;
		for (int i = 0; i < headBlocks; i++) {
			reverseRange(bytes, 128 * i, 128 * (i + 1) - 1);
		}
		int rest = headLen - 128 * headBlocks;
		// A rest of 1 is skipped because reversing a single byte changes nothing.
		if (rest > 1) {
			reverseRange(bytes, 128 * headBlocks, headLen - 1);
		}
	}

	@Override
	public void reverseFile(String srcFileName) {
		reverseFileInPlace(srcFileName);
	}

	@Override
	public void reverseFileInPlace(String srcFileName) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(srcFileName, "rw");
			final int maxHead = 2048;
			byte[] data = new byte[maxHead];
			raf.seek(0);
			// A single read fills at most 2048 bytes; an empty file yields -1 and the method
			// returns without writing.
			int read = raf.read(data);
			if (read <= 0) {
				return;
			}
			reverseBlocks(data, read);
			raf.seek(0);
			// Only the bytes actually read are written back at offset 0, so the file length never
			// changes.
			raf.write(data, 0, read);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public byte[] readFileDecoded(String file) {
		File src = new File(file);
		if (src.length() < 0) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(src);
			// The buffer is sized from the file length cast to int, and one read call fills it;
			// only the count read is passed on for decoding.
			byte[] data = new byte[(int) src.length()];
			int read = fis.read(data);
			if (read <= 0) {
				return null;
			}
			reverseHead(data, read);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/** 对字节数组头部进行反转（已是完整数据的内存版本）。 */
	public void reverseHead(byte[] sourceBytes, int length) {
		reverseBlocks(sourceBytes, length);
	}
}
