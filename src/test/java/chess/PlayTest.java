/*
 * Plays problems through emulated key presses. The first test opens the 2 moves list, solves a
 * stored problem, and checks the rejected first clicks, the win alert and the drop in the new
 * count. The second builds its own position on a fresh canvas to check move-hint shading, an
 * illegal destination, and a promotion that mates.
 */
package chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.GameRecord;
import unnamed.PgnParser;

/** Categories, a games list, the board, playing a problem to its mate. */
public class PlayTest {
    @Test
    public void solvingTheFirstTwoMoverWinsAndLowersItsCount() throws Exception {
        ChessAtLeisure app = Emulator.start();
        LookupScreen categories = Emulator.openCategories(app);
        assertTrue(Emulator.rows(categories), Emulator.rows(categories).contains("2 moves(~9 new)|"));

        Emulator.choose(categories, "2 moves");
        List games = (List) Emulator.waitFor(app, GameListScreen.class);
        assertEquals("Show all", games.getString(0));
        // Ten rows: the show-all toggle plus the nine new problems.
        assertEquals(10, games.size());
        Emulator.choose(games, "Show all");
        // The toggle row flips its own label once chosen.
        assertEquals("Show new only", games.getString(0));

        BoardCanvas board = Emulator.openProblem(app, "2 moves", "D. Klark");
        // The author lines come first, with a nonzero message time; after about 3 s it is reset to
        // 0 and the pieces are shown.
        assertTrue("author lines shown", BoardCanvas.peekLastMessageTime(board) != 0);
        Thread.sleep(3500);
        assertEquals("pieces shown after 3 s", 0, BoardCanvas.peekLastMessageTime(board));

        // b1 holds a black piece, so selecting it is refused while white is to move.
        Emulator.fireAt(board, "b1");
        assertEquals("White moves first.", Emulator.alertText(app));
        Emulator.move(app, board, "a3", "a4");
        assertEquals(16 | 2, Emulator.piece(board, "a4"));
        // Once white has moved, selecting e1 is refused because black is to move.
        Emulator.fireAt(board, "e1");
        assertEquals("It is black's move.", Emulator.alertText(app));
        Emulator.move(app, board, "b1", "c2");
        Emulator.move(app, board, "a4", "e4");
        assertEquals("You win!", Emulator.alertText(app));

        // The count falls from 9 to 8 new once the solve is recorded; it is polled because the
        // list updates after the alert.
        for (int i = 0; i < 100 && Emulator.rows(categories).indexOf("2 moves(~8 new)") < 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(Emulator.rows(categories), Emulator.rows(categories).contains("2 moves(~8 new)|"));
    }

    @Test
    public void hintsShadeLegalSquaresAndAPromotionMatesAndWins() throws Exception {
        ChessAtLeisure app = Emulator.start();
        BoardCanvas board = new BoardCanvas(app, app);
        GameRecord game = new GameRecord();
        // The first string holds black's pieces and the second white's, as the checks on f6 and g8
        // bear out.
        game.setGameLayout(PgnParser.parseGame("Kh6 g5 h5", "Kf6 Ra7 g7", null));
        board.setGame(game);
        javax.microedition.lcdui.Display.getDisplay(app).setCurrent(board);

        Emulator.fireAt(board, "f6");
        assertTrue(Emulator.shadedPixels(board) > 0);
        Emulator.fireAt(board, "f4");
        // f4 is no legal move for the king on f6, so the click only drops the selection and its
        // shading.
        assertEquals("an illegal destination only deselects", 16 | 1, Emulator.piece(board, "f6"));
        assertEquals(0, Emulator.shadedPixels(board));

        Emulator.move(app, board, "g7", "g8");
        PromotionScreen promotion = (PromotionScreen) Emulator.waitFor(app, PromotionScreen.class);
        // Four promotion choices; index 3 puts piece type 4 on g8, which mates here.
        assertEquals(4, promotion.size());
        promotion.setSelectedIndex(3, true);
        Emulator.command(promotion, "Select");
        assertEquals(16 | 4, Emulator.piece(board, "g8"));
        assertEquals(0, Emulator.piece(board, "g7"));
        assertEquals("You win!", Emulator.alertText(app));
        // Half a second later the win alert is still current and has not been replaced by another
        // screen.
        Thread.sleep(500);
        assertTrue("the win alert stays", Emulator.current(app) instanceof Alert);
    }
}
