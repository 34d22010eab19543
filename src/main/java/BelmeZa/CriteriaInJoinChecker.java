/*
 * Runs the CriteriaInJoin rule: nodes passing isApplicable are cast to QueryNode and handed to a
 * new JoinCriteriaAnalyzer, which reports into errors.
 */
package BelmeZa;

import java.util.List;

final class CriteriaInJoinChecker extends CriteriaJoinVisitor
{

    public CriteriaInJoinChecker(RuleOptions options, List<Exception> exceptionList)
    {
        super(RuleType.CriteriaInJoin, options, exceptionList);
    }

    @Override
    protected void visitNode(SyntaxNode node)
    {
        (new JoinCriteriaAnalyzer(null, context)).analyze((QueryNode)node, errors);
    }

    @Override
    protected boolean acceptNode(SyntaxNode node)
    {
        return isApplicable(node);
    }
}
