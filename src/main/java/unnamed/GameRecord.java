package unnamed;

import java.util.Vector;

/**
 * A puzzle layout plus the player's moves. The board is rebuilt by clearing it, merging the layout
 * flags and replaying playerMoves.
 */
public final class GameRecord {
    public String loaderId;

    //composition's analyze-related parameters, if any
    // not precise, just more of informative value
    public Triple compositionHeader;

    // initial board's layout before user moves
    public GameState gameLayout;

    //the user moves
    public Vector playerMoves = new Vector(2);

    //current board's layout to be displayed
    // (generated from user moves)
    public byte[][] board = new byte[8][8];

    //solution flag
    public boolean solutionFound;

    //flag used to suppress recomputation while
    // everything's being reload (constructing
    // the same game object from scratch)
    private boolean suppressRecompute;

    /**
     * Format: "LoaderID=[id];CompositionHeader=[...];GameLayout=[...];playerMoves=[m1,m2,];", with
     * a comma after every move. compositionHeader and gameLayout must be non-null.
     */
    public final String serialize() {
        String base = "LoaderID=[";
        String ml = "];CompositionHeader=[";
        String mr = "];GameLayout=[";
        String sl = "];playerMoves=[";
        StringBuffer serializable = new StringBuffer();
        serializable.append(base);
        serializable.append(loaderId);
        serializable.append(ml);
        serializable.append(compositionHeader.serialize());
        serializable.append(mr);
        serializable.append(gameLayout.serialize());
        serializable.append(sl);

        for (int i = 0, cnt = playerMoves.size(); i < cnt; i++) {
            PuzzleMove pm = (PuzzleMove) playerMoves.elementAt(i);
            serializable.append(pm.serialize());
            serializable.append(",");
        }

        serializable.append("];");

        return serializable.toString();
    }


    /**
     * Sections are located by the first occurrence of each marker, so loaderId and the nested
     * texts must not contain any of the later markers.
     */
    public static GameRecord parse(final String serializable) {
        GameRecord result = new GameRecord();

        String base = "LoaderID=[";
        String ml = "];CompositionHeader=[";
        String mr = "];GameLayout=[";
        String sl = "];playerMoves=[";
        int p0 = 0;
        int p1 = serializable.indexOf(ml);
        result.loaderId = serializable.substring(p0 + base.length(), p1);
        p0 = p1;

        p1 = serializable.indexOf(mr);
        result.compositionHeader = Triple.parse(serializable.substring(p0 + ml.length(), p1));
        p0 = p1;

        p1 = serializable.indexOf(sl);
        result.setGameLayout(GameState.parse(serializable.substring(p0 + mr.length(), p1)));
        p0 = p1;

        // Drops the closing "];" by length, so the text must end with exactly those two
        // characters.
        String stack = serializable.substring(p0 + sl.length(), serializable.length() - 2);
        Tokenizer lst = new Tokenizer(stack, ',');
        while (lst.hasMoreTokens()) {
            String move = lst.nextToken();
            move = move.trim();
            if (move.length() == 0) continue; //empty token occurs when terminator of the line is encountered
            PuzzleMove pm = PuzzleMove.parse(move);
            result.playerMoves.addElement(pm);
        }

        // setGameLayout has already merged these flags; ORing the same bits again leaves the board
        // unchanged.
        result.mergeLayoutFlags();

        result.applyMoves();

        return result;
    }

    /**
     * Replays the whole move list from a cleared board, so the cost grows with the number of
     * moves.
     */
    public final void addMove(final PuzzleMove pm) {
        playerMoves.addElement(pm);

        clearBoard();
        mergeLayoutFlags();
        applyMoves();
    }


    /**
     * ORs layout and solution flags into board, skipping empty squares. Layout squares gain bit
     * 0x10, which lies above the low nibble that applyMoves reads as piece type.
     */
    private void mergeLayoutFlags() {
        //highlight current layout with it's own initial moves
        byte[][] theLayout = gameLayout.whitePieces;
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++) {
                //merge board data (layout's move arrows to player's move arrows
                byte lFlags = theLayout[i][j];
                if (lFlags == 0)
                    continue;

                lFlags = (byte) (lFlags | 0x10);
                board[i][j] = (byte) (lFlags | board[i][j]);
            }

