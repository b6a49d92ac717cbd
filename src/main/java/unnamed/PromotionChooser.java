/*
 * Shows a list of four promotion choices with piece images for the promoting side. Choosing the
 * select command stores the chosen piece code in the PuzzleMove's promotion field, passes the move
 * to BoardCanvas.applyMove and then shows the board again. Any other command is passed on to the
 * board canvas.
 */
package unnamed;

import chess.BoardCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class PromotionChooser extends List implements CommandListener
{
	private PuzzleMove game;

	private BoardCanvas boardCanvas;

	private Command selectCommand;

	/**
	 * Row i of the list stores promotionPieces[i]. These values also index the images appended
	 * below, so rows, codes and images must stay in the same order.
	 */
	private int[] promotionPieces = new int[4];

	public PromotionChooser(PuzzleMove game, byte side,
			BoardCanvas boardCanvas)
	{
		super(boardCanvas.getMidlet().getStrProvider().translate("promote.title"), List.IMPLICIT);
		this.game = game;
		this.boardCanvas = boardCanvas;
		// A side value of 16 selects the white images and any other value selects the black ones.
		Image[] images = null;
		// Piece images for the side that promotes
		if (side == 16)
			images = boardCanvas.getWhiteImages();
		else
			images = boardCanvas.getBlackImages();
		this.promotionPieces[0] = 2;
		this.promotionPieces[1] = 5;
		this.promotionPieces[2] = 3;
		this.promotionPieces[3] = 4;
		Localizer strings = boardCanvas.getMidlet()
				.getStrProvider();
		append(strings.translate("promo.queen.label"), images[2]);
		append(strings.translate("promo.rook.label"), images[5]);
		append(strings.translate("promo.bishop.label"), images[3]);
		append(strings.translate("promo.knight.label"), images[4]);
		// Row 0 starts selected, so accepting at once picks the first code, 2.
		setSelectedIndex(0, true);
		this.selectCommand = new Command(strings
				.translate("promo.select.label"), Command.ITEM, 1);
		addCommand(this.selectCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command,
			Displayable displayable)
	{
		// Only this command applies the move; every other command goes to the board canvas as if
		// issued there.
		if (command == this.selectCommand)
		{
			// The choice is set on the game before applyMove is called with that game.
			this.game.promotion = (byte) this.promotionPieces[getSelectedIndex()];
			this.boardCanvas.applyMove(this.game);
			Display.getDisplay(this.boardCanvas.getMidlet()).setCurrent(
					this.boardCanvas);
		} else
			this.boardCanvas.commandAction(command, this.boardCanvas);
	}
}
