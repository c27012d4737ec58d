/*
 * Runs an analyzer over a text and collects the terms it yields, showing what a field's analysis
 * makes of a string.
 */
package com.cyvotra.lucene.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

public class LuceneUtil {

    /**
     * The terms that the analyzer makes of the text for the field, in order.
     */
    public static List<String> getAnalyseResult(String text, String field, Analyzer analyzer) {
        List<String> terms = new ArrayList<>();
        try (TokenStream stream = analyzer.tokenStream(field, text)) {
            CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
            // The TokenStream contract requires reset before the first incrementToken and end
            // after the last one.
            stream.reset();
            while (stream.incrementToken()) {
                terms.add(term.toString());
            }
            stream.end();
        } catch (IOException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
        return terms;
    }
}
