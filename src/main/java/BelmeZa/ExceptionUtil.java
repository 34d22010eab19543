package BelmeZa;

final class ExceptionUtil {

    /**
     * @return the exception's message, or its class name when it has none
     */
    public static String getMessage(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }
}
