package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the screen and hands it the device's key and visibility events.
 */
public final class ScreenCanvas extends Canvas
{
    private final AboutScreen screen;
    
    public ScreenCanvas(AboutScreen screen)
    {
        this.screen = screen;
        // only a full screen canvas gets the soft keys as key codes
        this.setFullScreenMode(true);
    }
    
    protected void paint(Graphics g)
    {
        this.screen.paint(g, this.getWidth(), this.getHeight());
    }
    
    protected void keyPressed(int keyCode)
    {
        this.screen.pressKey(keyCode);
    }
    
    protected void keyReleased(int keyCode)
    {
        this.screen.releaseKey(keyCode);
    }
    
    protected void showNotify()
    {
        this.screen.onShow();
    }
    
    protected void hideNotify()
    {
        this.screen.onHide();
    }
}
