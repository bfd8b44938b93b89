package com.mitaria.calls.util.ecb;

/**
 * Holds the data for one list row: two texts and a checked state. Instances sort by the first text
 * only, so the second text and the checked state never affect order.
 */
public class ExtendedCheckBox implements Comparable<ExtendedCheckBox> {

	private String mText = "";
	private String mText2 = "";
	private boolean mChecked;

	/**
	 * Contructor for checkboxified text
	 * 
	 * @param text
	 *            Text that we want to display
	 * @param text2
	 *            Text to display next text
	 * @param checked
	 *            Initial state of the checkbox
	 */
	public ExtendedCheckBox(String text, String text2, boolean checked) {
		// The "" defaults on the fields are overwritten here, so a null argument leaves the text
		// null.
		mText = text;
		mText2 = text2;
		mChecked = checked;
	}

	/**
	 * Set the checked state.
	 * 
	 * @param b
	 *            Initial checked state of the checkbox
	 */
	public void setChecked(boolean b) {
		mChecked = b;
	}

	/**
	 * Get the current checked state of the checkbox.
	 * 
	 * @return Current checked state of the checkbox
	 */
	public boolean getChecked() {
		return mChecked;
	}

	/**
	 * Get the text in the view.
	 * 
	 * @return Text in the view
	 */
	public String getText() {
		return mText;
	}

	/**
	 * Set the text for the view.
	 * 
	 * @param words
	 *            Text to display
	 */
	public void setText(String words) {
		mText = words;
	}

	/**
	 * Get the text in the second view.
	 * 
	 * @return Text in the second view
	 */
	public String getText2() {
		return mText2;
	}

	/**
	 * Set the text for the second view.
	 * 
	 * @param words
	 *            Text to display in second view
	 */
	public void setText2(String words) {
		mText2 = words;
	}

	/**
	 * Compare the two ExtendedCheckBoxes so that they can be sorted.
	 * 
	 */
	public int compareTo(ExtendedCheckBox other) {
		// A null first text on this side throws instead of comparing. A null text on the other
		// side is passed to String.compareTo, which throws NullPointerException.
		if ( mText != null )
			return mText.compareTo( other.getText() ); 
		else
			throw new IllegalArgumentException();
	}
}
