package chess;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ErrorListener;
import unnamed.GameMove;
import unnamed.GameRecord;
import unnamed.Localizer;
import unnamed.MoveValidator;
import unnamed.PuzzleMove;
import unnamed.Tokenizer;
import unnamed.Triple;

/** Main display of the application, containing the board, the title and so on */

public final class BoardCanvas extends Canvas implements CommandListener {

    // alert text messages given by author
    private Vector messages = new Vector(); 

    // time at which last hint of alert texts was displayed
    private long lastMessageTime; 

    // game data
    private GameRecord game; 

    // verifies if moves made are legal
    private MoveValidator rules = new MoveValidator();

    // height of canvas
    private int height; 

    // width of canvas
    private int width;

    // the x/y coordinates for each square in the board. Each
    // member of this array (rows) in turn is an array of 8 
    // rectangles, which specify the left,top coordinates of 
    // the square in the screen. rows[0] is the top row of the 
    // screen
    private PieceArray[] rows; 
   
    // x and y coordinates of top left corner of first square
    private int boardX;
    private int boardY;

    // length of one side of board (in pixels)
    private int boardSize; 

    // c,r of current cursor position. Range from 0 to 7 for both.
    // Top left corner is 0,0
    private byte cursorCol, cursorRow;

    // c,r of moving piece selected by the user. -1 of no piece selected.
    private byte selectedCol = -1;
    private byte selectedRow = -1;

    // c,r of all possible hints with currently selected piece
    private byte hintCols[] = new byte[63];
    private byte hintRows[] = new byte[63];

    // reference to main applicapion
    private ChessAtLeisure midlet;

    // commands available at board screen
    private Command boardCommand;
    private Command hintCommand;

    // images for all pieces. array index is 0 (not used) or 1-6, 1-6 for 
    // king, queen, bishop, knight, rook and pawn, respectively
    private Image whiteImages[] = new Image[7];
    private Image blackImages[] = new Image[7];

    // square to appear highlighted when animating moves
    private Rectangle highlightSquare;

    // highlight square is only painted when this is not -1
    private int hintIndex = -1;

    /** timer for periodic tasks */
    private Timer timer = new Timer();

    /** access to strings by keyword */
    private Localizer strings;

