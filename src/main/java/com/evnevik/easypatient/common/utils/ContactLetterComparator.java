/*
 * Orders ContactLetter items by their sortLetters string. It is a raw Comparator, so each element
 * must be a ContactLetter, or the cast throws ClassCastException.
 */
package com.evnevik.easypatient.common.utils;

import com.evnevik.easypatient.common.bean.ContactLetter;

import java.util.Comparator;

public class ContactLetterComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		ContactLetter o1 = (ContactLetter) lhs;
		ContactLetter o2 = (ContactLetter) rhs;
		return compareLetters(o1, o2);
	}
	
	/**
	 * "@" sorts before everything and "#" after everything; equal tags and other tags compare as
	 * strings.
	 */
	public int compareLetters(ContactLetter letter1, ContactLetter letter2) {
		if(letter1.sortLetters.equals(letter2.sortLetters)) {
			return 0;
		} else if(letter1.sortLetters.equals("@")
				|| letter2.sortLetters.equals("#")) {
			return -1;
		} else if(letter1.sortLetters.equals("#")
				|| letter2.sortLetters.equals("@")) {
			return 1;
		} else {
			// Reached only when neither tag is a special one. "A" against "B" gives a negative
			// value, while "@" against "A" has already returned -1 and "#" against "Z" has
			// returned 1.
			return letter1.sortLetters.compareTo(letter2.sortLetters);
		}
	}

}
