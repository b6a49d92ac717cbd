package chess;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless mode, once a JVM, as the platform would. */
final class Emulator {
    private Emulator() {
    }

    static ChessAtLeisure start() throws InterruptedException {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "chess.ChessAtLeisure"});
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == null; i++) {
            Thread.sleep(50);
        }
        ChessAtLeisure app = (ChessAtLeisure) MIDletBridge.getCurrentMIDlet();
        waitFor(app, app.getMainMenu().getClass());
        return app;
    }

    static Displayable current(ChessAtLeisure app) {
        return Display.getDisplay(app).getCurrent();
    }

    /** Waits up to 10 s for a screen of the given class and returns it. */
    static Displayable waitFor(ChessAtLeisure app, Class type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable d = current(app);
            if (d != null && type.isInstance(d)) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown, but " + current(app));
    }
}
