package com.work.nishant.publicchannel;

public class Global {
    public static final String MainURL="jdbc:mysql://www.db4free.net:3306/exampledb";
    public static final String MainUser="exampledb";
    public static final String MainPassword="YOUR_DB_PASSWORD";
    public static final String PortalURL=System.getProperty("publicchannel.portal.url", "https://upes.winnou.net/index.php");
}
