/*
 * Checks EditText and CheckBox input, clearing any earlier error first and setting an error
 * message on the widget when a check fails.
 */
package it.ixvatro.android.utils;

import android.widget.CheckBox;
import android.widget.EditText;

import java.util.regex.Pattern;

public final class ValidationInput {

	public static boolean isFullname(EditText editText) {
		// Pattern.matches must cover the whole trimmed text with word characters and whitespace,
		// so an apostrophe, as in "D'Angelo", fails.
		String regex = "[\\w\\s]+";
		String errMsg = "invalid fullname";
		return isValid(editText, regex, errMsg);
	}

	public static boolean isValid(EditText editText, String regex,
			String errMsg) {
		boolean isValid = false;
		String text = editText.getText().toString().trim();
		editText.setError(null);

		// Empty text gets "required" from hasText and is never matched against the regex.
		if (hasText(editText)) {
			if (!Pattern.matches(regex, text)) {
				editText.setError(errMsg);
			} else {
				isValid = true;
			}
		}

		return isValid;
	}

	public static boolean hasText(EditText editText) {
		String text = editText.getText().toString().trim();
		editText.setError(null);
		boolean isValid = true;
		if (text.length() == 0) {
			editText.setError("required");
			isValid = false;
		}

		return isValid;
	}

	public static boolean isChecked(CheckBox checkbox) {
		checkbox.setError(null);
		boolean isValid = true;
		if (!checkbox.isChecked()) {
			checkbox.setError("not cheched");
			isValid = false;
		}
		return isValid;
	}
}
