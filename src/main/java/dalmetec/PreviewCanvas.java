package dalmetec;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The camera preview. When shown, it opens the camera of MIDlet1.cameraMode unless it already
 * shows that camera. "Capture" and the fire key add a snapshot to the "pics" store as the image
 * bytes followed by a 14-byte file name.
 */
public class PreviewCanvas extends Canvas implements CommandListener {
    
    // camera locators in the order of CameraSettingsList's entries (cameraMode 1 to 4)
    private static final String[] locators = {"capture://video", "capture://image", "capture://devcam0", "capture://devcam1"};
    private static final Command captureCommand = new Command("Capture", Command.SCREEN, 0);
    private static final Command menuCommand = new Command("Menu", Command.SCREEN, 1);
    
    // the player this canvas opened and the camera mode it was opened with
    private Player player = null;
    private int openMode = 0;
    
    public PreviewCanvas() {
        this.addCommand(captureCommand);
        this.addCommand(menuCommand);
        this.setCommandListener(this);
    }
    
    /**
     * Another canvas or another camera mode may have taken over PlayerHolder.player since this
     * canvas opened its player; then the camera is opened again with the video on this canvas.
     */
    protected void showNotify() {
        if (MIDlet1.playbackEnabled == 1 && (PlayerHolder.player != player || openMode != MIDlet1.cameraMode)) {
            openCamera();
        }
    }
    
    private void openCamera() {
        // close the old player first, as there is only one camera
        if (PlayerHolder.player != null) {
            PlayerHolder.player.close();
        }
        MIDlet1.playerReady = 0;
        openMode = 0;
        try {
            player = Manager.createPlayer(locators[MIDlet1.cameraMode - 1]);
            player.realize();
            VideoControl videoControl = (VideoControl) player.getControl("VideoControl");
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            videoControl.setVisible(true);
            player.start();
            PlayerHolder.player = player;
            openMode = MIDlet1.cameraMode;
            MIDlet1.playerReady = 1;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        repaint();
    }
    
    /**
     * Names run IMG_000001.png, IMG_000002.png and so on after the record id the picture gets.
     * Record ids are never given twice in a store, so no two pictures in it share a name.
     */
    private void capture() {
        if (MIDlet1.playerReady == 0) {
            return;
        }
        try {
            VideoControl videoControl = (VideoControl) PlayerHolder.player.getControl("VideoControl");
            byte[] image = videoControl.getSnapshot(null);
            RecordStore rms = RecordStore.openRecordStore("pics", true);
            // six digits, with leading zeros
            String fileName = "IMG_" + String.valueOf(1000000 + rms.getNextRecordID()).substring(1) + ".png";
            byte[] b = fileName.getBytes();
            // the image bytes, then the 14-byte file name
            byte[] imagePlusName = new byte[image.length + 14];
            System.arraycopy(image, 0, imagePlusName, 0, image.length);
            System.arraycopy(b, 0, imagePlusName, image.length, 14);
            rms.addRecord(imagePlusName, 0, imagePlusName.length);
            rms.closeRecordStore();
            rms = null;
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
    
    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.drawString(CameraSettingsList.cameraModes[MIDlet1.cameraMode - 1], getWidth() / 2, 2, Graphics.HCENTER | Graphics.TOP);
    }
    
    protected void keyPressed(int keyCode) {
        if (getGameAction(keyCode) == FIRE) {
            capture();
        }
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c == captureCommand) {
            capture();
        } else if (c == menuCommand) {
            MainMenu mainmenu = new MainMenu();
            Display.getDisplay(MIDlet1.instance).setCurrent(mainmenu);
        }
    }
    
}
