/*
 * Lets the user either resume the saved game or go to the lookup screen. Pressing OK on the first
 * entry builds a new BoardCanvas, loads the saved record into it and shows it. Any other entry
 * shows the app's lookup screen. The midlet supplies the strings, the saved game and the screens.
 */
package chess;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import unnamed.Localizer;
import unnamed.GameRecord;

/**
 *
 * allows to choose "play options"
 */
public final class PlayOptionsList extends List implements CommandListener {
    // the commands
    private Command okCommand;
    private ChessAtLeisure midlet;

    public PlayOptionsList(final ChessAtLeisure midlet) {

        super(midlet.getStrProvider().translate("play.options.label"), List.IMPLICIT);
        final Localizer strProvider = midlet.getStrProvider();
        append(strProvider.translate("play.options.lastgame") ,null);
        append(strProvider.translate("play.options.preloaded") ,null);
        this.okCommand = new Command(strProvider.translate("play.options.ok"), Command.SCREEN, 1);

        this.addCommand(okCommand);
        this.setCommandListener(this);
        // The midlet is stored last, but it is first read only in commandAction, which runs after
        // construction.
        this.midlet = midlet;
    }

    public void commandAction(final Command cmd, final Displayable disp) {
        if (cmd == okCommand){
            // Entry 0 is "last game" and entry 1 is "preloaded", following the append order above.
            final int index = getSelectedIndex();
            if (index == 0){
                final GameRecord savedGame = midlet.getSavedGame();
                // With no saved game, OK does nothing and this list stays on screen.
                if (savedGame == null) return;
                final BoardCanvas canvas = new BoardCanvas(midlet, midlet);

                // open canvas with record
                canvas.setGame(savedGame);
                Display.getDisplay(midlet).setCurrent(canvas);
            }
            else{
                Display.getDisplay(midlet).setCurrent(midlet.getLookupScreen());
            }
        }
    
    }

}
