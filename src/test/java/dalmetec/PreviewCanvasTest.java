/*
 * These tests check the camera preview. One checks that both "Capture" and the fire key store a
 * PNG under a name built from its record id. The other checks that changing the camera mode closes
 * the old player and makes the next preview take pictures from the chosen locator.
 */
package dalmetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import org.junit.Test;

public class PreviewCanvasTest extends Phone {

    @Test
    public void captureAndFireKeyEachAddAPngWithItsOwnName() throws Exception {
        Phone.press("Capture");
        // Sends the key code that the canvas maps to the FIRE game action, which takes the same
        // path as "Capture".
        Phone.access().keyPressed(((Canvas) Phone.current()).getKeyCode(Canvas.FIRE));
        Phone.settle();
        List<String> names = Phone.names();
        // Sorted because the order of an enumeration without a comparator is not fixed. Ids 1 and
        // 2 give 1000001 and 1000002, which lose their first digit to become 000001 and 000002.
        Collections.sort(names);
        assertEquals(Arrays.asList("IMG_000001.png", "IMG_000002.png"), names);
        for (byte[] record : Phone.pics()) {
            assertNotNull(ImageIO.read(new ByteArrayInputStream(Phone.image(record))));
        }
    }

    @Test
    public void chosenCameraModeOpensThatCameraWhenThePreviewShowsAgain() throws Exception {
        Player old = PlayerHolder.player;
        Phone.press("Menu");
        Phone.press("Options");
        Phone.choose("Camera settings");
        Phone.choose("Secondary camera");
        Phone.press("Select");
        Phone.press("Back");
        // The new PreviewCanvas holds no player, so its showNotify sees PlayerHolder.player differ
        // and reopens the camera, closing the old player first.
        Phone.press("Camera");
        assertEquals(Player.CLOSED, old.getState());
        assertEquals(Player.STARTED, PlayerHolder.player.getState());
        Phone.capture(1);
        // the first shot of the camera at capture://devcam1 looks just the same
        Player devcam1 = Manager.createPlayer("capture://devcam1");
        devcam1.realize();
        byte[] expected = ((VideoControl) devcam1.getControl("VideoControl")).getSnapshot(null);
        assertArrayEquals(expected, Phone.image(Phone.pics().get(0)));
    }
}
