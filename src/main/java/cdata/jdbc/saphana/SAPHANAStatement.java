package cdata.jdbc.saphana;

import BelmeZa.JdbcConnection;
import BelmeZa.JdbcStatement;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC Statement for SAP HANA connections; all behaviour comes from JdbcStatement, this class only
 * fixes the constructor arguments.
 */
public class SAPHANAStatement
  extends JdbcStatement
  implements Statement
{
  public SAPHANAStatement(JdbcConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    // 2 is the message type of the requests this statement sends, passed ahead of the caller's
    // result-set settings.
    super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
