package com.minevel.licensing;

/**
 * Thrown by play() once the licence server has answered and no valid licence was granted.
 */
public class LicenseInvalidException extends Exception {
    public LicenseInvalidException() {
        super("No valid Norrotec player licence for this application");
    }
}
