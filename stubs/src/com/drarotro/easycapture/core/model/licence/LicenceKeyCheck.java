/*
 * STAND-IN: this class stands in for the maker's activation-key verification, which cannot be had.
 * It refuses every key: no key, setting, date or start makes it accept one, so no licence can be
 * activated through the web service and the licence check stays in force.
 */
package com.drarotro.easycapture.core.model.licence;

/**
 * Verification of a licence's activation key for a machine (stand-in: refuses every key).
 */
final class LicenceKeyCheck {

    private LicenceKeyCheck() {
    }

    /** @return false: the real verification of the key is not available */
    static boolean verify(LicenceInfo licence, String uidComputer) {
        return false;
    }
}
