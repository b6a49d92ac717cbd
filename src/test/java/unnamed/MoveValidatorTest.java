/*
 * Builds positions from piece lists, asks MoveValidator whether single moves are legal, and
 * applies moves to a GameRecord to check en passant removal, the castling rook's jump and mate
 * detection. GameRecordTest also uses the static helpers game, play, row and col, so it relies on
 * their square mapping (file letter to column, rank digit minus one to row) and on play reading
 * the mover from the board.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The move rules the board and the notation parser rest on. */
public class MoveValidatorTest {
    /**
     * Black's pieces come first, in the order PgnParser.parseGame takes them.
     */
    static GameRecord game(String black, String white) {
        GameRecord game = new GameRecord();
        game.setGameLayout(PgnParser.parseGame(black, white, null));
        return game;
    }

    /**
     * Square names are a file letter then a rank digit: "e4" gives row 3 here and column 4 in col.
     */
    static int row(String square) {
        return square.charAt(1) - '1';
    }

    static int col(String square) {
        return square.charAt(0) - 'a';
    }

    static boolean legal(GameRecord game, String from, String to) {
        return new MoveValidator().isValidMove(game, (byte) row(from), (byte) col(from),
                (byte) row(to), (byte) col(to));
    }

    /** Plays a move on the record as the board does: mover's colour, piece type, squares. */
    static void play(GameRecord game, String from, String to) {
        // The board byte holds the side in its high nibble and the piece type in its low one, so a
        // white rook, 16 | 5, splits into side 16 and piece 5. No promotion is set, so this helper
        // never promotes.
        byte piece = game.board[row(from)][col(from)];
        PuzzleMove m = new PuzzleMove();
        m.side = (byte) (piece & 0xf0);
        m.piece = (byte) (piece & 0xf);
        m.fromRow = (byte) row(from);
        m.fromCol = (byte) col(from);
        m.toRow = (byte) row(to);
        m.toCol = (byte) col(to);
        game.addMove(m);
    }

    @Test
    public void pawnsStepForwardOnceOrTwiceFromHomeAndCaptureDiagonally() {
        GameRecord g = game("Kh8 b3 d4", "Kh1 a2 c2 d3 e2");
        assertTrue(legal(g, "a2", "a3"));
        assertTrue(legal(g, "a2", "a4"));
        assertFalse(legal(g, "a2", "a5"));
        assertFalse("blocked on the way", legal(g, "d3", "d4"));
        assertFalse("no double step off the home row", legal(g, "d3", "d5"));
        assertTrue("capture", legal(g, "a2", "b3"));
        assertFalse("no diagonal step to an empty square", legal(g, "e2", "f3"));
        assertFalse("no capture of its own side", legal(g, "c2", "d3"));
        assertFalse("black pawns do not step backwards", legal(g, "d4", "d5"));
        assertTrue(legal(g, "b3", "c2"));
    }

    @Test
    public void enPassantOnlyRightAfterTheDoubleStep() {
        GameRecord g = game("Kh8 d7 a7", "Kh1 e5");
        // Black's double step lands beside the e5 pawn, so e5xd6 is en passant and must also empty
        // d5.
        play(g, "d7", "d5");
        assertTrue(legal(g, "e5", "d6"));
        play(g, "e5", "d6");
        assertEquals("the passed pawn is taken", 0, g.board[row("d5")][col("d5")]);

        g = game("Kh8 d7 a7", "Kh1 e5");
        play(g, "d7", "d5");
        // Two more moves come before White tries the capture, so the right has lapsed.
        play(g, "h1", "g1");
        play(g, "a7", "a6");
        assertFalse(legal(g, "e5", "d6"));

        g = game("Kh8 d7 d5", "Kh1 e5 Nc6");
        play(g, "h1", "g1");
        play(g, "d7", "c6");
        assertFalse("the pawn beside made no double step", legal(g, "e5", "d6"));
    }

    @Test
    public void castlingNeedsARookFreeSquaresAndNoAttack() {
        GameRecord g = game("Ke8 Ra8 Rh8", "Ke1 Ra1 Rh1");
        assertTrue(legal(g, "e1", "g1"));
        assertTrue(legal(g, "e1", "c1"));
        assertTrue(legal(g, "e8", "g8"));
        // Only the king's move is sent; addMove itself carries the h1 rook to f1.
        play(g, "e1", "g1");
        assertEquals("the rook jumps over", 16 | 5, g.board[0][5]);
        assertEquals(0, g.board[0][7]);

        assertFalse("through attack", legal(game("Ke8 Rf8", "Ke1 Rh1"), "e1", "g1"));
        // The black pawn on g2 attacks f1, so a pawn's diagonal attack counts against a square the
        // king crosses.
        assertFalse("through a pawn's attack", legal(game("Ke8 g2", "Ke1 Rh1"), "e1", "g1"));
        assertFalse("a bishop on the way", legal(game("Ke8 Bf1", "Ke1 Rh1"), "e1", "g1"));
        assertFalse("piece between", legal(game("Ke8", "Ke1 Ra1 Nb1"), "e1", "c1"));
        assertFalse("no rook", legal(game("Ke8", "Ke1"), "e1", "g1"));
    }

    @Test
    public void aPinnedPieceMayNotUncoverItsKing() {
        // The e8 rook pins the e2 bishop to the e1 king, while the b1 knight may move.
        GameRecord g = game("Ka8 Re8", "Ke1 Be2 Nb1");
        assertFalse(legal(g, "e2", "d3"));
        assertTrue(legal(g, "b1", "c3"));
        assertFalse("the king may not step into check", legal(game("Ka8 Rd8", "Ke1"), "e1", "d1"));
    }

    @Test
    public void mateIsFoundOnlyWhenNoEscapeCaptureOrBlockRemains() {
        GameRecord g = game("Kh8", "Kf6 Qg1");
        play(g, "g1", "g7");
        assertTrue(g.solutionFound);

        g = game("Kh8", "Kf6 Qg1");
        play(g, "g1", "a1");
        assertFalse("check, the king escapes", g.solutionFound);

        g = game("Kh8 Ra7", "Kf6 Qg1");
        play(g, "g1", "g7");
        assertFalse("the checking queen can be taken", g.solutionFound);

        g = game("Kh8 g7 h7", "Kg1 Ra1");
        play(g, "a1", "a8");
        assertTrue(g.solutionFound);
        g = game("Kh8 g7 h7 Rd2", "Kg1 Ra1");
        play(g, "a1", "a8");
        assertFalse("the check can be blocked", g.solutionFound);

        // b2-b4 checks the a5 king, and the c4 pawn can take it en passant on b3, so that capture
        // counts as an answer to check.
        g = game("Ka5 c4", "Kh1 Qc6 a3 b2");
        play(g, "b2", "b4");
        assertFalse("the checking pawn can be taken en passant", g.solutionFound);
    }
}
