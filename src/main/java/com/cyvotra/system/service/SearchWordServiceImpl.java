/*
 * Counts searches per word in a concurrent map held by this bean, so the counts last only as long
 * as the bean does.
 */
package com.cyvotra.system.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * Counts how often each word was searched.
 */
@Service
public class SearchWordServiceImpl implements SearchWordService {
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    @Override
    public void saveSearchWord(String word) {
        // merge adds 1 atomically and starts an unseen word at 1. A null word throws
        // NullPointerException, because ConcurrentHashMap rejects null keys.
        counts.merge(word, 1, Integer::sum);
    }

    /**
     * Gives 0 for a word that was never saved.
     */
    public int getCount(String word) {
        return counts.getOrDefault(word, 0);
    }
}
