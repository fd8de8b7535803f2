/*
 * Asks the user to confirm a copy, move or delete chosen through MIDlet1's static fields, then
 * carries it out on the "pics" record store and the file system. Each record holds image bytes
 * followed by a 14-byte file name. Copy and move write the image bytes to destinationPath plus
 * that name. Move and delete remove single records or the whole store. Yes removes the choice
 * commands and starts a worker thread whose run() calls commandAction again, so the long work and
 * its x/size progress text stay off the event thread. When done, an Ok command appears and leads,
 * like No, to a new MainMenu, while the outcome is handed back through MIDlet1.picsChanged,
 * selectedIndex and resultFlag.
 */
package dalmetec;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Acts both as its own command listener and as the Runnable of the worker, so both paths share
 * messageItem, worker and the command fields.
 */
public class ConfirmForm extends Form implements CommandListener, Runnable {
    
    /**
     * All three commands have the same type and priority, and commandAction tells them apart only
     * by reference, so each must stay this one shared static instance.
     */
    private static final Command yesCommand = new Command("Yes", Command.SCREEN, 0);
    private static final Command noCommand = new Command("No", Command.SCREEN, 0);
    private static final Command okCommand = new Command("Ok", Command.SCREEN, 0);
    
    /**
     * One item shows, in turn, the question, the wait text, the x/size progress count and the
     * final result.
     */
    StringItem messageItem;
    // runs the action, so that the event thread stays free to show its progress
    private Thread worker = null;
    
