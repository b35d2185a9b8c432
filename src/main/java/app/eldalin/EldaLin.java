package app.eldalin;

import com.quanevan.tyty.common.model.fileEncoder.LSFileEncoderNative;

/**
 * 文件反转算法+解密(解除反转)
 */
public class EldaLin
{
	/**
	 * Chosen once when the class loads: the native encoder if its library loaded, otherwise the
	 * pure Java LocalEldaLin. It is never switched afterwards.
	 */
	static CipherBackend backend;

	static {
		LSFileEncoderNative nativeEncoder = new LSFileEncoderNative();
		// 原生后端可用时使用原生实现，否则使用 Java 实现
		if (nativeEncoder.isLibraryLoaded()) {
			backend = nativeEncoder;
		} else {
			backend = new LocalEldaLin();
		}
	}


	public static void reverseFile(String srcFileName) {
		backend.reverseFile(srcFileName);
	}

	public static byte[] readFileDecoded(String file) {
		return backend.readFileDecoded(file);
	}


	public static void reverseFileInPlace(String srcFileName) {
		backend.reverseFileInPlace(srcFileName);
	}



}
