/*
 * Stores chess puzzles in a MIDP record store as newline-separated records, keeps solved ids in a
 * second store, and serves the puzzles grouped by category. loadPuzzles fills a category cache the
 * first time getNewGames, countGamesByCategory or getAllGames finds it empty. loadSolvedIds fills
 * the solved id list the same way, and saveLayout empties that list so the next count or listing
 * reads it again. getCategories and getPosition scan the puzzle store directly on each call and do
 * not use the cache. Each store access opens the store, works on it and closes it within one call,
 * and reports failures through the app's showError.
 */
package unnamed;

import chess.ChessAtLeisure;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class PuzzleStore implements GameRepository {

    /**
     * Used here only to show error messages.
     */
    private ChessAtLeisure chessApp;
    /**
     * Solved ids with the "category=" prefix removed. An empty list is taken to mean "not loaded",
     * so when nothing has been solved, every call that checks it reads the solved store again.
     */
    private Vector solvedIds = new Vector();

    /**
     * Maps a category string to a Vector of Triple in enumeration order. An empty map triggers
     * loadPuzzles, so an empty puzzle store is scanned again on every call that checks it.
     */
    private Hashtable puzzlesByCategory = new Hashtable(7);

    public PuzzleStore(ChessAtLeisure initApp) {
        chessApp = initApp;
    }

    /**
     * Returns the cached Vector itself, not a copy, so changes made by the caller alter the cache.
     * Solved puzzles are included, unlike in getAllGames.
     */
    public final Vector getNewGames(String category) {
        if (puzzlesByCategory.size() == 0) {
            loadPuzzles();
        }

        Vector puzzles = (Vector) puzzlesByCategory.get(category);
        if (puzzles == null) {
            return new Vector();
        } else {
            return puzzles;
        }
    }

    /**
     * Collects the second line of each record, keeping each category once in first-seen order. A
     * record with only an id adds nothing here, while loadPuzzles files the same record under "".
     */
    public final Vector getCategories() {
        Vector categories = new Vector();
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            // Open puzzle records store for reading from
            rs = RecordStore.openRecordStore(getName(), true);
            re = rs.enumerateRecords(null,   //no filter
                                     null,   //no comparator
                                     true    //update on access
                    );

            //enumerate and process all records 
            if (re.numRecords() > 0) {
                while (re.hasNextElement()) {
                    byte[] raw = re.nextRecord();
                    String data = new String(raw);
                    // '\n' is the separator saveSolvedPuzzle writes between fields.
                    Tokenizer tok = new Tokenizer(data, '\n');

                    // First is id, skip that
                    if (tok.hasMoreTokens()) {
                        tok.nextToken();
                    }

                    if (tok.hasMoreTokens()) {
                        String category = tok.nextToken();
                        if (!categories.contains(category)) {
                            categories.addElement(category);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            chessApp.showError("Failed to open/create records store "
                               + getName() + ".");
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
                if (re != null) {
                    re.destroy();
                }
            } catch (RecordStoreException rse) {
                // ignore
            }
        }
        return categories;
    }

    public String getName() {
        return "trial_puzzle_loader";
    }

    public String getSolvedStoreName() {
        return "solved_trial_puzzles";
    }

    /**
     * For each requested category, gives the number of puzzles whose id is not in solvedIds. For
     * example, 5 cached puzzles with 2 solved ids gives 3. Unknown or empty categories map to 0. A
     * category listed twice writes the same value twice.
     */
    public final Hashtable countGamesByCategory(Vector categories) {
        if (puzzlesByCategory.size() == 0) {
            loadPuzzles();
        }

        Hashtable counts = new Hashtable(5);

        int size = categories.size();

        for (int i = 0; i < size; i++) {
            String category = (String) categories.elementAt(i);
            int count = 0;
            Vector puzzles = (Vector) puzzlesByCategory.get(category);

            if (puzzles != null && puzzles.size() != 0) {
                count = puzzles.size();

                // Solved ids are read only once a category with puzzles is reached, so a request
                // where no category has puzzles never touches the solved store.
                if (solvedIds.size() == 0) {
                    loadSolvedIds();
                }

                int numPuzzles = puzzles.size();

                for (int j = 0; j < numPuzzles; j++) {
                    Triple triple = (Triple) puzzles.elementAt(j);
                    String id = triple.id;
                    // Matching uses only the id, because stripKeyPrefix drops the category.
                    // contains is a linear scan, so the cost grows as puzzles times solved ids.
                    if (solvedIds.contains(id)) {
                        --count;
                    }
                }

                counts.put(category, new Integer(count));
            } else {
                counts.put(category, new Integer(0));
            }
        }
        return counts;
    }

    /**
     * Appends to solvedIds without clearing it first, so callers run it only when the list is
     * empty.
     */
    private void loadSolvedIds() {
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            // Open solved puzzles records store for reading from
            rs = RecordStore.openRecordStore(getSolvedStoreName(), true);
            re = rs.enumerateRecords(null,   //no filter
                                     null,   //no comparator
                                     true    //update on access
                    );

            // enumerate and process all records 
            if (re.numRecords() > 0) {
                while (re.hasNextElement()) {
                    byte[] raw = re.nextRecord();
                    String data = new String(raw);

                    // A record "mate=42" adds "42".
                    String id = stripKeyPrefix(data);
                    solvedIds.addElement(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            chessApp.showError("Failed to open/create records store "
                               + getName() + ".");
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
                if (re != null) {
                    re.destroy();
                }
            } catch (RecordStoreException rse) {
                // ignore
            }
        }
    }

    /**
     * Adds "category=id" to the solved store, and drops the solved ids read so far so that the
     * next count reads them again.
     */
    public final void saveLayout(Triple triple) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(getSolvedStoreName(), true);
            byte[] raw = (triple.category + "=" + triple.id).getBytes();
            rs.addRecord(raw, 0, raw.length);
            // The list is cleared only after addRecord succeeds, so a failed write leaves the ids
            // that were already loaded in place.
            solvedIds.removeAllElements();
        } catch (Exception e) {
            e.printStackTrace();
            chessApp.showError("Failed to open/create records store "
                               + getSolvedStoreName() + ".");
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreException rse) {
                // ignore
            }
        }
    }

    /**
     * Returns the text after the first '='. For example, "mate=42" gives "42", "a=b=c" gives
     * "b=c", and a string with no '=' is returned whole. A category that contains '=' therefore
     * leaves part of itself in the id.
     */
    private static String stripKeyPrefix(String data) {
        String id = null;
        int index = data.indexOf('=');
        if (index == -1) {
            id = data;
        } else {
            id = data.substring(index + 1);
        }
        return id;
    }

    /**
     * Builds the category cache from newline-separated records: id, category, description, source,
     * year.
     * Missing trailing lines stay "", so a record with only an id is filed under category "".
     */
    private void loadPuzzles() {
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            // Open puzzle records store for reading from
            rs = RecordStore.openRecordStore(getName(), true);
            re = rs.enumerateRecords(null,   //no filter
                                     null,   //no comparator
                                     true    //update on access
                    );

            // enumerate and process all records 
            if (re.numRecords() > 0) {
                while (re.hasNextElement()) {
                    byte[] raw = re.nextRecord();
                    String data = new String(raw);

                    String id = "";
                    String category = "";
                    String description = "";
                    String source = "";
                    String year = "";
                    // The fields are read in the order saveSolvedPuzzle writes them. Its last
                    // three lines (black, white, solution) are ignored here and read only by
                    // getPosition.
                    Tokenizer tok = new Tokenizer(data, '\n');
                    if (tok.hasMoreTokens()) {
                        id = tok.nextToken();
                    }

                    if (tok.hasMoreTokens()) {
                        category = tok.nextToken();
                    }

                    if (tok.hasMoreTokens()) {
                        description = tok.nextToken();
                    }

                    if (tok.hasMoreTokens()) {
                        source = tok.nextToken();
                    }

                    if (tok.hasMoreTokens()) {
                        year = tok.nextToken();
                    }

                    Triple triple = new Triple();
                    // With description "d", source "s" and year "y" this gives "d, s, y". With all
                    // three missing it gives ", , ".
                    triple.description = description + ", " + source + ", " + year;
                    triple.category = category;
                    triple.id = id;

                    // The first puzzle in a new category creates its vector. Later puzzles in that
                    // category are appended to it.
                    Vector puzzles = (Vector) puzzlesByCategory.get(category);
                    if (puzzles == null) {
                        puzzles = new Vector(2);
                        puzzlesByCategory.put(category, puzzles);
                    }

                    puzzles.addElement(triple);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            chessApp.showError("Failed to open/create records store "
                               + getName() + ".");
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
                if (re != null) {
                    re.destroy();
                }
            } catch (RecordStoreException rse) {
                // ignore
            }
        }
    }

    /**
     * Builds a new Vector holding the cached puzzles of the category whose ids are not solved.
     * Solved ids are loaded even when the category turns out to be unknown, in which case an empty
     * list is returned.
     */
    public final Vector getAllGames(String category) {
        if (puzzlesByCategory.size() == 0) {
            loadPuzzles();
        }

        if (solvedIds.size() == 0) {
            loadSolvedIds();
        }

        Vector list = new Vector();

        Vector puzzles = (Vector) puzzlesByCategory.get(category);
        if (puzzles == null) {
            return list;
        }

        int numPuzzles = puzzles.size();
        for (int i = 0; i < numPuzzles; i++) {
            Triple triple = (Triple) puzzles.elementAt(i);
            String id = triple.id;
            if (!solvedIds.contains(id)) {
                list.addElement(triple);
            }
        }

        return list;
    }

    /**
     * Finds the record whose first line equals content.id and parses lines 6 to 8 of it, which
     * Java passes to parseGame in that order. A record with fewer lines makes nextToken fail,
     * which the catch turns into an error message and a null result. Returns null when no id
     * matches, including when the store is empty.
     */
    public final GameState getPosition(Triple content) {
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            // Open puzzle records store for reading from
            rs = RecordStore.openRecordStore(getName(), true);
            re = rs.enumerateRecords(null,   //no filter
                                     null,   //no comparator
                                     true    //update on access
                    );

            // enumerate and process all records 
            if (re.numRecords() > 0) {
                while (re.hasNextElement()) {
                    byte[] raw = re.nextRecord();
                    String data = new String(raw);
                    Tokenizer tok = new Tokenizer(data, '\n');

                    // Only the first line is compared. A record with the same id earlier in the
                    // enumeration wins.
                    if (tok.hasMoreTokens()) {
                        String id = tok.nextToken();
                        if (id.equals(content.id)) {
                            // Skip the four fields following the id
                            tok.nextToken();
                            tok.nextToken();
                            tok.nextToken();
                            tok.nextToken();

                            // Returning from inside try still runs the finally block, so the store
                            // is closed and the enumeration destroyed before the parsed game
                            // reaches the caller.
                            return PgnParser.parseGame(tok.nextToken(), tok.nextToken(), tok.nextToken());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            chessApp.showError("Failed to open/create records store "
                               + getName()
                               + ". Cause of error:" + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
                if (re != null) {
                    re.destroy();
                }
            } catch (RecordStoreException rse) {
                // ignore
            }
        }
        return null;
    }

    /**
     * Appends one 8-line record to the puzzle store (not the solved store) and returns 1. It
     * returns 0 when the id is already present or when any step fails, so a duplicate and a
     * failure are told apart only by the error message shown. The category cache is not touched.
     */
    public final int saveSolvedPuzzle(String id,
                                      String category,
                                      String description,
                                      String source,
                                      String year,
                                      String black,
                                      String white,
                                      String solution) {

        // Add to records store
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            // Open records store for writing to
            rs = RecordStore.openRecordStore(getName(), true);
            // Every record is read in full just to compare its first line, so each save costs one
            // scan of the store.
            re = rs.enumerateRecords(null, null, true);

            if (re.numRecords() > 0) {
                while (re.hasNextElement()) {
                    byte[] raw = re.nextRecord();
                    String data = new String(raw);
                    Tokenizer tok = new Tokenizer(data, '\n');
                    if (tok.hasMoreTokens()) {
                        String in = tok.nextToken();

                        // The return here also goes through finally, which closes the store.
                        if (in.equals(id)) {
                            // Was already in store no need to add again
                            return 0;
                        }
                    }
                }
            }

            // The layout is id, category, description, source, year, black, white, solution, one
            // per line, with no newline after the solution. For example, id "7" and category
            // "mate" start the record "7\nmate\n". A newline inside any field shifts every later
            // field, for both loadPuzzles and getPosition.
            StringBuffer data = new StringBuffer();

            data.append(id);
            data.append('\n');
            data.append(category);
            data.append('\n');
            data.append(description);
            data.append('\n');
            data.append(source);
            data.append('\n');
            data.append(year);
            data.append('\n');
            data.append(black);
            data.append('\n');
            data.append(white);
            data.append('\n');
            data.append(solution);

            // Uses the platform default encoding, the same one new String(raw) uses when the
            // record is read back.
            byte[] raw = data.toString().getBytes();
            rs.addRecord(raw, 0, raw.length);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            chessApp.showError("Failed to open/create records store "
                               + getName() + ".");
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
                if (re != null) {
                    re.destroy();
                }
            } catch (RecordStoreException rse) {
                // ignore
            }
        }
        return 0;
    }


}
