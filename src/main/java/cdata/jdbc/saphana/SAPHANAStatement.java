package cdata.jdbc.saphana;

import BelmeZa.agc;
import BelmeZa.jgc;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC Statement for SAP HANA connections; all behaviour comes from jgc, this class only fixes the
 * constructor arguments.
 */
public class SAPHANAStatement
  extends jgc
  implements Statement
{
  public SAPHANAStatement(agc connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    // The literal 2 is passed as jgc's second constructor argument ahead of the caller's
    // result-set settings.
    super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
