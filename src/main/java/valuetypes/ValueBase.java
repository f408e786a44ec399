/*
 * Empty abstract base with no members.
 */
package valuetypes;

public abstract class ValueBase {}
