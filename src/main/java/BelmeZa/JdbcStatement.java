/*
 * Sends SQL through a JdbcConnection and keeps at most one current result: execute first releases
 * the previous one, then stores either an update count or a CachedRowSet built from the whole
 * reply, which getResultSet and getUpdateCount return until the next execute or close.
 * executeQuery, executeUpdate and executeBatch all go through execute, and maxRows and
 * queryTimeout take effect on each call.
 */
package BelmeZa;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * JDBC Statement that sends each SQL to the server through its connection as a request of the
 * given message type, and gives the reply as an update count or as a ResultSet held in memory.
 */
public class JdbcStatement
  implements Statement
{
  private final JdbcConnection connection;
  /**
   * Written as the first byte of every request body from this statement.
   */
  private final int messageType;
  private final int resultSetType;
  private final int resultSetConcurrency;
  private final int resultSetHoldability;
  private final List<String> batch = new ArrayList<>();
  private ResultSet resultSet;
  /**
   * -1 means no update count, as when the current result is a result set or there is no result.
   */
  private int updateCount = -1;
  private int maxRows;
  /**
   * Stored and returned only; the whole reply is read at once whatever its value.
   */
  private int fetchSize;
  /**
   * Seconds, passed to each send; 0 waits without limit.
   */
  private int queryTimeout;
  private boolean closed;

  public JdbcStatement(JdbcConnection connection, int messageType, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    this.connection = connection;
    this.messageType = messageType;
    this.resultSetType = resultSetType;
    this.resultSetConcurrency = resultSetConcurrency;
    this.resultSetHoldability = resultSetHoldability;
  }

  public boolean execute(String sql)
    throws SQLException
  {
    if (closed)
    {
      throw new SQLException("The statement is closed.");
    }
    // Releases the previous result first, so a failed execute leaves neither the old result set
    // nor the old count.
    getMoreResults();
    byte[] reply = connection.send(messageType, sql, queryTimeout);
    InputBuffer input = new InputBuffer(reply);
    // Error replies never get here, since send throws for them, so any reply that is not a count
    // is read as rows.
    if (input.readUnsignedByte() == JdbcConnection.REPLY_COUNT)
    {
      updateCount = input.readInt();
      return false;
    }
    try
    {
      resultSet = readRows(reply, input);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // Wraps codec and row-set failures, for example a reply cut short, so callers only see
      // SQLException.
      throw new SQLException("Could not read the result set. " + e.getMessage(), e);
    }
    return true;
  }

  /**
   * Reads the column count, each column's HANA type code and name, the row count and the rows, each
   * value in the form ValueCodec.readItem reads.
   */
  private ResultSet readRows(byte[] reply, InputBuffer input)
    throws Exception
  {
    // input already stands past the reply's type byte, so the column count comes next.
    int[] types = new int[input.readInt()];
    RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
    metaData.setColumnCount(types.length);
    for (int i = 0; i < types.length; i++)
    {
      types[i] = input.readUnsignedByte();
      String name = JdbcConnection.readString(input);
      metaData.setColumnName(i + 1, name);
      // Name and label are the same, so a caller's getColumnLabel returns the server's column
      // name.
      metaData.setColumnLabel(i + 1, name);
      metaData.setColumnType(i + 1, sqlType(types[i]));
      // Every column is marked nullable because a value can be read as null below.
      metaData.setNullable(i + 1, ResultSetMetaData.columnNullable);
    }
    CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
    rows.setMetaData(metaData);
    int rowCount = input.readInt();
    // With maxRows 3 and 10 rows in the reply, only the first 3 are read and the rest of the reply
    // is left unread.
    if (maxRows > 0)
    {
      rowCount = Math.min(rowCount, maxRows);
    }
    for (int row = 0; row < rowCount; row++)
    {
      // Each row is built on the insert row and added by insertRow; columns are read in order
      // because their values lie one after another in input.
      rows.moveToInsertRow();
      for (int i = 0; i < types.length; i++)
      {
        ItemInfo item = new ItemInfo();
        ValueCodec.readItem(types[i], input, item);
        // readValue skips one leading byte, so it is handed the offset before the value.
        Object value = ValueCodec.readValue(types[i], reply, item.getOffset() - 1, item.getLength());
        // Checked after readValue, so its result is discarded whenever the byte before a
        // zero-length value is 0xFF.
        if (item.getLength() == 0 && reply[item.getOffset() - 1] == (byte) 0xFF)
        {
          value = null; // the null indicator of a string
        }
        rows.updateObject(i + 1, toJdbc(value));
      }
      rows.insertRow();
    }
    // Leaving the insert row and moving before the first row lets the caller's first next() return
    // the first row.
    rows.moveToCurrentRow();
    rows.beforeFirst();
    return rows;
  }

  private static int sqlType(int hanaType)
  {
    switch (hanaType)
    {
      case 0x03: return Types.INTEGER;
      case 0x04: return Types.BIGINT;
      case 0x05: return Types.DECIMAL;
      case 0x07: return Types.DOUBLE;
      case 0x1C: return Types.BOOLEAN;
      case 0x3D: return Types.TIMESTAMP;
      // Codes not listed are reported as VARCHAR in the metadata only; the value itself stays as
      // readValue made it.
      default: return Types.VARCHAR;
    }
  }

  private static Object toJdbc(Object value)
  {
    if (!(value instanceof DateTimeValue))
    {
      return value;
    }
    DateTimeValue dateTime = (DateTimeValue) value;
    long time = dateTime.toDate().getTime();
    // Kind 1 gives java.sql.Date, kind 2 Time and any other kind Timestamp, each from the same
    // instant; nanoseconds below a millisecond are lost in toDate.
    return dateTime.getKind() == 1 ? new Date(time) : dateTime.getKind() == 2 ? new Time(time) : new Timestamp(time);
  }

  public ResultSet executeQuery(String sql)
    throws SQLException
  {
    // The statement has already run on the server when this throws, and its update count stays
    // readable through getUpdateCount.
    if (!execute(sql))
    {
      throw new SQLException("The statement gave no result set.");
    }
    return resultSet;
  }

  public int executeUpdate(String sql)
    throws SQLException
  {
    // Likewise a query passed here has already run, and its result set stays available from
    // getResultSet.
    if (execute(sql))
    {
      throw new SQLException("The statement gave a result set.");
    }
    return updateCount;
  }

  public boolean getMoreResults()
    throws SQLException
  {
    if (resultSet != null)
    {
      resultSet.close();
    }
    resultSet = null;
    updateCount = -1;
    // Never reports a further result, since each execute yields exactly one.
    return false;
  }

  public int[] executeBatch()
    throws SQLException
  {
    int[] counts = new int[batch.size()];
    int done = 0;
    try
    {
      for (; done < counts.length; done++)
      {
        counts[done] = executeUpdate(batch.get(done));
      }
    }
    catch (SQLException e)
    {
      // The counts passed on cover only the statements that succeeded; if the third fails, the
      // exception holds the first two counts.
      throw new BatchUpdateException(e.getMessage(), e.getSQLState(), java.util.Arrays.copyOf(counts, done), e);
    }
    finally
    {
      // The batch is emptied whether it succeeds or fails, so a retry must add its statements
      // again.
      batch.clear();
    }
    return counts;
  }

  public void close()
    throws SQLException
  {
    // Releases the current result set; the connection stays open for other statements.
    getMoreResults();
    closed = true;
  }

  public boolean isClosed() { return closed; }
  public ResultSet getResultSet() { return resultSet; }
  public int getUpdateCount() { return updateCount; }
  public boolean getMoreResults(int current) throws SQLException { return getMoreResults(); }
  public void addBatch(String sql) { batch.add(sql); }
  public void clearBatch() { batch.clear(); }
  public Connection getConnection() { return connection; }
  public int getResultSetType() { return resultSetType; }
  public int getResultSetConcurrency() { return resultSetConcurrency; }
  public int getResultSetHoldability() { return resultSetHoldability; }
  public int getMaxRows() { return maxRows; }
  public void setMaxRows(int maxRows) { this.maxRows = maxRows; }
  public int getFetchSize() { return fetchSize; }
  public void setFetchSize(int fetchSize) { this.fetchSize = fetchSize; }
  public int getQueryTimeout() { return queryTimeout; }
  public void setQueryTimeout(int queryTimeout) { this.queryTimeout = queryTimeout; }
  public int getFetchDirection() { return ResultSet.FETCH_FORWARD; }
  public SQLWarning getWarnings() { return null; }
  public void clearWarnings() { }
  public void setFetchDirection(int direction) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getMaxFieldSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setMaxFieldSize(int max) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setEscapeProcessing(boolean enable) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void cancel() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setCursorName(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setPoolable(boolean poolable) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isPoolable() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isCloseOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isWrapperFor(Class<?> iface) { return false; }
}
