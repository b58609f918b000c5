package com.minevel.utilities;

import com.minevel.media.events.APSMediaUnit;

/**
 * A plugin registered in the player's DRM group under a unit's manager type; it plays such units
 * itself.
 */
public interface UnitManager {

    void start(APSMediaUnit unit);

    void end();
}
