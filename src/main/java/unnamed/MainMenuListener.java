/*
 * Dispatches commands from the game's main menu to the next screen. The game field must be
 * assigned before any command arrives, since every branch reads it. Only events whose displayable
 * is game.mainMenu are handled, and the selected command number picks a new screen, an alert or
 * application exit. The listener passes itself to the settings and about forms, so their own
 * commands come back through commandAction.
 */
package unnamed;

import chess.ChessAtLeisure;
import chess.LookupScreen;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class MainMenuListener implements CommandListener {
    /**
     * Set from outside; null here makes showMainMenu and commandAction fail.
     */
    public ChessAtLeisure game;

    public final void showMainMenu() {
        Display.getDisplay(game).setCurrent(game.mainMenu);
    }

    public final void commandAction(Command command, Displayable displayable) {
        Localizer strProvider = game.getStrProvider();
        if (game.mainMenu == displayable) {
            int selected = game.mainMenu.getSelectedCommand();
            // menu entries: 1 practice, 7 puzzle download, 2 settings, 4 help, 3 quit, 5 about
            if(selected == 1){

                // With a saved game the player first chooses how to continue; otherwise play
                // starts at the lookup screen.
                boolean hasSavedGame = game.hasSavedGame();
                if (hasSavedGame) {
                    PlayOptionsScreen optionsScreen = new PlayOptionsScreen(game);
                    Display.getDisplay(game).setCurrent(optionsScreen);
                } else {
                    LookupScreen lookupScreen = game.getLookupScreen();
                    Display.getDisplay(game).setCurrent(lookupScreen);
                }

            } else if (selected == 7) {
                // Until a trial has succeeded the trial form is shown; after that the puzzle form
                // opens only with an activation code, and without one nothing changes.
                if (!game.hasSuccessfullTrial()) {
                    TrialDownloadForm trialScreen = new TrialDownloadForm(game, displayable);
                    Display.getDisplay(game).setCurrent(trialScreen);
                } else {
                    if (game.hasActivationCode()) {
                        PuzzleDownloadForm puzzlesForm = new PuzzleDownloadForm(game, displayable);
                        Display.getDisplay(game).setCurrent(puzzlesForm);
                    }
                }
            } else if (selected == 2) {
                LanguageSettingsForm settings = new LanguageSettingsForm(
                        strProvider.translate("settings.frm.header"),
                        this
                );
                Display.getDisplay(game).setCurrent(settings);
            } else if (selected == 4) {
                Alert help = new Alert(strProvider.translate("help.alert.header"));
                help.setString(strProvider.translate("help.text"));
                // Timeout in milliseconds, so the help alert closes after five seconds.
                help.setTimeout(5000);
                Display.getDisplay(game).setCurrent(help);
            } else if (selected == 3) {
                game.notifyDestroyed();
            } else if (selected == 5) {
                AboutForm aboutForm = new AboutForm(
                        strProvider.translate("about.frm.header"), this,
                        strProvider
                );
                Display.getDisplay(game).setCurrent(aboutForm);
            }
        }
    }

}