    /** 
     * Create a new screen to display the board. This class is re-used
     * for every board.
     */
    public BoardCanvas(ErrorListener errorListener, ChessAtLeisure midlet) {

        this.midlet = midlet;

        strings = midlet.getStrProvider();
            
        height = getHeight();
        width = getWidth();

        // divide by 8 and round down
        int min = Math.min(height-1, width-1);
        // One pixel is taken off before dividing by 8. For a 240x320 screen, min(319, 239) = 239
        // and 239 / 8 = 29.
        int squareSize = min / 8;

        // square size is one of the available image sizes
        int chosenSize;
        // Below 14 the constructor returns early, and no squares, commands or timer are set up.
        if (squareSize < 14) {
            errorListener.showError("Sorry- screen size too small. Smallest supported screen must be at least 128x128.");
            return;
        } else if (squareSize >= 29) {
            chosenSize = 29;
        } else if (squareSize >= 15) {
            chosenSize = 15;
        } else {
            chosenSize = 14;
        }

        try {

            if (chosenSize == 14) {

                whiteImages[1] = 
                    Image.createImage("/chess/white_king14.png");

                whiteImages[2] = 
                    Image.createImage("/chess/white_queen14.png");

                whiteImages[3] = 
                    Image.createImage("/chess/white_bishop14.png");

                whiteImages[4] = 
                    Image.createImage("/chess/white_knight14.png");

                whiteImages[5] = 
                    Image.createImage("/chess/white_rook14.png");

                whiteImages[6] = 
                    Image.createImage("/chess/white_pawn14.png");

                blackImages[1] = 
                    Image.createImage("/chess/black_king14.png");

                blackImages[2] = 
                    Image.createImage("/chess/black_queen14.png");

                blackImages[3] = 
                    Image.createImage("/chess/black_bishop14.png");

                blackImages[4] = 
                    Image.createImage("/chess/black_knight14.png");

                blackImages[5] = 
                    Image.createImage("/chess/black_rook14.png");

                blackImages[6] = 
                    Image.createImage("/chess/black_pawn14.png");

            } else if (chosenSize == 15) {

                whiteImages[1] = 
                    Image.createImage("/chess/white_king.png");

                whiteImages[2] = 
                    Image.createImage("/chess/white_queen.png");

                whiteImages[3] = 
                    Image.createImage("/chess/white_bishop.png");

                whiteImages[4] = 
                    Image.createImage("/chess/white_knight.png");

                whiteImages[5] = 
                    Image.createImage("/chess/white_rook.png");

                whiteImages[6] = 
                    Image.createImage("/chess/white_pawn.png");

                blackImages[1] = 
                    Image.createImage("/chess/black_king.png");

                blackImages[2] = 
                    Image.createImage("/chess/black_queen.png");

                blackImages[3] = 
                    Image.createImage("/chess/black_bishop.png");

                blackImages[4] = 
                    Image.createImage("/chess/black_knight.png");

                blackImages[5] = 
                    Image.createImage("/chess/black_rook.png");

                blackImages[6] = 
                    Image.createImage("/chess/black_pawn.png");

            } else {

                whiteImages[1] = 
                    Image.createImage("/chess/white_king29.png");

                whiteImages[2] = 
                    Image.createImage("/chess/white_queen29.png");

                whiteImages[3] = 
                    Image.createImage("/chess/white_bishop29.png");

                whiteImages[4] = 
                    Image.createImage("/chess/white_knight29.png");

                whiteImages[5] = 
                    Image.createImage("/chess/white_rook29.png");

                whiteImages[6] = 
                    Image.createImage("/chess/white_pawn29.png");

                blackImages[1] = 
                    Image.createImage("/chess/black_king29.png");

                blackImages[2] = 
                    Image.createImage("/chess/black_queen29.png");

                blackImages[3] = 
                    Image.createImage("/chess/black_bishop29.png");

                blackImages[4] = 
                    Image.createImage("/chess/black_knight29.png");

                blackImages[5] = 
                    Image.createImage("/chess/black_rook29.png");

                blackImages[6] = 
                    Image.createImage("/chess/black_pawn29.png");
            }

        } catch (RuntimeException ex) {
            // A missing image resource also ends construction before the board is laid out.
            errorListener.showError("Height:" + height + " Width:" + width + " " + ex.getMessage());
            return;
        } catch (IOException ex) {
            errorListener.showError("Height:" + height + " Width:" + width + " " + ex.getMessage());
            return;
        }

        // Shifting left by 3 multiplies by 8, so for 29-pixel squares the board is 232 pixels
        // wide.
        boardSize = chosenSize << 3;

        // center
        boardX = (width - boardSize)/2;
        // The board is centered. For 240x320 with a 232-pixel board, boardX = 4 and boardY = 44.
        boardY = (height - boardSize)/2;

        int boardRight = boardX + boardSize;
        int boardBottom = boardY + boardSize;

        // The squares are laid out in screen order, with rows[0] at the top. Board data uses the
        // opposite row order, which is why row indexes are converted with 7 - r throughout.
        rows = buildSquares(boardX, boardY, boardRight, boardBottom, 
            8, 8);

        boardCommand = new Command(strings.translate("board.cmd.label"), Command.ITEM, 1);
        addCommand(boardCommand);

        hintCommand = new Command(strings.translate("board.cmd.hint.label"), Command.ITEM, 2);
        addCommand(hintCommand);

        setCommandListener(this);

        // start periodic timer task
        timer.schedule(new BlinkTask(this), 0, 250); 
    }

    public final GameRecord getGame() {
        return game;
    }

    public final void setGame(GameRecord game) {
        this.game = game;
    }

    /**
     *  Event handler when board must be redrawn
     */

