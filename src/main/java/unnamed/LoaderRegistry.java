package unnamed;

import chess.ChessAtLeisure;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class LoaderRegistry {
    
    private Hashtable loaders = new Hashtable(3);
    private static final LoaderRegistry INSTANCE = new LoaderRegistry();

    // private constructor to prevent instantiation
    private LoaderRegistry() { }

    public static final LoaderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the three loaders on the first call only, so later calls ignore mainMIDlet. Loaders
     * are keyed by getName, so equal names replace each other, and the Hashtable gives no fixed
     * order.
     */
    public final Vector getLoaders(ChessAtLeisure mainMIDlet) {
        if (loaders.size() == 0) {
            ProblemLibrary library = new ProblemLibrary(mainMIDlet);
            loaders.put(library.getName(), library);

            PuzzleStore store = new PuzzleStore(mainMIDlet);
            loaders.put(store.getName(), store);

            PaidPuzzles paid = new PaidPuzzles(mainMIDlet);
            loaders.put(paid.getName(), paid);
        }
        Vector result = new Vector();
        Enumeration e = loaders.elements();
        while(e.hasMoreElements()) {
            result.addElement(e.nextElement());
        }
        return result;
    }

    /**
     * Returns null when no name matches. Every registered loader must be a GameRepository, or the
     * cast fails.
     */
    public final GameRepository findLoader(String templateName, ChessAtLeisure mainMIDlet) {
        Vector storeList = getLoaders(mainMIDlet);
        for (int i = 0, iend = storeList.size(); i < iend; i++) {
            GameRepository current = (GameRepository)storeList.elementAt(i);
            if (current.getName().equals(templateName)) return current;
        }
        return null;
    }

}
