/*
 * Writes the final multipart delimiter (two dashes, the boundary, two dashes and CRLF) after every
 * part of the body.
 */
package net.syvevex;

import java.io.UnsupportedEncodingException;

/**
 * 结束边界，写出 "--boundary--\r\n"
 * */
public class ClosingBoundary extends BodyPart {

	private byte[] boundaryBytes;
	
	/**
	 * 生成本对象需要提供Boundary分隔符给本实例
	 * 
	 * @param boundary MIME分割界
	 * */
	protected ClosingBoundary(String boundary) {
		super(boundary);
		// Built once, so each write appends the same delimiter.
		this.boundaryBytes = ("--" + boundary + "--\r\n").getBytes();
	}
	
	@Override
	public void write(StringBuilder dest) {
		try {
			dest.append(new String(this.boundaryBytes, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
