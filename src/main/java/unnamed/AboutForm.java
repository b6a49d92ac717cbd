/*
 * A form showing localized about text with one back command. Because it is its own listener and
 * ignores which command fired, any command asks the MainMenuListener to show the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class AboutForm extends Form implements CommandListener {
    private MainMenuListener handler;
    public Command backCommand;

    public AboutForm(String title, MainMenuListener manager, Localizer strProvider) {
        super(title);
        this.handler = manager;
        Localizer txtProvider = strProvider;
        backCommand = new Command(txtProvider.translate("about.frm.back.cmd"), Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
        append(new StringItem(null, txtProvider.translate("about.frm.about.txt")));
    }

    /**
     * Reacts to every command the same way, so any command added later would also return to the
     * menu.
     */
    public final void commandAction(Command com, Displayable disp) {
        handler.showMainMenu();
    }
}