    protected final void paint(Graphics pen) {

        // white background for whole screen
        pen.setColor(255, 255, 255);
        pen.fillRect(0, 0, width, height);

        // black text for labels
        pen.setColor(0, 0, 0);

        // square to display board. Always square
        // but dimensions vary.

        // border for board
        pen.setColor(0, 0, 0);
        pen.setStrokeStyle(Graphics.SOLID);
        pen.drawRect(boardX - 1, boardY - 1, boardSize + 1, boardSize + 1);

        // alternating shades for squares
        int rowCount = rows.length;

        for (int i = 0; i < rowCount; i++) {

            PieceArray pieces = rows[i];

            int pieceCount = pieces.pieces.length;

            for (int j = 0; j < pieceCount; j++) {

                Rectangle square = pieces.pieces[j];

                if (((i + j) % 2) == 0) {
                    pen.setColor(0x00FFFFFF); // white
                } else {
                    pen.setColor(0x002EA0DE); // blue
                }

                pen.fillRect(Rectangle.getLeft(square), Rectangle.getTop(square), square.getWidth(), square.getHeight());

            } // for
        } // for

        // is current player picking a piece to move?
        if (selectedCol != -1) {

            // square that holds selected piece gets a one pixel
            // border around it.
            Rectangle square = rows[selectedRow].pieces[selectedCol];

            pen.drawRect(Rectangle.getLeft(square), Rectangle.getTop(square), square.getWidth()-1, square.getHeight()-1);

            // destination squares for currently selected piece
            // will be filled with a highlight color

            pen.setColor(0xFFFF00); // yellow

            // pick actual squares
            rowCount = hintCols.length;

            for (int i = 0; i < rowCount; i++) {

                // 127 marks an unused slot. clearHints fills every slot with it and only the
                // leading slots get real squares.
                boolean isAHint = (hintCols[i] != 127);
                isAHint &= (hintRows[i] != 127);

                if (!isAHint) {
                    continue;
                }

                Rectangle rect = rows[hintRows[i]].pieces[hintCols[i]];

                // The hint shade is chosen by the same parity as the board squares, so a hint
                // keeps its light or dark look.
                if ((hintRows[i] + hintCols[i]) % 2 == 0) {

                    // light board square
                    pen.setColor(0xBBE4FD); 

                } else {

                    // dark board square
                    pen.setColor(0x1B69FC); 

                }

                pen.fillRect(Rectangle.getLeft(rect), Rectangle.getTop(rect), rect.getWidth(), rect.getHeight());
            }

            // the selected square must be drawn over the 
            // possible destination squares

            square = rows[selectedRow].pieces[selectedCol];

            // The red outline is drawn again after the hint fills so it is not covered by them.
            pen.setColor(0xFF0000); // red
            pen.drawRect(Rectangle.getLeft(square), Rectangle.getTop(square), square.getWidth() - 1, square.getHeight() - 1);

        } // if user has selected a piece to move

        // cursor square is always outlined to show where it is

        Rectangle square = rows[cursorRow].pieces[cursorCol];

        pen.setColor(0xFF0000); // red
        pen.drawRect(Rectangle.getLeft(square), Rectangle.getTop(square), square.getWidth() - 1, square.getHeight() - 1);

        // possible highlight for a square area of a move given by hint
        if (highlightSquare != null && hintIndex != -1) {
            // The highlight shows only while a task has set hintIndex to something other than -1
            // and an animation has set the square.
            pen.setColor(0xFF00FF); // magenta
            pen.fillRect(Rectangle.getLeft(highlightSquare), Rectangle.getTop(highlightSquare), 
                highlightSquare.getWidth(), highlightSquare.getHeight());
        }

        // Author messages replace the pieces for 3 seconds after setMessageText. When no game is
        // loaded, any stored messages are drawn, and otherwise nothing more is painted.
        if (game == null) {

            // no game loaded

            if (messages.size() == 0) {
                return;
            }

        } else {

            // Zero means no message is pending or it has already expired.
            if (lastMessageTime == 0) {
                // messages won't show, even if some text was loaded
                drawPieces(pen);
                return;
            }

            long now = System.currentTimeMillis();

            // Expiry is only noticed when paint runs, and the stamp is then cleared so later
            // paints go straight to the pieces.
            if (now - lastMessageTime > 3000) {
                // text box will now disappear
                lastMessageTime = 0;
                drawPieces(pen);
                return;
            }
        }

        drawMessages(pen);
    }

