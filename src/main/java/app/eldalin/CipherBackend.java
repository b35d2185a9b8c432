package app.eldalin;

/**
 * 文件加解密后端抽象。
 * 原生实现：{@link com.quanevan.tyty.common.model.fileEncoder.LSFileEncoderNative}；
 * Java 回退实现：{@link LocalEldaLin}。
 */
public interface CipherBackend {

	/** 对文件头部做反转。 */
	void reverseFile(String srcFileName);

	/** 原地对文件头部编码反转（解除反转）。 */
	void reverseFileInPlace(String srcFileName);

	/** 解码读取文件全部内容为字节数组。 */
	byte[] readFileDecoded(String file);
}
