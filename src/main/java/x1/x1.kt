/*
 * Carries the ad unit id, which may be null, for an ad load.
 */
package x1

class AdRequest(@JvmField val adUnitId: String?)
