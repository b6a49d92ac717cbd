/*
 * Asks the player which piece a promoting pawn becomes, listing queen, rook, bishop and knight
 * with the mover's piece images. The choice is then stored in the pending move, which is handed to
 * the board to apply.
 */
package chess;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import unnamed.Localizer;
import unnamed.PuzzleMove;

public final class PromotionScreen extends List implements CommandListener {
    private PuzzleMove move;
    private BoardCanvas game;
    private Command selectCommand;
    private int[] pieceCodes = new int[4];

    public PromotionScreen(PuzzleMove m, byte side, BoardCanvas g) {
        super(g.getMidlet().getStrProvider().translate("promote.title"), Choice.IMPLICIT);
        this.move = m;
        this.game = g;
        Image[] images;
        // Side value 16 picks the white image set, and any other value picks black.
        if (side == 16) {
            images = g.getWhiteImages();
        }else {            
            images = g.getBlackImages();
        }
        // pieceCodes runs parallel to the list rows, and the same codes index the image arrays
        // below. So row 1 shows images[5], and a Select on it writes promotion 5.
        pieceCodes[0] = 2; // queen
        pieceCodes[1] = 5; // rook
        pieceCodes[2] = 3; // bishop
        pieceCodes[3] = 4; // knight
        Localizer strs = g.getMidlet().getStrProvider();
        append(strs.translate("promo.queen.label"), images[2]);
        append(strs.translate("promo.rook.label"), images[5]);
        append(strs.translate("promo.bishop.label"), images[3]);
        append(strs.translate("promo.knight.label"), images[4]);
        
        // Queen is preselected, so an immediate Select promotes to a queen.
        setSelectedIndex(0, true);
        selectCommand = new Command(strs.translate("promo.select.label"), Command.ITEM, 1);
        addCommand(selectCommand);
        setCommandListener(this);
    }
    /**
     * Select writes the chosen piece code into the move's promotion field, returns to the board and
     * applies the move. Any other command is passed to the board's own handler.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == selectCommand) {
            int selectedIndex = getSelectedIndex();
            // The code is narrowed to byte to fit the move's promotion field, and all four codes
            // fit.
            byte value = (byte) pieceCodes[selectedIndex];
            this.move.promotion = value;
            Display.getDisplay(game.getMidlet()).setCurrent(game);
            game.applyMove(move);
        }else game.commandAction(command, game);
    }
}
