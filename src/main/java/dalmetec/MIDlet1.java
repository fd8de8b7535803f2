/*
 * Holds the application's shared state in public static fields that the screens read and write,
 * and moves a fixed set of 16 of them to and from the "settings" record store. The constructor
 * sets instance and loads the settings, and destroyApp, also reached through quit, saves them
 * again. Each setting is one record holding its value as decimal text. Save and load use the same
 * order, so record id n holds the n-th value. startApp and pauseApp restart and stop the shared
 * player when both playbackEnabled and playerReady are 1, and pausedFlag remembers the pause.
 */
package dalmetec;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MIDlet1 extends MIDlet {
    
    /**
     * Set in the constructor and passed by other screens to Display.getDisplay. quit sets it to
     * null last, so it must not be used after quit returns.
     */
    public static MIDlet1 instance;
    /**
     * As a field initializer, the canvas is built before the constructor body runs, that is,
     * before instance is set and before loadSettings reads cameraMode.
     */
    private PreviewCanvas canvas = new PreviewCanvas();
    
    public static int picsChanged = 0;  // set to 1 when records were moved out of or deleted from the pics store
    public static int spareCount = 0;
    public static int spareState = 0;
    public static int spareMode = 0;
    public static int spareValue = 0;
    public static int storedOption = 1;
    // values kept in the settings store (see saveSettings for the record order)
    public static int cameraMode = 1;
    public static int secondSetting = 1;
    public static int thirdSetting = 1;
    public static int fourthSetting = 1;
    public static int playbackEnabled = 1;
    public static int sixthSetting = 1;
    public static int seventhSetting = 1;
    /**
     * 1-based position of the chosen record in the pics store, counted in ConfirmForm. 0 makes
     * ConfirmForm read no record.
     */
    public static int selectedIndex = 0;
    public static int scopeAll = 0;  // 0 = selected file only, 1 = all files
    public static int actionType = 0;  // 1 = copy, 2 = move, 3 = delete
    /**
     * Written by ConfirmForm after a move or delete. It is 1 when selectedIndex was stepped back
     * or reset to 1, and 0 when the whole store was dropped or selectedIndex was 1 or less.
     */
    public static int resultFlag = 0;
    public static int eighthSetting = 1;
    public static int ninthSetting = 0;
    public static int tenthSetting = 0;
    public static int eleventhSetting = 5;
    public static int twelfthSetting = 0;
    public static int thirteenthSetting = 0;
    public static int tryCount = 10;
    public static int fifteenthSetting = 10;
    public static int spareOption = 1;
    public static int pausedFlag = 0;
    public static int playerReady = 0;  // 1 once the player exists; checked before starting or stopping it
    
    public static String destinationPath = "";
    public static String sourceName = "";
    public static String spareText = "";  
    public static String title = "";
    
    public MIDlet1() {
        instance = this;
        // load settings from RMS, before the preview opens the camera of cameraMode
        try {
            loadSettings();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
    
    // program's settings storage-recording routine (record to rms)
    public static void saveSettings() throws RecordStoreException {
        // Opening with true makes sure the store exists, so the delete below does not throw on the
        // first save.
        RecordStore rms = RecordStore.openRecordStore("settings", true);
        rms.closeRecordStore();  // close before deleting rms
        RecordStore.deleteRecordStore("settings");
        // open rms again
        rms = RecordStore.openRecordStore("settings", true);
        String val = null;
        byte[] b = null;
        
        // Each value is stored as decimal text in the default encoding; for example, cameraMode 3
        // becomes the one-byte record "3" and -1 becomes two bytes.
        val = String.valueOf(cameraMode);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(secondSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(thirdSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(fourthSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(playbackEnabled);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(sixthSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(seventhSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(eighthSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(ninthSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(tenthSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(eleventhSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(twelfthSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(thirteenthSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(tryCount);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        val = String.valueOf(fifteenthSetting);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        // storedOption goes last, as record 16.
        val = String.valueOf(MIDlet1.storedOption);
        b = val.getBytes();
        rms.addRecord(b, 0, b.length);
        val = null;
        b = null;
        // 16 records in the settings store
        
        rms.closeRecordStore();
    }
    
    // program's settings loading routine (recover from rms)
    public static void loadSettings() throws RecordStoreException {
        RecordStore rms = RecordStore.openRecordStore("settings", true);
        // A store with any count other than 16, including a new empty one, is deleted, and every
        // field keeps its initial value.
        if (rms.getNumRecords() != 16) {
            if (rms != null) {
                rms.closeRecordStore();
            }
            
            RecordStore.deleteRecordStore("settings");
            
            rms = null;
        } else {
            byte[] b = null;

            // getRecord returns null for a record with no data, and the null checks then keep the
            // field's initial value. A record that is not decimal text makes parseInt throw
            // NumberFormatException, which the constructor does not catch.
            b = rms.getRecord(1);
            if (b != null) {
                cameraMode = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(2);
            if (b != null) {
                secondSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(3);
            if (b != null) {
                thirdSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(4);
            if (b != null) {
                fourthSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(5);
            if (b != null) {
                playbackEnabled = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(6);
            if (b != null) {
                sixthSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(7);
            if (b != null) {
                seventhSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(8);
            if (b != null) {
                eighthSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(9);
            if (b != null) {
                ninthSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(10);
            if (b != null) {
                tenthSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(11);
            if (b != null) {
                eleventhSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(12);
            if (b != null) {
                twelfthSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(13);
            if (b != null) {
                thirteenthSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(14);
            if (b != null) {
                tryCount = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(15);
            if (b != null) {
                fifteenthSetting = Integer.parseInt(new String(b));
            }
            b = null;

            b = rms.getRecord(16);
            if (b != null) {
                MIDlet1.storedOption = Integer.parseInt(new String(b));
            }
            b = null;
            // 16 records in the settings store
            
            if (rms != null) {
                rms.closeRecordStore();
            }
            
            rms = null;
        }
        
        // cleanup (any remnant)
        try {
            // A "temp" store is created if missing and then deleted, so none is left after
            // loading. A failure is only printed and does not affect the settings already read.
            RecordStore.openRecordStore("temp", true).closeRecordStore();
            RecordStore.deleteRecordStore("temp");
        } catch (RecordStoreException e2) {
            e2.printStackTrace();
        }
        
        rms = null;
    }
    
    /**
     * Also runs on the first start, when pausedFlag is 0, and each time makes the preview canvas
     * the current screen, so a resume always returns to the preview.
     */
    public void startApp() {
        // resume from pause mode
        if (pausedFlag == 1) {
            pausedFlag = 0;
            if (playbackEnabled == 1 && playerReady == 1) {
                // restart the player
                try {
                    PlayerHolder.player.start();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
        }
        Display.getDisplay(this).setCurrent(canvas);
    }
    
    public void pauseApp() {
        // Lets startApp tell a resume from the first start.
        pausedFlag = 1;
        if (playbackEnabled == 1 && playerReady == 1) {
            // stop the player
            try {
                PlayerHolder.player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Settings are saved on every destroy, whatever unconditional is, and a store error is only
     * printed.
     */
    public void destroyApp(boolean unconditional) {
        // save settings to RMS
        try {
            saveSettings();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
    
    public static void quit() {
        // destroyApp runs first so the settings are saved before notifyDestroyed ends the
        // application.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
    
}
