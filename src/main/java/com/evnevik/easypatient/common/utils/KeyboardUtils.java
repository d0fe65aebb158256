/*
 * Shows or hides the soft keyboard for an EditText, adjusting the field's focusability to match.
 */
package com.evnevik.easypatient.common.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
	
	public static void showKeyboard(EditText etV) {
		etV.setFocusable(true);
		etV.setFocusableInTouchMode(true);
		// The field must be focusable and hold focus before showSoftInput, or the input method may
		// ignore the request.
		etV.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) etV.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(etV, 0);
	}
	
	
	public static void hideKeyboardFocus(EditText etV) {
		// Turning focusability off drops the field's focus; showKeyboard turns it back on.
		etV.setFocusable(false);
		InputMethodManager inputManager = (InputMethodManager) etV.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(etV.getWindowToken(), 0);
	}
}
