/*
 * Plain holder for one row's top text, bottom text and drawable resource id, read by
 * TwoItemArrayAdapter when it fills a row.
 */
package com.mitaria.calls.util;

public class TwoItemElement {
	private String textTop;
	private String textBottom;
	private int drawableResId;
	
	/**
	 * Leaves both texts null and the resource id at 0 until the setters are called.
	 */
	public TwoItemElement () {
		
	}
	
	public TwoItemElement (String textTop, String textBottom, int drawableResId) {
		this.textTop = textTop;
		this.textBottom = textBottom;
		
		setDrawableResId (drawableResId);
	}
	
	public void setTextTop (String textTop) {
		this.textTop = textTop;
	}
	
	public String getTextTop () {
		return textTop;
	}
	
	public void setTextBottom (String textBottom) {
		this.textBottom = textBottom;
	}
	
	public String getTextBottom () {
		return textBottom;
	}
	
	public void setDrawableResId (int drawableResId) {
		this.drawableResId = drawableResId;
	}
	
	public int getDrawableResId () {
		return this.drawableResId;
	}
}
