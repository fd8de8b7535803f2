/*
 * These tests check how MIDlet1 starts, pauses and resumes, and that the chosen camera mode is
 * kept from one run to the next. Each test relies on Phone having started the MIDlet on fresh
 * stores.
 */
package dalmetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MIDlet1Test extends Phone {

    @Test
    public void startsOnThePreviewWithTheCameraRunning() {
        assertTrue(Phone.current() instanceof PreviewCanvas);
        assertEquals(1, MIDlet1.playerReady);
        assertEquals(Player.STARTED, PlayerHolder.player.getState());
    }

    @Test
    public void pauseStopsThePlayerAndResumeRestartsIt() throws Exception {
        MIDletBridge.getMIDletAccess(MIDlet1.instance).pauseApp();
        // Pausing stops the stub player, which takes it from STARTED back to PREFETCHED.
        assertEquals(Player.PREFETCHED, PlayerHolder.player.getState());
        MIDletBridge.getMIDletAccess(MIDlet1.instance).startApp();
        // Waits for the resumed preview's events to run before the state is read.
        Phone.settle();
        assertEquals(Player.STARTED, PlayerHolder.player.getState());
        assertTrue(Phone.current() instanceof PreviewCanvas);
    }

    @Test
    public void cameraModeSurvivesExitAndRestart() throws Exception {
        Phone.press("Menu");
        Phone.press("Options");
        Phone.choose("Camera settings");
        Phone.choose("Primary camera");
        Phone.press("Select");
        Phone.press("Back");
        Phone.press("Exit");
        assertEquals(null, MIDlet1.instance);
        // Resetting the field means that the 3 asserted below can only have come from what MIDlet1
        // kept before it quit.
        MIDlet1.cameraMode = 1;  // as a new load of the class has it
        Phone.start();
        assertEquals(3, MIDlet1.cameraMode);
        Phone.press("Menu");
        Phone.press("Options");
        Phone.choose("Camera settings");
        // The settings list opens with the third entry, index 2, selected again.
        assertEquals(2, ((CameraSettingsList) Phone.current()).getSelectedIndex());
    }
}
