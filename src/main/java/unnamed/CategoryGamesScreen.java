/*
 * Lists the game entries of one category, gathered from every registered repository, under a
 * toggle row at index 0 that switches between each repository's full listing and its new-games
 * listing. gamesByKey maps each repository name to its Vector of Triple entries, and rebuildItems
 * flattens it into the list. While flattening, keyOrder records the order the repositories were
 * appended, so findEntry can turn a list index back into a repository name and entry. Choosing an
 * entry opens a BoardCanvas at once and loads the game on a separate thread.
 */
package unnamed;

import chess.BoardCanvas;
import chess.ChessAtLeisure;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class CategoryGamesScreen extends List implements CommandListener
{
    private ChessAtLeisure chessApp;
    private CategoryListScreen returnScreen;
    private String categoryName;
    private Command backCommand;
    /**
     * True while the list holds getNewGames results; false, as at construction, while it holds
     * getAllGames results.
     */
    private boolean showingAll = false;
    private Image showMoreIcon;
    private Image showLessIcon;

    /**This object uses this information to reload content.*/
    private Hashtable gamesByKey = new Hashtable(3);
    /**
     * Repository names in the order their entries were appended, so findEntry walks them in list
     * order rather than in Hashtable enumeration order.
     */
    private Vector keyOrder = new Vector();

    public CategoryGamesScreen(String categoryName, ChessAtLeisure chessApp,
                               CategoryListScreen returnScreen)
    {
        super(chessApp.getStrProvider().translate("c.class.scr.label"), Choice.IMPLICIT);
        this.chessApp = chessApp;
        this.returnScreen = returnScreen;
        this.categoryName = categoryName;
        // An IOException is swallowed and the icon not yet loaded stays null, which append accepts
        // as "no image".
        try{
            showMoreIcon = Image.createImage("/chess/show_more.png");
            showLessIcon = Image.createImage("/chess/show_less.png");
        }catch(IOException err){
            //do nothing
        }
        Vector screens = LoaderRegistry.getInstance().getLoaders(chessApp);
        for (int i=0, len=screens.size();i<len;i++){
            GameRepository repo =(GameRepository) screens.elementAt(i);
            Vector games = repo.getAllGames(categoryName);
            gamesByKey.put(repo.getName(), games);
        }
        rebuildItems();
        backCommand = new Command(chessApp.getStrProvider().translate("c.class.scr.back"),
                              Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Appends the toggle row and then every entry, so entry positions start at 1. It does not
     * clear the list, so callers must delete the old items first. keyOrder is refilled in the same
     * enumeration, so it stays aligned with the rows.
     */
    private void rebuildItems()
    {
        Hashtable items = gamesByKey;

        if (showingAll){
            append(chessApp.getStrProvider().translate("c.class.scr.load.new"), showMoreIcon);
        }else{
            append(chessApp.getStrProvider().translate("c.class.scr.load.all"), showLessIcon);
        }
        keyOrder.removeAllElements();
        for (Enumeration repoNames = items.keys(); repoNames.hasMoreElements();){
            String key = (String) repoNames.nextElement();
            keyOrder.addElement(key);
            Vector elements =(Vector) items.get(key);
            for (int i=0, len=elements.size();i<len;i++){
                Triple item = (Triple) elements.elementAt(i);
                append(item.description, null);
            }
        }
    }

    public void commandAction(Command command, Displayable displayable)
    {
        int cmtype = command.getCommandType();
        // An IMPLICIT list reports selection through a select command of type SCREEN. Back and
        // Cancel return to returnScreen, and any other type is ignored.
        if (cmtype != Command.OK && cmtype != Command.SCREEN){
            if (cmtype == Command.CANCEL || cmtype == Command.BACK){
                Display.getDisplay(chessApp).setCurrent(returnScreen);
            }
            return;
        }
        final int selectedIndex = getSelectedIndex();
        if (selectedIndex == -1){
            return;
        }
        // For the toggle row, items are deleted from the last one down so each delete index stays
        // valid. The flag then flips and gamesByKey is refilled from the other listing before the
        // rebuild.
        if (selectedIndex == 0){
            int size = this.size();
            for (int i=0; i<size;i++){
                delete(size - i - 1);
            }
            if (showingAll){
                showingAll = false;
                Vector screens = LoaderRegistry.getInstance().getLoaders(chessApp);
                for (int i=0, len=screens.size();i<len;i++){
                    GameRepository repo =(GameRepository) screens.elementAt(i);
                    Vector games = repo.getAllGames(categoryName);
                    gamesByKey.put(repo.getName(), games);
                }
            }else{
                showingAll = true;
                Vector screens = LoaderRegistry.getInstance().getLoaders(chessApp);
                for (int i=0, len=screens.size();i<len;i++){
                    GameRepository repo =(GameRepository) screens.elementAt(i);
                    Vector games = repo.getNewGames(categoryName);
                    gamesByKey.put(repo.getName(), games);
                }
            }
            rebuildItems();
            return;
        }

        //load selected game.
        final BoardCanvas board = new BoardCanvas(chessApp, chessApp);

        // Runs loadGame off the UI thread. If nothing can be loaded, the display returns to this
        // list; otherwise the board receives the game.
        Runnable dataLoader = new Runnable()
        {
            public void run()
            {
                GameRecord game =  loadGame(selectedIndex);
                if (game == null){
                    //the game could not be loaded, go back
                    Display.getDisplay( chessApp ).setCurrent( displayable );
                    return;
                }
                board.setGame(game);
            }
        };
        Thread dataThread = new Thread(dataLoader);
        //start loading data in a separate thread.
        dataThread.start();

        Display.getDisplay( chessApp ).setCurrent( board );

        //do not look at me... I'm dirty!
        Triple composition = null;
        // The entry is looked up again on this thread only to set its Triple as the board's
        // message text; a null result leaves the board without it.
        Object[] searchResult = findEntry(selectedIndex);
        if (searchResult == null){
            return;
        }
        composition = (Triple) searchResult[1];
        board.setMessageText(composition);
    }
    
    /**
     * Resolves the index through findEntry, gets that repository from LoaderRegistry and asks it
     * for the position. Returns null when the index matches no entry or getPosition gives null.
     */
    private GameRecord loadGame(final int selectedIndex)
    {
        //do not look at me... I'm dirty!
        Triple composition = null;
        Object[] searchResult = findEntry(selectedIndex);
        if (searchResult == null){
            return null;
        }
        GameRepository repo = LoaderRegistry.getInstance().findLoader((String)searchResult[0],
                this.chessApp);
        composition = (Triple) searchResult[1];
        GameState gameCode = repo.getPosition(composition);
        if (gameCode == null){
            return null;
        }
        GameRecord result = new GameRecord();
        result.compositionHeader = composition;
        result.setGameLayout(gameCode);
        //extract loader ID and name
        result.loaderId = repo.getName();
        return result;
    }

    /**
     * Subtracts the toggle row, then subtracts each listing's size in keyOrder until the index
     * falls inside one. Example: A holds 2 entries and B holds 3; selection 4 gives index 3, which
     * is past A, so 3 - 2 = 1 picks B's second entry. Returns {name, Triple}, or null past the
     * last entry.
     */
    private Object[] findEntry(final int selectedIndex)
    {
        int index = selectedIndex - 1;//the first item is about "show more"
        for (int i=0, size=keyOrder.size();i<size;i++){
            String key = (String) keyOrder.elementAt(i);
            Vector elements =(Vector) gamesByKey.get(key);
            if (index < elements.size() ){
                return new Object[]{key, elements.elementAt(index)};
            }
            index = index - elements.size();
        }
        //nothing is found
        return null;
    }
}
