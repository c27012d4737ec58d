package com.cyvotra.lucene.function;

import java.io.IOException;
import java.util.Objects;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.search.DoubleValues;
import org.apache.lucene.search.DoubleValuesSource;
import org.apache.lucene.search.Explanation;
import org.apache.lucene.search.FilterScorer;
import org.apache.lucene.search.FilterWeight;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Scorer;
import org.apache.lucene.search.Weight;

/**
 * Matches exactly the documents of the wrapped query and scores each with the wrapped query's
 * score plus boost × amount(value), where boost is what reaches createWeight (the factor of an
 * enclosing BoostQuery) and value is the document's value from the source. The wrapped query is
 * weighted with boost 1, so the boost scales only the amount. (A BoostQuery of exactly 0 never gets
 * here: Lucene rewrites it to a constant score.) A document without a value adds nothing.
 * Subclasses change only the amount.
 */
public class MyFunctionScoreQuery extends Query {
    protected final Query in;
    protected final DoubleValuesSource source;

    protected MyFunctionScoreQuery(Query in, DoubleValuesSource source) {
        this.in = Objects.requireNonNull(in);
        this.source = Objects.requireNonNull(source);
    }

    /** amount = the value */
    public static MyFunctionScoreQuery boostByValue(Query in, DoubleValuesSource source) {
        return new MyFunctionScoreQuery(in, source);
    }

    protected double amount(double value) {
        return value;
    }

    /** The same query over a rewritten wrapped query. */
    protected MyFunctionScoreQuery wrap(Query rewritten) {
        return new MyFunctionScoreQuery(rewritten, source);
    }

    @Override
    public Weight createWeight(IndexSearcher searcher, boolean needsScores, float boost) throws IOException {
        Weight inner = in.createWeight(searcher, needsScores, 1f);
        if (!needsScores) {
            return inner;
        }
        DoubleValuesSource values = source.rewrite(searcher);
        return new FilterWeight(this, inner) {
            @Override
            public boolean isCacheable(LeafReaderContext ctx) {
                return in.isCacheable(ctx) && values.isCacheable(ctx);
            }

            @Override
            public Scorer scorer(LeafReaderContext ctx) throws IOException {
                Scorer scorer = in.scorer(ctx);
                if (scorer == null) {
                    return null;
                }
                DoubleValues docValues = values.getValues(ctx, DoubleValuesSource.fromScorer(scorer));
                return new FilterScorer(scorer, this) {
                    @Override
                    public float score() throws IOException {
                        float score = in.score();
                        if (docValues.advanceExact(docID())) {
                            score += (float) (boost * amount(docValues.doubleValue()));
                        }
                        return score;
                    }
                };
            }

            @Override
            public Explanation explain(LeafReaderContext ctx, int doc) throws IOException {
                Explanation inner = in.explain(ctx, doc);
                if (!inner.isMatch()) {
                    return inner;
                }
                DoubleValues scores = DoubleValuesSource.constant(inner.getValue()).getValues(ctx, null);
                DoubleValues docValues = values.getValues(ctx, scores);
                float added = docValues.advanceExact(doc) ? (float) (boost * amount(docValues.doubleValue())) : 0f;
                return Explanation.match(inner.getValue() + added, "sum of:", inner,
                        Explanation.match(added, boost + " * amount of " + values));
            }
        };
    }

    @Override
    public Query rewrite(IndexReader reader) throws IOException {
        Query rewritten = in.rewrite(reader);
        return rewritten == in ? this : wrap(rewritten);
    }

    @Override
    public boolean equals(Object other) {
        return sameClassAs(other) && in.equals(((MyFunctionScoreQuery) other).in)
                && source.equals(((MyFunctionScoreQuery) other).source);
    }

    @Override
    public int hashCode() {
        return Objects.hash(classHash(), in, source);
    }

    @Override
    public String toString(String field) {
        return getClass().getSimpleName() + "(" + in.toString(field) + ", " + source + ")";
    }
}
