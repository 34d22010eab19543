/*
 * Tests the SAP HANA JDBC statement against a server stub started once for the class on a free
 * loopback port and closed after all tests. Each test opens its own connection through
 * DriverManager with the stub's port, then checks that typed values round-trip, that server errors
 * surface as SQLException, and that batches, execute, max rows and close follow JDBC rules.
 */
package cdata.jdbc.saphana;

import static org.junit.jupiter.api.Assertions.*;

import BelmeZa.HanaServerStub;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SAPHANAStatementTest {
    private static ServerSocket server;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the stub pick a free port, which connect reads back, so this must run before
        // any connect.
        server = HanaServerStub.start(0);
    }

    @AfterAll
    static void stopServer() throws Exception {
        // Closing the socket ends the stub's accept loop.
        server.close();
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:saphana:Server=localhost;Port=" + server.getLocalPort());
    }

    @Test
    void createInsertAndSelectTypedValues() throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            assertInstanceOf(SAPHANAStatement.class, statement);
            statement.executeUpdate("CREATE TABLE typed(id BIGINT, total DECIMAL(10,2), name VARCHAR(20), paid BOOLEAN,"
                + " placed TIMESTAMP, qty INTEGER, note VARCHAR(10), rate DOUBLE)");
            // One INSERT with two rows yields a count of 2; the second row leaves placed, qty and
            // note null to test null decoding, while total and rate stay non-null because the stub
            // cannot send a NULL DECIMAL or DOUBLE.
            assertEquals(2, statement.executeUpdate("INSERT INTO typed VALUES"
                + " (1, -12.50, 'Zoë', TRUE, TIMESTAMP '2026-12-18 10:30:00', 3, '', 0.5),"
                + " (2, 0.99, 'Bob', FALSE, NULL, NULL, NULL, 2)"));
            ResultSet rows = statement.executeQuery("SELECT * FROM typed ORDER BY id");
            assertTrue(rows.next());
            // BIGINT comes back as Long, hence 1L, while INTEGER qty below comes back as Integer
            // 3.
            assertEquals(1L, rows.getObject("id"));
            assertEquals(new BigDecimal("-12.50"), rows.getBigDecimal("total"));
            assertEquals("Zoë", rows.getString("name"));
            assertTrue(rows.getBoolean("paid"));
            assertEquals(Timestamp.valueOf("2026-12-18 10:30:00"), rows.getObject("placed"));
            assertEquals(3, rows.getObject("qty"));
            // An empty string must stay distinct from the null note checked in the second row.
            assertEquals("", rows.getString("note"));
            assertEquals(0.5, rows.getObject("rate"));
            assertTrue(rows.next());
            assertEquals(Boolean.FALSE, rows.getObject("paid"));
            assertNull(rows.getObject("placed"));
            assertNull(rows.getObject("qty"));
            assertNull(rows.getObject("note"));
            assertFalse(rows.next());
        }
    }

    @Test
    void serverErrorArrivesAsSQLException() throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> statement.executeQuery("SELECT * FROM nowhere"));
            assertTrue(e.getMessage().startsWith("Table \"NOWHERE\" not found"), e.getMessage());
            // The same statement must still work after a server error; CREATE reports 0 rows.
            assertEquals(0, statement.executeUpdate("CREATE TABLE after_error(id INT)"));
        }
        // A URL with no Port must fail with SQLException rather than connect.
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:saphana:Server=localhost"));
    }

    @Test
    void resultsFollowJdbcRules() throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE counted(id INT)");
            statement.addBatch("INSERT INTO counted VALUES (1), (2)");
            statement.addBatch("INSERT INTO counted VALUES (3)");
            // Counts come back per entry in order: 2 rows, then 1.
            assertArrayEquals(new int[]{2, 1}, statement.executeBatch());

            assertTrue(statement.execute("SELECT id FROM counted"));
            // While the current result is a ResultSet, the update count is -1, and getMoreResults
            // then returns false and clears it.
            assertEquals(-1, statement.getUpdateCount());
            assertNotNull(statement.getResultSet());
            assertFalse(statement.getMoreResults());
            assertNull(statement.getResultSet());

            // Three rows exist (ids 1 to 3), so a limit of 2 cuts the last one.
            statement.setMaxRows(2);
            ResultSet rows = statement.executeQuery("SELECT id FROM counted");
            assertTrue(rows.next() && rows.next());
            assertFalse(rows.next());

            statement.addBatch("INSERT INTO counted VALUES (4)");
            statement.addBatch("INSERT INTO nowhere VALUES (5)");
            BatchUpdateException e = assertThrows(BatchUpdateException.class, statement::executeBatch);
            // The failing second entry stops the batch, so only the first entry's count of 1 is
            // reported.
            assertArrayEquals(new int[]{1}, e.getUpdateCounts());
            // executeUpdate must reject SQL that returns rows.
            assertThrows(SQLException.class, () -> statement.executeUpdate("SELECT id FROM counted"));

            statement.close();
            assertThrows(SQLException.class, () -> statement.execute("SELECT 1"));
        }
    }
}
