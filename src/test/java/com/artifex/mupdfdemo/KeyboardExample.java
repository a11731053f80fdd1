package com.artifex.mupdfdemo;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.NordaRia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example of KeyboardUtil: a page that shows page_buttons and attaches the numeric keyboard to
 * its pageIndex field, then types on it. Run: mvn -q test -Dtest=KeyboardExample
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardExample {

    /**
     * The smallest page KeyboardUtil needs: page_buttons with its pageIndex field.
     */
    public static class PageActivity extends Activity {
        KeyboardUtil keyboard;
        EditText pageIndex;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.page_buttons);
            pageIndex = (EditText) findViewById(R.id.pageIndex);
            keyboard = new KeyboardUtil(this, this, pageIndex);
        }
    }

    /** The shown keyboard's key with this code. */
    static Keyboard.Key key(KeyboardUtil keyboard, int code) {
        for (Keyboard.Key key : keyboard.keyboardView.getKeyboard().getKeys()) {
            // codes[0] is the key's main code; digit keys use their character, e.g. '1' is 49.
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new IllegalArgumentException("no key " + code);
    }

    /** Touches the key with this code, as a finger does. */
    static void press(KeyboardUtil keyboard, int code) {
        Keyboard.Key key = key(keyboard, code);
        // The key's centre, so the touch lands on it and not on a neighbouring key.
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        keyboard.keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 10 ms after down: a plain tap, too short for a long press.
        keyboard.keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void typeAPageNumber() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        for (char digit : "1024".toCharArray()) {
            // Each char widens to its code, e.g. '1' becomes 49.
            press(page.keyboard, digit);
        }
        press(page.keyboard, Keyboard.KEYCODE_DELETE);
        // The delete removes the character before the cursor, so "1024" is expected to become
        // "102".
        System.out.println("Typed 1, 0, 2, 4 and delete: " + page.pageIndex.getText());
    }
}
