/*
 * Runs the chess MIDlet. The constructor connects a Localizer, the main menu screen and a
 * MenuCommandListener back to this instance, and startApp puts the menu on the display. Persistent
 * data lives in three RMS stores. "user-settings" holds preferences. DOWNLOAD_STORE holds a
 * generated device id plus activation, session and trial records. "saved_game" holds one
 * serialized game in record 1. Each storage method opens its store, creating it if absent, and
 * closes it in finally, so no store stays open between calls. Failures in these methods other than
 * readSetting go to showError, which ends the MIDlet after a delay.
 */
package chess;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.ErrorListener;
import unnamed.GameRecord;
import unnamed.Localizer;
import unnamed.MainMenuScreen;

public class ChessAtLeisure extends MIDlet implements ErrorListener {

    public Localizer getStrProvider() {
        return strProvider;
    }

    private Localizer strProvider;
    private MenuCommandListener commandHandler;
    public MainMenuScreen mainMenu;
    /**
     * True from construction until the first startApp, so only that first call switches the
     * display to the main menu; later calls after a pause keep whatever screen was current.
     */
    private boolean started;
    /**
     * Loaded once in the constructor from setting record 2. After that it changes only in memory
     * through setMustShowMoveHint, and nothing here writes it back to the store.
     */
    private boolean mustShowMoveHint;

    /**
     * Created on the first getLookupScreen call and reused afterwards.
     */
    private LookupScreen lookupScreen;

    /**
     * Record store whose first four records, as seeded by loadOrCreateDeviceId, are the device id,
     * activation id, last download session id and trial status. readRecord and writeRecord address
     * them by those record IDs.
     */
    public static final String DOWNLOAD_STORE="loading.games";

    /**
     * Holds the device id from record 1 of DOWNLOAD_STORE, not the activation id in record 2. Both
     * getActivateID and getPhoneID return it, and it stays null until startApp runs.
     */
    private String activateID;
    public static final String CHESS_SERVER_ADDRESS = "http://chess-server.example";

    /**
     * The system property chess.server, when set, replaces CHESS_SERVER_ADDRESS.
     */
    public static String getServerAddress() {
        String address = System.getProperty("chess.server");
        return address == null ? CHESS_SERVER_ADDRESS : address;
    }

    /**
     * The command handler is given this MIDlet and then installed as the main menu's listener, so
     * main menu commands reach code that can call back into this instance.
     */
    public ChessAtLeisure() {
        this.started = true;
        strProvider = new Localizer(this, "chess");
        commandHandler = new MenuCommandListener();

        mainMenu = new MainMenuScreen(strProvider);

        commandHandler.setApp(this);
        mainMenu.setCommandListener(commandHandler);
        // Hints stay on unless setting record 2 holds exactly "no". A missing record or unreadable
        // store yields null, which also counts as on.
        mustShowMoveHint = !"no".equals(readSetting(2));
    }

    public boolean mustShowMoveHint() {
        return mustShowMoveHint;
    }

    public void setMustShowMoveHint(boolean mustShow) {
        mustShowMoveHint = mustShow;
    }

