/*
 * Builds the main menu list, where each row stands for an integer command code. menuLabel gives a
 * code's translated label, and getSelectedCommand maps the selected row back to its code. The row
 * order in the constructor and the index table in getSelectedCommand must stay in step.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.List;

/**
 * Main manue option list.
 */
public final class MainMenuScreen extends List
{
    private Localizer strings;

    /**
     Creates the main menu list.
     @param strings provides the translated item labels
     */
    public MainMenuScreen( Localizer strings )
    {
        super(strings.translate("main.menu.lst.header"), Choice.IMPLICIT);        
        this.strings = strings;
        // Rows are appended in code order 1, 2, 7, 4, 5, 3; code 6 has a label but no row.
        append( menuLabel(1), /*image*/null);
        append( menuLabel(2), /*image*/null);
        append( menuLabel(7), /*image*/null);
        append( menuLabel(4), /*image*/null);
        append( menuLabel(5), /*image*/null);
        append( menuLabel(3), /*image*/null);
        setSelectedIndex(0, true);
    }

    private String menuLabel(int commandType)
    {
        switch( commandType ){
            case 1 :
                return strings.translate("main.menu.lst.start");

            case 2 :
                return strings.translate("main.menu.lst.settings");

            case 3 :
                return strings.translate("main.menu.lst.quit");

            case 4 :
                return strings.translate("main.menu.lst.help");

            case 5 :
                return strings.translate("main.menu.lst.about");
            case 6 :
                return strings.translate("main.menu.lst.chosen");
            case 7 :
                return strings.translate("main.menu.lst.download");
        }
        // Unknown codes give a null label.
        return null;
    }

    /**
     * Returns the code of the selected row, or 0 when nothing is selected or the index is past the
     * six rows. Example: row 2 yields 7, the download item.
     */
    public int getSelectedCommand()
    {
        final int selectedOption = getSelectedIndex() ;
        if (selectedOption == -1 ){
            return 0;
        }
        if ( selectedOption == 0 ){
            return 1;
        }else if (selectedOption == 1){
            return 2;
        }else if (selectedOption == 2){
            return 7;
        }else if (selectedOption == 3){
            return 4;
        }else if (selectedOption == 4){
            return 5;
        }else if (selectedOption == 5){
            return 3;
        }
        return 0;
    }
}
