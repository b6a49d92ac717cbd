/*
 * Holds one puzzle position and converts it to and from a single '$'-separated string. The
 * position is a byte board per side, whose turn it is, four flags and the known solutions.
 * serialize and parse must agree field by field, so a change in one order needs the same change in
 * the other. Boards travel as rows joined by ';' and cells joined by ','. Each solution is
 * flattened to a ','-separated move list on write and grouped into two-move turns again on read.
 */
package unnamed;

import java.util.Vector;

/**
 * The text form is '$'-separated: whitePieces, blackPieces, turn, checked, finished, hinted,
 * undone, then one field for each of the solutions. parse reads the fields back in this order.
 */
public final class GameState {

    /**
     * Both boards start as 0 by 0 arrays, so a fresh state serializes them as empty fields; parse
     * always replaces them with 8 by 8 matrices.
     */
    public byte[][] whitePieces = new byte[0][0];
    public byte[][] blackPieces = new byte[0][0];
    /**
     * Written as decimal text by serialize and read back with a byte cast in parse.
     */
    private byte turn;

    private boolean hinted; // tells whether some hints have been given
    private boolean checked; // tells if it is a check situation

    private boolean finished; // tells if puzzle is finished
    private boolean undone; // tells if any moves have been undone
    /**
     * Each element is a Vector of GameMove[2] turns. A turn's second slot may be null when a
     * solution ends on the first side's move.
     */
    public Vector solutions = new Vector(2);

    public final String serialize() {
        StringBuffer result = new StringBuffer();

        result.append(boardToString(this.whitePieces));
        result.append('$');
        result.append(boardToString(this.blackPieces));
        result.append('$');
        result.append(turn);
        result.append('$');
        result.append(checked);
        result.append('$');
        result.append(finished);
        result.append('$');
        result.append(hinted);
        result.append('$');
        result.append(undone);
        result.append('$');
        for (int i = 0, iend = solutions.size(); i < iend; i++) {
            // one field a solution: its turns' moves in order, each followed by ','
            Vector turns = (Vector) solutions.elementAt(i);
            for (int t = 0, tend = turns.size(); t < tend; t++) {
                GameMove[] turn = (GameMove[]) turns.elementAt(t);
                // Stops at the first null slot, so a final turn with one move writes one item; for
                // example, turns [a,b],[c,null] write a,b,c, with a trailing ','.
                for (int m = 0; m < 2 && turn[m] != null; m++) {
                    result.append(turn[m].serialize()).append(',');
                }
            }
            // The undone field and every solution each end with '$', so the text always ends with
            // '$'.
            result.append('$');
        }

        return result.toString();
    }

    /**
     * Reads fields in serialize's order without checking how many there are. A turn that is not a
     * number is reported and leaves turn at 0, and each flag is set only by the exact text true.
     */
    public static GameState parse(String str) {
        GameState result = new GameState();

        Tokenizer tok = new Tokenizer(str, '$');

        result.whitePieces = stringToBoard(8, tok.nextToken());
        result.blackPieces = stringToBoard(8, tok.nextToken());
        String tokenStr = tok.nextToken();
        try {
            result.turn = (byte) Integer.parseInt(tokenStr);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        tokenStr = tok.nextToken();
        if(tokenStr.equals("true")) {
            result.checked = true;
        }

        tokenStr = tok.nextToken();
        if(tokenStr.equals("true")) {
            result.finished = true;
        }

        tokenStr = tok.nextToken();
        if(tokenStr.equals("true")) {
            result.hinted = true;
        }

        tokenStr = tok.nextToken();
        if(tokenStr.equals("true")) {
            result.undone = true;
        }


        // Every remaining token is one solution.
        while(tok.hasMoreTokens()) {
            // a solution's moves are paired back into turns, white then black
            Tokenizer items = new Tokenizer(tok.nextToken(), ',');
            Vector turns = new Vector(2);
            // Even positions open a new two-slot turn and odd positions fill its second slot.
            // Items a,b,c give [a,b] and [c,null], matching what serialize wrote.
            for (int i = 0; items.hasMoreTokens(); i++) {
                // Each item is parsed as a PuzzleMove and its fields are copied one by one into a
                // new GameMove, so any field added to the move types must also be copied here.
                PuzzleMove m = PuzzleMove.parse(items.nextToken());
                GameMove move = new GameMove();
                move.side = m.side;
                move.piece = m.piece;
                move.fromRow = m.fromRow;
                move.fromCol = m.fromCol;
                move.toRow = m.toRow;
                move.toCol = m.toCol;
                move.promotion = m.promotion;
                if (i % 2 == 0) {
                    turns.addElement(new GameMove[2]);
                }
                ((GameMove[]) turns.lastElement())[i % 2] = move;
            }
            result.solutions.addElement(turns);
        }

        return result;
    }


    /**
     * Writes rows separated by ';' and cells by ','; for example, {{1,0},{0,2}} gives 1,0;0,2.
     * Each row's own length is used, so uneven rows are written as they are.
     */
    private static String boardToString(byte board[][]) {
        int size = board.length;
        StringBuffer boardStr = new StringBuffer();
        for(int r = 0; r < size; r++) {
            int rsize = board[r].length;
            for(int c = 0; c < rsize; c++) {
                byte value = board[r][c];
                boardStr.append(value);
                if(c + 1 < rsize) {
                    boardStr.append(',');
                }
            }
            if(r + 1 < size) {
                boardStr.append(';');
            }
        }
        return boardStr.toString();
    }


    /**
     * Fills a fresh boardSize square, so missing rows or cells stay 0. A row or cell past
     * boardSize raises ArrayIndexOutOfBoundsException, which is not caught here.
     */
    private static byte[][] stringToBoard(int boardSize, String str) {
        byte matrix[][] = new byte[boardSize][boardSize];

        //get lines
        Tokenizer lines = new Tokenizer(str, ';');
        int line = 0;
        while (lines.hasMoreTokens()) {
            String lineStr = lines.nextToken();
            //get coordinates
            Tokenizer crds = new Tokenizer(lineStr, ',');
            int column = 0;
            while (crds.hasMoreTokens()) {
                String coord = crds.nextToken().trim();
                // A cell that is not a number is reported and left 0, but the column still
                // advances, so 1,x,3 fills 1,0,3 and later cells keep their places.
                try {
                    byte value = (byte) Integer.parseInt(coord);
                    matrix[line][column] = value;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                column++;
            }
            line++;
        }
        return matrix;
    }


}
