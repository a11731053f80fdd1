/*
 * Checks KeyboardUtil's key handling on the page_buttons screen. Digits go in at the cursor and
 * delete removes the character before it. Two codes move the cursor within the text, and cancel
 * hides the keyboard. The done key's label mirrors the field's text. Keys are pressed with touch
 * events at their centres through KeyboardExample.press.
 */
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.widget.EditText;

import com.artifex.mupdfdemo.KeyboardExample.PageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.artifex.mupdfdemo.KeyboardExample.key;
import static com.artifex.mupdfdemo.KeyboardExample.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilTest {
    private KeyboardUtil keyboard;
    private EditText edit;

    @Before
    public void showPage() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        keyboard = page.keyboard;
        edit = page.pageIndex;
    }

    private CharSequence doneLabel() {
        return key(keyboard, Keyboard.KEYCODE_DONE).label;
    }

    @Test
    public void digitsGoInAtTheCursorAndTheDoneKeyShowsTheText() {
        press(keyboard, '1');
        press(keyboard, '2');
        // With the cursor after '1', the '7' lands between the digits: "12" becomes "172" and the
        // cursor ends at 2.
        edit.setSelection(1);
        press(keyboard, '7');
        assertEquals("172", edit.getText().toString());
        assertEquals(2, edit.getSelectionStart());
        assertEquals("172", doneLabel().toString());
    }

    /** The done key's pixels as the keyboard view draws itself on screen. */
    private Bitmap drawnDoneKey() {
        // Draws the whole view into an ARGB bitmap and crops the done key's rectangle. The NATIVE
        // graphics mode on the test below makes this produce real pixels.
        Bitmap screen = Bitmap.createBitmap(keyboard.keyboardView.getWidth(), keyboard.keyboardView.getHeight(), Bitmap.Config.ARGB_8888);
        keyboard.keyboardView.draw(new Canvas(screen));
        Keyboard.Key done = key(keyboard, Keyboard.KEYCODE_DONE);
        return Bitmap.createBitmap(screen, done.x, done.y, done.width, done.height);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDoneKeyOnScreenShowsTheTypedText() {
        Bitmap before = drawnDoneKey();
        press(keyboard, '4');
        press(keyboard, '2');
        assertFalse(drawnDoneKey().sameAs(before));
    }

    @Test
    public void deleteRemovesTheCharacterBeforeTheCursorButNotAtTheStart() {
        edit.setText("345");
        // The cursor sits between 4 and 5, so delete removes the 4 and leaves "35".
        edit.setSelection(2);
        press(keyboard, Keyboard.KEYCODE_DELETE);
        assertEquals("35", edit.getText().toString());
        assertEquals("35", doneLabel().toString());
        edit.setSelection(0);
        // At position 0 nothing precedes the cursor, so the text is unchanged.
        press(keyboard, Keyboard.KEYCODE_DELETE);
        assertEquals("35", edit.getText().toString());
    }

    @Test
    public void leftAndRightMoveTheCursorWithinTheText() {
        edit.setText("12");
        edit.setSelection(1);
        // 57419 moves the cursor left one step and stops at 0. 57421 moves it right and stops at
        // the text length, 2, even after three presses from 0.
        press(keyboard, 57419);
        assertEquals(0, edit.getSelectionStart());
        press(keyboard, 57419);
        assertEquals(0, edit.getSelectionStart());
        press(keyboard, 57421);
        press(keyboard, 57421);
        press(keyboard, 57421);
        assertEquals(2, edit.getSelectionStart());
    }

    @Test
    public void cancelHidesTheKeyboardAndShowKeyboardBringsItBack() {
        press(keyboard, '4');
        // After the -3 key the done label is empty even though "4" was typed, while the -3 key
        // keeps its own label.
        press(keyboard, -3);
        assertEquals(View.INVISIBLE, keyboard.keyboardView.getVisibility());
        assertEquals("", doneLabel().toString());
        assertEquals("取消", key(keyboard, -3).label.toString());
        keyboard.showKeyboard();
        assertEquals(View.VISIBLE, keyboard.keyboardView.getVisibility());
    }
}
