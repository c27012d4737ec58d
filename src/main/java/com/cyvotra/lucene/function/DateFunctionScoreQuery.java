package com.cyvotra.lucene.function;

import java.util.concurrent.TimeUnit;

import org.apache.lucene.search.DoubleValuesSource;
import org.apache.lucene.search.Query;

/**
 * A MyFunctionScoreQuery whose value is a time in epoch milliseconds and whose amount is its
 * freshness, 1 / (1 + days since then): 1 on the day itself, falling as the days grow.
 */
public class DateFunctionScoreQuery extends MyFunctionScoreQuery {

    protected DateFunctionScoreQuery(Query in, DoubleValuesSource source) {
        super(in, source);
    }

    public static DateFunctionScoreQuery boostByValue(Query in, DoubleValuesSource source) {
        return new DateFunctionScoreQuery(in, source);
    }

    @Override
    protected double amount(double value) {
        double days = Math.max(0, (System.currentTimeMillis() - value) / TimeUnit.DAYS.toMillis(1));
        return 1 / (1 + days);
    }

    @Override
    protected MyFunctionScoreQuery wrap(Query rewritten) {
        return new DateFunctionScoreQuery(rewritten, source);
    }
}
