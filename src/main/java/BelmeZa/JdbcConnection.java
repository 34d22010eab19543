/*
 * Opens one socket to the server when constructed and runs every statement over it: send frames a
 * request with writeMessage, reads the framed reply with readMessage and turns an error reply into
 * an SQLException, leaving update counts and rows to the caller. send is synchronized, so
 * statements sharing this connection take turns on the socket and each reply pairs with its own
 * request. Auto-commit and plain statements are all that is supported; most other Connection
 * methods throw SQLFeatureNotSupportedException.
 */
package BelmeZa;

import cdata.jdbc.saphana.SAPHANAStatement;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executor;

/**
 * JDBC Connection to a SAP HANA server, opened from the settings Server=host;Port=n. Each message on
 * the socket is a 4-byte length and a body. A request body is the message type and the SQL; a reply
 * body starts with REPLY_COUNT and an update count, REPLY_ERROR and the server's message, or
 * REPLY_ROWS and a result set, which JdbcStatement reads.
 */
public class JdbcConnection
  implements Connection
{
  /**
   * Values of a reply body's first byte; send handles REPLY_ERROR itself, and JdbcStatement reads
   * the other two.
   */
  static final int REPLY_COUNT = 0;
  static final int REPLY_ERROR = 1;
  static final int REPLY_ROWS = 2;

  private final Socket socket;
  /**
   * Recorded only; the flag is never sent to the server.
   */
  private boolean readOnly;
  /**
   * Used as the holdability of statements created without one, so setHoldability affects only
   * statements created after it.
   */
  private int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;

  public JdbcConnection(String settings)
    throws SQLException
  {
    // Keys compare case-insensitively, so "server=" and "SERVER=" both match "Server"; a repeated
    // key keeps its last value.
    Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (String setting : settings.split(";"))
    {
      // The limit of 2 keeps any later "=" inside the value; an entry with no "=" is ignored.
      String[] pair = setting.split("=", 2);
      if (pair.length == 2)
      {
        values.put(pair[0].trim(), pair[1].trim());
      }
    }
    String server = values.get("Server");
    String port = values.get("Port");
    // "Server=localhost;Port=30015" connects to localhost on port 30015; if either key is missing,
    // or the port is not a number, the connection fails with SQL state 08001.
    if (server == null || port == null)
    {
      throw new SQLException("The connection settings need Server and Port.", "08001");
    }
    try
    {
      socket = new Socket(server, Integer.parseInt(port));
    }
    catch (IOException | NumberFormatException e)
    {
      throw new SQLException("Could not connect to " + server + ":" + port + ". " + e.getMessage(), "08001", e);
    }
  }

  static void writeMessage(OutputStream output, byte[] body)
    throws IOException
  {
    // Header and body are gathered in memory and written in one go, then flushed so the request
    // leaves before the caller blocks on the reply; a 5-byte body goes out as 05 00 00 00 and then
    // the body.
    BinaryWriter message = new BinaryWriter();
    message.writeInt(body.length);
    message.writeBytes(body);
    message.writeTo(output);
    output.flush();
  }

  static byte[] readMessage(InputStream input)
    throws IOException
  {
    // readNBytes returns fewer bytes only at the end of the stream, so a short header means the
    // server closed the connection.
    byte[] header = input.readNBytes(4);
    // A short header gives length -1 and a negative length keeps its value; neither can equal
    // body.length, so both end in the EOFException below, as does a length of 10 with only 6 bytes
    // left.
    int length = header.length == 4 ? BinaryReader.readInt(header, 0) : -1;
    byte[] body = length < 0 ? header : input.readNBytes(length);
    if (body.length != length)
    {
      throw new EOFException("The connection was closed.");
    }
    return body;
  }

  static String readString(InputBuffer input)
    throws Exception
  {
    // Reads a length-prefixed string and leaves input just past its bytes.
    int length = RecordReader.readLength(input);
    return ValueCodec.decodeUtf8(input.readBytes(length), 0, length);
  }

  /**
   * Sends a request of the given message type and returns the reply body, or throws the server's
   * error. A query timeout in seconds, 0 for none, ends the connection when it passes.
   */
  synchronized byte[] send(int messageType, String sql, int timeout)
    throws SQLException
  {
    // Checked before writing, so a closed socket gives SQL state 08003 rather than an I/O error.
    if (isClosed())
    {
      throw new SQLException("The connection is closed.", "08003");
    }
    byte[] reply;
    try
    {
      BinaryWriter request = new BinaryWriter();
      request.writeByte(messageType);
      ValueCodec.writeVarLengthString(request, sql);
      // Set on every request because each statement may carry its own timeout; 30 seconds becomes
      // 30000 ms, and 0 waits without limit.
      socket.setSoTimeout(timeout * 1000);
      writeMessage(socket.getOutputStream(), request.toByteArray());
      reply = readMessage(socket.getInputStream());
      // A reply body with no bytes makes this index fail, which the last catch turns into an 08006
      // error.
      if (reply[0] == REPLY_ERROR)
      {
        InputBuffer error = new InputBuffer(reply);
        error.setPosition(1);
        // The server's error carries no SQL state; the SQLException catch below passes it on
        // unchanged.
        throw new SQLException(readString(error));
      }
    }
    catch (SocketTimeoutException e)
    {
      // Closing keeps a late reply from being read as the answer to the next request; if close
      // itself fails, its SQLException is thrown instead of the timeout.
      close();
      throw new SQLTimeoutException("The query timed out; the connection is closed.", e);
    }
    catch (SQLException e)
    {
      // Caught before Exception so errors already in JDBC form are not wrapped again;
      // SocketTimeoutException, an IOException, likewise has to be caught before the general
      // catch.
      throw e;
    }
    catch (Exception e)
    {
      // Any other failure, such as an I/O error or a malformed reply, is reported with SQL state
      // 08006.
      throw new SQLException("Could not talk to the server. " + e.getMessage(), "08006", e);
    }
    return reply;
  }

  public Statement createStatement()
    throws SQLException
  {
    return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency)
    throws SQLException
  {
    return createStatement(resultSetType, resultSetConcurrency, holdability);
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    if (isClosed())
    {
      throw new SQLException("The connection is closed.", "08003");
    }
    // Type, concurrency and holdability are not checked here; they go to the statement as given.
    return new SAPHANAStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  public void close()
    throws SQLException
  {
    try
    {
      // Closing the socket is what makes isClosed true, so every later send or createStatement
      // fails with 08003.
      socket.close();
    }
    catch (IOException e)
    {
      throw new SQLException(e.getMessage(), e);
    }
  }

  public boolean isClosed() { return socket.isClosed(); }
  /**
   * Reports only whether the socket is open; the timeout is ignored and nothing is sent to the
   * server.
   */
  public boolean isValid(int timeout) { return !isClosed(); }
  public String nativeSQL(String sql) { return sql; }
  public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
  public boolean isReadOnly() { return readOnly; }
  public void setHoldability(int holdability) { this.holdability = holdability; }
  public int getHoldability() { return holdability; }
  /**
   * Always reports auto-commit; turning it off, commit and rollback throw
   * SQLFeatureNotSupportedException.
   */
  public boolean getAutoCommit() { return true; }
  public SQLWarning getWarnings() { return null; }
  public void clearWarnings() { }
  public void setAutoCommit(boolean autoCommit) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void commit() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void rollback() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void rollback(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Savepoint setSavepoint(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setTransactionIsolation(int level) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getTransactionIsolation() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public CallableStatement prepareCall(String sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public DatabaseMetaData getMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setCatalog(String catalog) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getCatalog() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setSchema(String schema) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Map<String, Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * These setters fail with SQLClientInfoException, the type they declare, rather than
   * SQLFeatureNotSupportedException.
   */
  public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
  public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
  public String getClientInfo(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void abort(Executor executor) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isWrapperFor(Class<?> iface) { return false; }
}
