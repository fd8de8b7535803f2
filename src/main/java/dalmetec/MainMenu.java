package dalmetec;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Lists the file names of the pictures in the "pics" store, in the order in which ConfirmForm
 * counts positions. Choosing one, or "Options", leads to the ActionMenu.
 */
public class MainMenu extends List implements CommandListener {
    
    private static final Command optionsCommand = new Command("Options", Command.SCREEN, 0);
    private static final Command cameraCommand = new Command("Camera", Command.SCREEN, 1);
    private static final Command exitCommand = new Command("Exit", Command.EXIT, 0);
    
    public MainMenu() {
        super("Pictures", Choice.IMPLICIT);
        // list the pictures
        try {
            listPictures();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.addCommand(optionsCommand);
        this.addCommand(cameraCommand);
        this.addCommand(exitCommand);
        this.setCommandListener(this);
    }
    
    private void listPictures() throws Exception {
        try {
            RecordStore rms = RecordStore.openRecordStore("pics", false);
            RecordEnumeration enumRecStore = rms.enumerateRecords(null, null, false);
            while (enumRecStore.hasNextElement()) {
                // the last 14 bytes of a record hold the file name
                byte[] imagePlusName = enumRecStore.nextRecord();
                this.append(new String(imagePlusName, imagePlusName.length - 14, 14), null);
            }
            enumRecStore.destroy();
            enumRecStore = null;
            rms.closeRecordStore();
            rms = null;
        } catch (RecordStoreNotFoundException e) {
            // no picture taken yet, the list stays empty
        }
        // After a move or delete, ConfirmForm sets resultFlag 1 and the position to select
        if (MIDlet1.resultFlag == 1) {
            this.setSelectedIndex(MIDlet1.selectedIndex - 1, true);
        }
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND || c == optionsCommand) {
            // positions count from 1; an empty list gives selectedIndex 0
            MIDlet1.selectedIndex = this.getSelectedIndex() + 1;
            if (MIDlet1.selectedIndex > 0) {
                MIDlet1.sourceName = this.getString(this.getSelectedIndex());
            }
            ActionMenu actionmenu = new ActionMenu();
            Display.getDisplay(MIDlet1.instance).setCurrent(actionmenu);
        } else if (c == cameraCommand) {
            PreviewCanvas canvas = new PreviewCanvas();
            Display.getDisplay(MIDlet1.instance).setCurrent(canvas);
        } else if (c == exitCommand) {
            MIDlet1.quit();
        }
    }
    
}
