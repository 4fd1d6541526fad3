/*
 * Opens plain JDBC connections with the app's Global credentials so tests can empty, seed and read
 * the anonymous table directly. Each call opens and closes its own connection.
 */
package com.work.nishant.publicchannel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** The tests' own access to the posts table, the way a moderator on the server sees it. */
class Db {
    static Connection connect() throws Exception {
        // Loading the class registers the MySQL driver with DriverManager on first use only.
        Class.forName("com.mysql.jdbc.Driver");
        return DriverManager.getConnection(Global.MainURL, Global.MainUser, Global.MainPassword);
    }

    /** Empties the table; the next post's key is 1 again. */
    static void empty() throws Exception {
        try (Connection con = connect()) {
            // Unlike delete, truncate also resets the auto-increment counter, which is why keys
            // restart at 1.
            con.createStatement().execute("truncate table anonymous");
        }
    }

    static void add(String title, String msgfor, int review) throws Exception {
        try (Connection con = connect()) {
            PreparedStatement ps = con.prepareStatement(
                    "insert into anonymous (title,message,time,msgfor,review) values (?,?,'10:30  1-June-2026',?,?)");
            ps.setString(1, title);
            ps.setString(2, "About " + title);
            ps.setString(3, msgfor);
            ps.setInt(4, review);
            ps.executeUpdate();
        }
    }

    /** One column of each row, in key order, joined by commas. */
    static String column(String name) throws Exception {
        try (Connection con = connect()) {
            ResultSet rs = con.createStatement().executeQuery("select " + name + " from anonymous order by sno");
            StringBuilder values = new StringBuilder();
            while (rs.next())
                values.append(values.length() == 0 ? "" : ",").append(rs.getString(1));
            return values.toString();
        }
    }
}
