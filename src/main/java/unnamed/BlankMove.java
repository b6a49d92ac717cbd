/*
 * A ByteRecord subclass that adds no fields or behaviour of its own.
 */
package unnamed;

public final class BlankMove extends ByteRecord
{
    public BlankMove()
    {
    }

}
