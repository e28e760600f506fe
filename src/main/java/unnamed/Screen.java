/*
 * Base for game screens: it turns device key codes into a bitmask of held keys, keeps a bitmask of
 * state flags and measures frame time. The owner passes presses and releases to pressKey and
 * releaseKey, changes flags through updateFlags, and calls tick repeatedly after startTimer.
 * Subclasses react through the abstract callbacks: onEvent for each press, onFlags after each flag
 * change. Flag bit 2 acts as a pause: while it is set, tick still measures delta but stops adding
 * it to elapsed, and clearing it through updateFlags restarts the timing.
 */
package unnamed;

public abstract class Screen
{
    
    /**
     * Changed through updateFlags and zeroed by resetFlags; bit 2 pauses elapsed time in tick.
     */
    public long flags;
    /**
     * One bit per logical key. Several codes can map to the same bit, so the mask tells whether an
     * action is held, not which key holds it.
     */
    public int keyFlags;
    
    /**
     * Despite its name, after the first tick this holds the time of the latest tick, and lastTime
     * holds the one before it.
     */
    public long startTime;
    public long lastTime;
    /**
     * Sum of the deltas of ticks taken while bit 2 of flags was clear.
     */
    public long elapsed;
    public long delta;
    
    
    public abstract int getState();
    public abstract void onInit();
    /**
     * Receives the single key bit from pressKey after that bit is already set in keyFlags;
     * releases make no call.
     */
    public abstract void onEvent(int eventFlag);
    /**
     * Called by updateFlags with the same arguments, after flags has changed and after any timing
     * restart.
     */
    public abstract void onFlags(long newFlags, long cleared);
    public abstract void onUpdate();
    public abstract void onShow();
    public abstract void onStop();
    public abstract void onHide();
    
    public final void clearState()
    {
        // Forgets all held keys and leaves flags as it is.
        this.keyFlags = 0;
    }
    
    // maps a device key code to its key bit, sets it and forwards the bit as an event
    public final void pressKey(int keyCode)
    {
        // Codes 48 to 57 are the characters '0' to '9', 35 is '#' and 42 is '*'; the negative
        // codes are device key codes. Digits 2, 4, 5, 6 and 8 share their bits with negative
        // codes, and '#' and '*' share 0x400. A code not listed sets nothing and raises no event.
        switch(keyCode)
        {
            case -999:
                this.keyFlags |= 0x80000;
                this.onEvent(0x80000);
                break;
                
            case -666:
                this.keyFlags |= 0x100000;
                this.onEvent(0x100000);
                break;
                
            case -11:
                this.keyFlags |= 0x200000;
                this.onEvent(0x200000);
                break;
                
            case -10:
                this.keyFlags |= 0x800000;
                this.onEvent(0x800000);
                break;
                
            case -8:
                this.keyFlags |= 0x400000;
                this.onEvent(0x400000);
                break;
                
            case -7:
                this.keyFlags |= 0x40000;
                this.onEvent(0x40000);
                break;
                
            case -6:
                this.keyFlags |= 0x20000;
                this.onEvent(0x20000);
                break;
                
            case -5:
                this.keyFlags |= 0x1000;
                this.onEvent(0x1000);
                break;
                
            case -4:
                this.keyFlags |= 0x4000;
                this.onEvent(0x4000);
                break;
                
            case -3:
                this.keyFlags |= 0x2000;
                this.onEvent(0x2000);
                break;
                
            case -2:
                this.keyFlags |= 0x10000;
                this.onEvent(0x10000);
                break;
                
            case -1:
                this.keyFlags |= 0x8000;
                this.onEvent(0x8000);
                break;
                
            case 35:
                this.keyFlags |= 0x400;
                this.onEvent(0x400);
                break;
                
            case 42:
                this.keyFlags |= 0x400;
                this.onEvent(0x400);
                break;
                
            case 48:
                this.keyFlags |= 1;
                this.onEvent(1);
                break;
                
            case 49:
                this.keyFlags |= 2;
                this.onEvent(2);
                break;
                
            case 50:
                this.keyFlags |= 0x8000;
                this.onEvent(0x8000);
                break;
                
            case 51:
                this.keyFlags |= 8;
                this.onEvent(8);
                break;
                
            case 52:
                this.keyFlags |= 0x2000;
                this.onEvent(0x2000);
                break;
                
            case 53:
                this.keyFlags |= 0x1000;
                this.onEvent(0x1000);
                break;
                
            case 54:
                this.keyFlags |= 0x4000;
                this.onEvent(0x4000);
                break;
                
            case 55:
                this.keyFlags |= 0x80;
                this.onEvent(0x80);
                break;
                
            case 56:
                this.keyFlags |= 0x10000;
                this.onEvent(0x10000);
                break;
                
            case 57:
                this.keyFlags |= 0x200;
                this.onEvent(0x200);
                break;
        }
    }
    
 
    public final void releaseKey(int keyCode)
    {
    	// Clears the bit without any event. Because bits are shared, releasing one of two keys on
    	// the same bit clears it even while the other is still held down; codes not listed are
    	// ignored.
    	switch(keyCode)
        {
            case -999:
                this.keyFlags &= ~0x80000;
                break;
                
            case -666:
                this.keyFlags &= ~0x100000;
                break;
            
            case -11:
                this.keyFlags &= ~0x200000;
                break;
            
            case -10:
                this.keyFlags &= ~0x800000;
                break;
                
            case -8:
                this.keyFlags &= ~0x400000;
                break;
                
            case -7:
                this.keyFlags &= ~0x40000;
                break;
                
            case -6:
                this.keyFlags &= ~0x20000;
                break;
                
            case -5:
                this.keyFlags &= ~0x1000;
                break;
                
            case -4:
                this.keyFlags &= ~0x4000;
                break;
                
            case -3:
                this.keyFlags &= ~0x2000;
                break;
                
            case -2:
                this.keyFlags &= ~0x10000;
                break;
            
            case -1:
                this.keyFlags &= ~0x8000;
                break;
                
            case 35:
                this.keyFlags &= ~0x400;
                break;
                
            case 42:
                this.keyFlags &= ~0x400;
                break;
                
            case 48:
                this.keyFlags &= ~1;
                break;
                
            case 49:
                this.keyFlags &= ~2;
                break;
                
            case 50:
                this.keyFlags &= ~0x8000;
                break;

            case 51:
                this.keyFlags &= ~8;
                break;
                
            case 52:
                this.keyFlags &= ~0x2000;
                break;
                
            case 53:
                this.keyFlags &= ~0x1000;
                break;
                
            case 54:
                this.keyFlags &= ~0x4000;
                break;
                
            case 55:
                this.keyFlags &= ~0x80;
                break;
                
            case 56:
                this.keyFlags &= ~0x10000;
                break;
                
            case 57:
                this.keyFlags &= ~0x200;
                break;
        }
    }
    
