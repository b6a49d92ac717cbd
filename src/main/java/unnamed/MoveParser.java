/*
 * Turns short algebraic move text such as "Nbd2", "e8Q" or "0-0" into origin, target, piece and
 * promotion fields of a GameMove, using the board in a GameRecord. The caller must set out.side
 * first, because castling and candidate searches read it. groupCandidates maps every reachable
 * target square to the squares of pieces that can reach it, and MoveValidator decides legality.
 * findCandidates and resolveOrigin narrow that down using the remaining file and rank letters.
 * Squares travel between these methods packed into Integer keys by squareKey.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MoveParser {
    private MoveValidator rules = new MoveValidator();

    /**
     * Fills out in place and throws ChessException when no piece matches or the origin stays
     * ambiguous.
     */
    public final void parseMove(GameRecord game, GameMove out, String moveText) {
        StringBuffer components = new StringBuffer();
        components.append(moveText);

        // Annotation suffixes are stripped in this order, so "Nxe4+!" becomes "Nxe4" and any
        // trailing 'x' is removed as well.
        trimTrailing(components, '.');
        trimTrailing(components, '?');
        trimTrailing(components, '!');
        trimTrailing(components, 'x');
        trimTrailing(components, '+');

        char token;
        byte figure;

        // castling: side 16 starts on row 0, the other side on row 7; figure 1 is the king
        if ("0-0-0".equals(components.toString())) {
            if (out.side == 16) {
                out.fromRow = 0;
                out.fromCol = 4;
                out.piece = 1;
                out.toRow = 0;
                out.toCol = 2;
            } else {
                out.fromRow = 7;
                out.fromCol = 4;
                out.piece = 1;
                out.toRow = 7;
                out.toCol = 2;
            }
            return;
        }
        if ("0-0".equals(components.toString())) {
            if (out.side == 16) {
                out.fromRow = 0;
                out.fromCol = 4;
                out.piece = 1;
                out.toRow = 0;
                out.toCol = 6;
            } else {
                out.fromRow = 7;
                out.fromCol = 4;
                out.piece = 1;
                out.toRow = 7;
                out.toCol = 6;
            }
            return;
        }

        // handle promotion
        token = components.charAt(components.length()-1);
        // A trailing upper-case letter marks a promotion: "e8Q" sets promotion 2, keeps the moving
        // piece a pawn and leaves "e8".
        if (Character.isUpperCase(token)) {
            out.promotion = figureType(token);
            out.piece = 6;
            components.setLength(components.length()-1);
        }

        // get base figure type, a pawn (6) when no figure letter is given
        token = components.charAt(0);
        if (Character.isUpperCase(token)) {
            figure = figureType(token);
            out.piece = figure;
            components.deleteCharAt(0);
        } else {
            figure = 6;
            out.piece = 6;
        }

        // grab target coords
        token = components.charAt(components.length() - 1);
        // The last character is either a rank digit or a file letter; for "d2" every own piece of
        // the right type is tested against all eight squares of rank index 1.
        Hashtable groups = groupCandidates(game, out.side, figure, token);
        if (groups.size() > 1) {
            // several target squares fit, so the preceding file letter
            // is needed to pick the target square
            char aux = token;
            token = components.charAt(components.length() - 2);
            out.toRow = rankIndex(aux);
            out.toCol = fileIndex(token);
            Vector possibleOrigins = findCandidates(game, out.side, figure, aux, token);
            // The full remaining text, such as "bd2", is passed so resolveOrigin can use its
            // leading letters.
            resolveOrigin(possibleOrigins, out, components);
        } else if (groups.size() == 1) {
            // we've got target coords
            Integer destKey = (Integer) groups.keys().nextElement();
            int destentry = destKey.intValue();
            out.toRow = rowOf(destentry);
            out.toCol = columnOf(destentry);
            Vector figures = (Vector) groups.get(destKey);
            resolveOrigin(figures, out, components);
        } else {
            throw new ChessException("No figure can reach target square. This move is illegal: "+moveText);
        }
    }

    /**
     * Picks the origin from candidate packed squares: one candidate is taken directly, otherwise
     * the first and then the second character of addonInfo filter by rank or file; anything other
     * than a single survivor throws.
     */
    private void resolveOrigin(Vector candidates, GameMove out, StringBuffer addonInfo) {
        if (candidates.size() == 1) {
            // only one way of completing this move
            int packedKey = ((Integer)candidates.elementAt(0)).intValue();
            out.fromRow = rowOf(packedKey);
            out.fromCol = columnOf(packedKey);
            return;
        }

        // maybe first parameter, describing starting
        // coordinates can reduce this ambiguity ?
        Vector filteredCandidates;
        filteredCandidates = filterCandidates(candidates, addonInfo.charAt(0));
        if (filteredCandidates.size() == 1) {
            int packedKey = ((Integer)filteredCandidates.elementAt(0)).intValue();
            out.fromRow = rowOf(packedKey);
            out.fromCol = columnOf(packedKey);
            return;
        }

        // maybe second parameter ?
        filteredCandidates = filterCandidates(filteredCandidates, addonInfo.charAt(1));
        if (filteredCandidates.size()==1) {
            int packedKey = ((Integer)filteredCandidates.elementAt(0)).intValue();
            out.fromRow = rowOf(packedKey);
            out.fromCol = columnOf(packedKey);
            return;
        } else {
            throw new ChessException("Failed to recognize origin square! Group:"+addonInfo.toString());
        }
    }

    /**
     * A digit filters candidates by rank and any other character by file; for example '1' keeps
     * keys whose row is 0.
     */
    private Vector filterCandidates(Vector candidates, char info) {
        Vector out = new Vector(2);
        if (Character.isDigit(info)) {
            byte row = rankIndex(info);
            int size = candidates.size();
            for (int i=0; i<size; i++) {
                Integer square = (Integer) candidates.elementAt(i);
                int key = square.intValue();
                if (rowOf(key) == row) {
                    out.addElement(square);
                }
            }
        } else {
            // column, because letter was supplied
            byte col = fileIndex(info);
            int size = candidates.size();
            for (int i=0; i<size; i++) {
                Integer square = (Integer) candidates.elementAt(i);
                int key = square.intValue();
                if (columnOf(key) == col) {
                    out.addElement(square);
                }
            }
        }
        return out;
    }

    /**
     * Collects the packed squares of every own piece of the given type that MoveValidator allows
     * to move to the one target square.
     */
    private Vector findCandidates(GameRecord game, byte side, byte figure,
                             char rankInit, char fileInit)
    {
        Vector out = new Vector(8);

        byte[][] brd = game.board;
        byte toRow,toCol;
        toRow = rankIndex(rankInit);
        toCol = fileIndex(fileInit);

        for (byte row = 0; row < 8; row++) {
            for (byte col = 0; col < 8; col++) {
                byte what = brd[row][col];
                if (what == 0) continue;
                // Board bytes keep the side in the high nibble and the piece type in the low
                // nibble; 0 is an empty square.
                byte color = (byte) (what & 0xF0);
                byte lastType = (byte) (what & 0x0F);
                if (color != side) continue;
                if (lastType != figure) continue;

                boolean correctMove = rules.isValidMove(game, row, col, toRow, toCol);
                if (correctMove) {
                    out.addElement(squareKey(row, col));
                }
            }
        }

        return out;
    }

    /**
     * Returns a table from each reachable target key to a Vector of origin keys, scanning a whole
     * rank when squareCode is a digit and a whole file otherwise; an empty table means no piece of
     * that type and side can reach the line.
     */
    private Hashtable groupCandidates(GameRecord game,
                                      byte sidecode, byte figcode, char squareCode) {
        Hashtable out = new Hashtable(3);

        byte[][] brd = game.board;

        if (Character.isDigit(squareCode)) {
            // given rank, but not column
            byte toRow;

            toRow = rankIndex(squareCode);

            for (byte row = 0; row < 8; row++) {
                for (byte col = 0; col < 8; col++) {
                    byte what = brd[row][col];
                    if (what == 0) continue;
                    byte color = (byte) (what & 0xF0);
                    byte lastType = (byte) (what & 0x0F);
                    if (color != sidecode) continue;
                    if (lastType != figcode) continue;

                    for (byte tocol=0; tocol<8; tocol++) {
                        boolean correctMove = rules.isValidMove(game, row, col, toRow, tocol);
                        if (correctMove) {
                            Integer toKey = squareKey(toRow,tocol);
                            // Integer keys compare by value, so several pieces reaching one square
                            // share a single Vector.
                            if (out.containsKey(toKey)) {
                                // this end square was already added
                                Vector v = (Vector) out.get(toKey);
                                v.addElement(squareKey(row,col));
                            } else {
                                // new destination
                                Vector v = new Vector(1);
                                out.put(toKey, v);
                                v.addElement(squareKey(row,col));
                            }
                        }
                    }
                }
            }
        } else {
            byte toCol;
            toCol = fileIndex(squareCode);

            for (byte row = 0; row < 8; row++) {
                for (byte col = 0; col < 8; col++) {
                    byte what = brd[row][col];
                    if (what == 0) continue;
                    byte color = (byte) (what & 0xF0);
                    byte lastType = (byte) (what & 0x0F);
                    if (color != sidecode) continue;
                    if (lastType != figcode) continue;

                    for (byte torow=0; torow<8; torow++) {
                        boolean correctMove = rules.isValidMove(game, row, col, torow, toCol);
                        if (correctMove) {
                            Integer toKey = squareKey(torow,toCol);
                            if (out.containsKey(toKey)) {
                                // this end square was already added
                                Vector v = (Vector) out.get(toKey);
                                v.addElement(squareKey(row,col));
                            } else {
                                // new destination
                                Vector v = new Vector(1);
                                out.put(toKey, v);
                                v.addElement(squareKey(row,col));
                            }
                        }
                    }
                }
            }
        }

        return out;
    }

    /**
     * Packs a square as row times 256 plus column; row 3, column 5 gives 773, which rowOf and
     * columnOf turn back into 3 and 5.
     */
    private static Integer squareKey(byte row, byte col) {
        return new Integer((row<<8)|col);
    }

    private static byte rowOf(int packedKey) {
        return (byte) (packedKey>>8);
    }

    private static byte columnOf(int packedKey) {
        // Keeps only the low four bits, enough for columns 0 to 7.
        return (byte) (packedKey&0xF);
    }

    /**
     * Lower-case letters are accepted as well; codes are king 1, queen 2, bishop 3, knight 4, rook
     * 5 and pawn 6, and any other letter throws ChessException.
     */
    public static byte figureType(char upperCaseFigureCode) {
        // valid only for English notation!!!
        switch (upperCaseFigureCode) {
            case 'N': case 'n': return 4;
            case 'B': case 'b': return 3;
            case 'R': case 'r': return 5;
            case 'Q': case 'q': return 2;
            case 'K': case 'k': return 1;
            case 'P': case 'p': return 6;
            default: throw new ChessException("unknown figure code:"+upperCaseFigureCode);
        }
    }

    /**
     * Removes every repeated trailing copy, so "e4++" becomes "e4".
     */
    public static void trimTrailing(StringBuffer b, char ch) {
        while (b.length()>0 && b.charAt(b.length()-1) == ch) {
            b.setLength(b.length()-1);
        }
    }

    private static byte rankIndex(char rankChar) {
        // Maps '1' to 0 through '8' to 7.
        return (byte) (rankChar - '1');
    }

    private static byte fileIndex(char fileChar) {
        // Letters after 'h' throw ChessException; 'a' maps to 0.
        if (fileChar>'h') throw new ChessException("Incorrect character for column index:"+fileChar);
        return (byte) (fileChar - 'a');
    }

}
