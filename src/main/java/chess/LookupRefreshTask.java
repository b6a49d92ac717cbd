/*
 * Runnable that hands the owning BoardCanvas's current game to the lookup screen's storeGame,
 * which saves it and rebuilds the list.
 */
package chess;

final class LookupRefreshTask
    implements Runnable
{

    public final void run()
    {
        BoardCanvas.peekMidlet(owner).getLookupScreen().storeGame(BoardCanvas.peekGame(owner));
    }

    LookupRefreshTask(BoardCanvas canvas)
    {
        owner = canvas;
    }

    private final BoardCanvas owner;
}
