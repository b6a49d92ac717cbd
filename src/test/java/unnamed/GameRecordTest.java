/*
 * Checks that a game record survives serialize and parse with its loader id, composition header,
 * moves and every board square, and that undoing and clearing moves bring back the earlier board.
 * Positions and moves come from MoveValidatorTest's game and play helpers, which read the mover
 * from the board, so moves must be played in a legal order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The saved form of a game, and replaying its moves. */
public class GameRecordTest {
    @Test
    public void serializedGameParsesBackToTheSamePositionAndMoves() {
        GameRecord game = MoveValidatorTest.game("Kb1 b2 b3", "Ke1 Na2 Qa3");
        game.loaderId = "static-loader";
        // The header splits at semicolons into id, description and category, and the commas inside
        // the description stay in one field.
        game.compositionHeader = Triple.parse("M0;D. Klark, Schachmatnij listok, 1876;2 moves");
        MoveValidatorTest.play(game, "a3", "a4");
        MoveValidatorTest.play(game, "b1", "c2");

        GameRecord back = GameRecord.parse(game.serialize());
        assertEquals("static-loader", back.loaderId);
        assertEquals("M0", back.compositionHeader.id);
        assertEquals("D. Klark, Schachmatnij listok, 1876", back.compositionHeader.description);
        assertEquals("2 moves", back.compositionHeader.category);
        assertEquals(2, back.playerMoves.size());
        assertTrue(back.lastMove().equalsMove(game.lastMove()));
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                assertEquals("row " + r + " col " + c, game.board[r][c], back.board[r][c]);
            }
        }
        // Qa4-e4 is the mating move, so solutionFound shows that the parsed record still supports
        // mate detection.
        MoveValidatorTest.play(back, "a4", "e4");
        assertTrue("the parsed game still detects the mate", back.solutionFound);
    }

    @Test
    public void undoAndClearReplayFromTheLayout() {
        GameRecord game = MoveValidatorTest.game("Ka5 d2", "Kg1 b7");
        PuzzleMove promote = new PuzzleMove();
        // Side 16 with piece 6 is the white pawn on b7; promotion 4 makes b8 read 16 | 4, the side
        // bits or'ed with the new piece.
        promote.side = 16;
        promote.piece = 6;
        promote.fromRow = 6;
        promote.fromCol = 1;
        promote.toRow = 7;
        promote.toCol = 1;
        promote.promotion = 4;
        game.addMove(promote);
        assertEquals(16 | 4, game.board[7][1]);
        MoveValidatorTest.play(game, "d2", "d1");
        game.undoLastMove();
        assertEquals(6, game.board[1][3]);
        assertEquals(16 | 4, game.board[7][1]);
        game.clearMoves();
        assertEquals(0, game.playerMoves.size());
        assertEquals(16 | 6, game.board[6][1]);
        assertFalse(game.solutionFound);
    }
}
