/*
 * These tests drive ActionMenu and ConfirmForm on a freshly started phone. Each test begins with
 * two pictures taken and the picture list on screen, since JUnit runs Phone's startFresh before
 * takeTwo. It then copies, moves or deletes them through the screens' own commands. It checks
 * three things: the files written under root1/Pictures, the records left in the "pics" store, and
 * the text ConfirmForm ends with. act is the shared path through choosing the action, typing the
 * folder, pressing "Yes" and waiting for "Ok".
 */
package dalmetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

public class ActionMenuTest extends Phone {

    /**
     * The folder that the destination "root1/Pictures/" leads to on disk, where copied and moved
     * pictures are looked for by their 14-byte record names.
     */
    static final File pictures = new File(Phone.root1, "Pictures");

    List<byte[]> taken;

    @Before
    public void takeTwo() throws Exception {
        Phone.capture(2);
        // The two records in enumeration order, the same order MainMenu lists them, so
        // taken.get(1) is the second entry on screen.
        taken = Phone.pics();
        Phone.press("Menu");
    }

    /** Chooses the action, types the folder where one is asked for, and confirms with "Yes". */
    static String act(String action, String folder) throws Exception {
        // Returns the text of the result form's first item, such as "Action complete". A null
        // folder suits Delete, for which ActionMenu asks for no destination and goes straight to
        // ConfirmForm.
        Phone.choose(action);
        if (folder != null) {
            ((TextBox) Phone.current()).setString(folder);
            Phone.press("OK");
        }
        Phone.press("Yes");
        // "Yes" returns before the action has finished, so the test polls for the "Ok" command
        // instead of reading the form at once.
        Phone.await("Ok");
        return ((StringItem) ((Form) Phone.current()).get(0)).getText();
    }

    static void assertCopied(byte[] record) throws Exception {
        // A copied file must carry the record's own name and hold exactly the image bytes without
        // the name, and ImageIO must be able to read it back as a picture.
        File file = new File(pictures, Phone.name(record));
        assertArrayEquals(Phone.image(record), Files.readAllBytes(file.toPath()));
        assertNotNull(ImageIO.read(file));
    }

    @Test
    public void copyOne() throws Exception {
        Phone.choose(Phone.name(taken.get(1)));
        assertEquals("Action complete", act("Copy", "root1/Pictures/"));
        assertCopied(taken.get(1));
        // Only the chosen picture is written, and a copy leaves both records in the store.
        assertFalse(new File(pictures, Phone.name(taken.get(0))).exists());
        assertEquals(2, Phone.pics().size());
    }

    @Test
    public void copyAll() throws Exception {
        Phone.press("Options");
        assertEquals("Action complete", act("Copy all", "root1/Pictures/"));
        assertCopied(taken.get(0));
        assertCopied(taken.get(1));
        assertEquals(2, Phone.pics().size());
    }

    @Test
    public void copyAllCountsItsProgressBesideTheThreadThatPressedYes() throws Exception {
        Phone.press("Options");
        Phone.choose("Copy all");
        ((TextBox) Phone.current()).setString("root1/Pictures/");
        Phone.press("OK");
        final List<Thread> progress = new ArrayList<Thread>();
        ((ConfirmForm) Phone.current()).messageItem = new StringItem("", "") {
            public void setText(String text) {
                if (text.endsWith("/2")) {
                    progress.add(Thread.currentThread());
                }
                super.setText(text);
            }
        };
        Phone.press("Yes");
        Phone.await("Ok");
        assertEquals(2, progress.size());
        // Exactly two progress texts were set, and none came from the test thread, which is the
        // one that ran the "Yes" command in Phone.press.
        assertFalse(progress.contains(Thread.currentThread()));
        assertCopied(taken.get(1));
    }

    @Test
    public void copyWithNoPictureAtThePositionWritesNothing() throws Exception {
        // The state ActionMenu would leave for "Copy" with position 3 selected, although only two
        // pictures exist. The run must still end as complete and write no file.
        MIDlet1.actionType = 1;
        MIDlet1.scopeAll = 0;
        MIDlet1.selectedIndex = 3;
        MIDlet1.destinationPath = "root1/Pictures/";
        Phone.display().setCurrent(new ConfirmForm());
        // Lets the queued showNotify and other events of the new form run before "Yes" is looked
        // for.
        Phone.settle();
        Phone.press("Yes");
        Phone.await("Ok");
        assertEquals("Action complete", ((StringItem) ((Form) Phone.current()).get(0)).getText());
        assertEquals(0, pictures.list().length);
    }

    @Test
    public void moveOne() throws Exception {
        Phone.choose(Phone.name(taken.get(0)));
        assertEquals("Action complete", act("Move", "root1/Pictures/"));
        assertCopied(taken.get(0));
        // After the first picture moves out, the first record left is the second picture.
        assertEquals(Phone.name(taken.get(1)), Phone.names().get(0));
        assertEquals(1, Phone.pics().size());
    }

    @Test
    public void moveAll() throws Exception {
        Phone.press("Options");
        assertEquals("Action complete", act("Move all", "root1/Pictures/"));
        assertCopied(taken.get(0));
        assertCopied(taken.get(1));
        // pics() gives null only when the store cannot be opened, so "Move all" removes the store
        // itself, not just its records.
        assertNull(Phone.pics());
    }

    @Test
    public void deleteOne() throws Exception {
        Phone.choose(Phone.name(taken.get(1)));
        assertEquals("Action complete", act("Delete", null));
        assertEquals(1, Phone.pics().size());
        assertEquals(Phone.name(taken.get(0)), Phone.names().get(0));
    }

    @Test
    public void deleteAll() throws Exception {
        Phone.press("Options");
        assertEquals("Action complete", act("Delete all", null));
        assertNull(Phone.pics());
    }

    @Test
    public void noLeavesThePicturesAndShowsTheList() throws Exception {
        Phone.press("Options");
        Phone.choose("Delete all");
        // "No" returns to the picture list with both entries still there.
        Phone.press("No");
        assertTrue(Phone.current() instanceof MainMenu);
        assertEquals(2, Phone.entries().size());
    }

    @Test
    public void aFolderThatCannotBeWrittenKeepsThePicture() throws Exception {
        Phone.choose(Phone.name(taken.get(0)));
        // There is no noroot folder under the emulated file system, so the write fails. The result
        // names the error and the move keeps both records.
        assertEquals("Action complete, but error(s) encountered", act("Move", "noroot/Pictures/"));
        assertEquals(2, Phone.pics().size());
    }

    @Test
    public void backFromTheFolderReturnsToTheActions() throws Exception {
        Phone.press("Options");
        Phone.choose("Copy all");
        // "Back" on the folder box returns to the action list, not the picture list, because
        // ActionMenu checks whether the command came from pathBox.
        Phone.press("Back");
        assertTrue(Phone.current() instanceof ActionMenu);
    }
}
