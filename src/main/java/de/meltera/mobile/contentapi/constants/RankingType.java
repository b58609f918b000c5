/*
 * Three rank-movement states, with no parsing method and no UNKNOWN fallback.
 */
package de.meltera.mobile.contentapi.constants;

public enum RankingType {
    RANK_UP,
    RANK_DOWN,
    RANK_SAME
}
