/*
 * Declares an empty class d with no members.
 */
package P2

class d
