/*
 * Loads the localized text table when constructed, and again whenever loadStrings is called.
 * loadStrings reads a language code from the "user-settings" record store and builds the resource
 * path /<bundlePath>/msg_<language>.txt. It reads that resource as UTF-8 and splits it into
 * key=value entries that fill the hashtable. translate then serves lookups from that table,
 * falling back to built-in about text or to the key itself. Any failure while loading is printed
 * and reported through the game's showError, and the record store is closed in every case.
 */
package unnamed;

import chess.ChessAtLeisure;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class LocalStrings {
    /**
     * Used only to report loading failures through showError.
     */
    private ChessAtLeisure game;

    /**
     * Maps message keys to translated text; parseStrings clears and refills it on each load.
     */
    private Hashtable strings = new Hashtable(10);

    /**
     * Two-letter code naming the msg_ resource; stays "en" when the stored setting is missing or
     * empty.
     */
    private String language = "en";

    private String bundlePath;

    public LocalStrings(ChessAtLeisure game, String bundlePath) {
        this.game = game;
        this.bundlePath = bundlePath;
        loadStrings();
    }

    /**
     * Returns the bundle text if present; otherwise the about-form key gets built-in text, English
     * for "en" and Lithuanian for any other language, and any other missing key is returned
     * unchanged, so callers never receive null.
     */
    public final String translate(String key) {
        String tra = (String)strings.get(key);
        if (tra != null) {
            return tra;
        }

        // built-in text for the about form when the bundle has none
        if ("about.frm.about.txt".equals(key)) {
            if (language.equals("en")) {
                return "Author: Jonas Petraitis. Programmed by me. Feel free to " +
                        "use this game to spend your leisure time. " +
                        "Please don't sell or redistribute without my written consent. " +
                        "Contacts: contact@author.example";
            } else {
                return "Autorius: Jonas Petraitis. Programuota mano. Leidžiama " +
                        "naudotis asmeniniams tikslams. Prašau neplatinti programos"+
                        " be mano raštiško sutikimo. Kontaktai: "+
                        "contact@author.example";
            }
        }


        return key;
    }

    public final void loadStrings() {
        System.out.println("stringu perkrovimas:");
        RecordStore store = null;
        try {
            // The second argument creates the store if it does not exist yet.
            store = RecordStore.openRecordStore("user-settings", true);
            System.out.println("store open.");
            int recordId = 1; // record number
            // An empty store gets one empty record, so getRecord below has something to read and
            // the language falls back to "en".
            if (store.getNumRecords() == 0) {
                recordId = store.addRecord(new byte[0], 0, 0);
            }
            byte[] bytes = store.getRecord(recordId);
            System.out.println("record 1 found");
            String str = decodeBytes(bytes);
            System.out.println("bytes converted");
            language = extractLanguage(str);
            System.out.println("key found");
            if (language == null || language.length()==0) {
                language = "en";
            }

            StringBuffer localePath = new StringBuffer();
            localePath.append("/");
            localePath.append(bundlePath);
            localePath.append("/");
            localePath.append("msg_");
            localePath.append(language);
            localePath.append(".txt");
            // For example, bundlePath "lang" with a stored "lang=lt" setting gives
            // "/lang/msg_lt.txt".
            InputStream in = getClass().getResourceAsStream(localePath.toString());
            System.out.println("stream loaded");
            String src = readStream(in);
            parseStrings(src);
            System.out.println("hash loading finished.");
        } catch(Exception e) {
            e.printStackTrace();
            game.showError("Failed to open/create records store.");
        } finally {
            try {
                if (store!=null) {
                    store.closeRecordStore();
                }
            } catch(RecordStoreException ex) {
                // closing failures are ignored
            }
        }
    }

    /**
     * Reads the stream one character at a time through a UTF-8 reader until read returns -1, then
     * closes the reader.
     */
    private static String readStream(InputStream in) throws Exception {
        System.out.println("stream:"+in);
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        StringBuffer bb = new StringBuffer();
        int i = reader.read();
        while (i>-1) {
            bb.append((char)i);
            i = reader.read();
        }
        reader.close();
        return bb.toString();
    }

    private static String decodeBytes(byte[] bytes) throws Exception {
        if (bytes == null) {
            return "";
        }
        // Uses the platform default encoding, unlike the UTF-8 bundle.
        return new String(bytes);
    }

    /**
     * Expects a single "name=value" setting; for example "lang= lt " yields "lt", and text without
     * '=' yields "", which the caller replaces with "en".
     */
    private static String extractLanguage(String src) {
        String key;
        int semiIndex = src.indexOf(';');
        if (semiIndex == -1) {
            int eqindex = src.indexOf("=");
            if (eqindex == -1) {
                return "";
            }
            key = src.substring(eqindex+1);
            return key.trim();
        } else {
            return ""; // records holding several settings are not parsed
        }
    }

    /**
     * Each ';'-terminated entry is trimmed and split at its first '=', so values may contain '=';
     * entries without '=' are skipped, and a repeated key keeps its last value.
     */
    private void parseStrings(String src) {
        strings.clear();
        Vector params = new Vector(10);
        int start,end;

        start = 0;
        end = src.indexOf(';');
        if (end == -1) {
            // Without any ';' the whole text is treated as a single entry.
            params.addElement(src);
        } else {
            end = src.indexOf(';', start);
            while(end>-1) {
                String entry = src.substring(start, end).trim();
                System.out.println("pair:"+entry);
                params.addElement(entry);

                // Text after the final ';' is not collected by this loop.
                start = end+1; // after ;
                end = src.indexOf(';', start);
            }
        }

        int hits = params.size();
        for (int i=0; i<hits; i++) {
            String pair = (String)params.elementAt(i);
            int eqpos = pair.indexOf("=");
            if (eqpos != -1) {
                String key = pair.substring(0,eqpos);
                String value = pair.substring(eqpos+1);
                strings.put(key, value);
            }
        }
    }
}
