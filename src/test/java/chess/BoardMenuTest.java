/*
 * Drives the board screen's menu and number keys through the emulator, then checks the game state
 * each action leaves behind. The menu helper opens the menu through its command. waitForMoves
 * polls the game's move list, because hinted and replayed moves appear only after a delay. One
 * test walks through undo, hint, keys 7, 1 and 3, the answer replay, the answer list and leaving
 * the board. The other leaves through the main menu and reopens the saved game as the first play
 * option.
 */
package chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** The board menu, the board's number keys, and reopening the last game. */
public class BoardMenuTest {
    private static BoardMenu menu(ChessAtLeisure app, BoardCanvas board) throws Exception {
        Emulator.command(board, "Menu");
        return (BoardMenu) Emulator.waitFor(app, BoardMenu.class);
    }

    /**
     * Polls every 50 ms for up to 400 rounds, about 20 s, then asserts, so a timeout fails showing
     * the real count instead of hanging.
     */
    private static void waitForMoves(BoardCanvas board, int count) throws InterruptedException {
        for (int i = 0; i < 400 && board.getGame().playerMoves.size() != count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, board.getGame().playerMoves.size());
    }

    @Test
    public void boardMenuUndoesHintsAndShowsAnswers() throws Exception {
        ChessAtLeisure app = Emulator.start();
        BoardCanvas board = Emulator.openProblem(app, "2 moves", "D. Klark");
        Emulator.move(app, board, "a3", "a4");
        Emulator.choose(menu(app, board), "Undo");
        // Undoing the single move empties the move list and puts the piece back on a3.
        assertEquals(0, board.getGame().playerMoves.size());
        assertEquals(16 | 2, Emulator.piece(board, "a3"));
        // The next menu call needs the board shown again, so wait for it first.
        Emulator.waitFor(app, BoardCanvas.class);

        Emulator.choose(menu(app, board), "Hint");
        waitForMoves(board, 1);
        assertEquals("the hint plays the solution's move", 16 | 2, Emulator.piece(board, "a4"));

        // Key 7 takes back the hinted move, as the count of 0 shows.
        board.keyPressed('7');
        assertEquals(0, board.getGame().playerMoves.size());
        board.keyPressed('1');
        // Key 1 sets the highlight after a delay, so poll up to 40 times at 25 ms, about 1 s, for
        // it to appear.
        for (int i = 0; i < 40 && BoardCanvas.peekHighlight(board) == null; i++) {
            Thread.sleep(25);
        }
        assertNotNull("key 1 flashes the hinted piece", BoardCanvas.peekHighlight(board));
        // After 2.2 s the flash must have cleared, and key 1 alone must have played no move.
        Thread.sleep(2200);
        assertNull(BoardCanvas.peekHighlight(board));
        assertEquals(0, board.getGame().playerMoves.size());
        // Key 3 plays the hinted move itself.
        board.keyPressed('3');
        waitForMoves(board, 1);

        Emulator.choose(menu(app, board), "Show answer");
        // The answer replays from the start to 3 half-moves, which for a two-mover is white,
        // black, white.
        waitForMoves(board, 3);
        assertTrue("the replayed answer mates", board.getGame().solutionFound);

        Emulator.choose(menu(app, board), "Show all answers");
        List answers = (List) Emulator.waitFor(app, SolutionListScreen.class);
        // Three known answers; choosing the second resets the game to no moves and then replays
        // it.
        assertEquals(3, answers.size());
        Emulator.choose(answers, "Number #2");
        assertEquals("replay starts from the beginning", 0, board.getGame().playerMoves.size());
        waitForMoves(board, 1);

        Emulator.choose(menu(app, board), "Back");
        Emulator.waitFor(app, BoardCanvas.class);
        // Solve another leads back to the category lookup screen.
        Emulator.choose(menu(app, board), "Solve another");
        Emulator.waitFor(app, LookupScreen.class);

        board = Emulator.openProblem(app, "3 moves", "N. Ostrogorskij");
        // With a single known solution, this menu row shows an alert instead of a list.
        Emulator.choose(menu(app, board), "Show all answers");
        assertEquals("Only one solution known.", Emulator.alertText(app));
    }

    @Test
    public void toMainMenuKeepsTheGameForLastGame() throws Exception {
        ChessAtLeisure app = Emulator.start();
        BoardCanvas board = Emulator.openProblem(app, "3 moves", "A. Burmeister");
        Emulator.move(app, board, "c2", "g6");
        // Leaving through the main menu keeps the game, so it is offered as Last game in row 0 of
        // the play options.
        Emulator.choose(menu(app, board), "To main menu");
        Emulator.waitFor(app, app.getMainMenu().getClass());

        Emulator.choose(app.getMainMenu(), "Start");
        List options = (List) Emulator.waitFor(app, PlayOptionsList.class);
        assertEquals("Last game", options.getString(0));
        options.setSelectedIndex(0, true);
        Emulator.command(options, "OK");
        BoardCanvas reopened = (BoardCanvas) Emulator.waitFor(app, BoardCanvas.class);
        // Reopening builds a new canvas, yet the move, the emptied c2 and the piece on f6 are all
        // restored.
        assertTrue(reopened != board);
        assertEquals(1, reopened.getGame().playerMoves.size());
        assertEquals(16 | 3, Emulator.piece(reopened, "g6"));
        assertEquals(0, Emulator.piece(reopened, "c2"));
        assertEquals(16 | 5, Emulator.piece(reopened, "f6"));
        // the known solutions are kept, so key 3 plays the hinted reply
        reopened.keyPressed(51);
        // Two entries: the restored move plus the reply played by key code 51, the character '3'.
        waitForMoves(reopened, 2);
    }
}
