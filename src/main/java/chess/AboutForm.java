/*
 * Shows one localized about text with a back command; the form listens to its own commands, and
 * any of them hands control back to the parent menu's main menu.
 */
package chess;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import unnamed.Localizer;

/** Form to display the about text */

public final class AboutForm extends Form implements CommandListener {

    /** menu on which form was created */
    private MenuCommandListener parent;

    private Command backCommand;

    public AboutForm(String title, MenuCommandListener parent, Localizer strings) {

        super(title);

        this.parent = parent;

        backCommand = new Command(strings.translate("about.frm.back.cmd"), Command.BACK, 1);
        addCommand(backCommand);
        // Without this self-registration the back command would do nothing, since commandAction
        // below is the only handler.
        setCommandListener(this);

        StringItem item = new StringItem(null, strings.translate("about.frm.about.txt"));

        append(item);
    }

    /** any command returns to the main menu */
    public final void commandAction(Command command, Displayable current) {
        // The command is not checked, so every command returns to the menu.
        parent.showMainMenu();
    }

}
