/*
 * Binds an on-screen KeyboardView found in the activity to one EditText, loads the keyboard layout
 * from R.layout.keyboard, and routes every key press through the listener's onKey. Keys either
 * edit the text at the cursor, move the cursor, or hide the view. After each insertion or
 * deletion, the full text is copied onto the label of the KEYCODE_DONE key through modifyLabel, so
 * that key shows what has been typed. The constructor needs keyboard_view to already be in the
 * activity's layout, since the result of findViewById is used directly.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.NordaRia.R;

import java.util.List;

public class KeyboardUtil {
	private Activity act;
	public KeyboardView keyboardView;// 键盘控件
	private Keyboard k1;// 字母键盘
	private Keyboard k2;// 数字键盘
	/**
	 * Flipped by each mode-change key and decides which of k1 or k2 is set next.
	 */
	public boolean isnun = false;// 是否数据键盘
	public boolean isupper = false;// 是否大写
	private EditText ed;
	private Context ctx;
	public String temp_num;// 用于中转的数字
	
	public KeyboardUtil(Activity act, Context ctx, EditText edit) {
		this.act = act;
		this.ctx = ctx;
		this.ed = edit;
		k2 = new Keyboard(ctx, R.layout.keyboard);//数字
		
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(k2);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		// Every key press arrives in onKey, and all the other callbacks do nothing.
		keyboardView.setOnKeyboardActionListener(listener);
	}
	
	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onKey(int primaryCode, int[] arg1) {
			Log.d("codes", "code:" + primaryCode);
			Editable editable = ed.getText();
			// The selection start serves as the cursor position for deleting, inserting and
			// moving.
			int areaStart = ed.getSelectionStart();
			// The cancel key clears the mirrored label and hides the view.
			if (primaryCode == Keyboard.KEYCODE_CANCEL) {
				modifyLabel(Keyboard.KEYCODE_DONE, "");
				// modifyLabel ends by showing the view, so hiding has to come after it, or the
				// keyboard would stay visible.
				hideKeyboard();
			}	else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
				if (editable != null && editable.length() > 0) {
					if (areaStart > 0) {
						// Removes the one character before the cursor; for example, "abc" with the
						// cursor at 2 becomes "ac".
						editable.delete(areaStart - 1, areaStart);
						modifyLabel(Keyboard.KEYCODE_DONE,ed.getText().toString());
					}
				}
			} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {// switch between the two keyboards
				if (isnun) {
					isnun = false;
					keyboardView.setKeyboard(k1);
				} else {
					isnun = true;
					keyboardView.setKeyboard(k2);
				}
			} else if (primaryCode == 57419) {// move cursor left
				if (areaStart > 0) {
					// Only moves while there is a character to the left, so the cursor stops at 0.
					ed.setSelection(areaStart - 1);
				}
			} else if (primaryCode == 57421) {// move cursor right
				if (areaStart < ed.length()) {
					// Stops at the text length, so the cursor never moves past the end.
					ed.setSelection(areaStart + 1);
				}
			} else {// 不识别的字符
				// Any other code is cast to a char and inserted at the cursor; for example, code
				// 49 inserts "1".
				editable.insert(areaStart, Character.toString((char) primaryCode));
				modifyLabel(Keyboard.KEYCODE_DONE,ed.getText().toString());
			}

		}
	};

	private boolean isword(String str) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		if (wordstr.indexOf(str.toLowerCase()) > -1) {
			return true;
		}
		return false;
	}

	/**
	 * Only keys of k2 are searched, matched by their first code; the view redraws its keys so the
	 * new label is drawn.
	 */
	public void modifyLabel(int key,String label){
		List<Keyboard.Key> keyList = k2.getKeys();
		for(Keyboard.Key k:keyList){
			if(k.codes[0] == key){
				k.label = label;
				// Redraws all keys so the changed label appears, then hides and shows the view,
				// which leaves it VISIBLE even if it was hidden before.
				keyboardView.invalidateAllKeys();
				hideKeyboard();
				showKeyboard();
			}
		}
	}
	
	public void showKeyboard() {
		int visibility = keyboardView.getVisibility();

		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			// Only changes the view from GONE or INVISIBLE, so calling this when it is already
			// visible does nothing.
			keyboardView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideKeyboard() {
		int visibility = keyboardView.getVisibility();
		if (visibility == View.VISIBLE) {
			// INVISIBLE rather than GONE, so the keyboard still takes up its space in the layout.
			keyboardView.setVisibility(View.INVISIBLE);
		}
	}
	
}
