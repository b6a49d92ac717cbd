package chess;

import unnamed.BlankMove;

final class SingleMoveTask implements Runnable {
    private final BlankMove move;
    private final BoardCanvas host;

    SingleMoveTask(BoardCanvas host, BlankMove move){
        this.host = host;
        this.move = move;
    }

    /**
     * Animates one move using the host's current timer.
     */
    public void run(){
        BoardCanvas.animateMove(host, move, BoardCanvas.peekTimer(host));

    }

}
