/*
 * Lets the user download paid puzzles in two network steps, each run on a background thread so the
 * form stays responsive. The summary command posts a request with summaryOnly=yes. A reply wrapped
 * in <summary> tags becomes one numeric field per puzzle class, and the summary command is swapped
 * for the puzzles command. The puzzles command posts the non-blank field values as classGroup[]
 * entries. A reply wrapped in <response> tags is saved puzzle by puzzle through the PaidPuzzles
 * loader. Any other reply, or an error message, is shown in statusItem, cut to 512 characters.
 */
package unnamed;

import chess.ChessAtLeisure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class PuzzleDownloadForm extends Form implements CommandListener {
    private Displayable previousScreen;
    private ChessAtLeisure app;
    private StringItem statusItem;
    /**
     * Holds exactly the TextFields that populateFields added, so they can be told apart from
     * statusItem when the form is rebuilt; each field's label is a class name and is sent back to
     * the server as that name.
     */
    private Vector puzzleFields = new Vector(5);
    /**
     * Only summaryCommand and backCommand are added in the constructor; puzzlesCommand is added
     * only after a valid summary has been shown.
     */
    private Command summaryCommand;
    private Command puzzlesCommand;
    private Command backCommand;

    public PuzzleDownloadForm(ChessAtLeisure app, Displayable previousScreen) {
        super(app.getStrProvider().translate("paid.download.title"));
        this.previousScreen = previousScreen;
        this.app = app;
        statusItem = new StringItem(null, app.getStrProvider().translate("paid.download.txt"));
        this.append(statusItem);
        summaryCommand = new Command(app.getStrProvider().translate("paid.download.summary"), Command.SCREEN, 1);
        puzzlesCommand = new Command(app.getStrProvider().translate("paid.download.puzzles"), Command.SCREEN, 1);
        this.addCommand(summaryCommand);
        this.setCommandListener(this);
        backCommand = new Command(app.getStrProvider().translate("paid.download.back"), Command.BACK, 1);
        this.addCommand(backCommand);
    }

    private void setStatus(String text) {
        statusItem.setText(text);
    }

    /**
     * The delete loop removes one matching item per pass and then rescans from index 0, because
     * delete shifts later items down. For a form [status, A, B] the first pass deletes A at index
     * 1, the second deletes B, now at index 1, and the third finds nothing and stops.
     */
    private void populateFields(Hashtable lst) {
        //clear current fields on screen:
        boolean deleted = true;
        while (deleted && this.size() > 0) {
            deleted = false;
            int fieldsNum = this.size();
            for (int i = 0; i < fieldsNum; i++) {
                Item item = this.get(i);
                if (puzzleFields.contains(item)) {
                    this.delete(i);
                    deleted = true;
                    break;
                }

            }
        }
        puzzleFields.removeAllElements();

        //fill the form with new fields
        Integer maxAllowed = new Integer(10);
        Enumeration e = lst.keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            Integer quantity = (Integer) lst.get(name);
            if (quantity != null && quantity.intValue() > maxAllowed.intValue())
                quantity = maxAllowed;
            // Each field accepts at most two digits, so the user can type any value from 0 to 99
            // even though the suggested value is capped at 10.
            TextField descrItem = new TextField(name, quantity + "", 2, TextField.NUMERIC);
            puzzleFields.addElement(descrItem);
            this.append(descrItem);
        }
    }


    public final void commandAction(Command c, Displayable d) {
        // Back or cancel calls refresh on the app's lookup screen before returning to the screen
        // this form was opened from.
        if (c.getCommandType() == Command.BACK || c.getCommandType() == Command.CANCEL) {
            app.getLookupScreen().refresh();
            Display.getDisplay(app).setCurrent(previousScreen);

        } else if (c == summaryCommand) {
            // Declared final so the local TaskRunner class can read it from the worker thread.
            final Localizer strProv = app.getStrProvider();

            // Do the probing in a separate thread to avoid blocking
            // the user interface
            final class TaskRunner implements Runnable {
                public void run() {
                    String result = fetchSummary(PuzzleDownloadForm.this);
                    // A null or blank reply gets the translated no-response text instead of an
                    // empty status.
                    if (result != null && result.trim().length() != 0) {
                        //start parsing
                        result = result.trim();
                        // Only a reply that both starts and ends with the summary tags is parsed;
                        // anything else is treated as an error text from the server or from
                        // downloadSummary.
                        if (result.startsWith("<summary>") && result.endsWith("</summary>")) {
                            showClassQuantitiesOf(PuzzleDownloadForm.this, result);
                            // Swapping the commands moves the form to its second step, so the
                            // summary cannot be requested again from this form.
                            PuzzleDownloadForm.this.removeCommand(getSummaryCommand(PuzzleDownloadForm.this));
                            PuzzleDownloadForm.this.addCommand(getPuzzlesCommand(PuzzleDownloadForm.this));
                        } else//'result' contains error:
                        {
                            // Caps the error text shown in the status item at 512 characters.
                            if (result.length() > 512)
                                result = result.substring(0, 512);
                            setStatusOf(PuzzleDownloadForm.this, result);
                        }
                    } else {
                        setStatusOf(PuzzleDownloadForm.this, strProv.translate("paid.download.no.response"));
                    }
                }
            }

            Runnable r = new TaskRunner();
            Thread t = new Thread(r);
            t.start();
        } else if (c == puzzlesCommand) {
            //go through user-entered fields to fill lst
            final Hashtable classGroupLst = new Hashtable();
            int fieldsNum = puzzleFields.size();
            for (int i = 0; i < fieldsNum; i++) {
                TextField field = (TextField) puzzleFields.elementAt(i);
                String name = field.getLabel();
                String quantity = field.getString();
                if (quantity == null || quantity.trim().length() <= 0)
                    continue;
                classGroupLst.put(name, quantity);
            }

            final Localizer strProv = app.getStrProvider();

            // Do the probing in a separate thread to avoid blocking
            // the user interface
            final class TaskRunner implements Runnable {
                public void run() {
                    String result = downloadPuzzlesOf(PuzzleDownloadForm.this, classGroupLst);
                    if (result != null && result.trim().length() != 0) {
                        //start parsing
                        result = result.trim();
                        if (result.startsWith("<response>") && result.endsWith("</response>")) {
                            importPuzzlesOf(PuzzleDownloadForm.this, result);
                            // After a successful import both commands are removed, so only the
                            // back command is left.
                            PuzzleDownloadForm.this.removeCommand(getSummaryCommand(PuzzleDownloadForm.this));
                            PuzzleDownloadForm.this.removeCommand(getPuzzlesCommand(PuzzleDownloadForm.this));
                        } else//'result' contains error:
                        {
                            if (result.length() > 512)
                                result = result.substring(0, 512);
                            setStatusOf(PuzzleDownloadForm.this, result);
                        }
                    } else {
                        setStatusOf(PuzzleDownloadForm.this, strProv.translate("paid.download.no.response"));
                    }
                }
            }

            Runnable r = new TaskRunner();
            Thread t = new Thread(r);
            t.start();
        }
    }

    /**
     * Builds a form-style body in which every pair, including the first, starts with '&'. For
     * example, phone P, code C and one field "Mate in 2" set to 3 give
     * "&phoneID=P&code=C&classGroup[]=Mate in 2;3". Returns the raw reply body, or an exception's
     * message on failure, so callers tell the two apart only by the response tags.
     */
    private String downloadPuzzles(Hashtable classGroupLst) {
        String phoneID = app.getPhoneID();
        String activationID = app.getActivateID();
        String lastSessionID = app.getLastDownloadSessionID();

        HttpConnection c = null;
        InputStream dis = null;
        OutputStream os = null;
        try {

            String url = ChessAtLeisure.getServerAddress() + "/download_puzzles.php";
            System.out.println("download address:" + url);


            try {
                // A URL that opens as a non-HTTP connection fails the cast and is rethrown as an
                // IOException below, so its message reaches the status item.
                c = (HttpConnection) Connector.open(url);

                // Set the request method and headers
                c.setRequestMethod(HttpConnection.POST);
                c.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                //Getting the output stream may flush the headers
                //Create some output, using key/value pair convention
                StringBuffer reqBuf = new StringBuffer();
                reqBuf.append("&" + "phoneID" + "=" + phoneID);
                reqBuf.append("&" + "code" + "=" + activationID);
                // The lastSession pair is sent only when a non-empty session ID is stored.
                if (lastSessionID != null && lastSessionID.length() > 0)
                    reqBuf.append("&" + "lastSession" + "=" + lastSessionID);

                //go through class-group values and add them to request
                Enumeration e = classGroupLst.keys();
                // Hashtable key order is not defined, so the classGroup[] entries may be sent in
                // any order.
                while (e.hasMoreElements()) {
                    String className = (String) e.nextElement();
                    String classCount = (String) classGroupLst.get(className);

                    reqBuf.append("&" + "classGroup[]=");
                    reqBuf.append(className);
                    reqBuf.append(";");
                    reqBuf.append(classCount);
                }

                // Content-Length is set from the byte count before the output stream is opened,
                // since headers can no longer be changed once the body starts.
                byte[] postBytes = reqBuf.toString().getBytes();
                c.setRequestProperty("Content-Length", Integer.toString(postBytes.length));

                os = c.openOutputStream();
                os.write(postBytes);
                os.close();

                // Get the response
                StringBuffer result;
                dis = c.openDataInputStream();
                int ch;
                result = new StringBuffer();
                // Each byte read becomes one char, so multi-byte characters in the reply are not
                // decoded as single characters.
                while ((ch = dis.read()) != -1) {
                    result.append((char) ch);
                }
                return result.toString();
            } catch (ClassCastException e) {
                throw new IOException("Not an HTTP URL:" + url);
            } finally {
                // The output stream is already closed after writing, so only the input stream and
                // the connection are closed here, on both the success and the failure path.
                if (dis != null)
                    dis.close();
                if (c != null)
                    c.close();
            }
        } catch (IOException ioe) {
            System.out.println("An error has happened:" + ioe.getMessage());
            ioe.printStackTrace();
            return ioe.getMessage();
        } catch (Throwable t) {
            t.printStackTrace();
            return t.getMessage();
        }
    }


    /**
     * Called from the worker thread with a reply already checked for the response tags. Each child
     * of the root is one puzzle, and each puzzle is saved before the next one is read.
     */
    private void importPuzzles(String data) {
        try {
            XmlNode doc = MarkupParser.parse(data);
            if (doc.children == null || doc.children.size() == 0)
                throw new RuntimeException("Empty response document!");

            //go through puzzles and import each of them
            int puzzleCount = doc.children.size();
            String msg1 = app.getStrProvider().translate("paid.download.parse.progress");
            String msg2 = app.getStrProvider().translate("paid.download.parse.of");

            PaidPuzzles loader = (PaidPuzzles) LoaderRegistry.getInstance().findLoader(PaidPuzzles.mRawDataName, app);

            // Sums the values that saveSolvedPuzzle returns; the total follows the new-count text,
            // or the no-new text is used when it is 0.
            int riteBacks = 0;
            for (int i = 0, cnt = doc.children.size(); i < cnt; i++) {
                XmlNode puzzle = (XmlNode) doc.children.elementAt(i);
                //update status
                StringBuffer msg = new StringBuffer();
                msg.append(msg1);
                msg.append(" ");
                // The counter is zero-based, so with five puzzles the status reads "0 of 5" while
                // the first one is handled.
                msg.append(i);
                msg.append(" ");
                msg.append(msg2);
                msg.append(" ");
                msg.append(puzzleCount);
                this.statusItem.setText(msg.toString());

                XmlNode puzzleIDnd = puzzle.findChild("puzzle-id");

                try {
                    // Pauses one second per puzzle, so importing N puzzles takes at least N
                    // seconds.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                XmlNode classNd = puzzle.findChild("class");
                XmlNode authorNd = puzzle.findChild("author");
                XmlNode sourceNd = puzzle.findChild("source-book");
                XmlNode yearNd = puzzle.findChild("year");
                XmlNode blackNumNd = puzzle.findChild("black");
                XmlNode whiteNumNd = puzzle.findChild("white");
                XmlNode crosswordNd = puzzle.findChild("solution");
                XmlNode bookRefNd = puzzle.findChild("book-ref");

                // Author text is built as "#<book-ref>, <author>", for example "#12, <author>".
                String auth = "#" + bookRefNd.value + ", " + authorNd.value;
                //import loaded puzzle into repository
                riteBacks += loader.saveSolvedPuzzle(puzzleIDnd.value, classNd.value, auth, sourceNd.value, yearNd.value, blackNumNd.value, whiteNumNd.value, crosswordNd.value);
            }

            StringBuffer txt = new StringBuffer();
            txt.append(app.getStrProvider().translate("paid.download.new.count"));
            if (riteBacks == 0) {
                txt.append(app.getStrProvider().translate("paid.download.no.new"));
            } else
                txt.append(riteBacks);
            this.statusItem.setText(txt.toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            this.statusItem.setText("An error: " + e.getMessage());
        }
    }

    /**
     * Each child of the root must have class and qty children. A blank class name becomes "No
     * description" and a blank qty becomes 0. A non-numeric qty throws NumberFormatException,
     * which is handled by the catch below. Two entries with the same name keep only the later
     * quantity.
     */
    private void showClassQuantities(String data) {
        try {
            XmlNode doc = MarkupParser.parse(data);
            if (doc.children == null || doc.children.size() == 0)
                throw new RuntimeException("Empty response document!");

            //go through classes and collect their quantities
            int numOfValues = doc.children.size();
            Hashtable classValPairs = new Hashtable(5);
            for (int i = 0; i < numOfValues; i++) {
                XmlNode descrNd = (XmlNode) doc.children.elementAt(i);
                XmlNode classNd = descrNd.findChild("class");
                XmlNode qtyNd = descrNd.findChild("qty");

                String name = classNd.value;
                if (name == null || name.length() == 0)
                    name = "No description";
                String qty = qtyNd.value;
                if (qty == null || qty.length() == 0)
                    qty = "0";

                classValPairs.put(name,
                        Integer.valueOf(qty));
            }

            //change form
            setStatus(app.getStrProvider().translate("paid.download.enter.by.class"));

            //- add class-group text fields (pairs of (String,Integer))
            populateFields(classValPairs);
        } catch (RuntimeException e) {
            e.printStackTrace();
            this.statusItem.setText("An error: " + e.getMessage());
        }
    }

    /**
     * Sends the same identity pairs as downloadPuzzles, but with summaryOnly=yes and no
     * classGroup[] entries, and returns the reply or an error message in the same way.
     */
    private String downloadSummary() {
        String phoneID = app.getPhoneID();
        String activationID = app.getActivateID();
        String lastSessionID = app.getLastDownloadSessionID();

        HttpConnection c = null;
        InputStream dis = null;
        OutputStream os = null;
        try {

            String url = ChessAtLeisure.getServerAddress() + "/download_puzzles.php";
            System.out.println("download address:" + url);


            try {
                c = (HttpConnection) Connector.open(url);

                // Set the request method and headers
                c.setRequestMethod(HttpConnection.POST);
                c.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


                //Getting the output stream may flush the headers
                //Create some output, using key/value pair convention
                StringBuffer reqBuf = new StringBuffer();
                reqBuf.append("&" + "phoneID" + "=" + phoneID);
                reqBuf.append("&" + "code" + "=" + activationID);
                if (lastSessionID != null && lastSessionID.length() > 0)
                    reqBuf.append("&" + "lastSession" + "=" + lastSessionID);
                reqBuf.append("&" + "summaryOnly" + "=" + "yes");

                byte[] postBytes = reqBuf.toString().getBytes();
                c.setRequestProperty("Content-Length", Integer.toString(postBytes.length));

                os = c.openOutputStream();
                os.write(postBytes);
                os.close();

                // Get the response
                StringBuffer result;
                dis = c.openDataInputStream();
                int ch;
                result = new StringBuffer();
                while ((ch = dis.read()) != -1) {
                    result.append((char) ch);
                }
                return result.toString();
            } catch (ClassCastException e) {
                throw new IOException("Not an HTTP URL:" + url);
            } finally {
                if (dis != null)
                    dis.close();
                if (c != null)
                    c.close();
            }
        } catch (IOException ioe) {
            System.out.println("An error has happened:" + ioe.getMessage());
            ioe.printStackTrace();
            return ioe.getMessage();
        } catch (Throwable t) {
            t.printStackTrace();
            return t.getMessage();
        }
    }

    /**
     * These static helpers forward to the form's private members; the TaskRunner classes in
     * commandAction call them with PuzzleDownloadForm.this.
     */
    public static String fetchSummary(PuzzleDownloadForm m) {
        return m.downloadSummary();
    }

    public static void setStatusOf(PuzzleDownloadForm m, String status) {
        m.setStatus(status);
    }

    public static void showClassQuantitiesOf(PuzzleDownloadForm m, String summary) {
        m.showClassQuantities(summary);
    }

    public static Command getSummaryCommand(PuzzleDownloadForm m) {
        return m.summaryCommand;
    }

    public static Command getPuzzlesCommand(PuzzleDownloadForm m) {
        return m.puzzlesCommand;
    }

    public static String downloadPuzzlesOf(PuzzleDownloadForm m, Hashtable classGroupLst) {
        return m.downloadPuzzles(classGroupLst);
    }

    public static void importPuzzlesOf(PuzzleDownloadForm m, String summary) {
        m.importPuzzles(summary);
    }

}
