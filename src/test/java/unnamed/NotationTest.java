/*
 * Parses positions and solution text with PgnParser and checks the GameState it builds. Pieces sit
 * in arrays indexed by row and column, and solutions form a Vector of variants, each a Vector of
 * turns holding White's and Black's moves. The tests cover disambiguation, pawn captures named by
 * files, promotion, castling, variants branching off the main line, and the ChessException
 * messages raised by bad notation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

/** PgnParser and MoveParser: positions and solutions as the problem library writes them. */
public class NotationTest {
    static GameMove turn(GameState state, int variant, int turn, int side) {
        // Side index 0 is White's move of the turn and 1 is Black's reply.
        return ((GameMove[]) ((Vector) state.solutions.elementAt(variant)).elementAt(turn))[side];
    }

    static void assertMove(GameMove m, int kind, int type, String from, String to) {
        assertEquals(kind, m.side);
        assertEquals(type, m.piece);
        // Squares are rebuilt from column and row, so column 0, row 0 prints as "a1".
        assertEquals(from, "" + (char) ('a' + m.fromCol) + (m.fromRow + 1));
        assertEquals(to, "" + (char) ('a' + m.toCol) + (m.toRow + 1));
    }

    static void assertRejected(String black, String white, String moves, String message) {
        try {
            // Only ChessException is caught, so any other exception fails the test instead of
            // passing as a rejection.
            PgnParser.parseGame(black, white, moves);
            fail("accepted " + moves);
        } catch (ChessException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void positionsPutWhiteOnBoardAndBlackOnSolution() {
        // The fifth entry holds the position, White's pieces before Black's, and the sixth holds
        // the solution; the + after Nc3 parses without error.
        GameState s = PgnParser.parseGameRecord(new String[] {"2 moves", "A", "B", "1900",
                "White: Ke1 Na2 Black: Kb1 b2", "1. Nc3+ Kc2"});
        assertEquals(1, s.whitePieces[0][4]);
        assertEquals(4, s.whitePieces[1][0]);
        assertEquals(1, s.blackPieces[0][1]);
        assertEquals(6, s.blackPieces[1][1]);
        assertMove(turn(s, 0, 0, 1), 0, 1, "b1", "c2");
    }

    @Test
    public void originsAreDisambiguatedByFileOrRank() {
        GameState s = PgnParser.parseGame("Ka8", "Kg3 Ra1 Rh1", "1. Rad1 Kb8 2. Rhe1");
        assertMove(turn(s, 0, 0, 0), 16, 5, "a1", "d1");
        assertMove(turn(s, 0, 1, 0), 16, 5, "h1", "e1");
        s = PgnParser.parseGame("Ka8", "Kh8 Ra1 Ra5", "1. R5a3");
        assertMove(turn(s, 0, 0, 0), 16, 5, "a5", "a3");
        // "ba" names a black pawn capture by files alone, and it resolves to b3-a2, the one b-pawn
        // with something to take on the a-file.
        s = PgnParser.parseGame("Kh6 b3 b2", "Ka8 Na2 Qa3", "1. Qa4 ba");
        assertMove(turn(s, 0, 0, 1), 0, 6, "b3", "a2");
    }

    @Test
    public void promotionAndCastling() {
        GameState s = PgnParser.parseGame("Ka5", "Kg1 b7", "1. b8Q");
        assertMove(turn(s, 0, 0, 0), 16, 6, "b7", "b8");
        // The moved piece stays the pawn, 6, and the promotion field holds 2, the code the queen
        // carries in Qd1 below.
        assertEquals(2, turn(s, 0, 0, 0).promotion);
        s = PgnParser.parseGame("Ke8 Ra8", "Ke1 Rh1", "1. 0-0 0-0-0");
        assertMove(turn(s, 0, 0, 0), 16, 1, "e1", "g1");
        assertMove(turn(s, 0, 0, 1), 0, 1, "e8", "c8");
    }

    @Test
    public void laterVariantsBranchFromTheMainLine() {
        // A comma starts a new variant, and "1..." resumes at Black's first reply, so the variant
        // reuses the main line's White first-move object.
        GameState s = PgnParser.parseGame("Kb1 b2 b3", "Ke1 Na2 Qa3",
                "1. Qa4 Kc2 2. Qe4x, 1...ba 2. Qd1x, 1... Ka1 2.Nc3x.");
        assertEquals(3, s.solutions.size());
        assertSame("white's first move is shared", turn(s, 0, 0, 0), turn(s, 1, 0, 0));
        assertMove(turn(s, 1, 0, 1), 0, 6, "b3", "a2");
        assertMove(turn(s, 1, 1, 0), 16, 2, "a4", "d1");
        assertMove(turn(s, 2, 1, 0), 16, 4, "a2", "c3");
    }

    @Test
    public void badNotationRaisesChessException() {
        assertRejected("Ka8", "Kh1 Xe4", null, "unknown figure code:X");
        assertRejected("Ka8", "Kh1 Qe4", "1. Xe5", "unknown figure code:X");
        assertRejected("Ka8", "Kh1 Qe4", "1... Kb8", "First move by black side");
        assertRejected("Ka8", "Kh1 Qe4", "1 Qe5", "A move number should be followed");
        assertRejected("Ka8", "Kh1 Qe4", "Qe5", "Each game turn must start with a number");
        assertRejected("Ka8", "Kh1 Qe4", "1. Nf3", "No figure can reach target square");
        assertRejected("Ka8", "Kh1 Qe4", "1. Qe5 Ka7, 3... Ka8", "First variant of game does not have");
    }
}
