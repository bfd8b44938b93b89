package com.mitaria.calls.util.ecb;

/**
 * 
 * CheckBoxified text with a third text.
 * 
 */

public class ExtendedCheckBox3 extends ExtendedCheckBox {

	/**
	 * Like the inherited texts, this default is replaced by whatever the constructor receives,
	 * including null.
	 */
	private String mText3 = "";

	/**
	 * Contructor for checkboxified text
	 * 
	 * @param text
	 *            Text that we want to display
	 * @param text2
	 *            Text for the second view
	 * @param text3
	 *            Text for the third view
	 * @param checked
	 *            Initial state of the checkbox
	 */
	public ExtendedCheckBox3(String text, String text2, String text3,
			boolean checked) {
		// Ordering still comes from the inherited compareTo, so the third text never affects
		// sorting.
		super(text, text2, checked);
		mText3 = text3;
	}

	/**
	 * Get the text in the third view.
	 * 
	 * @return Text in the third view
	 */
	public String getText3() {
		return mText3;
	}

	/**
	 * Set the text for the third view.
	 * 
	 * @param words
	 *            Text to display in third view
	 */
	public void setText3(String words) {
		mText3 = words;
	}

}
