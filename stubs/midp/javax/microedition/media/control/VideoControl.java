// Stand-in: the camera's VideoControl (JSR-135), which the MicroEmulator host does not have. It
// holds only the members CameraCanvas uses; the host gives no capture player, so nothing in a run
// ever hands one out and CameraCanvas reports that the phone has no camera.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Unlike JSR-135, extends Control, not GUIControl.
 */
public interface VideoControl extends Control {

    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    int getDisplayWidth();

    int getDisplayHeight();

    void setDisplayLocation(int x, int y);

    void setVisible(boolean visible);

    void setDisplayFullScreen(boolean fullScreen) throws MediaException;

    byte[] getSnapshot(String imageType) throws MediaException;
}
