package dalmetec;

import javax.microedition.media.Player;

/**
 * Holds the one camera player that PreviewCanvas creates and MIDlet1 starts and stops.
 */
public class PlayerHolder {
    
    public static Player player;
    
}
