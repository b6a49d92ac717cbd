/*
 * Changes the settings form's two choice groups and checks the effect on strings and on move-hint
 * shading, both in the running MIDlet and in a newly constructed one that reads the stored
 * settings. The save helper selects the language and hint choices by index and runs the given
 * command, whose label is in the language currently active. In each group, index 0 is Lithuanian
 * or hints off, and index 1 is English or hints on.
 */
package chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Language and move hints, applied at once and kept for the next start. */
public class SettingsTest {
    private static void save(ChessAtLeisure app, int language, int hints, String label)
            throws Exception {
        Emulator.choose(app.getMainMenu(), "Settings");
        Form form = (Form) Emulator.waitFor(app, SettingsForm.class);
        ((ChoiceGroup) form.get(0)).setSelectedIndex(language, true);
        ((ChoiceGroup) form.get(1)).setSelectedIndex(hints, true);
        Emulator.command(form, label);
        Emulator.waitFor(app, app.getMainMenu().getClass());
    }

    /**
     * Counts hint-shaded pixels after selecting the queen on a3 in the first two-mover; zero means
     * hints are off.
     */
    private static int shadedAfterSelectingTheQueen(ChessAtLeisure app) throws Exception {
        BoardCanvas board = Emulator.openProblem(app, "2 moves", "D. Klark");
        Emulator.fireAt(board, "a3");
        return Emulator.shadedPixels(board);
    }

    @Test
    public void languageAndHintsApplyAtOnceAndAfterARestart() throws Exception {
        ChessAtLeisure app = Emulator.start();
        Emulator.choose(app.getMainMenu(), "Settings");
        Form form = (Form) Emulator.waitFor(app, SettingsForm.class);
        assertEquals("English by default", 1, ((ChoiceGroup) form.get(0)).getSelectedIndex());
        assertEquals("hints on by default", 1, ((ChoiceGroup) form.get(1)).getSelectedIndex());
        assertTrue(app.mustShowMoveHint());
        assertTrue(shadedAfterSelectingTheQueen(app) > 0);

        save(app, 0, 0, "Save");
        Emulator.choose(app.getMainMenu(), "Help");
        // The Help alert's title switches to Lithuanian without a restart.
        assertEquals("Pagalba", ((Alert) Emulator.waitFor(app, Alert.class)).getTitle());
        assertEquals(0, shadedAfterSelectingTheQueen(app));

        Emulator.choose(app.getMainMenu(), "Settings");
        form = (Form) Emulator.waitFor(app, SettingsForm.class);
        assertEquals("Lithuanian kept", 0, ((ChoiceGroup) form.get(0)).getSelectedIndex());
        assertEquals("hints off kept", 0, ((ChoiceGroup) form.get(1)).getSelectedIndex());
        // Leaves the form through its cancel command, whose label is now Lithuanian.
        Emulator.command(form, "Atšaukti");

        // A new instance reads the stored language and hint setting instead of the defaults.
        ChessAtLeisure restarted = new ChessAtLeisure();
        assertFalse(restarted.mustShowMoveHint());
        assertEquals("Šachmatai laisvalaikiui", restarted.getMainMenu().getTitle());

        // Restores English and hints on, saving with the Lithuanian label still in effect.
        save(app, 1, 1, "Išsaugoti");
        assertTrue(app.mustShowMoveHint());
        assertTrue(new ChessAtLeisure().mustShowMoveHint());
        assertEquals("Help", app.getStrProvider().translate("help.alert.header"));
    }
}
