/*
 * Checks that CriteriaInJoinChecker reports only the ON comparisons that don't compare columns of
 * two different tables, and that it reaches joins inside a query used as a FROM table. The queries
 * are built by hand, and the reports land in the list that the checker was given.
 */
package BelmeZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CriteriaInJoinCheckerTest {

    private static SyntaxNode.Comparison equal(SyntaxNode left, SyntaxNode right) {
        return new SyntaxNode.Comparison(left, "=", right);
    }

    private static SyntaxNode.Column column(String table, String name) {
        return new SyntaxNode.Column(table, name);
    }

    /**
     * The list goes to the constructor and is filled during visit, so it is read only after visit
     * returns.
     */
    private static List<Exception> check(QueryNode query) {
        List<Exception> errors = new ArrayList<>();
        new CriteriaInJoinChecker(new RuleOptions(), errors).visit(query);
        return errors;
    }

    @Test
    void onlyFiltersInTheJoinAreReported() {
        SyntaxNode joining = equal(column("o", "customer_id"), column("c", "id"));
        QueryNode query = new QueryNode(new QueryNode.Table("customers", "c")).join(new QueryNode.Table("orders", "o"),
            new SyntaxNode.And(joining, equal(column("o", "status"), new SyntaxNode.Literal("'open'"))));
        List<Exception> errors = check(query);
        assertEquals(1, errors.size());
        // The message has no source prefix, and it prints the criterion and the joined table
        // through their toString forms.
        assertEquals("CriteriaInJoin: the criterion o.status = 'open' is written in the join of orders o instead of in WHERE.",
            errors.get(0).getMessage());

        assertEquals(List.of(), check(new QueryNode(new QueryNode.Table("customers", "c"))
            .join(new QueryNode.Table("orders", "o"), joining)));
        // Both columns belong to o, so even a column-to-column comparison counts as a filter.
        assertEquals(1, check(new QueryNode(new QueryNode.Table("customers", "c"))
            .join(new QueryNode.Table("orders", "o"), equal(column("o", "a"), column("o", "b")))).size());
    }

    @Test
    void joinInsideNestedQueryIsChecked() {
        QueryNode nested = new QueryNode(new QueryNode.Table("a", "x"))
            .join(new QueryNode.Table("b", "y"), equal(column("y", "flag"), new SyntaxNode.Literal("1")));
        // The only join sits in the subquery that serves as FROM table s, and the outer query has
        // none.
        List<Exception> errors = check(new QueryNode(new QueryNode.Table(nested, "s")));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getMessage().contains("y.flag = 1"));
    }
}
