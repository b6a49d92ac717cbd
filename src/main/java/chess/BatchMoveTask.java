package chess;

import java.util.Vector;
import unnamed.GameMove;

/**
 *
 * for screen wrap'ing up moves
 */
final class BatchMoveTask implements Runnable {
    private final Vector items;
    private final BoardCanvas host;

    BatchMoveTask(BoardCanvas host, Vector items){
        this.host = host;
        this.items = items;
    }

    /**
     * Each element is a GameMove pair; non-null entries are animated in order, first then second,
     * each using the host's current timer.
     */
    public void run(){
        int sz = items.size();
        GameMove moves[];
        for (int i = 0; i < sz; i++){
            moves = (GameMove[]) items.elementAt(i);
            if (moves[0] != null){
                BoardCanvas.animateMove(host, moves[0], BoardCanvas.peekTimer(host));
            }
            if (moves[1] != null){
                BoardCanvas.animateMove(host, moves[1], BoardCanvas.peekTimer(host));
            }
        }

    }

}
