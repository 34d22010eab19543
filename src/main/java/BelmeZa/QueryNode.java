/*
 * A SELECT: the table of its FROM clause and its joins, each with its table and ON condition. A
 * table is a name with an alias, or a nested query with an alias.
 */
package BelmeZa;

import java.util.ArrayList;
import java.util.List;

public class QueryNode extends SyntaxNode
{
    public static class Table
    {
        public final String name;
        public final QueryNode query;
        public final String alias;

        public Table(String name, String alias)
        {
            this(name, null, alias);
        }

        public Table(QueryNode query, String alias)
        {
            this(null, query, alias);
        }

        private Table(String name, QueryNode query, String alias)
        {
            this.name = name;
            this.query = query;
            this.alias = alias;
        }

        @Override
        public String toString()
        {
            return (query == null ? name : "(subquery)") + (alias == null ? "" : " " + alias);
        }
    }

    public static class Join
    {
        public final Table table;
        public final SyntaxNode on;

        Join(Table table, SyntaxNode on)
        {
            this.table = table;
            this.on = on;
        }
    }

    public final Table from;
    private final List<Join> joins = new ArrayList<>();

    public QueryNode(Table from)
    {
        this.from = from;
        addChild(from.query);
    }

    public QueryNode join(Table table, SyntaxNode on)
    {
        joins.add(new Join(table, on));
        addChild(table.query);
        addChild(on);
        return this;
    }

    public List<Join> getJoins()
    {
        return joins;
    }
}
