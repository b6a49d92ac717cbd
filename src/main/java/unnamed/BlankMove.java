package unnamed;

import java.util.Vector;

public final class BlankMove extends ByteRecord
{
    public BlankMove()
    {
        Vector moves = new Vector(1);
    }

}
