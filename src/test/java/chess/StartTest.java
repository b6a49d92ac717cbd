/*
 * Starts the MIDlet and checks that the main menu has six rows, with Start, Download and Quit at
 * rows 0, 2 and 5.
 */
package chess;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** The MIDlet starts in MicroEmulator and shows the main menu. */
public class StartTest {
    @Test
    public void startShowsTheMainMenuWithSixRows() throws Exception {
        ChessAtLeisure app = Emulator.start();
        List menu = (List) Emulator.current(app);
        assertEquals(6, menu.size());
        assertEquals("Start", menu.getString(0));
        assertEquals("Download", menu.getString(2));
        assertEquals("Quit", menu.getString(5));
    }
}
