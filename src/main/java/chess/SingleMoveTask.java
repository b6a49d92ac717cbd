/*
 * A Runnable that animates one move on the host canvas, using the canvas's current timer when run.
 */
package chess;

import unnamed.GameMove;

final class SingleMoveTask implements Runnable {
    private final GameMove move;
    private final BoardCanvas host;

    SingleMoveTask(BoardCanvas host, GameMove move){
        this.host = host;
        this.move = move;
    }

    public void run(){
        BoardCanvas.animateMove(host, move, BoardCanvas.peekTimer(host));

    }

}
