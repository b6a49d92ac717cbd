/*
 * Runs on a timer to drive blinking and message expiry on a BoardCanvas, reading and writing
 * canvas state only through BoardCanvas static accessors. While a highlight exists, each run flips
 * the hint index between -1 and 0xff00ff and repaints. Without one, it clears a leftover 0xff00ff
 * value, or drops a message shown for more than three seconds.
 */
package chess;

import java.util.TimerTask;

final class BlinkTask extends TimerTask
{

    public final void run()
    {
        if(BoardCanvas.peekHighlight(owner) == null)
        {
        	if(BoardCanvas.peekHintIndex(owner) == 0xff00ff)
	        {
        		BoardCanvas.setHintIndex(owner, -1);
	            owner.repaint();
	            return;
	        }
	        
        	long lastMessageTime;
        	// A zero time means no message is pending, so there is nothing to expire.
        	if((lastMessageTime = BoardCanvas.peekLastMessageTime(owner)) == 0L)
	        	return;
	        
        	if(System.currentTimeMillis() - lastMessageTime > 3000L)
        	{
        		BoardCanvas.resetLastMessageTime(owner, 0L);
	            owner.repaint();
	        }
            return;
        }
        
        if(BoardCanvas.peekHintIndex(owner) == -1)
        	BoardCanvas.setHintIndex(owner, 0xff00ff);
        else
        	BoardCanvas.setHintIndex(owner, -1);
    
        owner.repaint();
    }

    private BlinkTask(BoardCanvas canvas, byte unused)
    {
        owner = canvas;
    }

    BlinkTask(BoardCanvas canvas)
    {
        this(canvas, (byte) 0);
    }

    private final BoardCanvas owner;
}
