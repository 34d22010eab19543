/*
 * Stand-in for the SAP HANA server, for the tests and the example; it is not HANA. It listens on
 * the loopback port given on its command line, runs the SQL of each request on an in-memory H2
 * database and answers in the driver's wire format (see JdbcConnection): an update count, an error
 * with H2's message, or the rows of INTEGER, BIGINT, DECIMAL, DOUBLE, BOOLEAN and TIMESTAMP columns
 * in their HANA forms, and of any other column as a string.
 */
package BelmeZa;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

public class HanaServerStub {

    public static void main(String[] args) throws Exception {
        ServerSocket server = start(Integer.parseInt(args[0]));
        System.out.println("Stand-in HANA server listening on " + server.getLocalSocketAddress());
        Thread.currentThread().join();
    }

    /**
     * Listens on the loopback port, 0 for a free one, and serves each connection on its own thread.
     */
    public static ServerSocket start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException e) {
                // the server socket was closed
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    private static void serve(Socket socket) {
        try (socket; Connection database = DriverManager.getConnection("jdbc:h2:mem:hana;DB_CLOSE_DELAY=-1")) {
            while (true) {
                InputBuffer request = new InputBuffer(JdbcConnection.readMessage(socket.getInputStream()));
                request.readUnsignedByte(); // the message type
                JdbcConnection.writeMessage(socket.getOutputStream(), reply(database, JdbcConnection.readString(request)));
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] reply(Connection database, String sql) throws Exception {
        BinaryWriter reply = new BinaryWriter();
        try (Statement statement = database.createStatement()) {
            if (statement.execute(sql)) {
                reply.writeByte(JdbcConnection.REPLY_ROWS);
                writeRows(statement.getResultSet(), reply);
            } else {
                reply.writeByte(JdbcConnection.REPLY_COUNT);
                reply.writeInt(statement.getUpdateCount());
            }
        } catch (SQLException e) {
            reply.reset();
            reply.writeByte(JdbcConnection.REPLY_ERROR);
            ValueCodec.writeVarLengthString(reply, e.getMessage());
        }
        return reply.toByteArray();
    }

    private static void writeRows(ResultSet rows, BinaryWriter reply) throws Exception {
        ResultSetMetaData metaData = rows.getMetaData();
        int[] types = new int[metaData.getColumnCount()];
        reply.writeInt(types.length);
        for (int i = 0; i < types.length; i++) {
            types[i] = hanaType(metaData.getColumnType(i + 1));
            reply.writeByte(types[i]);
            ValueCodec.writeVarLengthString(reply, metaData.getColumnLabel(i + 1));
        }
        BinaryWriter values = new BinaryWriter();
        int rowCount = 0;
        for (; rows.next(); rowCount++) {
            for (int i = 0; i < types.length; i++) {
                writeItem(types[i], rows.getObject(i + 1, javaType(types[i])), values);
            }
        }
        reply.writeInt(rowCount);
        values.writeTo(reply);
    }

    private static int hanaType(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return 0x03;
            case Types.BIGINT:
                return 0x04;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return 0x05;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return 0x07;
            case Types.BOOLEAN:
                return 0x1C;
            case Types.TIMESTAMP:
                return 0x3D;
            default:
                return 0x09;
        }
    }

    private static Class<?> javaType(int hanaType) {
        switch (hanaType) {
            case 0x03: return Integer.class;
            case 0x04: return Long.class;
            case 0x05: return BigDecimal.class;
            case 0x07: return Double.class;
            case 0x1C: return Boolean.class;
            case 0x3D: return Timestamp.class;
            default: return String.class;
        }
    }

    /**
     * Writes a value in the form readItem reads for its type.
     */
    private static void writeItem(int type, Object value, BinaryWriter output) throws Exception {
        if (type == 0x1C) {
            // readValue takes 1 as null and any other byte but 0 as true
            output.writeByte(value == null ? 1 : (Boolean) value ? 2 : 0);
            return;
        }
        if (value == null) {
            if (type == 0x03 || type == 0x04) {
                output.writeByte(0);
            } else if (type == 0x09) {
                output.writeByte(0xFF);
            } else if (type == 0x3D) {
                output.writeLong(3155380704000000001L);
            } else {
                // DECIMAL and DOUBLE are read as fixed-size values with no null form
                throw new SQLException("A NULL of HANA type " + type + " can't be sent.");
            }
            return;
        }
        BinaryWriter item = new BinaryWriter();
        ValueCodec.writeValue(type, type == 0x3D ? new DateTimeValue((Timestamp) value) : value, item);
        byte[] bytes = item.toByteArray();
        // INTEGER and BIGINT keep writeValue's type byte, which readItem takes as not null
        int skip = type == 0x03 || type == 0x04 ? 0 : 1;
        output.write(bytes, skip, bytes.length - skip);
    }
}
