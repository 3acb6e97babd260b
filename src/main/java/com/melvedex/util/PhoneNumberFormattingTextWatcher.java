/*
 * afterTextChanged keeps at most ten digits, counts those left of the cursor, rebuilds the text
 * with hyphens after the third and sixth digit and puts the cursor after the same digit. For
 * example, typing 12345 with the cursor at the end gives 123-45 with the cursor at 6.
 */
package com.melvedex.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a phone number field as it is typed: up to 10 digits, grouped 3-3-4 with hyphens, so a
 * complete number reads 123-456-7890 (12 characters).
 */
public class PhoneNumberFormattingTextWatcher implements TextWatcher {

	private EditText editText;
	private boolean formatting;

	public PhoneNumberFormattingTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// s.replace fires afterTextChanged again; this flag makes that nested call return
		// untouched.
		if (formatting)
			return;
		int cursor = editText.getSelectionEnd();
		int digitsBeforeCursor = 0;
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c) && digits.length() < 10) {
				digits.append(c);
				if (i < cursor)
					digitsBeforeCursor++;
			}
		}
		StringBuilder formatted = new StringBuilder();
		int newCursor = 0;
		for (int i = 0; i < digits.length(); i++) {
			if (i == 3 || i == 6)
				formatted.append('-');
			formatted.append(digits.charAt(i));
			if (i < digitsBeforeCursor)
				newCursor = formatted.length();
		}
		// Text already in shape is left alone, which also ends the cycle when nothing changes.
		if (formatted.toString().equals(s.toString()))
			return;
		formatting = true;
		s.replace(0, s.length(), formatted);
		formatting = false;
		editText.setSelection(Math.min(newCursor, editText.getText().length()));
	}
}
