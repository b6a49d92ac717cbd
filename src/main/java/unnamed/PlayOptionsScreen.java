/*
 * Offers two ways to start playing: resume the saved game on a new BoardCanvas, or show the
 * application's lookup screen of preloaded games. Only okCommand is acted on, using the selected
 * row.
 */
package unnamed;

import chess.BoardCanvas;
import chess.ChessAtLeisure;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 Shows user a list of known game sources.
 */
public final class PlayOptionsScreen extends List implements CommandListener
{
    private Command okCommand;
    private ChessAtLeisure chessApp;

    public PlayOptionsScreen(ChessAtLeisure chessApp)
    {
        super(chessApp.getStrProvider().translate("play.options.label"), Choice.IMPLICIT);

        //a few default items
        Localizer strProvider = chessApp.getStrProvider();
        // Row order matters: commandAction treats index 0 as the last game and every other index
        // as the preloaded games.
        append(strProvider.translate("play.options.lastgame"), null);//translation key
        append(strProvider.translate("play.options.preloaded"), null);

        okCommand = new Command(strProvider.translate("play.options.ok"), Command.OK, 1);
        addCommand( okCommand );
        setCommandListener(this);

        this.chessApp = chessApp;
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (command == okCommand){
            final int index = getSelectedIndex();
            // If getSavedGame returns null for row 0, nothing happens and this screen stays. Any
            // other index, including -1 when nothing is selected, goes to the lookup screen.
            if (index == 0){
                //load last played game
                GameRecord record = chessApp.getSavedGame();
                if (record == null){
                    //no saved game
                    return;
                }
                BoardCanvas board = new BoardCanvas(chessApp, chessApp);
                board.setGame(record);
                Display.getDisplay( chessApp ).setCurrent( board );
                return;
            }else{
                //preloaded games
                Display.getDisplay( chessApp ).setCurrent( chessApp.getLookupScreen() );
            }
        }
    }
}
