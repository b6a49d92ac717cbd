/*
 * Builds the implicit main menu, whose six entries take their labels from the Localizer by item
 * number; the first entry starts selected.
 */
package chess;

import javax.microedition.lcdui.List;
import unnamed.Localizer;

public final class MainMenuList extends List {
    private Localizer strings;

    public MainMenuList(Localizer strings){
        super(strings.translate("main.menu.lst.header"), List.IMPLICIT);
        this.strings = strings;

        // start, settings, download, help, about, quit
        append(labelFor(1), null);
        append(labelFor(2), null);
        append(labelFor(7), null);
        append(labelFor(4), null);
        append(labelFor(5), null);
        append(labelFor(3), null);
        this.setSelectedIndex(0, true);

    }

    /**
     * Item numbers don't follow display order: 7 (download) is shown third and 3 (quit) last, and
     * 6 is never appended here. Any number outside 1 to 7 yields null.
     */
    private String labelFor(int itemNum) {
        switch(itemNum){
            case 7:
                return strings.translate("main.menu.lst.download");

            case 1:
                return strings.translate("main.menu.lst.start");

            case 2:
                return strings.translate("main.menu.lst.settings");

            case 4:
                return strings.translate("main.menu.lst.help");

            case 5:
                return strings.translate("main.menu.lst.about");

            case 3:
                return strings.translate("main.menu.lst.quit");

            case 6:
                return strings.translate("main.menu.lst.chosen");
        }
        return null;
    }

}
