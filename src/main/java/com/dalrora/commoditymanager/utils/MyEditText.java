/*
 * Wraps the input connection handed to the input method, so each finishComposingText call reaches
 * the real connection first and is then reported to the registered listener. The wrapper reads the
 * listener field on every call, so a listener set or replaced after the keyboard connected still
 * gets notified.
 */
package com.dalrora.commoditymanager.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that tells a listener when the input method finishes composing (the typed pinyin or
 * word is committed).
 */
public class MyEditText extends AppCompatEditText {

    /**
     * Holds at most one listener: setting a new one replaces the old, and null means no one is
     * told.
     */
    private OnFinishComposingListener finishComposingListener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFinishComposingListener(OnFinishComposingListener listener) {
        this.finishComposingListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // With no connection from the superclass there is nothing to wrap, so null is passed
        // through.
        if (connection == null) {
            return null;
        }
        // With false, the wrapped target cannot be swapped later through setTarget.
        return new InputConnectionWrapper(connection, false) {
            @Override
            public boolean finishComposingText() {
                // The real connection commits first, so the listener runs after the composing text
                // is already handled.
                boolean result = super.finishComposingText();
                if (finishComposingListener != null) {
                    finishComposingListener.finishComposing();
                }
                return result;
            }
        };
    }

    public interface OnFinishComposingListener {
        void finishComposing();
    }
}
