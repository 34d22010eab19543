/*
 * Reports each comparison in a join's ON condition, ANDs split, that does not compare columns of
 * two different tables: such a criterion filters rows instead of joining the tables.
 */
package BelmeZa;

import java.util.List;
import java.util.Objects;

public class JoinCriteriaAnalyzer
{
    private final String source;
    private final RuleType rule;

    /**
     * @param source where the query comes from (a file or statement name), put before each
     *               message; null when the caller has none
     */
    public JoinCriteriaAnalyzer(String source, RuleType rule)
    {
        this.source = source;
        this.rule = rule;
    }

    public void analyze(QueryNode query, List<Exception> errors)
    {
        for (QueryNode.Join join : query.getJoins())
            analyze(join.on, join, errors);
    }

    private void analyze(SyntaxNode condition, QueryNode.Join join, List<Exception> errors)
    {
        if (condition instanceof SyntaxNode.And)
        {
            analyze(((SyntaxNode.And)condition).left, join, errors);
            analyze(((SyntaxNode.And)condition).right, join, errors);
        } else if (condition instanceof SyntaxNode.Comparison && !joinsTables((SyntaxNode.Comparison)condition))
        {
            errors.add(new Exception((source == null ? "" : source + ": ") + rule + ": the criterion "
                + condition + " is written in the join of " + join.table + " instead of in WHERE."));
        }
    }

    private static boolean joinsTables(SyntaxNode.Comparison comparison)
    {
        return comparison.left instanceof SyntaxNode.Column && comparison.right instanceof SyntaxNode.Column
            && !Objects.equals(((SyntaxNode.Column)comparison.left).table, ((SyntaxNode.Column)comparison.right).table);
    }
}
