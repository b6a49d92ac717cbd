/*
 * Contract for a named puzzle source that lists, indexes, searches and filters puzzles and loads
 * or saves layouts by header.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public interface PuzzleSource
{
    public String getName();

    public Vector getAllPuzzles();

    public Hashtable indexPuzzles(Vector puzzles);

    public Vector findPuzzles(String text);

    public Vector filterPuzzles(String filter);

    public GameLayout loadLayout(CompositionHeader h);

    public void saveLayout(CompositionHeader h);
}
