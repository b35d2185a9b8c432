package net.syvevex;

/**
 * A part of a multipart body, written against the multipart boundary
 * 
 * */
public abstract class BodyPart {
	
	/**
	 * Multipart body boundary
	 * */
	protected String boundary;
	
	/**
	 * a Part constructor, which must receiving a boundary to identify this part
	 * 
	 * @param boundary Multipart body boundary
	 * 
	 * */
	protected BodyPart(String boundary) {
		// Stored as given. Subclasses build their delimiter lines from it, so all parts of one
		// body must share the same boundary.
		this.boundary = boundary;
	}
	
	/**
	 * write request http body
	 * 
	 * @param dest The destination used to store formatted request body
	 * 
	 * */
	public abstract void write(StringBuilder dest);
}
