package unnamed;

/** In the normal chess game, one turn contains two moves.*/
public final class GameMove extends PuzzleMove
{
    /**
     * Fields such as side come from PuzzleMove; this class declares none.
     */
    public GameMove()
    {
    }
}
