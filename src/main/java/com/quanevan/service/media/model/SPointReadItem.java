/*
 * Describes one point-read region: its rectangle, original and translated text, a start/end float
 * pair, and a string index used for ordering.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.model.SFloatRect;

import java.io.Serializable;

public class SPointReadItem implements Serializable, Comparable<SPointReadItem> {
	public SFloatRect rect;
	public boolean showText;
	public String orgText;
	public String transText;
	public float start;
	public float end;
	public String index;
	
	public boolean needBlur; //是否显示毛玻璃。

	public SPointReadItem cloneItem() {
		SPointReadItem item = new SPointReadItem();
		item.showText = this.showText;
		item.orgText = this.orgText;
		item.transText = this.transText;
		item.start = this.start;
		item.end = this.end;
		item.index = this.index;
		item.needBlur = this.needBlur;
		// The rectangle is copied through its own cloneItem rather than shared; every other field
		// is copied by assignment.
		item.rect = this.rect.cloneItem();
	
		return item;
	}

	public boolean equalsItem(SPointReadItem item) {
		if (item == null) {
			return false;
		}
		// Two items match when their rectangles match by equalsRect and their original texts are
		// equal; all other fields are ignored.
		return this.rect.equalsRect(item.rect) && this.orgText.equals(item.orgText);
	}

	public int compareTo(SPointReadItem r) {
		// Indexes are parsed as integers, so "3" against "10" gives 3 - 10 = -7, and sorting is
		// numeric rather than by string.
		int lhs = Integer.valueOf(index);
		int rhs = Integer.valueOf(r.index);
		return lhs - rhs;
	}
}