    /**
     * Paint puzzle author provided text
     */
    private void drawMessages(Graphics pen) {

        // title font is small which makes it more likely to 
        // appear properly in smaller screen devices

        Font font = pen.getFont();

        // use small proportional font, if available
        Font altFont = Font.getFont(
            Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN,
            Font.SIZE_SMALL);

        if (altFont != null) {
            pen.setFont(altFont);
            font = altFont;
        }

        int lineHeight = font.getHeight();

        // Lines beyond what fits on the board height are not drawn.
        int maxLines = boardSize/lineHeight;
        int messageCount = messages.size();

        int lines;

        // can never display more lines than i have

        if (maxLines < messageCount) {
            lines = maxLines;
        } else {
            lines = messageCount;
        }

        // This centers the block vertically on the board. For a 120-pixel board, 13-pixel lines
        // and 3 messages: 120 - 39 = 81, giving an offset of 40.
        int mod = boardSize - (lineHeight * lines);
        int offset = mod/2;

        int y = 0;

        pen.setColor(0, 0, 0);

        // center title
        for (int i = 0; i < lines; i++) {
            y = boardY + offset + (lineHeight * i);
            pen.drawString((String)messages.elementAt(i), width/2, y, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Display chess pieces on top of board
     */

    private void drawPieces(Graphics pen) {

        // check current game board
        byte board[][] = game.board;

        for (int i = 0; i < 8; i++) {

            for (int j = 0; j < 8; j++) {

                // board[i] is drawn at screen row 7 - i, so board row 0 is the bottom screen row.
                byte value = board[i][j];

                // there is a piece in this square
                if (value != 0) {

                    // determine piece image

                    byte color = (byte) (value & 0xf0);
                    byte piece = (byte) (value & 0xf);

                    Image pieceImage;

                    // The high nibble is the color, with 16 for white and anything else drawn as
                    // black. The low nibble, 1 to 6, indexes the image arrays.
                    if (color == 16) {
                        pieceImage = whiteImages[piece];
                    } else {
                        pieceImage = blackImages[piece];
                    }

                    // determine square where piece to be drawn

                    Rectangle square = rows[7 - i].pieces[j];

                    // piece must be painted at middle of square

                    pen.drawImage(pieceImage, 
                        Rectangle.getLeft(square) + (square.getWidth()/2), 
                        Rectangle.getTop(square) + (square.getHeight()/2),
                        Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /** command listener */
    public final void commandAction(Command cmd, Displayable disp) {

        if (boardCommand == cmd) {

            BoardMenu menu = new BoardMenu(this);

            Display display = Display.getDisplay(midlet);
            display.setCurrent(menu);

        } else if (hintCommand == cmd) {
            showHint();
        }
    }

    /** scan hint arrays and set them all to invalid square coordinates */
    private void clearHints() {

        // calling method will be responsible for repaint

        int count = hintCols.length;

        // Both arrays have the same length, so one count serves both.
        for (int i = 0; i < count; i++) {
            hintCols[i] = 127;
            hintRows[i] = 127;
        }
    }

    /** 
     * Make sure that the piece that player selected is OK to use.
     * It must not be of the color that just moved. Also, user first move
     * must be a white one.
     */
    private void validateSelection() {

        byte[][] board = game.board;

        // Row is converted from screen to board order. For non-negative values, masking with ~0xf
        // gives the same color bits as 0xf0.
        byte pieceValue = board[7 - selectedRow][selectedCol];
        byte color = (byte) (pieceValue & ~0xf);

        PuzzleMove move = game.lastMove();

        // With no moves yet, only a white piece may be chosen. Any other choice is dropped with a
        // 700 ms alert.
        if (move == null) {

            if (color != 16) {
    
                selectedCol = -1;
                selectedRow = -1;
    
                clearHints();
    
                showAlert(strings.translate("msg.white.start"), 700);
            }

            return;
        }

        byte lastColor = move.side;

        // The first byte of a move record is the mover's color, so choosing the same color as the
        // last move is refused.
        if (color == lastColor) {

            selectedCol = -1;
            selectedRow = -1;

            clearHints();

            if (color == 16) {
                showAlert(strings.translate("msg.another.color.black"), 700);
            } else {
                showAlert(strings.translate("msg.another.color.white"), 700);
            }
        }
    }

    /** user has found game winning move */
    private void showWin() {

        // The refresh work runs on its own thread so the win alert is not held up.
        LookupRefreshTask task = new LookupRefreshTask(this);
        new Thread(task).start();

        showAlert(strings.translate("board.you.win"), 3000);
    }

    /**
     * Move validation already made by hint or moving task. Just apply the
     * move to current game and reset selection
     */
    public final void applyMove(PuzzleMove move) {

        // This does not clear the hint arrays, and the caller must repaint.
        game.addMove(move);

        selectedCol = -1;
        selectedRow = -1;

        if (game.solutionFound) {
            showWin();
        }
    }

    /**
     * Move must be completed by user selecting a promotion piece
     */
    private void showPromotion(PuzzleMove move, byte color) {

        // The promotion screen replaces this canvas, and it is handed the move and pawn color so
        // the move can be finished there.
        PromotionScreen screen = 
            new PromotionScreen(move, color, this);

        Display display = Display.getDisplay(midlet);
        display.setCurrent(screen);
    }

    /**
     *  Event handler for key press
     */

    protected final void keyPressed(int keyCode) {

        int action = getGameAction(keyCode);

        switch (action) {

        case Canvas.UP:

            if (cursorRow > 0) {
                cursorRow--;
            }

            repaint();
            break;

        case Canvas.DOWN:
            if ((cursorRow + 1) < 8) {
                cursorRow++;
            }

            repaint();
            break;

        case Canvas.LEFT:
            if (cursorCol > 0) {
                cursorCol--;
            }

            repaint();
            break;

        case Canvas.RIGHT:
            if ((cursorCol + 1) < 8) {
                cursorCol++;
            }

            repaint();
            break;

        case Canvas.FIRE:

            if (selectedCol != -1) {

                // current cursor square will now
                // point to possible destination for
                // selected piece

                // player is choosing a moving destination for
                // previously selected piece

                // validate selection
                validateSelection();

                byte board[][] = game.board;

                // (0,0) is top left corner
                byte pieceValue = 
                    board[7 - selectedRow][selectedCol];

                // bits 4 to 7
                byte pieceColor = (byte) (pieceValue & 0xf0);

                // bits 0 to 3, 1-6 for king, queen, bishop,
                // knight, rook and pawn
                byte pieceType = (byte) (pieceValue & 0x0f);

                // Both squares are passed in board order, with screen rows converted by 7 - r.
                boolean validMove = rules.isValidMove(game, (byte) (7 - selectedRow),
                    selectedCol, (byte) (7 - cursorRow), cursorCol);

                if (!validMove) {

                    // not a hint, just deselect choice
                    // and don't alert player
                    selectedCol = -1;
                    selectedRow = -1;

                    clearHints();

                } else {

                    // Fields hold color, type, from-row, from-col, to-row and to-col, with rows in
                    // board order.
                    PuzzleMove move = new PuzzleMove();

                    // main area of move is correct
                    move.side = pieceColor;
                    move.piece = pieceType;
                    move.fromRow = (byte) (7 - selectedRow);
                    move.fromCol = selectedCol;
                    move.toRow = (byte) (7 - cursorRow);
                    move.toCol = cursorCol;

                    // is this a promotion?

                    if ((pieceType == 6) &&
                        (pieceColor == 16) &&
                        (cursorRow == 0))
                    {

                        // destination for white pawn
                        showPromotion(move, (byte) 16);

                        // a promotion was chosen, but
                        // action is not completed until 
                        // user specifies which piece

                        selectedCol = -1;
                        // A white pawn reaching the top screen row is not added to the game here.
                        // The selection is dropped while the promotion screen decides the piece.
                        selectedRow = -1;

                        clearHints();

                    } else if ((pieceType == 6) &&
                        (pieceColor == 0) &&
                        (cursorRow == 7))
                    {

                        // destination for black pawn
                        showPromotion(move, (byte) 0);

                        // This mirrors the white case for a black pawn reaching the bottom screen
                        // row.
                        selectedCol = -1;
                        selectedRow = -1;

                        clearHints();

                    } else {

                        // is an ordinary valid move
                        game.addMove(move);

                        // Selection and hints are cleared before checking for a win, so the board
                        // is left with nothing selected.
                        selectedCol = -1;
                        selectedRow = -1;

                        clearHints();

                        // did game get won?
                        if (game.solutionFound) {

                            showWin();
                        }
                    }
                }

            } else {

                // This fire key press can be the
                // player first choice.

                byte board[][] = game.board;

                byte pieceValue = 
                    board[7 - cursorRow][cursorCol];

                // Fire on an empty square selects nothing.
                boolean currentlySelected = (pieceValue != 0);

                if (currentlySelected) {

                    selectedCol = cursorCol;
                    selectedRow = cursorRow;

                    // current player must be 
                    // correct before proceeding
                    validateSelection();
                    clearHints();

                    boolean showHints = midlet.mustShowMoveHint();

                    // validateSelection drops a piece of the wrong side; it then has no moves.
                    if (showHints && selectedCol != -1) {

                        // pick up to 63 possible moves
                        // for currently selected piece

                        // row and column coordinates
                        int arrayOfs = 0;

                        int maxSquare = 8;

                        // i is the column and j the row, both in screen order. Every square is
                        // tested, which is why the arrays hold up to 63 entries, one for every
                        // square except the piece's own.
                        for (int i = 0; i < maxSquare; i++) {

                            for (int j = 0; j < maxSquare; j++) {

                                byte col = (byte) i;
                                byte row = (byte) j;

                                boolean reachable = rules.isValidMove(game, (byte) (7 - selectedRow),
                                    selectedCol, (byte) (7 - row), col);

                                // this point is a hint for current mv
                                if (reachable) {
                                    // Hits fill the arrays from the start, and the rest keep the
                                    // 127 marker set just above.
                                    hintCols[arrayOfs] = col;
                                    hintRows[arrayOfs] = row;
                                    arrayOfs++;
                                }
                            }
                        }
                    }
                }
            }

            repaint();
            break;

        default:
            break;
        }

        // Raw key codes are checked after game actions: the number keys 7, 3 and 1. A key the
        // device also maps to a game action runs both handlers.
        switch (keyCode) {

        case Canvas.KEY_NUM7:
            game.undoLastMove();
            repaint();
            break;

        case Canvas.KEY_NUM3:
            showHint();
            break;

        case Canvas.KEY_NUM1:

            // if player already picked a piece, reset
            selectedCol = -1;
            selectedRow = -1;

            clearHints();

            repaint();
            // The hint work runs on a separate thread so the key handler returns at once.
            GameMove hint = findHint();

            if (hint != null) {
                SingleSlotTask task = new SingleSlotTask(this, hint);
                Thread thread = new Thread(task);
                thread.start();
            }

            break;

        default:
            break;

        }

        // This passes the key on to the Canvas default handling after both switches.
        super.keyPressed(keyCode);
    }

    /** board pieces must be accessed by [row][col] */
    private PieceArray[] buildSquares(int x, int y, 
        int x2, int y2,
        int rows,
        int cols)
    {

        int width = x2 - x;
        int height = y2 - y;

        // The span is exactly 8 times the chosen image size, so each square is the same size as a
        // piece image.
        int pieceWidth = width / 8;
        int pieceHeight = height / 8;

        PieceArray[] result = new PieceArray[8];

        for (byte i = 0; i < 8; i++) {

            int top = y + (pieceHeight * i);

            PieceArray pieces = new PieceArray(this, 8);

            result[i] = pieces;

            for (byte j = 0; j < 8; j++) {

                Rectangle nextSquare = new Rectangle(this);

                Rectangle.setLeft(nextSquare, x + (pieceWidth * j));
                Rectangle.setTop(nextSquare, top);
                Rectangle.setRight(nextSquare, Rectangle.getLeft(nextSquare) + pieceWidth);
                Rectangle.setBottom(nextSquare, Rectangle.getTop(nextSquare) + pieceHeight);

                pieces.pieces[j] = nextSquare;
            }
        }

        return result;
    }

    public final Image[] getWhiteImages() {
        return whiteImages;
    }

    public final Image[] getBlackImages() {
        return blackImages;
    }

    public final ChessAtLeisure getMidlet() {
        return midlet;
    }

    /** 
     * Animate the moves of the solution at the given index.
     */
    public final void playSolution(int selectionIndex) {

        // selectionIndex must lie within the solutions Vector. The moves are played on a separate
        // thread.
        Vector solutions = game.gameLayout.solutions;

        if (solutions == null || solutions.size() == 0) {
            showAlert(strings.translate("board.no.solution.msg"), 4000);
         return;
        }

        Vector solution = (Vector) solutions.elementAt(selectionIndex);

        SlotsDrawTask task = new SlotsDrawTask(this, solution);
        Thread thread = new Thread(task);
        thread.start();
    }

    /** play the moves of the first solution */
    public final void playBestSolution() {

        selectedCol = -1;
        selectedRow = -1;
        repaint();

        // The game goes back to its start so the solution plays from the initial position.
        game.clearMoves();

        Vector solutions = game.gameLayout.solutions;

        if (solutions == null || solutions.size() == 0) {
            showAlert(strings.translate("board.no.solution.msg"), 4000);
            return;
        }

        Vector solution = (Vector) solutions.elementAt(0);

        BatchMoveTask task = new BatchMoveTask(this, solution);
        Thread thread = new Thread(task);
        thread.start();
    }

    /** show argument text in an alert for the given time */
    public final void showAlert(String msg, int delay) {

        // The alert has no title. MIDP shows it for delay milliseconds and then returns to the
        // screen that was current before.
        Alert alert = new Alert("");
        alert.setString(msg);
        alert.setTimeout(delay);

        Display display = Display.getDisplay(midlet);
        display.setCurrent(alert);
    }

    /** get next move for player and return it. Must account for multiple
     * solutions that do not always conected
     */
    private GameMove findHint() {

        GameMove result = null;

        // Each solution is a Vector of GameMove[] pairs. The first solution whose moves match
        // every player move in order, and that still has a move left, supplies the hint.
        Vector solutions = game.gameLayout.solutions;

        int solCount = solutions.size();
        for (int i = 0; i < solCount; i++) {

            // each entry on solutions is a collection of moves
            Vector lookupSolution = (Vector) solutions.elementAt(i);

            // check if solution is compatible up to this point

            // index{} = {solution index, main pos for each solution move}
            int[] index = new int[] {0, 0};

            // check if there are any player (not machine) moves
            Vector playerMoves = game.playerMoves;
            int pmCount = playerMoves.size();

            boolean skipSolution = false;

            // With no player moves the loop stops at the first solution, so the hint is always its
            // first move.
            if (pmCount == 0) {
                // no player moves on this game
                result = ((GameMove[]) lookupSolution.elementAt(0))[0];
                break;
            }

            // Player moves are compared one by one against the solution's moves in sequence. A
            // mismatch, or a solution that runs out first, rules it out.
            for (int j = 0; j < pmCount; j++) {

                PuzzleMove playerMove = (PuzzleMove)playerMoves.elementAt(j); 

                // next blank ptr on specific solution
                GameMove solutionMove = nextCandidate(lookupSolution, index);

                if (solutionMove == null) {

                    // solution has fewer moves than the player made
                    skipSolution = true;
                    break;
                }

                if (!solutionMove.equalsMove(playerMove)) {
                    // solution does not match player moves up to this point
                    skipSolution = true;
                    break;
                }
            }

            if (skipSolution) {
                continue;
            }

            // now check next move on solution
            GameMove nextMove = nextCandidate(lookupSolution, index);

            // The move right after the matched prefix is the hint. A solution the player has fully
            // played gives nothing, and the next one is tried.
            if (nextMove != null) {
                // player has not spend all moves on this solution
                result = nextMove;
                break;
            }
        }

        // If no solution fits, the user is told here, so callers only need to check for null.
        if (result == null) {
            showAlert(strings.translate("board.no.hint.avail"), 4000);
            return null;
        }

        return result;
    }

    public final void showHint() {

        selectedCol = -1;
        selectedRow = -1;

        repaint();

        GameMove hint = findHint();

        if (hint == null) {
            return;
        }

        SingleMoveTask task = new SingleMoveTask(this, hint);
        Thread thread = new Thread(task);
        thread.start();
    }

    /** advance counter to next element on solutions vector */
    private static GameMove nextCandidate(Vector solutions, int[] index) {

        // index[0] picks a GameMove[] pair in the solution and index[1] picks slot 0 or 1 within
        // it. Starting at {0,0}, calls return pair0[0] then pair0[1], and leave index at {1,0} for
        // pair1[0]. A null slot ends the solution and leaves index where it was.
        if (index[0] >= solutions.size()) {
            return null;
        }

        GameMove[] nextArray = (GameMove[]) solutions.elementAt(index[0]);

        GameMove result = nextArray[index[1]];

        if (result == null) {
            return null;
        }

        // The index only moves forward when a move is returned, so a null or exhausted solution
        // keeps returning null.
        if (index[1] == 1) {

            // next index position in algebra notation is on next array
            index[0]++;
            index[1] = 0;

        } else {

            // next index position on algebra notation is on end of this
            // array
            index[1] = 1;
        }

        return result;
    }

    /** store one or more lines of text for author to give hint on solution */
    public final void setMessageText(Triple msg) {

        // Comma-separated text becomes one trimmed line per token, and old lines are discarded
        // first.
        String raw = msg.description;

        Tokenizer parser = new Tokenizer(raw, ',');

        messages.removeAllElements();

        while (parser.hasMoreTokens()) {
            String nextStr = parser.nextToken().trim();
            messages.addElement(nextStr);
        }

        // Stamping the time makes paint show the messages over the board for the next 3 seconds.
        lastMessageTime = System.currentTimeMillis();

        repaint();
    }

    /** accessor used by the task classes */
    static GameRecord peekGame(BoardCanvas canvas) {
        return canvas.game;
    }

    /** accessor used by the task classes */
    static ChessAtLeisure peekMidlet(BoardCanvas canvas) {
        return canvas.midlet;
    }

    /** accessor used by the task classes */
    static Timer peekTimer(BoardCanvas canvas) {
        return canvas.timer;
    }

    /** highlight start and end squares of a move, then apply it */
    static void animateMove(BoardCanvas canvas, GameMove move, Timer timer) {

        // This blocks the calling thread for about four seconds, two on each square, so it must
        // not run on the UI event thread. The move is added only after both highlights.
        byte fromRow = move.fromRow;
        byte fromCol = move.fromCol;

        // remember that rows array is inverted
        canvas.highlightSquare = canvas.rows[7 - fromRow].pieces[fromCol];

        canvas.repaint();

        try {
            // An interrupted sleep is printed and the animation just continues.
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        byte toRow = move.toRow;
        byte toCol = move.toCol;

        canvas.highlightSquare = canvas.rows[7 - toRow].pieces[toCol];

        canvas.repaint();

        try {
            Thread.sleep(2000);
        } catch (InterruptedException ex2) {
            ex2.printStackTrace();
        }

        canvas.highlightSquare = null;

        // The highlight is cleared before the move is added, so the final repaint shows only the
        // new position.
        canvas.game.addMove(move);

        canvas.repaint();
    }

    /** highlight start square of a hinted move for a while */
    static void animateHint(BoardCanvas canvas, GameMove move, Timer timer) {

        byte fromRow = move.fromRow;
        byte fromCol = move.fromCol;

        canvas.highlightSquare = canvas.rows[7 - fromRow].pieces[fromCol];

        canvas.repaint();

        // keep the hint square highlighted for a while

        try {
            // This blocks the calling thread for two seconds and never changes the game.
            Thread.sleep(2000);
        } catch (InterruptedException ex2) {
            ex2.printStackTrace();
        }

        canvas.highlightSquare = null;

        canvas.repaint();
    }

    /** accessor used by the task classes */
    static Rectangle peekHighlight(BoardCanvas canvas) {
        return canvas.highlightSquare;
    }

    /** accessor used by the task classes */
    static int peekHintIndex(BoardCanvas canvas) {
        return canvas.hintIndex;
    }

    /** accessor used by the task classes */
    static int setHintIndex(BoardCanvas canvas, int value) {
        // The value is returned so a task can set and test it in one expression.
        canvas.hintIndex = value;
        return value;
    }

    /** accessor used by the task classes */
    static long peekLastMessageTime(BoardCanvas canvas) {
        return canvas.lastMessageTime;
    }

    /** accessor used by the task classes */
    static long resetLastMessageTime(BoardCanvas canvas, long value) {
        // This always stores and returns 0, which stops messages from being drawn on the next
        // paint when a game is loaded.
        canvas.lastMessageTime = 0;
        return 0;
    }
}
