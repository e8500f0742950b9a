/*
 * Every constructor installs one InputFilter that removes surrogate characters from each
 * insertion, then cuts the insertion to the remaining room; the limit fields are read on each
 * edit, so the setters affect the next input.
 */
package com.pelromex.business.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelromex.base.util.StringUtil;

/**
 * EditText that drops emoji (characters outside the basic plane, which the server cannot store)
 * and, when setHasLimt(true), keeps the text within setLimtSize characters (500 by default).
 */
public class EmojiEditText extends EditText {
	private boolean hasLimt = false;
	private int limtSize = 500;

	public EmojiEditText(Context context) {
		super(context);
		init();
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Stays null until a surrogate is met, so input without one returns null and is
				// accepted as typed.
				StringBuilder sb = null;
				for (int i = start; i < end; i++) {
					if (Character.isSurrogate(source.charAt(i))) {
						if (sb == null) {
							// At the first surrogate, the characters before it are copied; later
							// non-surrogates are appended and surrogates are skipped.
							sb = new StringBuilder(source.subSequence(start, i));
						}
					} else if (sb != null) {
						sb.append(source.charAt(i));
					}
				}
				CharSequence text = sb == null ? null : sb;
				if (hasLimt) {
					int len = (text == null ? end - start : text.length());
					// The limit minus the text that survives the edit. With limit 500, 498
					// characters and no selection, pasting 5 gives a room of 2, so the first 2 are
					// kept and the toast shows.
					int room = limtSize - (dest.length() - (dend - dstart));
					if (len > room) {
						StringUtil.ToastMsg(getContext(), "最多只能输入" + limtSize + "个字");
						CharSequence src = text == null ? source.subSequence(start, end) : text;
						return room <= 0 ? "" : src.subSequence(0, room);
					}
				}
				return text;
			}
		} });
	}

	public void setHasLimt(boolean hasLimt) {
		this.hasLimt = hasLimt;
	}

	public void setLimtSize(int limtSize) {
		this.limtSize = limtSize;
	}
}
