/*
 * Holds a notice's id, category, content and creation date; getID returns id.
 */
package com.quanevan.service.media.model;

import callback.Identifiable;

public class SNotice implements Identifiable {
	public String id;

	public String category;

	public String content;
	
	public String createDate;
	
	@Override
	public String getID() {
		return this.id;
	}
}
