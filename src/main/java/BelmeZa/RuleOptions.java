/*
 * The options a rule is run with. The CriteriaInJoin rule reads none, so there are none yet.
 */
package BelmeZa;

public class RuleOptions
{
}
