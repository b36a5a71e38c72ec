package com.drarotro.easycapture.core.model.users.Rights;

/**
 * Rights on the pages of the web client; a group lists the pages its members may use.
 */
public class PageRight {

    /** The pages a right can be given on. */
    public enum PAGE_RIGHT {
        ACCOUNTS_ENTRY, MANAGE_SESSION;
    }
}
