/*
 * Runs the main menu's Help, About and Quit rows in turn: Help shows a titled alert with a
 * timeout, About shows a form that its Back command leaves, and Quit ends the MIDlet.
 */
package chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Help for 5 s, about with back, quit. */
public class HelpAboutQuitTest {
    @Test
    public void helpAboutAndQuit() throws Exception {
        ChessAtLeisure app = Emulator.start();
        Emulator.choose(app.getMainMenu(), "Help");
        Alert help = (Alert) Emulator.waitFor(app, Alert.class);
        assertEquals("Help", help.getTitle());
        // A 5000 ms timeout makes the help alert close by itself after 5 s.
        assertEquals(5000, help.getTimeout());
        assertTrue(help.getString().startsWith("Choose a problem"));

        Emulator.choose(app.getMainMenu(), "About");
        Form about = (Form) Emulator.waitFor(app, AboutForm.class);
        assertTrue(((StringItem) about.get(0)).getText().startsWith("Author:"));
        Emulator.command(about, "Back");
        Emulator.waitFor(app, app.getMainMenu().getClass());

        Emulator.choose(app.getMainMenu(), "Quit");
        // Checked at once, with no polling, after the Quit row is chosen.
        assertFalse("the emulator went back to its launcher",
                MIDletBridge.getCurrentMIDlet() instanceof ChessAtLeisure);
    }
}
