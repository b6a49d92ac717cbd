package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Lets the user pick one of two languages and stores the choice as "lang=lt" or "lang=en" in the
 * record store "user-settings".
 */
public final class LanguageSettingsForm extends Form implements CommandListener
{
    public Command saveCommand;
    public Command cancelCommand;
    
    private MainMenuListener host;
    private ChoiceGroup languageChoice;

    public LanguageSettingsForm(String label, MainMenuListener host)
    {
        super(label);
        this.host = host;
        Localizer strProvider = host.game.getStrProvider();

        saveCommand = new Command(strProvider.translate("settings.frm.save"),
                Command.OK, 1);
        cancelCommand = new Command(strProvider.translate("settings.frm.cancel"),
                Command.CANCEL, 1);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);

        languageChoice = new ChoiceGroup(strProvider.translate("settings.frm.language.hdr.label"),
                Choice.EXCLUSIVE);
        // The append order matters: the save step maps index 0 to "lt" and any other index to
        // "en".
        languageChoice.append(strProvider.translate("settings.frm.lang.lt"), null);
        languageChoice.append(strProvider.translate("settings.frm.lang.en"), null);

        append( languageChoice );
    }

    /**
     Invoked when this UI screen is displayed to let the user choose between
     different actions
     <BR>Save - save user settings and close screen
     <BR>Cancel -  close screen without saving user settings
     @param command - command that was selected
     @param displayable the Displayable on which the command originated
     */
    public void commandAction(Command command, Displayable displayable)
    {
        if ( command == saveCommand ){
            //save form
            RecordStore recordStore = null;
            try{
                recordStore = RecordStore.openRecordStore("user-settings", true);
                //if no records are stored
                int userSettingsID = 1;
                byte[] raw = null;
                if (recordStore.getNumRecords() == 0) {
                    userSettingsID = recordStore.addRecord(new byte[0], 0, 0);
                }
                //read the record before updating it
                raw = recordStore.getRecord(userSettingsID);

                String settingsText = "lang=" + (languageChoice.getSelectedIndex() == 0 ? "lt" : "en");
                raw = settingsText.getBytes();
                recordStore.setRecord(userSettingsID, raw, 0, raw.length);
                // The store is closed again in finally; that second close throws a
                // RecordStoreException, which is caught there.
                recordStore.closeRecordStore();
                //reload translations after saving
                Localizer strProvider = host.game.getStrProvider();
                // Translations are reloaded only after setRecord has succeeded.
                strProvider.loadSettings();
            }catch(Exception e){
                e.printStackTrace();
                // On failure the form stays open; a successful save or Cancel both return to the
                // main menu.
                return;
            } finally{
                try{
                    if (recordStore != null){
                        recordStore.closeRecordStore();
                    }
                }catch(RecordStoreException e){
                    //do nothing now. There is no good way to co-operate in this situation
                }
            }
        }
        host.showMainMenu();
    }

}
