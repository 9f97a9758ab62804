/*
 * Holds the text an input shows and the value behind it as a plain mutable pair. Both fields stay
 * null after the empty constructor, and neither setter checks what it is given.
 */
package cn._273.framework.input;

/**
 * The text shown for an input and the value behind it, handed to and back from an input screen.
 */
public class InputData {
	private CharSequence text;
	private Object value;

	public InputData() {
	}

	public InputData(CharSequence text, Object value) {
		this.text = text;
		this.value = value;
	}

	public CharSequence getText() {
		return text;
	}

	public void setText(CharSequence text) {
		this.text = text;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
