/*
 * Builds the in-game menu as an implicit list of localized entries and maps the selected row to a
 * board action: undo, leave for the main menu, hint, show an answer, switch puzzle, list all
 * answers, or return. Each branch ends by making another screen current, which in most cases is
 * the board itself.
 */
package chess;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import unnamed.Localizer;

public final class BoardMenu extends List implements CommandListener {
    private BoardCanvas game;
    private Localizer strings;
    /**
     * Row order here fixes the indices that commandAction switches on: undo 0, main menu 1, hint
     * 2, answer 3, another puzzle 4, all answers 5, back 6. Inserting a row means renumbering the
     * cases.
     */
    public BoardMenu(BoardCanvas g) {
        super(g.getMidlet().getStrProvider().translate("board.menu.screen"), Choice.IMPLICIT);
        this.game = g;
        strings = g.getMidlet().getStrProvider();
        append(strings.translate("board.menu.undo"), null);
        append(strings.translate("board.menu.to.main"), null);
        append(strings.translate("board.menu.hint"), null);
        append(strings.translate("board.menu.show.answer"), null);
        append(strings.translate("board.menu.solve.another"), null);
        append(strings.translate("board.menu.show.all.answers"), null);
        append(strings.translate("board.menu.back"), null);
        setCommandListener(this);    
    }
    
    /**
     * The command itself is ignored and only the list's selected row decides the action, so any
     * command on this list runs the highlighted entry.
     */
    public final void commandAction(Command command, Displayable displayable) {
        ChessAtLeisure midlet = game.getMidlet();
        int selectedIndex = this.getSelectedIndex();
        switch (selectedIndex) {
            case 0: {
                game.getGame().undoLastMove();
            }
            // undo falls through to returning to the board
            case 6: {
                Display.getDisplay(game.getMidlet()).setCurrent(game);
                break;
            }
            case 1: {
                //to main menu; the game is kept for the play options' last game
                midlet.memorizeGame(game.getGame());
                Display.getDisplay(midlet).setCurrent(midlet.getMainMenu());
                break;
            }
            case 2: {
                //show hint
                Display.getDisplay(game.getMidlet()).setCurrent(game);
                game.showHint();
                break;
            }
            case 3: {
                //show correct move
                game.getGame().clearMoves();
                // make a move to correct position
                Display.getDisplay(game.getMidlet()).setCurrent(game);
                // The moves were just cleared, so the best solution plays from the start.
                game.playBestSolution();
                break;
            }
            case 4: {
                //solve other option
                LookupScreen screen = midlet.getLookupScreen();
                Display.getDisplay(midlet).setCurrent(screen);
                break;
            }
            case 5: {
                // show all answers
                if (game.getGame().gameLayout.solutions.size() == 1) {
                    Display.getDisplay(midlet).setCurrent(game);
                    game.showAlert("Only one solution known.", 2000);
                }else {
                    SolutionListScreen screen = new SolutionListScreen(game);
                    Display.getDisplay(midlet).setCurrent(screen);
                }
                break;
            }
        }
    }
}
