package de.meltera.mobile.contentapi.constants;

/**
 * State of a match as MatchModel.getActiveState derives it.
 */
public enum ActiveStateType {
    UPCOMING_GAME,
    ACTIVE_GAME,
    EXPIRED_GAME,
    CANCELED_GAME
}