    /**
     * The title comes from MIDlet1.title, and buildConfirmation reads MIDlet1's action fields, so
     * all of them must be set before the form is built.
     */
    public ConfirmForm() {
        super(MIDlet1.title);
        // build the confirmation text
        try {
            buildConfirmation();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    
    /**
     * Example: actionType 2 and scopeAll 1 give "You chose to move all files to " +
     * destinationPath + ". Existing file(s) will be overwritten. Are you sure?". An actionType
     * outside 1 to 3 adds no verb, a scopeAll outside 0 and 1 adds no object, and delete (3) gets
     * no destination part.
     */
    private void buildConfirmation() throws Exception {
        String text = "You chose to ";
        
        if (MIDlet1.actionType == 1) {
            text = text + "copy ";
        } else if (MIDlet1.actionType == 2) {
            text = text + "move ";
        } else if (MIDlet1.actionType == 3) {
            text = text + "delete ";
        }
        
        if (MIDlet1.scopeAll == 0) {
            text = text + MIDlet1.sourceName;
        } else if (MIDlet1.scopeAll == 1) {
            text = text + "all files";
        }
        
        // Only copy and move name a destination, because only they write files.
        if (MIDlet1.actionType == 1 || MIDlet1.actionType == 2) {
            text = text + " to " + MIDlet1.destinationPath + ". Existing file(s) will be overwritten";
        }
        
        text = text + ". Are you sure?";
        
        messageItem = new StringItem("","");
        messageItem.setText(text);
        this.append(messageItem);
        
        this.addCommand(yesCommand);
        this.addCommand(noCommand);
        // Only Yes and No are offered at first; Ok is added once the action has finished.
        this.setCommandListener(this);
    }
    
    /**
     * Paths shorter than 4 characters are never passed to mkdir. A folder that already exists is
     * kept as it is, and the file writes that follow go into it.
     */
    public void createDestinationFolder() {
        // Called at the start of every copy and move, before any file is written. A failure here
        // is only printed and does not set error in commandAction.
        if (MIDlet1.destinationPath.length() >= 4) {
            // create the folder
            try {
                FileConnection fconn = (FileConnection) Connector.open("file:///" + MIDlet1.destinationPath);
                if (!fconn.exists()) {
                    fconn.mkdir();
                }
                // The connection is closed whether or not mkdir ran, so each call opens and
                // releases its own connection.
                fconn.close();
                fconn = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Ok and every command other than Yes open a new MainMenu. On the Yes path, error is set only
     * by failed file writes, so record store exceptions are printed without changing the final
     * message.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            MainMenu mainmenu = new MainMenu();
            Display.getDisplay(MIDlet1.instance).setCurrent(mainmenu);
        } else if (c == yesCommand) {
            // Removing Yes and No first keeps the choice from being made again while the action
            // runs. On the worker's pass these removals and the text change are repeated, with no
            // further effect.
            this.removeCommand(yesCommand);
            this.removeCommand(noCommand);
            
            messageItem.setText("Please wait while performing the selected action...");
            
            // The event thread only starts the worker, which comes back here through run().
            if (worker == null) {
                worker = new Thread(this);
                worker.start();
                // The return ends the event thread's pass, so everything below runs only on the
                // worker thread.
                return;
            }
            
            // Picks between the two completion messages at the end.
            boolean error = false;
            
            // copy or move action
            if (MIDlet1.actionType == 1) {
                // copy
                createDestinationFolder();
                
                // scopeAll 0 copies the one record at position selectedIndex, 1 copies every
                // record, and any other value copies nothing.
                if (MIDlet1.scopeAll == 0) {
                    // selected item only
                    // find the record at the selected position in the pics store
                    byte[] imagePlusName = null;
                    String fileName = null;
                    try {
                        // false means the store is not created here. If it is missing, the
                        // RecordStoreNotFoundException is a RecordStoreException and is printed by
                        // the catch below, leaving imagePlusName null.
                        RecordStore rms = RecordStore.openRecordStore("pics", false);
                        if (rms.getNumRecords() != 0) {
                            int id = 0;
                            RecordEnumeration enumRecStore = null;
                            enumRecStore = rms.enumerateRecords(null, null, false);
                            // This loop advances selectedIndex times, so id ends as the record at
                            // 1-based position selectedIndex. With selectedIndex 0, id stays 0 and
                            // no record is read. An index past the last record also gives id 0,
                            // so the store is still closed below. A null comparator leaves the
                            // order to the implementation, so positions are counted in that order.
                            for (int x2 = 1; x2 <= MIDlet1.selectedIndex; x2++) {
                                id = enumRecStore.hasNextElement() ? enumRecStore.nextRecordId() : 0;
                            }
                            if (id != 0) {
                                imagePlusName = rms.getRecord(id);
                            }
                            enumRecStore.destroy();
                            enumRecStore = null;
                        }
                        if (rms != null) {
                            rms.closeRecordStore();
                        }
                        rms = null;
                    } catch (RecordStoreException e2) {
                        e2.printStackTrace();
                    }
                    // No record was read when none stands at the selected position, and then
                    // no file is written.
                    if (imagePlusName != null) {
                        // the last 14 bytes of a record hold the file name
                        byte[] b = new byte[14];
                        int recSize = imagePlusName.length;
                        // Copies the last 14 bytes in order: x 1 reads index recSize - 14 and x 14
                        // reads recSize - 1. For a 1014-byte record the name comes from bytes 1000
                        // to 1013. Every record therefore needs at least 14 bytes.
                        for (int x = 1; x <= 14; x++) {
                            b[x - 1] = imagePlusName[recSize - (15 - x)];
                        }
                        // The name is decoded with the platform's default character encoding.
                        fileName = new String(b);
                        b = null;
                        recSize = 0;
                        // create a new empty file in the destination path
                        try {
                            FileConnection fconn = null;
                            // The 14-character name is appended with no separator added, so
                            // destinationPath must already end with one for the file to land
                            // inside that folder.
                            fconn = (FileConnection) Connector.open("file:///" + MIDlet1.destinationPath + fileName);
                            // An existing file is deleted and created again, so it is overwritten
                            // rather than appended to, as the confirmation text warns.
                            if (fconn.exists()) {
                                fconn.delete();
                                fconn.create();
                            } else {
                                fconn.create();
                            }
                            // write the bytes to the file
                            OutputStream ostream = fconn.openOutputStream();
                            // Writes only the image part, length minus 14. For the 1014-byte
                            // record that is bytes 0 to 999, so the name bytes never reach the
                            // file.
                            ostream.write(imagePlusName, 0, imagePlusName.length - 14);
                            // close the streams
                            ostream.close();
                            fconn.close();
                            ostream = null;
                            fconn = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                            error = true;
                        }
                    }
                    // cleanup
                    imagePlusName = null;
                    fileName = null;
                } else if (MIDlet1.scopeAll == 1) {
                    // whole
                    String fileName = null;
                    try {
                        RecordStore rms = RecordStore.openRecordStore("pics", false);
                        // size is read once. The loop calls nextRecordId exactly size times
                        // without asking hasNextElement, so it expects the record count to stay
                        // the same during the copy.
                        int size = rms.getNumRecords();
                        if (size != 0) {
                            int id = 0;
                            RecordEnumeration enumRecStore = null;
                            enumRecStore = rms.enumerateRecords(null, null, false);
                            for (int x = 1; x <= size; x++) {
                                // The count is 1-based, for example 3/10 on the third of ten
                                // records. The text is updated from the worker thread while the
                                // event thread stays free.
                                messageItem.setText("Please wait while performing the selected action... " + String.valueOf(x) + "/" + String.valueOf(size));
                                id = enumRecStore.nextRecordId();
                                if (id != 0) {
                                    // get the current record (entry) data
                                    byte[] imagePlusName = rms.getRecord(id);
                                    // the last 14 bytes of a record hold the file name
                                    byte[] b = new byte[14];
                                    int recSize = imagePlusName.length;
                                    for (int y = 1; y <= 14; y++) {
                                        b[y - 1] = imagePlusName[recSize - (15 - y)];
                                    }
                                    fileName = new String(b);
                                    b = null;
                                    recSize = 0;
                                    // create or overwrite the file
                                    try {
                                        FileConnection fconn = null;
                                        fconn = (FileConnection) Connector.open("file:///" + MIDlet1.destinationPath + fileName);
                                        if (fconn.exists()) {
                                            fconn.delete();
                                            fconn.create();
                                        } else {
                                            fconn.create();
                                        }
                                        // write the bytes to the file
                                        OutputStream ostream = fconn.openOutputStream();
                                        ostream.write(imagePlusName, 0, imagePlusName.length - 14);
                                        // close the streams
                                        ostream.close();
                                        fconn.close();
                                        ostream = null;
                                        fconn = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        error = true;
                                    }
                                    // cleanup
                                    imagePlusName = null;
                                    fileName = null;
                                }
                            }
                            enumRecStore.destroy();
                            enumRecStore = null;
                        }
                        if (rms != null) {
                            rms.closeRecordStore();
                        }
                        rms = null;
                    } catch (RecordStoreException e2) {
                        e2.printStackTrace();
                    }
                    // cleanup
                    fileName = null;
                }
                
            } else if (MIDlet1.actionType == 2) {
                // move
                createDestinationFolder();
                
                if (MIDlet1.scopeAll == 0) {
                    // selected item only
                    MIDlet1.picsChanged = 1;
                    // find the record at the selected position in the pics store
                    byte[] imagePlusName = null;
                    String fileName = null;
                    // Marks a failed write of this one record so that the record is kept. error
                    // also records the failure for the final message.
                    boolean error2 = false;
                    try {
                        RecordStore rms = RecordStore.openRecordStore("pics", false);
                        if (rms.getNumRecords() != 0) {
                            int id = 0;
                            RecordEnumeration enumRecStore = null;
                            enumRecStore = rms.enumerateRecords(null, null, false);
                            for (int x = 1; x <= MIDlet1.selectedIndex; x++) {
                                id = enumRecStore.hasNextElement() ? enumRecStore.nextRecordId() : 0;
                            }
                            if (id != 0) {
                                imagePlusName = rms.getRecord(id);
                                // the last 14 bytes of a record hold the file name
                                byte[] b = new byte[14];
                                int recSize = imagePlusName.length;
                                for (int y = 1; y <= 14; y++) {
                                    b[y - 1] = imagePlusName[recSize - (15 - y)];
                                }
                                fileName = new String(b);
                                b = null;
                                recSize = 0;
                                // create or overwrite the file
                                try {
                                    FileConnection fconn = null;
                                    fconn = (FileConnection) Connector.open("file:///" + MIDlet1.destinationPath + fileName);
                                    if (fconn.exists()) {
                                        fconn.delete();
                                        fconn.create();
                                    } else {
                                        fconn.create();
                                    }
                                    // write the bytes to the file
                                    OutputStream ostream = fconn.openOutputStream();
                                    ostream.write(imagePlusName, 0, imagePlusName.length - 14);
                                    // close the streams
                                    ostream.close();
                                    fconn.close();
                                    ostream = null;
                                    fconn = null;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    error2 = true;
                                    error = true;
                                }
                                // cleanup the variable
                                imagePlusName = null;
                                fileName = null;
                                // The record leaves the store only after its file was written and
                                // closed without an exception, so after a failed write the image
                                // stays in the store.
                                if (error2 == false) {
                                    // delete the moved record from the pics store
                                    rms.deleteRecord(id);
                                }
                            }
                            enumRecStore.destroy();
                            enumRecStore = null;
                        }
                        if (rms != null) {
                            rms.closeRecordStore();
                        }
                        rms = null;
                    } catch (RecordStoreException e2) {
                        e2.printStackTrace();
                    }
                    // cleanup
                    error2 = false;
                    // resultFlag and the selectedIndex
                    if (MIDlet1.selectedIndex > 1) {
                        MIDlet1.selectedIndex--;
                        MIDlet1.resultFlag = 1;
                    } else {
                        MIDlet1.resultFlag = 0;
                    }
                } else if (MIDlet1.scopeAll == 1) {
                    // whole
                    String fileName = null;
                    boolean error2 = false;  // set once any file could not be written
                    try {
                        RecordStore rms = RecordStore.openRecordStore("pics", false);
                        int size = rms.getNumRecords();
                        if (size != 0) {
                            int id = 0;
                            RecordEnumeration enumRecStore = null;
                            // The enumeration is not kept updated (false), so deleting records
                            // inside the loop does not change the ids it hands out. The loop still
                            // runs for the count taken before any deletion.
                            enumRecStore = rms.enumerateRecords(null, null, false);
                            for (int x = 1; x <= size; x++) {
                                messageItem.setText("Please wait while performing the selected action... " + String.valueOf(x) + "/" + String.valueOf(size));
                                // get the current record (entry) id
                                id = enumRecStore.nextRecordId();
                                if (id != 0) {
                                    // get the current record (entry) data
                                    byte[] imagePlusName = rms.getRecord(id);
                                    // the last 14 bytes of a record hold the file name
                                    byte[] b = new byte[14];
                                    int recSize = imagePlusName.length;
                                    for (int y = 1; y <= 14; y++) {
                                        b[y - 1] = imagePlusName[recSize - (15 - y)];
                                    }
                                    fileName = new String(b);
                                    b = null;
                                    recSize = 0;
                                    // Reset for each record, so a failed write keeps only that
                                    // record. error2 stays set for the rest of the loop and
                                    // decides below whether the whole store is dropped.
                                    boolean recordFailed = false;
                                    // create or overwrite the file
                                    try {
                                        FileConnection fconn = null;
                                        fconn = (FileConnection) Connector.open("file:///" + MIDlet1.destinationPath + fileName);
                                        if (fconn.exists()) {
                                            fconn.delete();
                                            fconn.create();
                                        } else {
                                            fconn.create();
                                        }
                                        // write the bytes to the file
                                        OutputStream ostream = fconn.openOutputStream();
                                        ostream.write(imagePlusName, 0, imagePlusName.length - 14);
                                        // close the streams
                                        ostream.close();
                                        fconn.close();
                                        ostream = null;
                                        fconn = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        error2 = true;
                                        recordFailed = true;
                                        error = true;
                                    }
                                    // cleanup the variable
                                    imagePlusName = null;
                                    fileName = null;
                                    if (recordFailed == false) {
                                        // delete the moved record from the pics store
                                        rms.deleteRecord(id);
                                    }
                                }
                            }
                            enumRecStore.destroy();
                            enumRecStore = null;
                        }
                        if (rms != null) {
                            rms.closeRecordStore();
                        }
                        rms = null;
                    } catch (RecordStoreException e2) {
                        e2.printStackTrace();
                    }
                    // The whole store is deleted only when every write succeeded. Otherwise the
                    // records whose files were written are already gone and only the failed ones
                    // remain.
                    if (error2 == false) {
                        // delete rms pics
                        try {
                            // Opening and closing first leaves the store closed for
                            // deleteRecordStore, which refuses an open store. With false, a
                            // missing store throws, which skips the delete and is only printed.
                            RecordStore rms = RecordStore.openRecordStore("pics", false);
                            if (rms != null) {
                                rms.closeRecordStore();
                            }
                            RecordStore.deleteRecordStore("pics");
                            rms = null;
                        } catch (RecordStoreException e) {
                            e.printStackTrace();
                        }
                        // resultFlag
                        MIDlet1.resultFlag = 0;
                    } else {
                        // some files were not moved and remain in the pics store
                        MIDlet1.picsChanged = 1;
                        // The positions shifted as records were removed, so selectedIndex goes
                        // back to 1, the first position.
                        MIDlet1.selectedIndex = 1;
                        MIDlet1.resultFlag = 1;
                    }
                    // cleanup
                    error2 = false;
                }
                
            } else if (MIDlet1.actionType == 3) {
                // delete
                if (MIDlet1.scopeAll == 0) {
                    // selected item only
                    MIDlet1.picsChanged = 1;
                    // Only the record is removed and no file is touched. error stays false on this
                    // path, so the message is "Action complete" even if the store could not be
                    // opened.
                    try {
                        RecordStore rms = RecordStore.openRecordStore("pics", false);
                        if (rms.getNumRecords() != 0) {
                            int id = 0;
                            RecordEnumeration enumRecStore = null;
                            enumRecStore = rms.enumerateRecords(null, null, false);
                            for (int x = 1; x <= MIDlet1.selectedIndex; x++) {
                                id = enumRecStore.hasNextElement() ? enumRecStore.nextRecordId() : 0;
                            }
                            if (id != 0) {
                                // delete record at selectedIndex's position of rms
                                rms.deleteRecord(id);
                            }
                            enumRecStore.destroy();
                            enumRecStore = null;
                        }
                        if (rms != null) {
                            rms.closeRecordStore();
                        }
                        rms = null;
                    } catch (RecordStoreException e2) {
                        e2.printStackTrace();
                    }
                    // resultFlag and the selectedIndex
                    if (MIDlet1.selectedIndex > 1) {
                        MIDlet1.selectedIndex--;
                        MIDlet1.resultFlag = 1;
                    } else {
                        MIDlet1.resultFlag = 0;
                    }
                } else if (MIDlet1.scopeAll == 1) {
                    // whole
                    // delete whole rms pics
                    try {
                        // The same open, close and delete sequence as after a full move.
                        // resultFlag is set to 0 below even when the store was missing and nothing
                        // was deleted.
                        RecordStore rms = RecordStore.openRecordStore("pics", false);
                        if (rms != null) {
                            rms.closeRecordStore();
                        }
                        RecordStore.deleteRecordStore("pics");
                        rms = null;
                    } catch (RecordStoreException e) {
                        e.printStackTrace();
                    }
                    // resultFlag
                    MIDlet1.resultFlag = 0;
                }
            }
            
            // display completion message once done with the action
            if (error == false) {
                messageItem.setText("Action complete");
            } else {
                messageItem.setText("Action complete, but error(s) encountered");
            }
            
            // Ok is now the only command on the form, and it leads back to MainMenu through the
            // first branch of commandAction.
            this.addCommand(okCommand);
            
        } else {
            // go back to main menu
            MainMenu mainmenu = new MainMenu();
            Display.getDisplay(MIDlet1.instance).setCurrent(mainmenu);
        }
    }
    
    /**
     * Run by the worker thread started in commandAction. Passing yesCommand re-enters the Yes
     * branch, which now skips thread creation because worker is already set.
     */
    public void run() {
        commandAction(yesCommand, this);
    }
    
}
