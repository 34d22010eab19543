/*
 * A node of a parsed SQL query tree, with its children, and the expression nodes an ON condition
 * is made of: column references, literals, comparisons and AND.
 */
package BelmeZa;

import java.util.ArrayList;
import java.util.List;

public abstract class SyntaxNode
{
    private final List<SyntaxNode> children = new ArrayList<>();

    public List<SyntaxNode> getChildren()
    {
        return children;
    }

    protected void addChild(SyntaxNode child)
    {
        if (child != null)
            children.add(child);
    }

    /** A column, qualified by a table alias or name, or by nothing. */
    public static class Column extends SyntaxNode
    {
        public final String table;
        public final String name;

        public Column(String table, String name)
        {
            this.table = table;
            this.name = name;
        }

        @Override
        public String toString()
        {
            return table == null ? name : table + "." + name;
        }
    }

    /** A literal as written, quotes included. */
    public static class Literal extends SyntaxNode
    {
        public final String text;

        public Literal(String text)
        {
            this.text = text;
        }

        @Override
        public String toString()
        {
            return text;
        }
    }

    public static class Comparison extends SyntaxNode
    {
        public final SyntaxNode left;
        public final String operator;
        public final SyntaxNode right;

        public Comparison(SyntaxNode left, String operator, SyntaxNode right)
        {
            this.left = left;
            this.operator = operator;
            this.right = right;
            addChild(left);
            addChild(right);
        }

        @Override
        public String toString()
        {
            return left + " " + operator + " " + right;
        }
    }

    public static class And extends SyntaxNode
    {
        public final SyntaxNode left;
        public final SyntaxNode right;

        public And(SyntaxNode left, SyntaxNode right)
        {
            this.left = left;
            this.right = right;
            addChild(left);
            addChild(right);
        }

        @Override
        public String toString()
        {
            return left + " AND " + right;
        }
    }
}
