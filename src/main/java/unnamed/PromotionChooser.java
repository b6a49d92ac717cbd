package unnamed;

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
	private ChessGame game;

	private BoardCanvas boardCanvas;

	private Command selectCommand;

	private int[] promotionPieces = new int[4];

	public PromotionChooser(ChessGame paramChessGame, byte paramByte,
			BoardCanvas paramBoardCanvas)
	{
		// List type 3 is Choice.IMPLICIT.
		super(paramBoardCanvas.app.getStrProvider().getString("promote.title"), 3);
		this.game = paramChessGame;
		this.boardCanvas = paramBoardCanvas;
		Image[] localObject = null;
		// Piece images for the side that promotes
		if (paramByte == 16)
			localObject = paramBoardCanvas.whitePieceImages;
		else
			localObject = paramBoardCanvas.blackPieceImages;
		// Each code must equal the image index used by the row at the same position. Rows are
		// queen, rook, bishop, knight, so the codes are 2, 5, 3, 4. Reordering the rows or the
		// codes alone makes the list show one piece and promote to another.
		this.promotionPieces[0] = 2;
		this.promotionPieces[1] = 5;
		this.promotionPieces[2] = 3;
		this.promotionPieces[3] = 4;
		StringProvider localStringProvider = paramBoardCanvas.app
				.getStrProvider();
		append(localStringProvider.getString("promo.queen.label"), localObject[2]);
		append(localStringProvider.getString("promo.rook.label"), localObject[5]);
		append(localStringProvider.getString("promo.bishop.label"), localObject[3]);
		append(localStringProvider.getString("promo.knight.label"), localObject[4]);
		// The first row (queen) is preselected, so getSelectedIndex gives a valid index into
		// promotionPieces.
		setSelectedIndex(0, true);
		this.selectCommand = new Command(localStringProvider
				.getString("promo.select.label"), 8, 1);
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
			this.game.promotionPiece = b;
			this.boardCanvas.applyPromotion(this.game);
			Display.getDisplay(this.boardCanvas.app).setCurrent(
					this.boardCanvas);
		} else
			this.boardCanvas.commandAction(paramCommand, this.boardCanvas);
	}
}
