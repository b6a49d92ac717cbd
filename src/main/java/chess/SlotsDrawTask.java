package chess;

import java.util.Vector;

import unnamed.GameMove;

/**
 * Each element is a GameMove array of at least two entries. Both entries are animated in order on
 * the canvas timer, and null entries are skipped.
 */
final class SlotsDrawTask
    implements Runnable
{

    public final void run()
    {
        int size = turns.size();
        for(int count = 0; count < size; count++)
        {
            GameMove turn[] = (GameMove[])turns.elementAt(count);
        
            if(turn[0] != null)
                BoardCanvas.animateMove(canvas, turn[0], BoardCanvas.peekTimer(canvas));
        
            if(turn[1] != null)
                BoardCanvas.animateMove(canvas, turn[1], BoardCanvas.peekTimer(canvas));
        }
    
    }

    SlotsDrawTask(BoardCanvas canvas, Vector turns)
    {
        this.canvas = canvas;
        this.turns = turns;
    }

    private final Vector turns;
    private final BoardCanvas canvas;
}
