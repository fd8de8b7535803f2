// Stand-in for the phone's camera: MicroEmulator has no camera, and its Manager opens no player for a
// "capture://" locator. This Manager comes ahead of MicroEmulator's on the class path and opens a
// CameraPlayer for such a locator.
package javax.microedition.media;

import java.io.IOException;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null || !locator.startsWith("capture://")) {
            throw new MediaException("No player for " + locator);
        }
        return new CameraPlayer(locator);
    }
}
