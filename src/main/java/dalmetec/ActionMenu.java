package dalmetec;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Sets MIDlet1.actionType, scopeAll and title for the chosen action and shows ConfirmForm; copy
 * and move first ask for MIDlet1.destinationPath. Also leads to CameraSettingsList.
 */
public class ActionMenu extends List implements CommandListener {
    
    // entry i of the first six is actionType i % 3 + 1 with scopeAll i / 3
    private static final String[] actions = {"Copy", "Move", "Delete", "Copy all", "Move all", "Delete all", "Camera settings"};
    private static final Command backCommand = new Command("Back", Command.BACK, 0);
    private static final Command okCommand = new Command("OK", Command.OK, 0);
    
    // index in actions of the first entry: 3 when no picture is selected
    private int first = 0;
    private TextBox pathBox = null;
    
    public ActionMenu() {
        super("Actions", Choice.IMPLICIT);
        // the one-picture actions need a selected picture
        if (MIDlet1.selectedIndex <= 0) {
            first = 3;
        }
        for (int x = first; x < actions.length; x++) {
            this.append(actions[x], null);
        }
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            int action = this.getSelectedIndex() + first;
            if (action == 6) {
                CameraSettingsList camerasettingslist = new CameraSettingsList();
                Display.getDisplay(MIDlet1.instance).setCurrent(camerasettingslist);
                return;
            }
            MIDlet1.actionType = action % 3 + 1;
            MIDlet1.scopeAll = action / 3;
            MIDlet1.title = actions[action];
            if (MIDlet1.actionType == 3) {
                ConfirmForm confirmform = new ConfirmForm();
                Display.getDisplay(MIDlet1.instance).setCurrent(confirmform);
            } else {
                // ask for the destination folder, e.g. "root1/Pictures/"
                pathBox = new TextBox(MIDlet1.title + " to", MIDlet1.destinationPath, 256, TextField.ANY);
                pathBox.addCommand(okCommand);
                pathBox.addCommand(backCommand);
                pathBox.setCommandListener(this);
                Display.getDisplay(MIDlet1.instance).setCurrent(pathBox);
            }
        } else if (c == okCommand) {
            MIDlet1.destinationPath = pathBox.getString();
            ConfirmForm confirmform = new ConfirmForm();
            Display.getDisplay(MIDlet1.instance).setCurrent(confirmform);
        } else if (c == backCommand && d == pathBox) {
            Display.getDisplay(MIDlet1.instance).setCurrent(this);
        } else if (c == backCommand) {
            MainMenu mainmenu = new MainMenu();
            Display.getDisplay(MIDlet1.instance).setCurrent(mainmenu);
        }
    }
    
}
