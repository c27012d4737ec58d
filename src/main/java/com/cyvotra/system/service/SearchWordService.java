package com.cyvotra.system.service;

public interface SearchWordService {

    /** Counts one more search for the word. */
    void saveSearchWord(String word);
}
