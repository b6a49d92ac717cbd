/*
 * Unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package unnamed;

public final class ChessException extends RuntimeException
{
    public ChessException(String message)
    {
        super(message);
    }
}