    public final void updateFlags(long newFlag, long cleared)
    {
        // The set happens before the clear, so a bit passed in both arguments ends up cleared.
        this.flags |= newFlag;
        this.flags &= ~cleared;
        
        //UNPAUSE
        if (cleared == 2)
        {
            // Runs only when the clear mask is exactly bit 2; clearing it together with other bits
            // skips the restart. Timing starts again from now so the paused span stays out of the
            // next delta, while elapsed keeps its value: paused at 5000 ms and resumed at 9000 ms,
            // the next tick measures from 9000.
            this.startTime = System.currentTimeMillis();
            this.lastTime = this.startTime;
            this.delta = 1;
        }
        
        // Called last, so the subclass already sees the updated flags and timing.
        this.onFlags(newFlag,cleared);
    }
    
    
    
    public abstract boolean isActive();
    
   
    public final void resetFlags()
    {
        // Clears every flag, the pause bit included, without calling onFlags and without
        // restarting the timing.
        this.flags = 0;
    }
    
    /**
     * delta starts at 1, the value tick gives when no time has passed.
     */
    public final void startTimer()
    {
    	// Unlike resuming through updateFlags, this also sets elapsed back to 0.
    	this.startTime = System.currentTimeMillis();
    	this.lastTime = this.startTime;
    	this.elapsed = 0;
    	this.delta = 1;
    }
    
    /**
     * delta is the milliseconds since the previous tick, and 1 when two ticks share a millisecond,
     * so it is never 0.
     */
    public final void tick()
    {
    	this.lastTime = this.startTime;
    	this.startTime = System.currentTimeMillis();
    	// Example: ticks at 1000 ms and 1016 ms give a delta of 16; another tick still at 1016
    	// gives 1.
    	this.delta = this.startTime == this.lastTime ? 1 : this.startTime - this.lastTime;
    	// elapsed time only advances while not paused
    	if ((this.flags & 2) == 0)
    	{
    		this.elapsed += this.delta;
    	}
    }
}
