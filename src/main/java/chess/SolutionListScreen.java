package chess;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * One row per known solution. The selected index stays 0-based when passed to playSolution.
 */
public final class SolutionListScreen extends List implements CommandListener {
    private BoardCanvas game;
    public SolutionListScreen(BoardCanvas g) {
        super(g.getMidlet().getStrProvider().translate("choose.solution.screen.title"), Choice.IMPLICIT);
        this.game = g;
        int size = g.getGame().gameLayout.solutions.size();
        for (int i = 0; i < size; i++) {
            // Labels count from 1, so row 0 reads "Number #1".
            append("Number #" + (i+1), null);
        }
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        //make recalculations and set a proper screen
        int index = this.getSelectedIndex();
        // The game is reset to its start before the index is used, the same order BoardMenu uses for
        // showing an answer.
        game.getGame().clearMoves(); //back to the start position
        Display.getDisplay(game.getMidlet()).setCurrent(game);
        game.playSolution(index);
    }

}
