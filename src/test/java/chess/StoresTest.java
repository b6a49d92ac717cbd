/*
 * Calls the problem loaders and the string bundle directly against the MIDlet's record stores. The
 * count helper asks a loader for a single category's count. storeSettings overwrites record 1 of
 * the user-settings store, which Localizer.loadSettings then reads. The tests check that saving a
 * layout removes a problem from the counts and from getAllGames, that downloaded puzzles are
 * stored once per id, and how bundle lines are parsed.
 */
package chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.GameState;
import unnamed.Localizer;
import unnamed.ProblemLibrary;
import unnamed.PuzzleStore;
import unnamed.Triple;

/** The loaders' counts after a save, and the string bundles, on the MIDlet's record stores. */
public class StoresTest {
    /**
     * countGamesByCategory returns a table keyed by category; this unwraps the Integer stored for
     * the one category asked for.
     */
    private static int count(unnamed.GameRepository loader, String category) {
        Vector categories = new Vector();
        categories.addElement(category);
        Hashtable counts = loader.countGamesByCategory(categories);
        return ((Integer) counts.get(category)).intValue();
    }

    private static void storeSettings(String text) throws Exception {
        RecordStore settings = RecordStore.openRecordStore("user-settings", true);
        // setRecord replaces an existing record 1; text.length() equals the byte count only
        // because the text here is single-byte.
        settings.setRecord(1, text.getBytes(), 0, text.length());
        settings.closeRecordStore();
    }

    @Test
    public void aSavedProblemLeavesTheCountsAndTheListing() throws Exception {
        ChessAtLeisure app = Emulator.start();
        ProblemLibrary library = new ProblemLibrary(app);
        assertTrue(library.getCategories().contains(">4 moves"));
        assertEquals(9, count(library, "2 moves"));
        Triple klark = (Triple) library.getAllGames("2 moves").elementAt(0);
        assertEquals("M0", klark.id);
        // Saving the first problem's layout marks it solved: the 2 moves count falls from 9 to 8,
        // the listing starts at M1, and 3 moves stays at 6.
        library.saveLayout(klark);
        assertEquals(8, count(library, "2 moves"));
        assertEquals(6, count(library, "3 moves"));
        Vector unsolved = library.getAllGames("2 moves");
        assertEquals(8, unsolved.size());
        assertEquals("M1", ((Triple) unsolved.elementAt(0)).id);
        // getNewGames still returns all nine, so it does not drop saved layouts the way the count
        // and getAllGames do.
        assertEquals(9, library.getNewGames("2 moves").size());
    }

    @Test
    public void downloadedPuzzlesAreStoredOnceAndCountedUntilSolved() throws Exception {
        ChessAtLeisure app = Emulator.start();
        PuzzleStore store = new PuzzleStore(app);
        // saveSolvedPuzzle returns 1 when it stores the puzzle and 0 when the id is already
        // present.
        assertEquals(1, store.saveSolvedPuzzle("T1", "3 moves", "#1, A", "B", "2000", "Kh8",
                "Kf6 Qg1", "1. Qg7x"));
        assertEquals("same id again", 0, store.saveSolvedPuzzle("T1", "3 moves", "#1, A", "B",
                "2000", "Kh8", "Kf6 Qg1", "1. Qg7x"));
        store.saveSolvedPuzzle("T2", "3 moves", "#2, A", "B", "2000", "Kh8", "Kf6 Qg2", "1. Qg7x");
        assertEquals(2, count(store, "3 moves"));

        Vector puzzles = store.getAllGames("3 moves");
        Triple first = (Triple) puzzles.elementAt(0);
        Triple second = (Triple) puzzles.elementAt(1);
        // The listing order is not fixed, so the pair is put into T1, T2 order by id.
        if (first.id.equals("T2")) {
            first = second;
            second = (Triple) puzzles.elementAt(0);
        }
        // The description joins the title, the book and the year with ", ".
        assertEquals("#1, A, B, 2000", first.description);
        GameState position = store.getPosition(first);
        // Pieces are indexed [rank][file] from 0, so g1 is [0][6] and h8 is [7][7]; the values are
        // piece types, 2 for the queen and 1 for the king.
        assertEquals("white queen on g1", 2, position.whitePieces[0][6]);
        assertEquals(1, position.blackPieces[7][7]);

        // Saving each layout marks it solved, taking the count from 2 to 1 to 0 and emptying the
        // list.
        store.saveLayout(first);
        assertEquals(1, count(store, "3 moves"));
        store.saveLayout(second);
        assertEquals(0, count(store, "3 moves"));
        assertEquals(0, store.getAllGames("3 moves").size());
    }

    @Test
    public void bundleEntriesAndTheStoredLanguage() throws Exception {
        ChessAtLeisure app = Emulator.start();
        Localizer strings = new Localizer(app, "fixture");
        // From the fixture bundle: a value may contain '=', the later of two duplicate keys wins,
        // and a line with no '=' leaves its key returned unchanged.
        assertEquals("1", strings.translate("a"));
        assertEquals("x=y", strings.translate("b"));
        assertEquals("2", strings.translate("dup"));
        assertEquals("no-equals", strings.translate("no-equals"));
        assertEquals("text after the last ';' is dropped", "trailing", strings.translate("trailing"));
        assertTrue(strings.translate("about.frm.about.txt").startsWith("Author:"));

        // With lang=lt stored, loadSettings switches this same Localizer to the Lithuanian
        // strings.
        storeSettings("lang=lt");
        strings.loadSettings();
        assertEquals("vienas", strings.translate("a"));
        assertTrue(strings.translate("about.frm.about.txt").startsWith("Autorius:"));

        // A record holding two settings separated by ';' is not read as lang=lt, so English stays
        // in use.
        storeSettings("lang=lt;hints=no");
        strings.loadSettings();
        assertEquals("several settings in one record fall back to English", "1",
                strings.translate("a"));
    }
}
