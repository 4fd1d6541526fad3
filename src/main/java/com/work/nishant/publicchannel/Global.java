/*
 * Holds shared connection settings: the database URL, user and password used by executePost, plus
 * a portal URL. Either URL can be replaced through a system property; otherwise the built-in
 * default applies.
 */
package com.work.nishant.publicchannel;

public class Global {
    // The system properties point a run at other servers, such as a local database or portal.
    public static final String MainURL=System.getProperty("publicchannel.db.url", "jdbc:mysql://www.db4free.net:3306/exampledb");
    public static final String MainUser="exampledb";
    public static final String MainPassword="YOUR_DB_PASSWORD";
    public static final String PortalURL=System.getProperty("publicchannel.portal.url", "https://upes.winnou.net/index.php");
}
