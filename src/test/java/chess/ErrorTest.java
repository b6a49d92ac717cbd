/*
 * Checks that building a Localizer for a bundle that does not exist shows an ERROR alert carrying
 * the record-store message, and that the MIDlet has ended a few seconds later.
 */
package chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Localizer;

/** A failing resource is reported through showError, which then ends the MIDlet. */
public class ErrorTest {
    @Test
    public void aMissingStringBundleShowsTheErrorAlertThenEndsTheMidlet() throws Exception {
        ChessAtLeisure app = Emulator.start();
        new Localizer(app, "no-such-bundle");
        Alert alert = (Alert) Emulator.waitFor(app, Alert.class);
        assertEquals("ERROR", alert.getTitle());
        assertEquals(AlertType.ERROR, alert.getType());
        assertEquals("Failed to open/create records store.", alert.getString());
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof ChessAtLeisure);
        // Sleeps 9 s to give the error path time to end the MIDlet before checking.
        Thread.sleep(9000);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ChessAtLeisure);
    }
}
