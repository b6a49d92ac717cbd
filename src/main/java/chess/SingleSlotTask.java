package chess;

import unnamed.GameMove;

/**
 * Animates a single hint move on the canvas timer.
 */
final class SingleSlotTask
    implements Runnable
{

    public final void run()
    {
        BoardCanvas.animateHint(canvas, slot, BoardCanvas.peekTimer(canvas));
    }

    SingleSlotTask(BoardCanvas canvas1, GameMove blankmove)
    {
        canvas = canvas1;
        slot = blankmove;
    }

    private final GameMove slot;
    private final BoardCanvas canvas;
}
