/*
 * Builds the top-level category list. refresh asks every loader for its categories and
 * per-category counts, sums the counts for categories that several loaders share, and appends one
 * row per category showing its translated name and the total. keys holds the category ids in row
 * order, so a selected index maps back to its category, which opens a GameListScreen. storeGame
 * saves a game's header through the loader named by its loaderId and then refreshes.
 */
package chess;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import unnamed.GameRecord;
import unnamed.GameRepository;
import unnamed.LoaderRegistry;

public final class LookupScreen extends List implements CommandListener {
    /**
     * Category ids, each at the same index as its list row.
     */
    private Vector keys = new Vector();
    
    private Command backCommand;

    private ChessAtLeisure app;
    
    /**
     * Fetched again on every refresh.
     */
    private Vector loaders;

    public LookupScreen(ChessAtLeisure app_) {
        super(app_.getStrProvider().translate("c.class.screen.title"), List.IMPLICIT);
        app = app_;

        refresh();
        
        backCommand = new Command(app.getStrProvider().translate("c.class.back"), Command.BACK, 1);
        addCommand(backCommand);

        setCommandListener(this);
    }

    public final void refresh() {
        loaders = LoaderRegistry.getInstance().getLoaders(app);

        keys.removeAllElements();

        for(int i = 0, n = this.size(); i < n; i++) {
            // Each delete(0) shifts the remaining rows up, so deleting index 0 size() times
            // empties the list.
            this.delete(0);
        }
        
        Hashtable count = new Hashtable();

        for(int i = 0, n = loaders.size(); i < n; i++) {
            GameRepository loader = (GameRepository) loaders.elementAt(i);

            Vector allProbs = loader.getCategories();

            Hashtable found = loader.countGamesByCategory(allProbs);

            for(Enumeration subjectEnum = found.keys(); subjectEnum.hasMoreElements();) {
                String subj = (String) subjectEnum.nextElement();
                
                Integer cnt = (Integer) found.get(subj);

                Integer cnt2;

                // Merges counts across loaders: if loader A reports 3 for a category and loader B
                // reports 2, the row shows 5.
                if((cnt2 = (Integer) count.get(subj)) != null) {
                    count.put(subj, new Integer(cnt2.intValue() + cnt.intValue()));
                } else {
                    count.put(subj, cnt);
                }
            }
        }

        for(Enumeration e = count.keys(); e.hasMoreElements();) {
            String category = (String) e.nextElement();

            Integer cnt = (Integer) count.get(category);

            String catname = app.getStrProvider().translate(category);

            String labelNew = app.getStrProvider().translate("c.class.new.string");

            StringBuffer name = new StringBuffer();

            name.append(catname);
            // For example, a category named Mates with a count of 5 gives "Mates(~5 " followed by
            // the translated label and ")".
            name.append("(").append("~").append(cnt).append(' ').append(labelNew).append(")");
            
            append(name.toString(), null);
            
            // Added in the same loop as the row, which keeps keys and rows at matching indexes.
            keys.addElement(category);
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if(command.getCommandType() == Command.OK || command.getCommandType() == Command.SCREEN) {
            int selected = this.getSelectedIndex();
            
            if(selected == -1) {
                return;
            }
            
            // Relies on keys matching the row order built in refresh.
            String category = (String) keys.elementAt(selected);
            GameListScreen results = new GameListScreen(category, app, this);
            
            Display.getDisplay(app).setCurrent(results);
        } else if (command.getCommandType() == Command.BACK || command.getCommandType() == Command.CANCEL) {
            Display.getDisplay(app).setCurrent(app.getMainMenu());
        }
    }

    public final void storeGame(GameRecord game) {
        String loaderId = game.loaderId;
        
        GameRepository pz = LoaderRegistry.getInstance().findLoader(loaderId, app);
        
        // Saves through the loader that produced the game and then rebuilds the list so the counts
        // reflect the change.
        pz.saveLayout(game.compositionHeader);

        refresh();
    }
}
