/*
 * Scales each document's source value by a fixed whole number before MyFunctionScoreQuery adds it
 * to the wrapped score. The factor is part of the query's identity: wrap keeps it through a
 * rewrite, and equals, hashCode and toString include it.
 */
package com.cyvotra.lucene.function;

import org.apache.lucene.search.DoubleValuesSource;
import org.apache.lucene.search.Query;

/**
 * A MyFunctionScoreQuery whose amount is the value times a whole factor, such as the self-run
 * flag (0 or 1) times 10.
 */
public class IntFunctionScoreQuery extends MyFunctionScoreQuery {
    private final int factor;

    protected IntFunctionScoreQuery(Query in, DoubleValuesSource source, int factor) {
        super(in, source);
        this.factor = factor;
    }

    public static IntFunctionScoreQuery boostByValue(Query in, DoubleValuesSource source, int factor) {
        return new IntFunctionScoreQuery(in, source, factor);
    }

    @Override
    protected double amount(double value) {
        // For example, a value of 1 with factor 10 gives 10, which an enclosing boost then
        // multiplies.
        return value * factor;
    }

    @Override
    protected MyFunctionScoreQuery wrap(Query rewritten) {
        return new IntFunctionScoreQuery(rewritten, source, factor);
    }

    @Override
    public boolean equals(Object other) {
        // super.equals checks the class first, so the cast runs only when the other query is an
        // IntFunctionScoreQuery.
        return super.equals(other) && factor == ((IntFunctionScoreQuery) other).factor;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + factor;
    }

    @Override
    public String toString(String field) {
        return super.toString(field) + "*" + factor;
    }
}
