package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The program's only screen: the about text, Language string 29, drawn one line per "\n" until
 * fire or a soft key closes it.
 */
public class AboutScreen extends Screen
{
    public static final int STATE_OPEN = 0;
    public static final int STATE_CLOSED = 1;
    
    // fire, left soft key, right soft key
    private static final int CLOSE_KEYS = 0x1000 | 0x20000 | 0x40000;
    
    // written by the key events, read by the frame loop
    private volatile int state = STATE_OPEN;
    String[] lines = new String[0];
    
    public int getState()
    {
        return this.state;
    }
    
    public boolean isActive()
    {
        return this.state != STATE_CLOSED;
    }
    
    public void onInit()
    {
        String text = Language.getString(29);
        Vector found = new Vector();
        int start = 0;
        for (int end = text.indexOf('\n'); end >= 0; end = text.indexOf('\n', start))
        {
            found.addElement(text.substring(start, end));
            start = end + 1;
        }
        found.addElement(text.substring(start));
        
        this.lines = new String[found.size()];
        found.copyInto(this.lines);
    }
    
    public void onEvent(int eventFlag)
    {
        if ((eventFlag & CLOSE_KEYS) != 0)
        {
            this.state = STATE_CLOSED;
        }
    }
    
    public void onFlags(long newFlags, long cleared)
    {
    }
    
    public void onUpdate()
    {
    }
    
    public void onShow()
    {
    }
    
    public void onStop()
    {
    }
    
    public void onHide()
    {
    }
    
    /**
     * White background, the lines in black, centred one under another.
     */
    public void paint(Graphics g, int width, int height)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        g.setColor(0x000000);
        
        int lineHeight = g.getFont().getHeight();
        int y = (height - lineHeight * this.lines.length) / 2;
        for (int i = 0; i < this.lines.length; i++)
        {
            g.drawString(this.lines[i], width / 2, y + lineHeight * i, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
