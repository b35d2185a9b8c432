package net.syvevex;

import java.util.ArrayList;
import java.util.Random;

/**
 * 管理 Multipart 消息主体：由多个部分(parts)组成，并以结束边界(closing boundary)收尾。
 * */
public class MultipartBuilder {

	/**
	 * 边界分割符可编辑字符
	 * */
	private static final char[] boundaryChars = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	
	/**
	 * 用于管理content-type头部为multipart的解释
	 * */
	private ArrayList<BodyPart> parts = new ArrayList<BodyPart>();
	
	/**
	 * 肯定需要一个分隔符来分隔真正的主体和分隔主体的不同部分。
	 * */
	private String boundary = generateBoundary();

	/**
	 * 边界结束符，分隔末位字符
	 * */
	private ClosingBoundary closing;
	
	public MultipartBuilder(){
		// Field initializers run before this body, so boundary is already generated when the
		// closing line is built from it.
		closing = new ClosingBoundary(boundary);
	}

	/**
	 * write the http body
	 * 
	 * @param dest the destination used to store request http body
	 * 
	 * */
	public void write(StringBuilder dest) {
		for (BodyPart b : this.parts) {
			b.write(dest);
		}
		// The closing line always comes after every part. With no parts, the body is this line
		// alone.
		this.closing.write(dest);
	}
	
	/**
	 * 规则
	 * <p>随机生成“-_”以及数字和26个英文字母的顺序排列组合为边界字符
	 * 
	 * <p>长度为30到40
	 * 
	 * @return string for boundary
	 * */
	protected String generateBoundary(){
		StringBuilder boundary = new StringBuilder("");
		Random rand = new Random();
		//Can't go down less than 30, so generate an number from 0 to 10 then add to 30
		int boundaryLength = 30 + rand.nextInt(11);
		// nextInt(11) yields 0 to 10, so the length is 30 to 40 inclusive. A draw of 7 gives 37
		// characters.
		for(int i=0; i<boundaryLength; i++){
			// Each character is picked uniformly from the 64 in boundaryChars: two symbols, 10
			// digits and 52 letters.
			boundary.append(boundaryChars[rand.nextInt(boundaryChars.length)]);
		}

		return boundary.toString();
	}

	public boolean isEmpty(){
		// Counts added parts only. The closing boundary is not in this list, so a builder with no
		// parts reports empty.
		return this.parts.isEmpty();
	}
}
