/*
 * The rules that can be run over a query tree.
 */
package BelmeZa;

public enum RuleType
{
    CriteriaInJoin
}
