// Stand-in for the phone's camera: the player that Manager opens for a "capture://" locator. It is
// its own VideoControl, and each snapshot is a PNG of a frame drawn here, showing the locator and
// a count of the shots taken.
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

class CameraPlayer implements Player, VideoControl {

    private final String locator;
    private int state = UNREALIZED;
    private int shots = 0;

    CameraPlayer(String locator) {
        this.locator = locator;
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("camera closed");
        }
    }

    public void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        state = STARTED;
    }

    public void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        checkOpen();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("a camera has no media time");
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/x-camera";
    }

    /**
     * The count is ignored here. MMAPI's setLoopCount throws for a count of 0 and when the player
     * is STARTED.
     */
    public void setLoopCount(int count) {
    }

    /**
     * The listener is dropped, so no player events ever reach it, unlike MMAPI, which delivers
     * them.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String type) {
        checkOpen();
        if (state == UNREALIZED) {
            throw new IllegalStateException("camera not realized");
        }
        return "VideoControl".equals(type) || "javax.microedition.media.control.VideoControl".equals(type) ? this : null;
    }

    /**
     * The mode and target are ignored, and a second call is allowed. MMAPI throws
     * IllegalStateException when initDisplayMode is called again after it has succeeded.
     */
    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setVisible(boolean visible) {
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        checkOpen();
        shots++;
        BufferedImage frame = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(new Color(40, 60, 90));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        g.drawString(locator, 8, 50);
        g.drawString("shot " + shots, 8, 80);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(frame, "png", png);
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        return png.toByteArray();
    }
}
