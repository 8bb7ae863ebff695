/*
 * Stand-in for JSR-135's Manager: MicroEmulator 2.0.4's createPlayer(String) gives no player.
 * A capture:// locator gets the microphone stand-in (CapturePlayer), any other locator the
 * file player (FilePlayer). Only the member that AMREditor calls.
 */
package javax.microedition.media;

import java.io.IOException;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        // Null gives NullPointerException here, not IllegalArgumentException.
        if (locator.startsWith("capture://")) {
            return new CapturePlayer();
        }
        return new FilePlayer(locator);
    }
}