    /**
     * Returns record recordID of "user-settings", or null when it is not stored.
     */
    private String readSetting(int recordID) {
        RecordStore records = null;
        try {
            records = RecordStore.openRecordStore("user-settings", true);
            byte[] bytes = records.getRecord(recordID);
            return bytes == null ? null : new String(bytes);
        } catch (RecordStoreException e) {
            return null;
        } finally {
            try {
                if ( records != null ) records.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
        }
    }

    /**
     * Runs on first launch and on every resume. The device id is reloaded from the store each
     * time, and its value is also printed to standard output.
     */
    public void startApp() {
        if (started) {
            started = false;
            Display.getDisplay(this).setCurrent(mainMenu);
        }

        activateID = loadOrCreateDeviceId();
        System.out.println("id:" + activateID);
    }

    private String loadOrCreateDeviceId() {
        String activateID = null;
        RecordStore records = null;
        try {
            records = RecordStore.openRecordStore(DOWNLOAD_STORE, true);
            int recordID = 1;
            // An empty store is seeded with all four records at once, so their IDs come out as 1
            // to 4 and later lookups by number line up.
            if(records.getNumRecords() == 0) {
                Random rand = new Random(System.currentTimeMillis());
                String accountCode = "" + rand.nextInt();
                // rand.nextInt() as text has at most 11 characters. Only a negative ten-digit
                // value such as -1234567890 exceeds 10; it is cut to -123456789, so the id is
                // never longer than 10.
                if (accountCode.length() > 10) accountCode = accountCode.substring(0, 10);
                byte bytes [] = accountCode.getBytes();
                recordID = records.addRecord(bytes, 0, bytes.length); // device id
                records.addRecord(new byte[0], 0, 0); // activation id
                records.addRecord(new byte[0], 0, 0);// last download session id
                bytes = "trial=false".getBytes();
                records.addRecord(bytes, 0, bytes.length);// trial status
            }
            // For an existing store recordID stays 1, the device id slot; for a new store it is
            // the ID that addRecord returned for that same slot.
            byte bytes[] = records.getRecord(recordID);

            activateID  = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            showError("Failed to open/create records store.");
        } finally {
            try {
                if ( records != null ) records.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
        }
        return activateID;
    }

    /**
     * Walks every record ID instead of calling getRecord directly, so an absent ID gives "" rather
     * than an exception. An empty or null record also gives "", and errors give "" after
     * showError.
     */
    private String readRecord(int recordID) {
        RecordStore records = null;
        RecordEnumeration recEnum = null;
        try {
            String result = "";
            records = RecordStore.openRecordStore(DOWNLOAD_STORE, true);
            recEnum = records.enumerateRecords(null, null, false);
            
            while (recEnum.hasNextElement()) {
                int currentID = recEnum.nextRecordId();
                if (currentID == recordID) {
                    byte bytes[] = records.getRecord(currentID);
                    if (bytes != null) {
                        if (bytes.length != 0) {
                            result = new String(bytes);

                        }
                    }
                    // Stops at the first match, since record IDs are unique within a store.
                    break;
                }
            }
            return result;
        }
        catch (Exception e) {
            e.printStackTrace();
            showError("Failed to read a record store:"+ e.getMessage());
        } finally {
            try {
                if ( records != null ) records.closeRecordStore();
                if ( recEnum != null ) recEnum.destroy();
            } catch (RecordStoreException ex) {
            }
        }
        return "";
    }

    /**
     * Only overwrites a record that already exists. If recordID is not in the store, the loop
     * finds nothing and no value is written, for example when the store was never seeded.
     */
    private void writeRecord(int recordID, String value) {
        RecordStore records = null;
        RecordEnumeration recEnum = null;
        try {
            records = RecordStore.openRecordStore(DOWNLOAD_STORE, true);
            recEnum = records.enumerateRecords(null, null, false);
            while (recEnum.hasNextElement()) {
                int currentID = recEnum.nextRecordId();

                if (currentID == recordID) {
                    byte[] bytes = value.getBytes();
                    records.setRecord(recordID, bytes, 0, bytes.length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError("Failed to write records store:"+ e.getMessage());
        } finally {
            try {
                if ( records != null ) records.closeRecordStore();
                if ( recEnum != null ) recEnum.destroy();
            } catch (RecordStoreException ex) {
            }
        }
    }


    public void pauseApp() {

    }

    public void destroyApp(boolean flag) {

    }

    /**
     * Shows an error alert with a sound that stays until dismissed, then schedules the MIDlet's
     * end. Every caller that reaches here stops the application about eight seconds later, unless
     * the helper thread is interrupted.
     */
    public void showError(final String message) {
        Alert msg = new Alert("ERROR");
        AlertType.ERROR.playSound(Display.getDisplay(this));
        msg.setString(message);
        msg.setTimeout(Alert.FOREVER);
        msg.setType(AlertType.ERROR);
        Display.getDisplay(this).setCurrent(msg);

        final Alert dialog = msg;
        // Runs on its own thread so the sleeps do not block the caller. After 4 s it sets the
        // alert as current again, and after 4 s more the MIDlet notifies its own destruction.
        Runnable r = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(4000);
                    Display.getDisplay(ChessAtLeisure.this).setCurrent(dialog);
                    Thread.sleep(4000);
                    notifyDestroyed();
                }
                catch (InterruptedException ex) {
                }
            }
        };

        Thread t = new Thread(r);
        t.start();
    }

    public MainMenuScreen getMainMenu() {
        return mainMenu;
    }

    /**
     * Keeps one saved game in record 1 of "saved_game". A null rec stores an empty record, which
     * hasSavedGame reads as no saved game.
     */
    public void memorizeGame(GameRecord rec) {
        RecordStore records = null;
        try {
            records = RecordStore.openRecordStore("saved_game", true);

            // An empty store first gets a blank record so the setRecord calls below have a target;
            // otherwise record 1 is assumed to exist.
            int recordID = 1;
            if(records.getNumRecords() == 0) {
                recordID = records.addRecord(new byte[0], 0, 0);
            }
            if(rec == null) {
                records.setRecord(recordID, new byte[0], 0, 0);
            } else {
                String s = rec.serialize();
                byte [] bb = s.getBytes();
                records.setRecord(recordID, bb, 0, bb.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError("Failed to memorize game: "+ e.getMessage());
        } finally {
            try {
                if ( records != null ) records.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
        }
    }

    public LookupScreen getLookupScreen() {
        if(lookupScreen == null) {
            lookupScreen = new LookupScreen(this);
        }
        return lookupScreen;
    }

    /**
     * Reads the slot that memorizeGame writes. An empty record is passed to GameRecord.parse as
     * "", and any storage failure returns null after showError.
     */
    public GameRecord getSavedGame() {
        RecordStore records = null;
        try {
            records = RecordStore.openRecordStore("saved_game", true);
            int recordID = 1;
            if(records.getNumRecords() == 0) {
                recordID = records.addRecord(new byte[0], 0, 0);
            }
            byte[] temp = records.getRecord(recordID);
            System.out.println("record 1 found");
            String s = "";
            if (temp != null && temp.length > 0) {
                s  = new String(temp);
            }
            System.out.println("bytes read"+ s);
            return GameRecord.parse(s);
        } 
        catch (Exception e) {
            e.printStackTrace();
            showError("Failed to read saved game:"+ e.getMessage());
        } finally {
            try {
                if ( records != null ) records.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
        }
        return null;
    }

    /**
     * True only when the slot has at least one byte. A cleared game or a freshly created store
     * both give false, and errors give false after showError.
     */
    public boolean hasSavedGame() {
        RecordStore records = null;
        try {
            records = RecordStore.openRecordStore("saved_game", true);

            int recordID = 1;
            if(records.getNumRecords() == 0) {
                recordID = records.addRecord(new byte[0], 0, 0);
            }
            byte[] temp = records.getRecord(recordID);
            if (temp != null && temp.length > 0) {
                return true;
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
            showError("Failed to test if there is any saved game:"+ e.getMessage());
        } finally {
            try {
                if ( records != null ) records.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
        }
        return false;
    }

    /**
     * Reads trial status record 4. Only the exact text "trial=true" gives true; the seeded
     * "trial=false", an empty value or a missing record all give false.
     */
    public boolean hasSuccessfullTrial() {
        String result = "";
        result = readRecord(4);

        String prefix = "trial=";
        if (result.startsWith(prefix)) {
            result = result.substring(prefix.length());
            if(result.equals("true")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true without consulting any record.
     */
    public boolean hasActivationCode() {
        return true;
    }

    public String getActivateID() {
        return activateID;
    }

    /**
     * Writes aID into record 2, the activation id slot, through writeRecord. The activateID field
     * and getActivateID are not changed by this.
     */
    public void setActivateID(String aID) {
        writeRecord(2, aID);
    }

    public String getPhoneID() {
        return activateID;
    }



    /**
     * Reads record 3, giving "" when it is absent or empty. Nothing in this class writes that
     * record after seeding.
     */
    public String getLastDownloadSessionID() {
        String result = "";
        result = readRecord(3);
        return result;
    }

    /**
     * Stores "trial=true" or "trial=false" in record 4, the format hasSuccessfullTrial parses.
     */
    public void setTrialSuccessfull(boolean b) {
        writeRecord(4, "trial="+b);
    }
}
