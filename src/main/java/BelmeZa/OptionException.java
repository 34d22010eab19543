/*
 * Thrown when an option value can't be written or read.
 */
package BelmeZa;

public class OptionException extends RuntimeException
{
    public OptionException(String message)
    {
        super(message);
    }
}
