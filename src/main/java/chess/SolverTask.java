package chess;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import unnamed.GameRecord;

/**
 * Loads one variation through GameListScreen. If the load gives null, it shows returnScreen
 * instead.
 */
final class SolverTask implements Runnable {
private final int solutionIndex; //which solution to point to
private final Displayable returnScreen; // screen to show if anything goes wrong
private final BoardCanvas game; // board to load the variation into
private final GameListScreen solver; //lookup screen host
SolverTask(GameListScreen solver, int solutionIndex, Displayable returnScreen, BoardCanvas game) {
    this.solver = solver;
    this.solutionIndex = solutionIndex;
    this.returnScreen = returnScreen;
    this.game = game;
}
    /**
     * Loads the selected variation into the board, or returns to the
     * previous screen if it could not be loaded.
     */
    public final void run() {
        GameRecord variation;
        if ((variation=GameListScreen.loadItem(solver, solutionIndex))==null){
            //loading failed, go back
            Display.getDisplay(GameListScreen.getAppOf(solver)).setCurrent(returnScreen);
            return;
        }
        // Only a successful load reaches the board. A failed one leaves the current game
        // untouched.
        game.setGame(variation);
    }
}
