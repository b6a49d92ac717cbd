/*
 * Serves a fixed set of chess problems and test positions as games, leaving out those already
 * recorded in a record store. Each entry is a six-field String[]. getNewGames turns the entries of
 * a category into Triples whose id is a list letter plus the entry's index, and getPosition maps
 * that id back to the entry and parses it with PgnParser. saveLayout writes "category=id" records,
 * which getAllGames uses to drop games and countGamesByCategory uses to subtract them. getAllGames
 * keeps per-category results in cache until saveLayout clears it, and getCategories collects the
 * distinct first fields.
 */
package unnamed;

import chess.ChessAtLeisure;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ProblemLibrary implements GameRepository {

    // Cache of games in each category
    private Hashtable cache = new Hashtable(5);
    /**
     * Used only to report record store and parsing failures through showError.
     */
    private ChessAtLeisure app;


    public ProblemLibrary(ChessAtLeisure app) {
        this.app = app;
    }

    /**
     *    The problems library.
     */
    private static String[] klarkProblem = new String[] {
            "2 moves", "D. Klark", "Schachmatnij listok", "1876",
            "White: Ke1 Na2 Qa3 Black: Kb1 b2 b3",
            "1. Qa4 Kc2 2. Qe4x, 1...ba 2. Qd1x, 1... Ka1 2.Nc3x.",
    };

    /**
     * Strings joined with + inside an entry form a single field, so the solution is still the
     * sixth element.
     */
    private static String[] galickijProblem = new String[] {
            "2 moves", "A. Galickij", "Deutsche Schachzeitung", "1890",
            "White: a3 Nc5 Qc6 Kg1 Black: Ka5 Bc4 Nd6",
            "1. Kh2! Bf1 2.Nb3x, 1... Bg8 2.Qa6x, 1... Bb5! 2. Qc7x, 1... "+
    "Ne4 2. Nb7x, 1...Nb5! 2. Qa6x." ,
    };

    private static String[] maksimovProblem = new String[] {
            "2 moves", "N. Maksimov", "Schachmatnoje obozrenije", "1892",
            "White: Na6 Kd1 Rd2 Bg8 Qg4 Black: Ke5 e6",
            "1. Rd6! K:d6 2. Q:e6x, 1... Kf6 2. R:e6x.",
    };

    private static String[] montvidProblem = new String[] {
            "2 moves", "E. Montvid", "Schachmatnoje obozrenije", "1893",
            "White: Bd1 Ke3 Qe6 Ng2 Black: Kg5 h7",
            "1. Nh4! h6 2. Qe7x, 1... Kh4 2. Qg4x, 1... h5 2. Nf3x.",
    };

    private static String[] potempskijProblem = new String[] {
            "2 moves", "V. Potempskij", "Schachmatnij journal", "1893",
            "White: Qe4 Bf2 Ng1 Kh2 Black: Kg5 h6",
            "1. Qe6! Kf4 2. Be3x, 1... h5 2. Nh3x, 1... Kh5 2. Qf5x ."

    };

    private static String[] ishtaProblem = new String[] {
            "2 moves", "J. Ishta", "Schachmatnoje obozrenije", "1893",
            "White: Ka7 d2 Qg4 Black: a4 Ka5 b5 h4",
            "1. Qh3! Kb4 2.Qc3x, 1... b4 2. Qf5x, 1... a3 2.Q:a3x." ,
    };

    private static String[] tkeshelashviliProblem = new String[] {
            "2 moves", "I. Tkeshelashvili", "Schachmatnij journal", "1893",
            "White: Nb4 Bc6 Kf7 Qg6 Black: c7 Ke5 f5",
            "1. Qg1 Kf4 2. Nd3x, 1... f4 2. Qc5x, 1... Kd6 2. Qd4x.",
    };

    private static String[] montvid1Problem = new String[] {
            "2 moves", "E. Montvid (1)", "Schachmatnij journal", "1901",
            "White: Nb8 Ke7 Qd3 d4 Black: Nb7 b6 Kd5",
            "1. Na6 Nc5 2. Nb4x, 1... Kc6 2. d5x.",
    };

    private static String[] montvid2Problem = new String[] {
            "2 moves", "E. Montvid (2)", "Schachmatnij journal", "1901",
            "White: Qd2 Ng1 Bh3 Kh4 Black: Ke4 e5 h6",
            "1. Nf3! K:f3 2. Bg2x, 1... h5 2. Ng5x.",
    };

    private static String[] burmeisterProblem = new String[] {
            "3 moves", "A. Burmeister", "Helsingfors Sporten", "1891",
            "White: Bc2 Kc3 Rf6 Black: Ke1 e3",
            "1.Bg6! e2 2. Bh5 Kd1 3.Rf1x, 1... Ke2 2.Bd3+ Ke1 3.Rf1x, 1... "+
    "Kd1 2.Rf1+ Ke2 3.Bd3x.",
    };

    private static String[] ostrogorskijProblem = new String[] {
            "3 moves", "N. Ostrogorskij", "Vsemirnaja iliustracija", "1873",
            "White: Ka1 d2 Be2 Qg5 Black: Ke4",
            "1.Qf6 Kd5 2. d4 Ke4 3.Qe5x.",
    };

    private static String[] betinsh1Problem = new String[] {
            "3 moves", "J. Betinsh (1)", "Deutsche Schachzeitung", "1888",
            "White: Kb6 Ne5 Qe3 Black: Kd8 e7 Ne6",
            "1. Qc1 Ke8 2.Qh1! Kd8 3. Qa8x, 2... Kf8 3. Qh8x, 1... Nc5 2. Qc5 "+
            "e6 3. Qf8x, 1... Nd4 2. Qc7 Ke8 3. Qc8x.",
    };

    private static String[] betinsh2Problem = new String[] {
            "3 moves", "K. Betinsh (2)", "Deutsche Schachzeitung", "1888",
            "White: Ka2 Qa6 Nc2 Bf7 Black: Kc5 e6",
            "1. Bg6! Kd5 2. Qb6 e5 3.Ne3x, 2... Kc4 3.Qc6x, 1... e5 2. Be8! e4"+
            " 3. Qc6x, 2... Kd5 3. Qc6x.",
    };

    private static String[] galickij1Problem = new String[] {
            "3 moves", "A. Galickij (1)", "Deutsche Schachzeitung", "1890",
            "White: Qc5 Nc3 Ke1 g4 h2 Black: Kf3",
            "1. Ne4! Kg2 2. Qf2+ Kh1 3.Ng3x, 1... Ke4 2. Ke2 Kf4 3. Qf5x, 1... "+
            "Kg4 2. Nf6! Kf3 3. Qf2x.",

    };

    /**
     * buildInfo appends the year field unchanged, so this entry's description ends in ", ?".
     */
    private static String[] galickij2Problem = new String[] {
            "3 moves", "A. Galickij (2)", "Deutsche Schachzeitung", "?",
            "White: Nb6 Kg7 Qf2 e2 Black: Nb2 Ke4",
            "1. Nd7! Kd5 2. Qc5+ Ke4 3. Qe5x, 1... Nd3 2. Qf3+ Kd4 3.Qd3x.",
    };
    
    /**
     * This category string is matched exactly, so it forms its own category apart from "2 moves"
     * and "3 moves".
     */
    private static String[] popandopuloProblem = new String[] {
            ">4 moves", "A. Popandopulo", "Vechernij Leningrad", "1977",
            "White: Be8 Rf8 Kg8 g7 Nh7  Black: d4 Bd6 e6 e7 Kh6 g2",
            "1. Rf3! g1N 2. Rf6+ ef 3. Kh8 d3 4. g8Nx.",
    };

   /**
    * Each entry holds category, author, source, year, position and solution in that order;
    * buildInfo reads the first four and getPosition passes the whole array to
    * PgnParser.parseGameRecord. An entry's index here becomes its id (klarkProblem is "M0",
    * burmeisterProblem "M9", popandopuloProblem "M15"), and ids are kept in the record store.
    * Inserting or reordering entries therefore makes saved records name different problems.
    */
   private static Object[] allProblems = new Object[] {
            klarkProblem,
            galickijProblem,
            maksimovProblem,
            montvidProblem,
            potempskijProblem,
            ishtaProblem,
            tkeshelashviliProblem,
            montvid1Problem,
            montvid2Problem,
            burmeisterProblem,
            ostrogorskijProblem,
            betinsh1Problem,
            betinsh2Problem,
            galickij1Problem,
            galickij2Problem,
            popandopuloProblem,
    };

    // TEST POSITIONS

    // Use a pawn at a2
    private static String[] pawnTest1 = new String[] {
        "TP", "Test", "Move forward from home x2", "2008",
        "White: a2 b3 Kg1 Black: Kd5 a7 b6",
        ""
    };
    private static String[] pawnTest2 = new String[] {
        "TP", "Test", "Move backward/sidestep (impossible)", "2008",
        "White:  b3 Kg1 Black: Ka5 b6",
        ""
    };
    private static String[] pawnTest3 = new String[] {
        "TP", "Test", "Move side (takeover)", "2008",
        "White:  b3 c5 Kg1 Black: Ka5 b6 c4",
        ""
    };
    private static String[] pawnTest4 = new String[] {
        "TP", "Test", "En-passant", "2008",
        "White:  b2 Kg1 e5 Black: Ka5 c4 d7",
        ""
    };
    private static String[] pawnTest5 = new String[] {
        "TP", "Test", "Promote", "2008",
        "White:  b7 Kg1  Black: Ka5 d2",
        ""
    };
    private static String[] pawnTest6 = new String[] {
        "TP", "Test", "Open check by move", "2008",
        "White:  b3 Ka2  Black: Ka7 Bd5",
        ""
    };




    /**
     * Only entries listed here take part in getNewGames, getCategories, countGamesByCategory and
     * getPosition, with ids "P0", "P1" and so on; the pawnTest arrays above are not reached
     * through any of these.
     */
    private static Object[] pawnTests = new Object[] {
    };

    private static String[] knightTest1 = new String[] {
            "Knight test", "Test", "Std jump (free)", "2008",
            "White: Ne4  Kh1 Black: Ka5 Nf3",
            "",
    };
    private static String[] knightTest2 = new String[] {
            "Knight test", "Test", "Std jump (takeover)", "2008",
            "White: Ne4  Kh1  Rg5 f7 Black: Ka5 Nf3 d6 f5",
            "",
    };
    private static String[] knightTest3 = new String[] {
            "Knight test", "Test", "Open check by move", "2008",
            "White: Nh2  Kh1  Rg5 f7 Black: Qh8 Ka5 Nf3 d6 f5",
            "",
    };

    /**
     * As with pawnTests, only entries listed here are seen, with ids prefixed "N".
     */
    private static Object[] knightTests = new Object[] {
    };

    private static String[] kingTest1 = new String[] {
            "King test", "Test", "Std move (free)", "2008",
            "White: Rb8  Kh1 Black: Ka5 Rf3",
            "",
    };
    private static String[] kingTest2 = new String[] {
            "King test", "Test", "Castling (free)", "2008",
            "White: Ra1 Rh1  Ke1 Black: Ra8 Ke8 Rh8",
            "",
    };
    private static String[] kingTest3 = new String[] {
            "King test", "Test", "Castling (under attack)", "2008",
            "White: Ra1 Rh1 Ne7 Ke1 Black: Ne2 Ra8 Ke8 Rh8",
            "",
    };
    private static String[] kingTest4 = new String[] {
            "King test", "Test", "Castling (figure between)", "2008",
            "White: Ra1 Rh1 Nb1 Ng1 Ke1 Black: Ng8 Nb8 Ra8 Ke8 Rh8",
            "",
    };
    private static String[] kingTest5 = new String[] {
            "King test", "Test", "Castling (no rook)", "2008",
            "White: Ke1 Black: Ke8",
            "",
    };
    private static String[] kingTest6 = new String[] {
            "King test", "Checkmate test", "Attacking figure at risk of open-check", "2008",
            "White: Kg2 Qd1 Black: Ka4 Qg6 a3 b3 a5 b5",
            "",
    };

    /**
     * Entries listed here get ids prefixed "K"; getPosition also checks "K" before "N", and that
     * order does not matter because each prefix is a single distinct letter.
     */
    private static Object[] kingTests = new Object[] {
    };

    private static String[] bishopTest = new String[] {
            "Bishop test", "Test", "Free move", "2008",
            "White: Bc1 Bf1  Ke1 Black: Bc8 Bf8 Ke8",
            "",
    };

    /**
     * Entries listed here get ids prefixed "B".
     */
    private static Object[] bishopTests = new Object[] {
    };

    private static String[] rookTest = new String[] {
            "Rook test", "Test", "Free move", "2008",
            "White: Ra1 Rh1  Ke1 Black: Ra8 Ke8 Rh8",
            ""
    };

    /**
     * Entries listed here get ids prefixed "R".
     */
    private static Object[] rookTests = new Object[] {
    };

    private static String[] queenTest = new String[] {
            "Queen test", "Test", "Free move", "2008",
            "White: Qf2  Ke1 Black: Ra8 Ke8 Qg2",
            "",
    };

    /**
     * Entries listed here get ids prefixed "Q".
     */
    private static Object[] queenTests = new Object[] {
    };

    // --------


    /* (non-Javadoc)
     * @see unnamed.GameRepository#getNewGames(java.lang.String)
     */
    public final Vector getNewGames(String category) {
        // The result gathers matches from all seven lists in a fixed order: problems, then pawn,
        // knight, king, bishop, rook and queen tests. An unknown category gives an empty Vector,
        // and a null category throws at the first equals call.
        Vector ret = new Vector();
        for(int i=0;i<ProblemLibrary.allProblems.length;i++) {
        	if (category.equals(((String[])allProblems[i])[0])) {
	            Triple t = buildInfo(((String[])allProblems[i]));
	            // The id overwrites whatever buildInfo left in id. For example, the fourth
	            // entry of allProblems (index 3) becomes "M3".
	            t.id = new StringBuffer().append("M").append(i).toString();
	            ret.addElement(t);
        	}
        }
        // Each list numbers its own entries from zero, and the letter prefix keeps ids unique
        // across lists.
        for(int i=0;i<pawnTests.length;i++) {
        	if (category.equals(((String[])pawnTests[i])[0])) {
	            Triple t = buildInfo(((String[])pawnTests[i]));
	            t.id = new StringBuffer().append("P").append(i).toString();
	            ret.addElement(t);
        	}
        }
        for(int i=0;i<knightTests.length;i++) {
        	if (category.equals(((String[])knightTests[i])[0])) {
	            Triple t = buildInfo(((String[])knightTests[i]));
	            t.id = new StringBuffer().append("N").append(i).toString();
	            ret.addElement(t);
        	}
        }
        for(int i=0;i<kingTests.length;i++) {
        	if (category.equals(((String[])kingTests[i])[0])) {
	            Triple t = buildInfo(((String[])kingTests[i]));
	            t.id = new StringBuffer().append("K").append(i).toString();
	            ret.addElement(t);
        	}
        }
        for(int i=0;i<bishopTests.length;i++) {
        	if (category.equals(((String[])bishopTests[i])[0])) {
	            Triple t = buildInfo(((String[])bishopTests[i]));
	            t.id = new StringBuffer().append("B").append(i).toString();
	            ret.addElement(t);
        	}
        }
        for(int i=0;i<rookTests.length;i++) {
        	if (category.equals(((String[])rookTests[i])[0])) {
	            Triple t = buildInfo(((String[])rookTests[i]));
	            t.id = new StringBuffer().append("R").append(i).toString();
	            ret.addElement(t);
        	}
        }
        for(int i=0;i<queenTests.length;i++) {
        	if (category.equals(((String[])queenTests[i])[0])) {
	            Triple t = buildInfo(((String[])queenTests[i]));
	            t.id = new StringBuffer().append("Q").append(i).toString();
	            ret.addElement(t);
        	}
        }

        return ret;
    }

    /**
	 * Builds the summary info (description and category) for a problem.
	 */
    private static Triple buildInfo(String[] problem) {
    	// description joins author, source and year, e.g. "D. Klark, Schachmatnij listok, 1876".
    	// category holds the category. id is left for the caller to fill.
    	Triple ret = new Triple();
    	// problem[1] to problem[3] must exist; an entry with fewer than four fields throws
    	// ArrayIndexOutOfBoundsException here.
    	ret.description = new StringBuffer().append(problem[1]).append(", ").append(problem[2]).append(", ").append(problem[3]).toString();
    	ret.category = problem[0];
    	return ret;
    }

	

    /* (non-Javadoc)
     * @see unnamed.GameRepository#getCategories()
     */
    public final Vector getCategories() {
        // Categories are moves (number of in problems),
        Hashtable h = new Hashtable();
        // Problem categories
        for(int i=0;i<ProblemLibrary.allProblems.length;i++) {
            // Using the category as a Hashtable key removes duplicates; the value is only a
            // placeholder.
            h.put(((String[])allProblems[i])[0], "");
        }
        // Test positions
        for(int i=0;i<pawnTests.length;i++) {
            h.put(((String[])pawnTests[i])[0], "");
        }
        for(int i=0;i<knightTests.length;i++) {
            h.put(((String[])knightTests[i])[0], "");
        }
        for(int i=0;i<kingTests.length;i++) {
            h.put(((String[])kingTests[i])[0], "");
        }
        for(int i=0;i<bishopTests.length;i++) {
            h.put(((String[])bishopTests[i])[0], "");
        }
        for(int i=0;i<rookTests.length;i++) {
            h.put(((String[])rookTests[i])[0], "");
        }
        for(int i=0;i<queenTests.length;i++) {
            h.put(((String[])queenTests[i])[0], "");
        }
        // The categories come out in Hashtable enumeration order, not in table order, so "3 moves"
        // may come before "2 moves".
        Vector ret = new Vector();
        for(Enumeration keys = h.keys(); keys.hasMoreElements(); ) {
            ret.addElement(keys.nextElement());
        }
        return ret;
    }


    /* (non-Javadoc)
     * @see unnamed.GameRepository#countGamesByCategory(java.util.Vector)
     */
    public final Hashtable countGamesByCategory(Vector categories) {
        // ret maps each requested category to the number of its games with no matching record.
        Hashtable ret = new Hashtable();
        Hashtable allGames = new Hashtable();
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            // Passing true creates the store when it does not exist yet, so a first run sees zero
            // records instead of failing.
            rs = RecordStore.openRecordStore(getName(), true);
            re = rs.enumerateRecords(null, null, true);

            if (re.numRecords() > 0) {
                // Find all records in this category
                while (re.hasNextElement()) {
                    byte[] raw = re.nextRecord();
                    // new String(raw) uses the default encoding, the same one saveLayout's
                    // getBytes writes with.
                    String record = new String(raw);
                    String id = getValueAfterEquals(record);
                    String cat = getKeyBeforeEquals(record);
                    // allGames groups record ids by the category part of each record, for example
                    // "2 moves" -> ["M0", "M2"].
                    Vector v = (Vector)allGames.get(cat);
                    if (v != null) {
                        v.addElement(id);
                    } else {
                        v = new Vector();
                        allGames.put(cat, v);
                        v.addElement(id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure, allGames holds whatever was read before it, and counting still goes
            // on below with those records.
            app.showError("Failed to open/create records store "+getName()+".");
        } finally {
            try {
                if (rs != null) rs.closeRecordStore();
                if (re != null) re.destroy();
            } catch (RecordStoreException rse) {}
        }
        // Requested categories not found in any list get a total of 0 and so end up as 0.
        int catSize = categories.size();
        for (int i = 0;i<catSize;i++) {
            String cat = (String) categories.elementAt(i);
            int catTotal = 0;
            // All problems
            for(int j=0;j<ProblemLibrary.allProblems.length;j++) {
                // The same matching on field [0] as getNewGames, so the totals agree with the size
                // of getNewGames(cat).
                if (cat.equals(((String[])allProblems[j])[0])) catTotal++;
            }
            // Test positions
            for(int j=0;j<ProblemLibrary.pawnTests.length;j++) {
                if (cat.equals(((String[])pawnTests[j])[0])) catTotal++;
            }
            for(int j=0;j<ProblemLibrary.knightTests.length;j++) {
                if (cat.equals(((String[])knightTests[j])[0])) catTotal++;
            }
            for(int j=0;j<ProblemLibrary.kingTests.length;j++) {
                if (cat.equals(((String[])kingTests[j])[0])) catTotal++;
            }
            for(int j=0;j<ProblemLibrary.bishopTests.length;j++) {
                if (cat.equals(((String[])bishopTests[j])[0])) catTotal++;
            }
            for(int j=0;j<ProblemLibrary.rookTests.length;j++) {
                if (cat.equals(((String[])rookTests[j])[0])) catTotal++;
            }
            for(int j=0;j<ProblemLibrary.queenTests.length;j++) {
                if (cat.equals(((String[])queenTests[j])[0])) catTotal++;
            }
            
            // found is the total minus the number of records in the category. Records are not made
            // distinct, so "2 moves" with 9 problems and the records "2 moves=M0", "2 moves=M2"
            // and "2 moves=M0" gives 9 - 3 = 6.
            int found = catTotal;
            Vector discovered = (Vector)allGames.get(cat);
            // How many in this category are discovered?
            if (discovered != null) {
                found = found - discovered.size();
            }
            // Keeps the count at zero when the records outnumber the table entries, for example
            // after repeated saves.
            if (found < 0) found = 0;
            ret.put(cat, new Integer(found));
        }
        return ret;
    }


    /**
     * Extracts string portion before '=' sign or entire string if none.
     */
    private static String getKeyBeforeEquals(String str) {
        // Splits at the first '=' only, so a record "a=b=c" has the key "a".
        int index = str.indexOf('=');
        if (index == -1) return str;
        return str.substring(0, index);
    }


    /* (non-Javadoc)
     * @see unnamed.GameRepository#getAllGames(java.lang.String)
     */
    public final Vector getAllGames(String category) {
        // The first successful result per category is kept until saveLayout adds a record.
        Vector ret = (Vector)cache.get(category);
        // Callers get the very Vector held in cache, so a change a caller makes to it shows up in
        // later calls until the cache is cleared.
        if (ret != null) {
            return ret;
        }
        // Try to get all games from this category
        Vector all = getNewGames(category);
        ret = new Vector();
        // Prune any discovered games from list
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            // Like countGamesByCategory, this creates the store when it is missing.
            rs = RecordStore.openRecordStore(getName(), true);
            re = rs.enumerateRecords(null, null, true);

            // With no records at all, the full getNewGames list is cached and returned unfiltered.
            if (re.numRecords() > 0) {
                // Copy all games
                Object[] allTriples = new Object[all.size()];
                // Working on an array lets matched games be nulled in place without shifting
                // Vector indexes while the records are scanned.
                all.copyInto(allTriples);
                // Find all records in this category
                while (re.hasNextElement()) {
                    byte[] raw = re.nextRecord();
                    String record = new String(raw);
                    // Only the id part of each record is used, so a record removes a game whatever
                    // category it was saved under. Duplicate records are harmless because a nulled
                    // slot is skipped.
                    String id = getValueAfterEquals(record);
                    // Match it with the new games list
                    for(int i=0;i<allTriples.length;i++) {
                        if (allTriples[i] != null) {
                            Triple t = (Triple) allTriples[i];
                            if (t.id.equals(id)) {
                                // Set to null
                                allTriples[i] = null;
                            }
                        }
                    }
                }

                // Final list of games are triples not set to null in the allTriples array
                for(int i=0;i<allTriples.length;i++) {
                    if (allTriples[i] != null) {
                        ret.addElement(allTriples[i]);
                    }
                }
                // Cache results
                cache.put(category, ret);
            } else {
                ret = all;
                cache.put(category, ret);
            }

        } catch (Exception e) {
            e.printStackTrace();
            app.showError("Failed to open/create records store "+getName()+".");
            return new Vector();
        } finally {
            try {
                if (rs != null) rs.closeRecordStore();
                // Both resources are released in the same finally block whether the read succeeded
                // or not.
                if (re != null) re.destroy();
            } catch (RecordStoreException rse) {}
        }
        return ret;
    }


    /**
     * Extracts string portion after '=' sign or entire string if none.
     */
    private static String getValueAfterEquals(String str) {
        int index = str.indexOf('=');
        if (index == -1) return str;
        // For "2 moves=M3" this gives "M3", the id getNewGames assigns; a record without '=' is
        // used whole as the id.
        return str.substring(index+1);
    }

    // Returns a new GameState that represents a position from a game in this repository
    /* (non-Javadoc)
     * @see unnamed.GameRepository#getPosition(unnamed.Triple)
     */
    public final GameState getPosition(Triple triple) {
        String id = triple.id;
        try {
            // The first letter of the id picks the list and the rest is the index. An id with any
            // other first letter falls through to return null without an error message.
            if (id.startsWith("P")) { //  Test position
                int index = parseIndex(id);
                return PgnParser.parseGameRecord((String[])pawnTests[index]);
            } else if (id.startsWith("K")) { //  Test position
                int index = parseIndex(id);
                return PgnParser.parseGameRecord((String[])kingTests[index]);
            } else if (id.startsWith("N")) { //  Test position
                int index = parseIndex(id);
                return PgnParser.parseGameRecord((String[])knightTests[index]);
            } else if (id.startsWith("Q")) { //  Test position
                int index = parseIndex(id);
                return PgnParser.parseGameRecord((String[])queenTests[index]);
            } else if (id.startsWith("B")) { //  Test position
                int index = parseIndex(id);
                return PgnParser.parseGameRecord((String[])bishopTests[index]);
            } else if (id.startsWith("R")) { //  Test position
                int index = parseIndex(id);
                return PgnParser.parseGameRecord((String[])rookTests[index]);
            } else if (id.startsWith("M")) { // This is a mate problem
                int index = parseIndex(id);
                // An index past the end of a list throws ArrayIndexOutOfBoundsException, which the
                // catch below reports before null is returned.
                return PgnParser.parseGameRecord((String[])allProblems[index]);
            } 
        } catch (Exception e) {
            e.printStackTrace();
            app.showError("Failed to load composition. Cause of error:"+e.getMessage());
            
        }
        return null;

    }

    /**
     * The index is everything after the first character. A non-numeric or empty suffix returns 0,
     * so "M" and "Mx" both load the first entry of the list.
     */
    private static int parseIndex(String id) {
        String indexS = id.substring(1);
        try {
            return (Integer.parseInt(indexS));
        } catch (NumberFormatException nfe) {
        	return 0;
        }
    }


    /**
     * Adds the record "category=id" that countGamesByCategory and getAllGames read.
     */
    public final void saveLayout(Triple triple) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(getName(), true);
            // The record uses the format getKeyBeforeEquals and getValueAfterEquals split, with
            // the category before '=' and the id after it.
            byte[] raw = (triple.category + "=" + triple.id).getBytes();
            rs.addRecord(raw, 0, raw.length);
            // Clears every category, not just this triple's, because cached lists of other
            // categories may also hold this id. If addRecord throws, this line is skipped and the
            // cache stays as it was.
            cache.clear();
        } catch (Exception e) {
            e.printStackTrace();
            app.showError("Failed to open/create records store "+getName()+".");
        } finally {
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (RecordStoreException rse) {}
        }
    }

	/**
	 * The record store name that saveLayout writes under and that getAllGames and
	 * countGamesByCategory read from; changing it leaves earlier records in a store these methods
	 * no longer open.
	 */
	public final String getName() {
		return "static-loader";
	}

}
