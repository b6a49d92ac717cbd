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
        int size = slots.size();
        for(int count = 0; count < size; count++)
        {
            GameMove x[] = (GameMove[])slots.elementAt(count);
        
            if(x[0] != null)
                BoardCanvas.animateMove(canvas, x[0], BoardCanvas.peekTimer(canvas));
        
            if(x[1] != null)
                BoardCanvas.animateMove(canvas, x[1], BoardCanvas.peekTimer(canvas));
        }
    
    }

    SlotsDrawTask(BoardCanvas canvas1, Vector vector)
    {
        canvas = canvas1;
        slots = vector;
    }

    private final Vector slots;
    private final BoardCanvas canvas;
}
