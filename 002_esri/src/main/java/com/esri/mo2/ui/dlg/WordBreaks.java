package com.esri.mo2.ui.dlg;

/**
 * The characters that end a word for a whole-word search: white space and punctuation.
 */
class WordBreaks {
	static final char[] WORD_SEPARATORS = {' ', '\t', '\n', '\r', '\f', '.', ',', ';', ':', '!', '?',
		'(', ')', '[', ']', '{', '}', '<', '>', '"', '\'', '/', '\\', '|', '+', '=', '*', '&'};

	static boolean isSeparator(char c) {
		for (int i = 0; i < WORD_SEPARATORS.length; i++)
			if (WORD_SEPARATORS[i] == c)
				return true;
		return false;
	}
}
