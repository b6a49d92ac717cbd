package unnamed;

import chess.ChessAtLeisure;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class LoaderRegistry {
    
    private Hashtable screens = new Hashtable(3);
    private static final LoaderRegistry INSTANCE = new LoaderRegistry();

    // private constructor to prevent instantiation
    private LoaderRegistry() { }

    public static final LoaderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the three screens on the first call only, so later calls ignore mainMIDlet. Screens
     * are keyed by getName, so equal names replace each other, and the Hashtable gives no fixed
     * order.
     */
    public final Vector getScreens(ChessAtLeisure mainMIDlet) {
        if (screens.size() == 0) {
            ProblemLibrary screen = new ProblemLibrary(mainMIDlet);
            screens.put(screen.getName(), screen);

            PuzzleStore store = new PuzzleStore(mainMIDlet);
            screens.put(store.getName(), store);

            PaidPuzzles paid = new PaidPuzzles(mainMIDlet);
            screens.put(paid.getName(), paid);
        }
        Vector result = new Vector();
        Enumeration e = screens.elements();
        while(e.hasMoreElements()) {
            result.addElement(e.nextElement());
        }
        return result;
    }

    /**
     * Returns null when no name matches. Every registered screen must be a GameRepository, or the
     * cast fails.
     */
    public final GameRepository findScreen(String templateName, ChessAtLeisure mainMIDlet) {
        Vector storeList = getScreens(mainMIDlet);
        for (int i = 0, iend = storeList.size(); i < iend; i++) {
            GameRepository current = (GameRepository)storeList.elementAt(i);
            if (current.getName().equals(templateName)) return current;
        }
        return null;
    }

}
