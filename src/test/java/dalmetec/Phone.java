package dalmetec;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs MIDlet1 in MicroEmulator in this JVM, as the emulator starts it, with record stores kept on
 * disk and the file system under user.home (set by the build to a folder in target/), and uses
 * its screens through their commands. Each test starts on fresh stores and quits.
 */
public abstract class Phone {

    static final File home = new File(System.getProperty("user.home"), ".microemulator");
    static final File root1 = new File(home, "filesystem/root1");

    /** A first start: no record store, an empty root1, and MIDlet1's fields as a new load has them. */
    @Before
    public void startFresh() throws Exception {
        delete(home);
        root1.mkdirs();
        MIDlet1.cameraMode = 1;
        MIDlet1.selectedIndex = 0;
        MIDlet1.resultFlag = 0;
        MIDlet1.pausedFlag = 0;
        MIDlet1.playerReady = 0;
        MIDlet1.destinationPath = "";
        PlayerHolder.player = null;
        start();
    }

    @After
    public void quit() {
        if (MIDlet1.instance != null) {
            MIDlet1.quit();
        }
    }

    static void start() throws Exception {
        Headless.main(new String[] {"--rms", "file", "--impl", "org.microemu.cldc.file.FileSystem", "--appclassloader", "system", "dalmetec.MIDlet1"});
        settle();
    }

    static void delete(File f) {
        File[] inside = f.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        f.delete();
    }

    /** Waits until the events queued so far, showNotify among them, have run. */
    static void settle() throws InterruptedException {
        final Object done = new Object();
        synchronized (done) {
            display().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
    }

    static Display display() {
        return Display.getDisplay(MIDlet1.instance);
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(MIDlet1.instance).getDisplayAccess();
    }

    /** The command with this label on the screen, or null. */
    static Command command(Displayable d, String label) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    /** Presses the command with this label on the current screen. */
    static void press(String label) throws Exception {
        Displayable d = current();
        Command c = command(d, label);
        if (c == null) {
            throw new AssertionError("no " + label + " on " + d);
        }
        access().commandAction(c, d);
        if (MIDlet1.instance != null) {
            settle();
        }
    }

    /** Waits up to five seconds for the command with this label, as ConfirmForm adds "Ok" when its action ends. */
    static void await(String label) throws Exception {
        for (int i = 0; i < 500 && command(current(), label) == null; i++) {
            Thread.sleep(10);
        }
        if (command(current(), label) == null) {
            throw new AssertionError("no " + label + " on " + current());
        }
    }

    /** Chooses the entry with this text in the current IMPLICIT list. */
    static void choose(String entry) throws Exception {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                access().commandAction(List.SELECT_COMMAND, list);
                settle();
                return;
            }
        }
        throw new AssertionError("no " + entry + " in " + list.getTitle());
    }

    static java.util.List<String> entries() {
        List list = (List) current();
        java.util.List<String> entries = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            entries.add(list.getString(i));
        }
        return entries;
    }

    /** The records of the "pics" store in enumeration order, or null when there is no store. */
    static java.util.List<byte[]> pics() throws Exception {
        RecordStore rms;
        try {
            rms = RecordStore.openRecordStore("pics", false);
        } catch (RecordStoreNotFoundException e) {
            return null;
        }
        java.util.List<byte[]> records = new ArrayList<byte[]>();
        RecordEnumeration e = rms.enumerateRecords(null, null, false);
        while (e.hasNextElement()) {
            records.add(e.nextRecord());
        }
        e.destroy();
        rms.closeRecordStore();
        return records;
    }

    static byte[] image(byte[] record) {
        return java.util.Arrays.copyOf(record, record.length - 14);
    }

    static String name(byte[] record) {
        return new String(record, record.length - 14, 14);
    }

    /** The file names of the pictures in store order. */
    static java.util.List<String> names() throws Exception {
        java.util.List<String> names = new ArrayList<String>();
        for (byte[] record : pics()) {
            names.add(name(record));
        }
        return names;
    }

    static void capture(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            press("Capture");
        }
    }
}
