/*
 * Lists one entry per solution of the controller's game layout. When the user picks one, it clears
 * the game's moves, shows the board canvas again and plays that solution. Labels count from 1, so
 * entry i plays solution i ("Number #1" is index 0).
 */
package unnamed;

import chess.BoardCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SolutionChooser  extends List implements CommandListener {

    private BoardCanvas controller;

	public SolutionChooser(BoardCanvas foldBackScreen) {
		super(foldBackScreen.getMidlet().getStrProvider().translate("choose.solution.screen.title"),List.IMPLICIT);
    	controller = foldBackScreen;
     	int i = 0;
     	int c = controller.getGame().gameLayout.solutions.size();
		while (i < c) {
			append("Number #"+(i+1),null);
			i++;
		}
		setCommandListener(this);
	}


	public final void commandAction(Command command, Displayable displayable) {
	  int x = getSelectedIndex();
	  // Clearing first means the chosen solution is played on a game with no recorded moves.
	  controller.getGame().clearMoves();
  	  Display.getDisplay(controller.getMidlet()).setCurrent(controller);
  	  controller.playSolution(x);
	}
}
