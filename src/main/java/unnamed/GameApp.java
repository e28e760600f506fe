package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: loads the language, shows the screen and runs its frame loop until the screen closes
 * or the device destroys the program.
 */
public final class GameApp extends MIDlet implements Runnable
{
    public static int defaultLanguage = 1;
    public static GameApp midlet;
    
    private static final int FRAME_MILLIS = 40;
    
    private AboutScreen screen;
    private ScreenCanvas canvas;
    private volatile boolean running;
    
    protected void startApp()
    {
        // a later start resumes from pauseApp
        if (this.screen != null)
        {
            this.screen.updateFlags(0, 2);
            return;
        }
        
        // Language reads the version through this MIDlet
        GameApp.midlet = this;
        new Language().loadLanguage(defaultLanguage);
        
        this.screen = new AboutScreen();
        this.canvas = new ScreenCanvas(this.screen);
        Display.getDisplay(this).setCurrent(this.canvas);
        
        this.screen.onInit();
        this.screen.startTimer();
        this.running = true;
        new Thread(this).start();
    }
    
    protected void pauseApp()
    {
        this.screen.updateFlags(2, 0);
    }
    
    protected void destroyApp(boolean unconditional)
    {
        this.running = false;
    }
    
    public void run()
    {
        while (this.running && this.screen.isActive())
        {
            this.screen.tick();
            this.screen.onUpdate();
            this.canvas.repaint();
            
            try
            {
                Thread.sleep(FRAME_MILLIS);
            }
            catch (InterruptedException e)
            {
                this.running = false;
            }
        }
        
        this.screen.onStop();
        this.notifyDestroyed();
    }
}
