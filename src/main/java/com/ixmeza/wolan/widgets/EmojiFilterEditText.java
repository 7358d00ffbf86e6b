/*
 * Installs one shared input filter that walks each inserted text by code point. It removes any
 * character outside the basic plane and any character of the other-symbol category, and keeps the
 * rest in order.
 */
package com.ixmeza.wolan.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * An edit box that drops emoji (characters outside the basic plane and other symbols) from what is
 * typed or pasted.
 */
public class EmojiFilterEditText extends AppCompatEditText {

    public EmojiFilterEditText(Context context) {
        this(context, null);
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces the whole filter array, including any filter set up from layout
        // attributes.
        setFilters(new InputFilter[]{emojiFilter});
    }

    private static final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Stays null while nothing has been dropped; returning null tells the framework to
            // keep the source unchanged.
            StringBuilder kept = null;
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                int length = Character.charCount(codePoint);
                boolean emoji = length > 1 || Character.getType(codePoint) == Character.OTHER_SYMBOL;
                // At the first emoji, the characters before it are copied; from then on only
                // non-emoji code points are appended. For "a", then a two-char emoji, then "b":
                // i=0 is kept, i=1 starts the builder with "a", and i=3 appends "b", giving "ab".
                if (emoji && kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && kept != null) {
                    kept.appendCodePoint(codePoint);
                }
                i += length;
            }
            return kept;
        }
    };
}
