/*
 * Runnable that animates one hint move by calling BoardCanvas.animateHint with the canvas's own
 * timer.
 */
package chess;

import unnamed.GameMove;

final class SingleSlotTask
    implements Runnable
{

    public final void run()
    {
        BoardCanvas.animateHint(canvas, move, BoardCanvas.peekTimer(canvas));
    }

    SingleSlotTask(BoardCanvas canvas, GameMove move)
    {
        this.canvas = canvas;
        this.move = move;
    }

    private final GameMove move;
    private final BoardCanvas canvas;
}
