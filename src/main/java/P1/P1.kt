/*
 * Declares AdLoadResult, an empty class with no state or behaviour.
 */
package P1

class AdLoadResult
