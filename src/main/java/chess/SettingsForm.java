/*
 * Edits two user settings, language and move hints, which are kept in the "user-settings" record
 * store. Record 1 holds "lang=lt" or "lang=en", and record 2 holds "yes" or "no". loadSettings
 * copies stored values into the two choice groups. Save writes both records, has the Localizer
 * reload, updates the app's hint flag and returns to the main menu. Cancel only returns to the
 * menu.
 */
package chess;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import unnamed.Localizer;

public final class SettingsForm extends Form implements CommandListener {
    private MenuCommandListener owner;
    /**
     * Index 0 is Lithuanian and index 1 is English, matching the "lt" and "en" values written on
     * save.
     */
    private ChoiceGroup languageGroup;
    /**
     * Index 0 turns move hints off and index 1 turns them on.
     */
    private ChoiceGroup validGroup;
    private Command saveCommand;
    private Command cancelCommand;

    public SettingsForm(String title, final MenuCommandListener owner){
        super(title);
        this.owner = owner;

        final Localizer strProvider = owner.getApp().getStrProvider();
        this.saveCommand = new Command(strProvider.translate("settings.frm.save"),
                Command.SCREEN, 1);
        this.cancelCommand = new Command(strProvider.translate("settings.frm.cancel"),
                Command.CANCEL, 1);
        this.addCommand(saveCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);

        // lets fill the form also.
        this.languageGroup = new ChoiceGroup(strProvider.translate(
                "settings.frm.language.hdr.label"), ChoiceGroup.EXCLUSIVE);
        languageGroup.append(strProvider.translate("settings.frm.lang.lt"), null);
        languageGroup.append(strProvider.translate("settings.frm.lang.en"), null);
        this.append(languageGroup);

        this.validGroup = new ChoiceGroup(strProvider.translate(
                "settings.frm.valid.cell.label"), ChoiceGroup.EXCLUSIVE);
        validGroup.append(strProvider.translate("settings.frm.valid.no"), null);
        validGroup.append(strProvider.translate("settings.frm.valid.yes"), null);
        this.append(validGroup);
    }

    /**
     * Call before showing the form so it reflects the store. The defaults are English and hints
     * on. A RecordStoreException is printed and leaves whatever selections were already made. The
     * finally block closes the store even on the early return.
     */
    public void loadSettings(){
        RecordStore rs = null;
        try {
            //  Open the Record Store
            rs = RecordStore.openRecordStore("user-settings", true);

            // get id of existing record
            int id = 1;
            if (rs.getNumRecords()==0){
                // nothing stored yet, use defaults
                languageGroup.setSelectedIndex(1, true);
                validGroup.setSelectedIndex(1, true);
                return;
            }
            // Any stored text other than "lang=en" selects index 0, Lithuanian. An empty record,
            // which the Localizer creates at start, reads as English, as the Localizer reads it.
            byte[] bytes = rs.getRecord(id);
            String setting = null;
            if (bytes == null){
                languageGroup.setSelectedIndex(1, true);
            } else {
                setting = new String(bytes, 0, bytes.length);
            } 
            if (setting != null){
                if (setting.equals("lang=en") || setting.length() == 0){
                    languageGroup.setSelectedIndex(1, true);
                } else {
                    languageGroup.setSelectedIndex(0, true);
                }
            } else {
                languageGroup.setSelectedIndex(1, true);
            }
            // Hints stay on, the default, unless record 2 holds another choice.
            validGroup.setSelectedIndex(1, true);
            
            // get id of existing record
            id = 2;

            // If only record 1 exists, getRecord throws InvalidRecordIDException, a
            // RecordStoreException, so the hint choice is left at the default.
            bytes = rs.getRecord(id);
            setting = new String(bytes, 0, bytes.length);
            // Only the exact text "yes" keeps hints on. Any other text, such as "no", selects
            // index 0.
            if (setting.equals("yes")){
                validGroup.setSelectedIndex(1, true);
            } else {
                validGroup.setSelectedIndex(0, true);
            }
        } catch (RecordStoreException e) {
            System.out.println("Problems with RS");
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreException e) {
                System.out.println("Problems with closing RS");
            }
        }
    }

    /**
     * Both commands end on the main menu. Cancel writes nothing and leaves the choice groups as
     * the user left them, so they show unsaved picks until loadSettings runs again.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand){
        // save data
            RecordStore rs = null;
            try {
                //  Open the Record Store
                rs = RecordStore.openRecordStore("user-settings", true);

                // get id of existing record
                int id = 1;
                // In a new store the first added record gets id 1, so record 1 holds the language.
                if (rs.getNumRecords() == 0) {
                    byte[] bytes = new byte[0];
                    id = rs.addRecord(bytes, 0, bytes.length);
                }
                byte[] bytes = rs.getRecord(id);

                String lang = "lt";
                // Index 1 writes "lang=en" and index 0 writes "lang=lt". On load, loadSettings
                // turns "lang=en" back into index 1 and any other stored text into index 0.
                if (languageGroup.getSelectedIndex() != 0) {
                    lang = "en";
                }

                String langSetting = "lang=" + lang;
                bytes = langSetting.getBytes();
                rs.setRecord(id, bytes, 0, bytes.length);
                // Record 1 is written and the store is closed before the Localizer reloads its
                // settings. The store is then reopened for the hint record.
                rs.closeRecordStore();
                Localizer provider = owner.getApp().getStrProvider();
                provider.loadSettings();

                
                //   HintSettings part
                rs = RecordStore.openRecordStore("user-settings", true);
                id = 2;
                // A single record means only the language is stored, so a hint record is added; in
                // a store filled this way it gets id 2. With two or more records, id 2 is read
                // directly.
                if (rs.getNumRecords() == 1) {
                    bytes = new byte[0];
                    id = rs.addRecord(bytes, 0, bytes.length);
                }
                bytes = rs.getRecord(id);
                boolean mustShow = false;
                String valid = "";
                if (validGroup.getSelectedIndex() == 0) {
                    valid = "no";
                }else{
                    // mustShow is true exactly when "yes" is written. For example, index 1 gives
                    // "yes" and true.
                    mustShow = true;
                    valid = "yes";
                }
                bytes = valid.getBytes();
                rs.setRecord(id, bytes, 0, bytes.length);
                rs.closeRecordStore();
                // The app's hint flag is set directly, so the new choice takes effect without
                // reading the store again.
                owner.getApp().setMustShowMoveHint(mustShow);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (rs != null) {
                        rs.closeRecordStore();
                    }
                } catch (RecordStoreException e) {
                }
            }

        }
        owner.showMainMenu();

    }

}
