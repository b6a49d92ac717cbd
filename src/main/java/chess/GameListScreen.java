/*
 * Lists the games of one category gathered from every registered GameRepository, with a first row
 * that toggles between all games and new games only. The constructor stores each loader's
 * getAllGames result in gamesByCategory under the loader name. refresh then appends the toggle row
 * and one row per Triple, recording the loader order it used in categoryKeys. Picking a game row
 * opens a new BoardCanvas and starts a SolverTask on its own thread. findItem maps a list row back
 * to its loader name and Triple through categoryKeys, and loadItem uses that mapping to build a
 * GameRecord.
 */
package chess;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import unnamed.GameRecord;
import unnamed.GameRepository;
import unnamed.GameState;
import unnamed.LoaderRegistry;
import unnamed.Triple;

public final class GameListScreen extends List implements CommandListener {
    private ChessAtLeisure app;
    private LookupScreen parentScreen;
    private String category;
    
    private Command backCommand;
    
    /**
     * False shows getAllGames results and true shows getNewGames results; the toggle row reflects
     * the current mode.
     */
    private boolean showNewOnly = false;
    private Image showMoreIcon;
    private Image showLessIcon;
    
    /**
     * Keys are loader names and values are Vectors of Triple. categoryKeys keeps the
     * order in which rows were appended.
     */
    private Hashtable gamesByCategory = new Hashtable(3);
    
    /**
     * Loader names in the order their rows were appended, so row offsets in findItem line up with
     * the list.
     */
    private Vector categoryKeys = new Vector();
            
    public GameListScreen(String category_, ChessAtLeisure app_, LookupScreen parent_) {
        super(app_.getStrProvider().translate("c.class.scr.label"), List.IMPLICIT);
        this.app = app_;
        this.parentScreen = parent_;
        this.category = category_;
        
        // If an icon fails to load, it stays null and the toggle row is appended without an image.
        try {
            showMoreIcon = Image.createImage("/chess/show_more.png");
            showLessIcon = Image.createImage("/chess/show_less.png");
        } catch (IOException ex) {
        }
        
        // Loaders that share a name overwrite each other's entry, so only the last one's games are
        // listed.
        Vector loaders = LoaderRegistry.getInstance().getLoaders(app);
        
        for(int i = 0, n = loaders.size(); i < n; i++) {
            GameRepository loader = (GameRepository) loaders.elementAt(i);
            Vector games = loader.getAllGames(category_);
            
            gamesByCategory.put(loader.getName(), games);
        }
        
        refresh();
        
        backCommand = new Command(app.getStrProvider().translate("c.class.scr.back"), Command.BACK, 1);
        addCommand(backCommand);

        setCommandListener(this);
    }
    
    /**
     * Appends without clearing, so the list must already be empty. The constructor calls it on a
     * fresh list and the toggle deletes every row first; otherwise rows would duplicate and
     * findItem would map rows wrongly.
     */
    private void refresh() {
        if(showNewOnly)
            append(app.getStrProvider().translate("c.class.scr.load.new"), showMoreIcon);
        else
            append(app.getStrProvider().translate("c.class.scr.load.all"), showLessIcon);
        
        // Rebuilt in the same enumeration pass that appends rows, so its order matches the rows on
        // screen.
        categoryKeys.removeAllElements();
        
        for(Enumeration catEnum = gamesByCategory.keys(); catEnum.hasMoreElements();) {
            String cat = (String) catEnum.nextElement();
            
            categoryKeys.addElement(cat);
            
            Vector games = (Vector) gamesByCategory.get(cat);
            
            for(int i = 0, n = games.size(); i < n; i++) {
                Triple hdr = (Triple) games.elementAt(i);
                
                append(hdr.description, null);
            }
        }
    }
    
