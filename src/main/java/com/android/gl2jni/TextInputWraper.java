/*
 * Mirrors edits from the EditText into a native text buffer. Outside fullscreen input, each change
 * moves the native cursor to the end, deletes as many characters as the previous text had and
 * inserts the whole new text. In fullscreen mode nothing is sent per keystroke. Instead, the
 * editor action deletes the original text and inserts the final text ending in a newline. The Done
 * action returns focus to the layout.
 */
package com.android.gl2jni;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.drasafen.MyLinelayout;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

public class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(TextInputWraper.class);
	/**
	 * The text the native side held when editing began; in fullscreen mode its length sets how
	 * many backspaces onEditorAction sends.
	 */
	private String mOriginText;
	/**
	 * The text before the current change, recorded by beforeTextChanged; afterTextChanged relies
	 * on that call having happened first.
	 */
	private String mText;
	private MyLinelayout myLinelayout;
	
	public TextInputWraper(MyLinelayout layout) {
        myLinelayout = layout;
    }
	
	private boolean isFullScreenEdit() {
		boolean isFullScreenEdit = false;
		InputMethodManager imm = (InputMethodManager) myLinelayout.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		isFullScreenEdit = imm.isFullscreenMode();
		return isFullScreenEdit;
	}
	
	
    public void setOriginText(String originText) {
		mOriginText = originText == null ? "" : originText;
	}


	@Override
    public void afterTextChanged(Editable s) {
		if (isFullScreenEdit()) {
			return;
		}
        final String text = s.toString();
        // replace the previous text on the native side with the new one
        GL2JNILib.movetoend();
        // For example, going from "ab" to "abc" sends two backspaces and then inserts "abc",
        // replacing the whole string rather than sending only the added character.
        GL2JNILib.backspaceNum(mText.length());
        mText = text;
        GL2JNILib.inserttext(mText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    	// Acts only in fullscreen mode, where afterTextChanged sent nothing, so the native buffer
    	// still holds mOriginText.
    	if (myLinelayout.getEditText() == view && isFullScreenEdit()) {
    		if (mOriginText == null) {
    			mOriginText = "";
    		}
    		GL2JNILib.movetoend();
    		for (int i = mOriginText.length(); i > 0; --i) {
    			GL2JNILib.backspace();
    		}
    		String text = view.getText().toString();
    		// Empty text becomes a single newline; otherwise a newline is appended if missing, so
    		// "hi" is sent as "hi\n" and "hi\n" is sent unchanged.
    		if (text.compareTo("") == 0)
    			text = "\n";
    		if ('\n' != (text.charAt(text.length() - 1))) {
    			text += "\n";
    		}
    		GL2JNILib.inserttext(text);
    		LOGGER.debug(String.format("insert text %s", text));
    	}
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			myLinelayout.requestFocus();
		}
    	// Returning false lets the default editor action handling still run.
    	return false;
    }
}
