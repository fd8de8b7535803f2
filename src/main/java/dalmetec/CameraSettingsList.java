package dalmetec;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Lets the user pick MIDlet1.cameraMode, stored as 1 to 4 for the four entries of cameraModes.
 */
public class CameraSettingsList extends List implements CommandListener {
    
    static final String[] cameraModes = {"Generic mode", "Alternative mode", "Primary camera", "Secondary camera"};
    private static final Command selectCommand = new Command("Select", Command.OK, 0);
    
    public CameraSettingsList() {
        super("Camera settings", Choice.IMPLICIT, cameraModes, null);
        // select the stored camera mode
        try {
            restoreSelection();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    
    private void restoreSelection() throws Exception {
        // list indices start at 0, the stored camera mode starts at 1
        // cameraMode must lie in the range 1 to 4; for example, 3 selects "Primary camera" at
        // index 2.
        this.setSelectedIndex(MIDlet1.cameraMode - 1, true);

        this.addCommand(selectCommand);
        this.setCommandListener(this);
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c == selectCommand) {
            // Only the Select command stores the choice. The list's implicit selection command is
            // not handled here.
            MIDlet1.cameraMode = this.getSelectedIndex() + 1;  // add 1, as list indices start at 0
            ActionMenu actionmenu = new ActionMenu();
            Display.getDisplay(MIDlet1.instance).setCurrent(actionmenu);
        }
    }
    
}
