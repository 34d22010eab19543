import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Connects to the URL given first and runs each SQL given after it, printing the rows or the
 * update count. Run from the project folder after a build:
 * java -cp target/classes examples/Query.java "jdbc:saphana:Server=localhost;Port=30015" "SELECT 1"
 */
public class Query
{
  public static void main(String[] args)
    throws SQLException
  {
    try (Connection connection = DriverManager.getConnection(args[0]);
         Statement statement = connection.createStatement())
    {
      for (int i = 1; i < args.length; i++)
      {
        if (!statement.execute(args[i]))
        {
          System.out.println(statement.getUpdateCount() + " row(s)");
          continue;
        }
        ResultSet rows = statement.getResultSet();
        int columns = rows.getMetaData().getColumnCount();
        while (rows.next())
        {
          StringBuilder line = new StringBuilder();
          for (int column = 1; column <= columns; column++)
          {
            Object value = rows.getObject(column);
            line.append(column > 1 ? " | " : "").append(rows.getMetaData().getColumnLabel(column)).append('=')
              .append(value == null ? "NULL" : value + " (" + value.getClass().getSimpleName() + ")");
          }
          System.out.println(line);
        }
      }
    }
  }
}
