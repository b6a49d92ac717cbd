package chess;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, once a JVM, and acts on its screens as the
 * platform would for a user.
 */
final class Emulator {
    private Emulator() {
    }

    static ChessAtLeisure start() throws InterruptedException {
        if (MIDletBridge.getCurrentMIDlet() instanceof ChessAtLeisure) {
            return (ChessAtLeisure) MIDletBridge.getCurrentMIDlet();
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "chess.ChessAtLeisure"});
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == null; i++) {
            Thread.sleep(50);
        }
        ChessAtLeisure app = (ChessAtLeisure) MIDletBridge.getCurrentMIDlet();
        waitFor(app, app.getMainMenu().getClass());
        return app;
    }

    static Displayable current(ChessAtLeisure app) {
        return Display.getDisplay(app).getCurrent();
    }

    /** Waits up to 20 s for a screen of the given class and returns it. */
    static Displayable waitFor(ChessAtLeisure app, Class type) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            Displayable d = current(app);
            if (d != null && type.isInstance(d)) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown, but " + current(app));
    }

    /** Waits for an alert and returns its text. */
    static String alertText(ChessAtLeisure app) throws InterruptedException {
        return ((Alert) waitFor(app, Alert.class)).getString();
    }

    /** Selects the first row starting with prefix, as fire on an implicit list does. */
    static void choose(List list, String prefix) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).startsWith(prefix)) {
                list.setSelectedIndex(i, true);
                listener(list).commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError("no row " + prefix + " in " + rows(list));
    }

    static String rows(List list) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            b.append(list.getString(i)).append('|');
        }
        return b.toString();
    }

    /** The platform's own (package-private) accessor of a screen's member. */
    private static Object platform(Displayable screen, String accessor) {
        try {
            Method m = Displayable.class.getDeclaredMethod(accessor);
            m.setAccessible(true);
            return m.invoke(screen);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static CommandListener listener(Displayable screen) {
        return (CommandListener) platform(screen, "getCommandListener");
    }

    /** Runs the screen's command whose label is given, as its soft key does. */
    static void command(Displayable screen, String label) {
        Vector commands = (Vector) platform(screen, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                listener(screen).commandAction(c, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Start from the main menu, through the play options when a game is saved. */
    static LookupScreen openCategories(ChessAtLeisure app) throws Exception {
        Display.getDisplay(app).setCurrent(app.getMainMenu());
        choose(app.getMainMenu(), "Start");
        Displayable d = current(app);
        if (d instanceof PlayOptionsList) {
            ((List) d).setSelectedIndex(1, true);
            command(d, "OK");
        }
        return (LookupScreen) waitFor(app, LookupScreen.class);
    }

    /** Opens the problem whose row starts with title, in the given category; waits for its game. */
    static BoardCanvas openProblem(ChessAtLeisure app, String category, String title)
            throws Exception {
        choose(openCategories(app), category);
        choose((List) waitFor(app, GameListScreen.class), title);
        BoardCanvas board = (BoardCanvas) waitFor(app, BoardCanvas.class);
        for (int i = 0; i < 100 && board.getGame() == null; i++) {
            Thread.sleep(50);
        }
        return board;
    }

    static void press(BoardCanvas board, int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            board.keyPressed(board.getKeyCode(gameAction));
        }
    }

    /** Moves the cursor to a square such as "a3" and presses fire there. */
    static void fireAt(BoardCanvas board, String square) {
        press(board, Canvas.UP, 7);
        press(board, Canvas.LEFT, 7);
        press(board, Canvas.DOWN, 7 - (square.charAt(1) - '1'));
        press(board, Canvas.RIGHT, square.charAt(0) - 'a');
        press(board, Canvas.FIRE, 1);
    }

    /** Plays a move as the user does, from square to square, with the board shown again first. */
    static void move(ChessAtLeisure app, BoardCanvas board, String from, String to)
            throws InterruptedException {
        Display.getDisplay(app).setCurrent(board);
        waitFor(app, BoardCanvas.class);
        fireAt(board, from);
        fireAt(board, to);
    }

    /** The piece on a square: colour bits 16 (white) or 0 with type 1-6, or 0 when empty. */
    static int piece(BoardCanvas board, String square) {
        return board.getGame().board[square.charAt(1) - '1'][square.charAt(0) - 'a'];
    }

    /** How many pixels of the board as painted now show the move-hint shades. */
    static int shadedPixels(BoardCanvas board) {
        Image image = Image.createImage(board.getWidth(), board.getHeight());
        board.paint(image.getGraphics());
        int[] rgb = new int[board.getWidth() * board.getHeight()];
        image.getRGB(rgb, 0, board.getWidth(), 0, 0, board.getWidth(), board.getHeight());
        int shaded = 0;
        for (int i = 0; i < rgb.length; i++) {
            int c = rgb[i] & 0xFFFFFF;
            if (c == 0xBBE4FD || c == 0x1B69FC) {
                shaded++;
            }
        }
        return shaded;
    }
}
