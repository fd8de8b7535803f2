/*
 * These tests check that MainMenu lists the stored pictures by name in store order. They also
 * check the position handed to ActionMenu, the selection after a delete, and the action list
 * offered when there is no picture.
 */
package dalmetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class MainMenuTest extends Phone {

    @Test
    public void listsThePicturesAndChoosingOneLeadsToItsActions() throws Exception {
        Phone.capture(3);
        Phone.press("Menu");
        java.util.List<String> names = Phone.names();
        assertEquals(3, names.size());
        assertEquals(names, Phone.entries());
        Phone.choose(names.get(1));
        // Positions count from 1, so the second entry, at list index 1, gives selectedIndex 2.
        // Because a picture is chosen, the action list starts with "Copy".
        assertEquals(2, MIDlet1.selectedIndex);
        assertEquals(names.get(1), MIDlet1.sourceName);
        assertTrue(Phone.current() instanceof ActionMenu);
        assertEquals("Copy", Phone.entries().get(0));
    }

    @Test
    public void afterDeletingTheThirdTheSecondIsSelected() throws Exception {
        Phone.capture(3);
        java.util.List<String> names = Phone.names();
        Phone.press("Menu");
        Phone.choose(names.get(2));
        Phone.choose("Delete");
        Phone.press("Yes");
        Phone.await("Ok");
        Phone.press("Ok");
        assertEquals(names.subList(0, 2), Phone.entries());
        // Deleting position 3 leaves the list selecting selectedIndex - 1. Index 1 is the new last
        // picture.
        assertEquals(1, ((List) Phone.current()).getSelectedIndex());
        // the next picture gets a name that no picture in the store has
        Phone.press("Camera");
        Phone.capture(1);
        // Record ids are not reused, so the fourth capture gets id 4 and the name IMG_000004.png
        // even though id 3 was deleted. That makes three different names.
        assertEquals(3, new java.util.HashSet<String>(Phone.names()).size());
    }

    @Test
    public void withNoPictureOnlyTheActionsOnAllAreOffered() throws Exception {
        Phone.press("Menu");
        assertEquals(0, Phone.entries().size());
        Phone.press("Options");
        // With no store the list is empty, and getSelectedIndex gives -1, so selectedIndex becomes
        // 0. ActionMenu then sets first to 3 and offers only the actions on all pictures.
        assertEquals(0, MIDlet1.selectedIndex);
        assertEquals(Arrays.asList("Copy all", "Move all", "Delete all", "Camera settings"), Phone.entries());
    }
}
