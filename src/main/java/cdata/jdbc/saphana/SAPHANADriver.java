/*
 * Registers itself with DriverManager when the class loads. For URLs that start with jdbc:saphana:
 * it opens a JdbcConnection on the rest of the URL. Other URLs get null, as JDBC requires, so that
 * DriverManager can try the next driver.
 */
package cdata.jdbc.saphana;

import BelmeZa.JdbcConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC Driver for SAP HANA: takes URLs jdbc:saphana:Server=host;Port=n and hands out connections.
 */
public class SAPHANADriver
  implements Driver
{
  private static final String PREFIX = "jdbc:saphana:";

  static
  {
    try
    {
      DriverManager.registerDriver(new SAPHANADriver());
    }
    catch (SQLException e)
    {
      // If registration fails, the class fails to load instead of leaving the driver unregistered.
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info)
    throws SQLException
  {
    // For example, jdbc:saphana:Server=h;Port=1 passes Server=h;Port=1 to the connection, and info
    // is not used.
    return acceptsURL(url) ? new JdbcConnection(url.substring(PREFIX.length())) : null;
  }

  public boolean acceptsURL(String url) { return url != null && url.startsWith(PREFIX); }
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }
  public int getMajorVersion() { return 1; }
  public int getMinorVersion() { return 0; }
  public boolean jdbcCompliant() { return false; }
  public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
}
