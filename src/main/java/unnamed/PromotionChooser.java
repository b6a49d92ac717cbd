package unnamed;

import chess.BoardCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Lets the player pick the piece a pawn promotes to. The choice is stored on the game, then the
 * board is shown again.
 */
public final class PromotionChooser extends List implements CommandListener
{
	private PuzzleMove game;

	private BoardCanvas boardCanvas;

	private Command selectCommand;

	private int[] promotionPieces = new int[4];

	public PromotionChooser(PuzzleMove paramChessGame, byte paramByte,
			BoardCanvas paramBoardCanvas)
	{
		// List type 3 is Choice.IMPLICIT.
		super(paramBoardCanvas.getMidlet().getStrProvider().translate("promote.title"), 3);
		this.game = paramChessGame;
		this.boardCanvas = paramBoardCanvas;
		Image[] localObject = null;
		// Piece images for the side that promotes
		if (paramByte == 16)
			localObject = paramBoardCanvas.getWhiteImages();
		else
			localObject = paramBoardCanvas.getBlackImages();
		// Each code must equal the image index used by the row at the same position. Rows are
		// queen, rook, bishop, knight, so the codes are 2, 5, 3, 4. Reordering the rows or the
		// codes alone makes the list show one piece and promote to another.
		this.promotionPieces[0] = 2;
		this.promotionPieces[1] = 5;
		this.promotionPieces[2] = 3;
		this.promotionPieces[3] = 4;
		Localizer localStringProvider = paramBoardCanvas.getMidlet()
				.getStrProvider();
		append(localStringProvider.translate("promo.queen.label"), localObject[2]);
		append(localStringProvider.translate("promo.rook.label"), localObject[5]);
		append(localStringProvider.translate("promo.bishop.label"), localObject[3]);
		append(localStringProvider.translate("promo.knight.label"), localObject[4]);
		// The first row (queen) is preselected, so getSelectedIndex gives a valid index into
		// promotionPieces.
		setSelectedIndex(0, true);
		this.selectCommand = new Command(localStringProvider
				.translate("promo.select.label"), 8, 1);
		addCommand(this.selectCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command paramCommand,
			Displayable paramDisplayable)
	{
		if (paramCommand == this.selectCommand)
		{
			int i = getSelectedIndex();
			byte b = (byte) this.promotionPieces[i];
			// The choice is set on the game before applyPromotion is called with that game.
			this.game.promotion = b;
			this.boardCanvas.applyMove(this.game);
			Display.getDisplay(this.boardCanvas.getMidlet()).setCurrent(
					this.boardCanvas);
		} else
			this.boardCanvas.commandAction(paramCommand, this.boardCanvas);
	}
}
