/*
 * Loads localized UI strings at construction. It reads a language code from a settings record
 * store, opens the matching message resource in the bundle folder, and parses its key=value pairs
 * into the table that translate consults, reporting any loading failure to the host. A static XML
 * parser also builds an XmlNode tree using a stack of open ancestors.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Localizer {
	private ErrorListener host;
    /**
     * Maps each key to its translated text, and parseEntries replaces the whole table on each
     * load.
     */
    private Hashtable strings = new Hashtable(10);
	private String language = "en";
    private String bundleName;
	/**
	 * Loading runs inside the constructor, so host may receive showError before the constructor
	 * returns.
	 */
	public Localizer(ErrorListener host, String bundleName) {
		this.host = host;
        this.bundleName = bundleName;
		loadSettings();
	}

	/**
	 * Lookup order is the loaded table, then a built-in about text chosen by whether the language
	 * is exactly "en", then the key itself. A missing entry therefore shows its key rather than
	 * null.
	 */
	public final String translate(String msg) {
		String res = (String) strings.get(msg);
		if (res != null) return res;
		// built-in fallback for the about text
		if ("about.frm.about.txt".equals(msg)) {
			if (language.equals("en"))
				return "Author: Jonas Petraitis. Programmed by me. Feel free to use" +
					" this game to spend your leisure time. Please don't sell or redistribute" +
					" without my written consent. Contacts: author@mail.example";
			else return "Autorius: Jonas Petraitis. Programuota mano. Leidžiama naudotis" +
					" asmeniniams tikslams. Prašau neplatinti programos be mano raštiško sutikimo." +
					" Kontaktai: author@mail.example";
		} else return msg;
	}
    public final void loadSettings() {
        System.out.println("stringu perkrovimas:");
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("user-settings", true);
            System.out.println("store open.");
            // Record id 1 is used when the store already has records. An empty store gets one
            // empty record, and its returned id is used instead, which yields empty settings.
            int r = 1;
            if (store.getNumRecords() == 0) {
                r = store.addRecord(new byte[0], 0, 0);
            }
            byte[] d = store.getRecord(r);
            System.out.println("record 1 found");
            String settings = (d == null ? "" : new String(d));
            System.out.println("bytes converted");
            // read the language setting
            String key = null;
            // The language is read only when the settings hold no ';' but do contain '='. The
            // trimmed text after the first '=' becomes the code, so "lang = de" gives "de", and
            // anything else falls back to "en".
            if (((r = settings.indexOf(';')) == -1) && (r = settings.indexOf("=")) != -1) {
                key = settings.substring(r+1).trim();
            }
            System.out.println("key found");
            if (key == null || key.length() == 0) key = "en";
            language = key;
            StringBuffer buf = new StringBuffer();
            // With bundle "msgs" and code "de" the path is "/msgs/msg_de.txt", resolved among the
            // class's resources.
            buf.append("/").append(bundleName).append("/").append("msg_").append(key).append(".txt");
            InputStream stream = getClass().getResourceAsStream(buf.toString());
            System.out.println("stream loaded");
            String strData = readStream(stream);
            parseEntries(strData);
            System.out.println("hash loading finished.");
        } catch (Exception ex) {
            ex.printStackTrace();
            host.showError("Failed to open/create records store.");
            return;
        }finally {
            // The store is closed on every path, and a failure to close is ignored.
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException ex1) {
            }

        }
    }
    /**
     * Decodes the whole stream as UTF-8, one char at a time until read returns -1, and then closes
     * the reader.
     */
    private static String readStream(InputStream file) throws IOException {
        System.out.println("stream:" + file);
        InputStreamReader stream = new InputStreamReader(file , "UTF-8");
        StringBuffer in = new StringBuffer();
        int ch = stream.read();
        while (ch >= 0) {
            in.append((char)ch);
            ch = stream.read();
        }
        stream.close();
        return in.toString();
    }

    /**
     * Pairs are the trimmed pieces that come before each ';'. Text with no ';' at all becomes one
     * untrimmed piece.
     */
    private void parseEntries(String entries) {
        strings.clear();
        int offset, lastEnd = 0;
        Vector vct = new Vector(10);
        if ((offset = entries.indexOf(';')) == -1) vct.addElement(entries);
        else while (offset>=0) {
            String item = entries.substring(lastEnd, offset).trim();
            System.out.println("pair:" + item);
            vct.addElement(item);
            lastEnd = offset+1;
            offset = entries.indexOf(';', lastEnd);
        }
        // iterate through elements
        int size = vct.size();
        for (int i = 0; i < size; i++) {
            String item = (String) vct.elementAt(i);
            // The split is at the first '=', so a value may itself contain '='. Neither side is
            // trimmed again, so "a = b" maps "a " to " b". Pieces without '=' are skipped, and a
            // repeated key keeps its last value.
            if ((offset = item.indexOf("=")) == -1) continue;
            String key = item.substring(0, offset);
            String value = item.substring(offset+1);
            strings.put(key, value);
        }
    }

    private Localizer() {
    }
    // basic XML document parser
    // throws an error on the first malformed tag
    public static XmlNode parseDocument(String source) {
        StringBuffer src = new StringBuffer(source);
        int topLevel = 0;

        // The stack holds the ancestors of lastNode, the innermost open element. root is assigned
        // only when the outermost element closes.
        Stack stack = new Stack();
        XmlNode lastNode = null;
        XmlNode root = null; // set once the root is closed

        StringBuffer temp = new StringBuffer();
        for (int i = 0, size = src.length(); i < size;) {
            char ch = src.charAt(i);
            switch (ch) {
                default: temp.append(ch); i++; break;
                // Text gathered since the previous tag becomes the value of the open element.
                // While no element is open, only whitespace is allowed.
                case '<': // parse the tag
                    // put data into previous node
                    if (temp.length() > 0) {
                        //check to see if it is all whitespace
                        if (lastNode == null) {
                            if (temp.toString().trim().length() > 0) throw new RuntimeException("Characters without matching element are found at index " + i);
                        }else {
                            lastNode.setValue(temp.toString());
                        }
                        temp.setLength(0);
                    }
                    // parse the tag until the closing
                    boolean foundClose = false;
                    int j;
                    // Everything between the brackets, spaces included, is taken as the tag text,
                    // so the closing tag must repeat it exactly after the '/'.
                    for (j=i+1; j < size; j++) {
                        char ix = src.charAt(j);
                        if (ix == '<') throw new RuntimeException("Tag without closing bracket at index " + i);
                        if (ix == '>') {foundClose = true; break;}
                        temp.append(ix);
                    }
                    if (foundClose == false) throw new RuntimeException("Tag without closing bracket at index " + i);
                    if (temp.length() == 0) throw new RuntimeException("A tag name can not be empty. Error at index " + i);
                    if (temp.charAt(0) == '/') {
                        // closing tag
                        XmlNode node = lastNode;
                        if (node == null) throw new RuntimeException("A closing tag without starting tag at index "+i);
                        temp.deleteCharAt(0);
                        if (!node.getName().equals(temp.toString())) throw new RuntimeException("Start and close tags mismatch! Index: " + i);
                        // Closing the root leaves the stack empty; nothing may follow it.
                        if (!stack.isEmpty()) {
                            lastNode = (XmlNode) stack.pop();
                        } else {
                            root = lastNode;
                            lastNode = null;
                        }
                    }else {
                        // topLevel counts every opening tag. A nonzero count with no open element
                        // means the root has already closed and a second top-level element is
                        // starting.
                        if ((topLevel > 0) && lastNode == null) throw new RuntimeException("Only one top level element is allowed! Another one started at " + i);
                        XmlNode node = new XmlNode(temp.toString());
                        topLevel++;
                        if (lastNode == null) {
                            lastNode = node;
                        }else {
                            // set as child. Use the descending stack
                            stack.push(lastNode);
                            lastNode.addChild(node);
                            lastNode = node;
                        }
                    }
                    // clean up the buffer, continue after the closing bracket
                    temp.setLength(0);
                    i = j + 1;
                    break;
            }
        }
        if (topLevel == 0) throw new RuntimeException("Nothing to parse!");
        // An open element, as in "<a><b>" or "<a>", was never closed.
        if (lastNode != null) throw new RuntimeException("Document contains incomplete tags!");
        // For "<a><b>x</b></a>" this returns node a, which has child b with its value set to "x".
        return root;
    }
}
