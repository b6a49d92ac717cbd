/*
 * An implicit list of in-game actions for a BoardCanvas. Each selection is handled by its index,
 * so the switch cases depend on the append order in the constructor. Actions either return to the
 * board (undo, back, hint, show answer), go to the main menu, open the shared lookup screen, or
 * open a SolutionChooser.
 */
package unnamed;

import chess.BoardCanvas;
import chess.ChessAtLeisure;
import chess.LookupScreen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final public class BoardMenu extends List implements CommandListener {
    private BoardCanvas owner;
    private Localizer strings;

    public BoardMenu(BoardCanvas canvas) {
        // The title and all entries come from the MIDlet's Localizer, reached through the canvas,
        // so the canvas must already return its MIDlet when this menu is built.
        super(canvas.getMidlet().getStrProvider().translate("board.menu.screen"), List.IMPLICIT);

        this.owner = canvas;
        this.strings = canvas.getMidlet().getStrProvider();
        append(strings.translate("board.menu.undo"), null); // 0
        append(strings.translate("board.menu.to.main"), null); // 1
        append(strings.translate("board.menu.hint"), null); // 2
        append(strings.translate("board.menu.show.answer"), null); // 3
        append(strings.translate("board.menu.solve.another"), null); // 4
        append(strings.translate("board.menu.show.all.answers"), null); // 5
        append(strings.translate("board.menu.back"), null); // 6
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        ChessAtLeisure app = owner.getMidlet();

        // The selected index, not the Command, decides the action; the trailing comments on the
        // appends above give each index.
        switch(getSelectedIndex()) {
            case 0: // undo, then fall through to return to the board
                owner.getGame().undoLastMove();
            case 6:
                Display.getDisplay(owner.getMidlet()).setCurrent(owner);
                break;
            case 1:
                Display.getDisplay(app).setCurrent(app.getMainMenu());
                return;
                
            // Switches back to the board first, then asks the canvas for a hint.
            case 2: // give hint
                Display.getDisplay(owner.getMidlet()).setCurrent(owner);
                owner.showHint();
                return;
                
            // Clears the game's recorded moves and repaints the board before playBestSolution
            // plays the answer.
            case 3: // show answer
                owner.getGame().clearMoves();
                Display.getDisplay(owner.getMidlet()).setCurrent(owner);
                owner.repaint();
                owner.playBestSolution();
                return;
                
            case 4: // solve another
                LookupScreen lookup = app.getLookupScreen();
                Display.getDisplay(app).setCurrent(lookup);
                return;
                
            // With exactly one known solution, an alert shown over the board for 2000 ms says so
            // and no chooser opens. Any other count builds a new SolutionChooser.
            case 5: // show all answers
                if(owner.getGame().gameLayout.solutions.size() == 1) {
                    Display.getDisplay(app).setCurrent(owner);
                    owner.showAlert("Only one solution known.", 2000);
                    return;
                }
                SolutionChooser sc = new SolutionChooser(owner);
                Display.getDisplay(app).setCurrent(sc);
                return;
        }
    }
}