    public final void commandAction(Command command, Displayable displayable) {
        // An IMPLICIT List reports a row selection through its select command, which has type
        // SCREEN.
        if(command.getCommandType() == Command.OK || command.getCommandType() == Command.SCREEN) {
            int selectedIndex = this.getSelectedIndex();
            
            if(selectedIndex == -1) {
                return;
            }
            
            // Row 0 is the toggle row; game rows start at 1.
            if(selectedIndex == 0) {
                // remove all
                for(int n = this.size(), i = 0; i < n; i++) {
                    // Deletes from the last index down to 0, so every index stays valid as the
                    // list shrinks.
                    this.delete(n - i - 1);
                }
                
                // The toggle swaps between getAllGames results (all) and getNewGames results
                // (new only), then rebuilds every row.
                if(showNewOnly) {
                    showNewOnly = false;
                    
                    Vector loaders = LoaderRegistry.getInstance().getLoaders(app);
            
                    for(int i = 0, n = loaders.size(); i < n; i++) {
                        GameRepository loader = (GameRepository) loaders.elementAt(i);
                        Vector games = loader.getAllGames(this.category);

                        gamesByCategory.put(loader.getName(), games);
                    }
                } else {
                    showNewOnly = true;
                    
                    Vector loaders = LoaderRegistry.getInstance().getLoaders(app);
            
                    for(int i = 0, n = loaders.size(); i < n; i++) {
                        GameRepository loader = (GameRepository) loaders.elementAt(i);
                        Vector games = loader.getNewGames(this.category);

                        gamesByCategory.put(loader.getName(), games);
                    }
                }
                
                refresh();

                return;
            }

            // The canvas is shown before the row is resolved, while SolverTask runs on its own
            // thread with the same row index.
            BoardCanvas gameCanvas = new BoardCanvas(app, app);

            SolverTask task = new SolverTask(this, selectedIndex, displayable, gameCanvas);
            
            Thread runner = new Thread(task);

            runner.start();
            
            Display.getDisplay(app).setCurrent(gameCanvas);
            
            Object[] game = findItem(selectedIndex);

            // Null when the row lies past every loader's games; the canvas then stays up with no
            // message text set.
            if(game == null) {
                return;
            }
            
            Triple compHdr = (Triple) game[1];
            
            gameCanvas.setMessageText(compHdr);
        } else if (command.getCommandType() == Command.BACK || command.getCommandType() == Command.CANCEL) {
            Display.getDisplay(app).setCurrent(parentScreen);
        }
    }
    
    /**
     * Subtracts 1 for the toggle row, then walks loaders in categoryKeys order, subtracting each
     * game count until the index fits. For example, with loader A holding 2 games and B holding 3,
     * row 4 gives index 3, which exceeds A's 2 and becomes 1, so B's second game is returned as
     * {"B", game}.
     */
    private Object[] findItem(int selectedIndex) {
        int index = selectedIndex - 1;
        
        for(int i = 0, n = categoryKeys.size(); i < n; i++) {
            String category = (String) categoryKeys.elementAt(i);
            
            Vector games = (Vector) gamesByCategory.get(category);
            
            if(index < games.size()) {
                return new Object [] { category, games.elementAt(index) };
            } else {
                index -= games.size();
            }
        }
        
        return null;
    }
    
    /**
     * selectedIndex is a list row, toggle row included. Returns null when the row maps to no game
     * or the loader gives no layout.
     */
    static GameRecord loadItem(GameListScreen gls, int selectedIndex) {
        Object[] game = gls.findItem(selectedIndex);

        if(game == null) {
            return null;
        }

        // game[0] is the loader name that findItem returned, so the same repository that listed
        // the header is the one asked for the position.
        GameRepository loader = LoaderRegistry.getInstance().findLoader((String)game[0], gls.app);

        Triple compHdr = (Triple) game[1];

        GameState prob = loader.getPosition(compHdr);

        if(prob == null) {
            return null;
        }

        GameRecord gr = new GameRecord();
        gr.compositionHeader = compHdr;
        gr.setGameLayout(prob);
        gr.loaderId = loader.getName();
        
        return gr;
    }

    /**
     * Static accessor that gives package code outside this instance access to the private app
     * field.
     */
    static ChessAtLeisure getAppOf(GameListScreen gls) {
        return gls.app;
    }
}
