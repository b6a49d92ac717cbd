/*
 * Single shared registry of puzzle sources, keyed by name. The first getLoaders call creates one
 * ProblemLibrary, PuzzleStore and PaidPuzzles with the given ChessAtLeisure; later calls reuse
 * those instances and ignore their argument. findLoader searches the same set by name.
 */
package unnamed;

import chess.ChessAtLeisure;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PuzzleSourceRegistry
{
    private Hashtable loaders = new Hashtable(3);

    private static final PuzzleSourceRegistry instance = new PuzzleSourceRegistry();

    private PuzzleSourceRegistry()
    {
    }

    public static final PuzzleSourceRegistry getInstance()
    {
        return instance;
    }

    public final Vector getLoaders(ChessAtLeisure chess)
    {
        ProblemLibrary p;
        PuzzleStore store;
        PaidPuzzles paidPuzzles;
        Enumeration e;

        if (loaders.size() == 0)
        {
            p = new ProblemLibrary(chess);
            loaders.put(p.getName(), p);
            store = new PuzzleStore(chess);
            loaders.put(store.getName(), store);
            paidPuzzles = new PaidPuzzles(chess);
            loaders.put(paidPuzzles.getName(), paidPuzzles);
        }
        // A new Vector is returned on each call, so callers may change it without affecting the
        // registry; its order follows Hashtable enumeration and is unspecified.
        Vector vector = new Vector();
        e = loaders.elements();
        while (e.hasMoreElements())
        {
            vector.addElement(e.nextElement());
        }

        return vector;

    }

    /**
     * Returns the loader with the given name, or null if there is none.
     */
    public final PuzzleSource findLoader(String name, ChessAtLeisure chess)
    {
        Vector loaders = getLoaders(chess);
        for (int i = 0, n = loaders.size(); i < n; i++)
        {
            PuzzleSource loader = (PuzzleSource) loaders.elementAt(i);
            if (loader.getName().equals(name)) return loader;
        }
        return null;
    }
}
