/*
 * Fills numbered placeholders in a message and wraps it with an SQL state.
 */
package BelmeZa;

import java.sql.SQLException;

/**
 * 创建带格式化消息的SQLException。
 */
final class ErrorFactory {

    /**
     * @param pattern 消息模式，{0}、{1}…依次替换为args中的值
     */
    public static SQLException create(String sqlState, String pattern, Object[] args) {
        String message = pattern;
        for (int i = 0; i < args.length; i++) {
            // Replaces every copy of a placeholder: "{0} of {1}" with "a" and 3 gives "a of 3",
            // and a null argument gives "null".
            message = message.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return new SQLException(message, sqlState);
    }
}
