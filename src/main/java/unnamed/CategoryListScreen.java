/*
 * Shows one row per category found across all registered repositories, with each category's count
 * summed over the repositories, and opens a CategoryGamesScreen for the chosen category. refresh
 * rebuilds both the visible rows and gameNames, whose positions match the rows, and commandAction
 * reads gameNames by the selected index.
 */
package unnamed;

import chess.ChessAtLeisure;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 Lists available game categories.
 */
public final class CategoryListScreen extends List implements CommandListener
{
    public Command backCommand;

    private Vector categories;

    /**
     * Category keys, one per row at the same index; commandAction depends on this alignment.
     */
    private Vector gameNames = new Vector();
    private ChessAtLeisure chessApp;

    public CategoryListScreen(ChessAtLeisure game)
    {
        super(game.getStrProvider().translate("c.class.screen.title"), Choice.IMPLICIT);
        chessApp = game;
        refresh();
        this.backCommand = new Command(game.getStrProvider().translate("c.class.back"),
                Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void refresh()
    {
        Vector categories = LoaderRegistry.getInstance().getLoaders(chessApp);
        this.categories = categories;
        gameNames.removeAllElements();
        // Deletes index 0 once per existing item, which empties the list whatever its size.
        for (int i=0, size=this.size();i<size;i++){
            delete(0);
        }
        Hashtable names = new Hashtable();
        for (int i=0, len=categories.size();i<len;i++){
            GameRepository repo =(GameRepository) categories.elementAt(i);
            Vector elements = repo.getCategories();
            // A category reported by several repositories gets the sum of their counts. Example: A
            // reports 3 and B reports 2 for the same key, giving 5.
            Hashtable counts = repo.countGamesByCategory(elements);
                //what categories are stored
            for (Enumeration en=counts.keys(); en.hasMoreElements();){
                String key = (String) en.nextElement();
                Integer previous = (Integer) counts.get(key);
                Integer existing = (Integer) names.get(key);
                if (existing != null){
                    //combine results
                    names.put(key, new Integer(existing.intValue() + previous.intValue()));
                }else{
                    names.put(key, previous);
                }
            }
        }

        // Each category key is also a translation key. A row reads as the translated label, "(~",
        // the count, a space, the translated suffix and ")"; for a count of 5 it ends with "(~5 "
        // followed by that suffix and ")".
        for (Enumeration en=names.keys(); en.hasMoreElements();){
            String key = (String) en.nextElement();
            Integer count = (Integer) names.get(key);
            String label = chessApp.getStrProvider().translate(key);
            String countLabel = chessApp.getStrProvider().translate("c.class.new.string");
            StringBuffer bb = new StringBuffer();
            bb.append(label);
            bb.append("(~");
            bb.append(count);
            bb.append(' ');
            bb.append(countLabel);
            bb.append(")");
            append(bb.toString(), null);
            gameNames.addElement(key);
        }
    }

    public void commandAction(Command command, Displayable displayable)
    {
        int cmtype = command.getCommandType();
        // Back or Cancel returns to the main menu, and other command types that are not OK or
        // SCREEN are ignored.
        if (cmtype != Command.OK && cmtype != Command.SCREEN){
            if (cmtype == Command.CANCEL || cmtype == Command.BACK){
                Display.getDisplay(this.chessApp).setCurrent(chessApp.getMainMenu());
            }
            return;
        }
        final int selectedIndex = getSelectedIndex();
        if (selectedIndex == -1){
            return;
        }

        // The selected row's key names the category, and this screen is passed as the one Back
        // returns to.
        String name = (String) gameNames.elementAt(selectedIndex);
        CategoryGamesScreen list = new CategoryGamesScreen(name, this.chessApp, this);
        Display.getDisplay( chessApp ).setCurrent( list );
    }
}
