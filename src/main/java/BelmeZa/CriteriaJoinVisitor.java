/*
 * The base of the rules on joins: visit walks a query tree from its root, nested queries
 * included, and calls visitNode on each node that acceptNode accepts. Found problems go to errors.
 */
package BelmeZa;

import java.util.List;

public abstract class CriteriaJoinVisitor
{
    /** The rule being run, which the analyzers name in their messages. */
    protected final RuleType context;
    protected final List<Exception> errors;

    protected CriteriaJoinVisitor(RuleType ruleType, RuleOptions options, List<Exception> errors)
    {
        this.context = ruleType;
        this.errors = errors;
    }

    protected abstract void visitNode(SyntaxNode node);

    protected abstract boolean acceptNode(SyntaxNode node);

    public boolean isApplicable(SyntaxNode node)
    {
        return node instanceof QueryNode && !((QueryNode)node).getJoins().isEmpty();
    }

    public void visit(SyntaxNode node)
    {
        if (acceptNode(node))
            visitNode(node);
        for (SyntaxNode child : node.getChildren())
            visit(child);
    }
}
