/*
 * Handles commands for the main menu. It acts only on events from app.mainMenu, maps the selected
 * row to an action id, and switches the display to that action's screen. setApp must run before
 * showMainMenu or commandAction, because both read the app field.
 */
package chess;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.Localizer;
import unnamed.MainMenuScreen;
import unnamed.PuzzleDownloadForm;
import unnamed.TrialDownloadForm;

public final class MenuCommandListener implements CommandListener {
    private ChessAtLeisure app;

    public final void setApp(ChessAtLeisure app) {
        this.app = app;
    }

    public final void showMainMenu() {
        Display.getDisplay(app).setCurrent(app.mainMenu);
    }

    public final void commandAction(Command command, Displayable displayable) {
        Localizer strProvider = app.getStrProvider();
        
        if(app.mainMenu == displayable) {
            MainMenuScreen mainMenu = app.mainMenu;
            
            // Stays 0 when no row is selected; 0 matches no branch below, so nothing happens.
            int id = 0;

            int index = mainMenu.getSelectedIndex();

            // map the selected menu row to its action id
            if(index != -1) {
                // Rows 0 to 5 map to ids 1, 2, 7, 4, 5 and 3; any other row gives 0 and is
                // ignored.
                if (index == 0)
                    id = 1;
                else if (index == 1)
                    id = 2;
                else if (index == 2)
                    id = 7;
                else if (index == 3)
                    id = 4;
                else if (index == 4)
                    id = 5;
                else if (index == 5)
                    id = 3;
                else
                    id = 0;
            }

            if (id == 1)
            {
                // With a saved game the player chooses from play options; otherwise the category
                // lookup opens directly.
                if(app.hasSavedGame()) {
                    PlayOptionsList menu = new PlayOptionsList(app);

                    Display.getDisplay(app).setCurrent(menu);
                } else {
                    LookupScreen lookup = app.getLookupScreen();

                    Display.getDisplay(app).setCurrent(lookup);
                }
            } else if(id == 7) {
                // Without a completed trial the trial form is shown. With a trial and an
                // activation code the puzzle download form is shown. With a trial but no
                // activation code nothing happens.
                if(!app.hasSuccessfullTrial()) {
                    TrialDownloadForm fm = new TrialDownloadForm(app, displayable);
                    
                    Display.getDisplay(app).setCurrent(fm);
                } else if(app.hasActivationCode()) {
                    PuzzleDownloadForm fm = new PuzzleDownloadForm(app, displayable);
                    
                    Display.getDisplay(app).setCurrent(fm);
                }
            } else if(id == 2) {
                SettingsForm form = new SettingsForm(strProvider.translate("settings.frm.header"), this);
                
                // The form is filled from the stored settings before it is displayed.
                form.loadSettings();
                
                Display.getDisplay(app).setCurrent(form);
            } else if (id == 4) {
                Alert alert = new Alert(strProvider.translate("help.alert.header"));

                alert.setString(strProvider.translate("help.text"));
                // The help alert closes by itself after 5000 ms.
                alert.setTimeout(5000);
                
                Display.getDisplay(app).setCurrent(alert);
            } else if (id == 3) {
                // In MIDP, notifyDestroyed ends the MIDlet without calling destroyApp.
                app.notifyDestroyed();
            } else if (id == 5) {
                AboutForm about = new AboutForm(strProvider.translate("about.frm.header"), this, strProvider);
                
                Display.getDisplay(app).setCurrent(about);
            }
        }
    }

    /**
     * @return the app
     */
    public ChessAtLeisure getApp() {
        return app;
    }
}
