/*
 * Identifies a user by uid; as a data class, users with equal uids are equal.
 */
package auth

data class User(val uid: String)
