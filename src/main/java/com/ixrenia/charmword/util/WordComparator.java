/*
 * Orders words by their word text with String.compareTo, which is case-sensitive.
 */
package com.ixrenia.charmword.util;

import com.ixrenia.charmword.model.Word;

import java.util.Comparator;

public class WordComparator implements Comparator<Word> {
    @Override
    public int compare(Word object1, Word object2) {
        return object1.word.compareTo(object2.word);
    }
}