        byte[][] sboard = gameLayout.blackPieces;
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++) {
                //merge board data (layout's move arrows to player's move arrows
                byte lFlags = sboard[i][j];
                if (lFlags == 0)
                    continue;

                lFlags = (byte) (lFlags | 0);
                board[i][j] = (byte) (lFlags | board[i][j]);
            }
    }

    private void applyMoves() {
        //apply only user moves
        for (int i = 0, cnt = playerMoves.size(); i < cnt; i++) {
            PuzzleMove pm = (PuzzleMove) playerMoves.elementAt(i);
            // Move coordinates must be 0..7; anything else makes the array access throw.
            byte piece = board[pm.fromRow][pm.fromCol];
            byte pieceType = (byte) (piece & 0xf);
            byte pieceColor = (byte) (piece & ~0xf);
            // A type-1 piece moving more than one column is replayed as castling. A king moving
            // from column 4 to 6 puts the rook from column 7 on column 5; moving to column 2 puts
            // the rook from column 0 on column 3.
            if (pieceType == 1) {
                //check is it's a castle move
                if (Math.abs(pm.fromCol - pm.toCol) > 1) {
                    //king castling move
                    board[pm.fromRow][pm.fromCol] = 0;
                    board[pm.toRow][pm.toCol] = piece;

                    //check move direction and set rook to opposite position
                    if (pm.toCol > pm.fromCol) {
                        byte rook1 = board[pm.fromRow][7];
                        board[pm.fromRow][7] = 0;
                        board[pm.fromRow][pm.toCol - 1] = rook1;
                    } else {
                        byte rook = board[pm.fromRow][0];
                        board[pm.fromRow][0] = 0;
                        board[pm.fromRow][pm.toCol + 1] = rook;
                    }
                    continue;
                }
            }

            //check is it an on-the-run (en passant) pawn capture
            if (pieceType == 6 && pm.fromCol != pm.toCol && board[pm.toRow][pm.toCol] == 0) {
                //remove the pawn taken on the run
                board[pm.fromRow][pm.toCol] = 0;
            } else if (pm.promotion != 0) {
                //transform the piece into another one
                board[pm.fromRow][pm.fromCol] = 0;

                // Promotion keeps the color bits and takes the new type from promotion. A pawn
                // moving diagonally onto an empty square is handled as en passant first, so
                // promotion is ignored in that case.
                pieceType = pm.promotion;
                board[pm.toRow][pm.toCol] = (byte) (pieceColor | pieceType);
                continue;
            }

            //standard move
            board[pm.fromRow][pm.fromCol] = 0;

            // An en passant capture also reaches this line after the captured pawn is cleared.
            board[pm.toRow][pm.toCol] = piece;
        }

        // Skipped while suppressRecompute is set, so solutionFound then keeps its previous value.
        if (!suppressRecompute)
            detectCheck();
    }

    /**
     * Sets solutionFound by testing only the first type-1 piece with color bits 0, in row order.
     * If there is no such piece, solutionFound stays false.
     */
    private void detectCheck() {

        // find the king of the color player is trying to win
        // (only supported groups with one king)
        // set solution value

        solutionFound = false;
        king_loop:
        for (byte row = 0; row < 8; row++)
            for (byte col = 0; col < 8; col++) {
                byte piece = board[row][col];
                if (piece == 0) continue;

                byte pt = (byte) (piece & 0xf);

                byte color = (byte) (piece & ~0xf);

                if (pt != 1)
                    continue;
                if (color != 0)
                    continue;

                MoveValidator m = new MoveValidator();
                if (m.isCheckmate(this, row, col)) {
                    //Yeap, this is king to look for
                    solutionFound = true;
                }
                //only the first king found is checked
                break king_loop;
            }//end loop
    }

    private void clearBoard() {
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++) {
                board[i][j] = 0;
            }
    }

    /**
     * With no moves left, only the board is rebuilt.
     */
    public final void undoLastMove() {
        int cnt = playerMoves.size();
        if (cnt > 0)
            playerMoves.removeElementAt(cnt - 1);

        clearBoard();
        mergeLayoutFlags();
        applyMoves();
    }

    /**
     * No moves remain to replay, so applyMoves and its check detection are not called here.
     */
    public final void clearMoves() {
        playerMoves.removeAllElements();

        clearBoard();
        mergeLayoutFlags();
    }

    public final void setGameLayout(final GameState layout) {
        gameLayout = layout;

        mergeLayoutFlags();
    }

    /**
     * Returns null when there are no moves.
     */
    public final PuzzleMove lastMove() {
        if (playerMoves.size() == 0) return null;
        else return (PuzzleMove) playerMoves.lastElement();
    }

    /**
     * Shares compositionHeader, gameLayout and the move objects with another instead of copying
     * them, so changes to those objects show in both records. Only the move list itself is
     * separate.
     */
    public final void copyFrom(final GameRecord another) {
        //attempt to save computation-power when
        // copying each puzzle-move into another game
        suppressRecompute = true;

        this.compositionHeader = another.compositionHeader; //readonly class assumed

        this.gameLayout = another.gameLayout;

        //copy player's move stack
        playerMoves.removeAllElements();
        int cnt = another.playerMoves.size();
        for (int i = 0; i < cnt; i++) {
            PuzzleMove anotherMove = (PuzzleMove) another.playerMoves.elementAt(i);
            //we assume that all puzzle moves are readonly entities!
            playerMoves.addElement(anotherMove);
        }

        //update parameters
        clearBoard();
        mergeLayoutFlags();
        applyMoves();
    }
}
