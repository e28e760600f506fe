/*
 * Drives AboutScreen without a device: key codes go in through pressKey and releaseKey, and the
 * tests read the key bits, the state, the flags and the timer fields directly. Anonymous
 * subclasses override onEvent or onFlags to capture what the screen passes them. Timing tests use
 * real sleeps, so they check lower bounds and sums rather than exact gaps.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScreenTest
{
    @Test
    public void startShowsTheAboutTextUntilFireOrASoftKey()
    {
        new Language().loadLanguage(GameApp.defaultLanguage);
        // -5 and 53 set the fire bit 0x1000, and -6 and -7 set the soft key bits 0x20000 and
        // 0x40000, as the tables below also check.
        int[] closing = { -5, 53, -6, -7 };
        for (int i = 0; i < closing.length; i++)
        {
            AboutScreen screen = new AboutScreen();
            screen.onInit();
            // The default language's string 29 holds one "\n", so it splits into two lines.
            assertArrayEquals(new String[] { "About", "v. ?.?.?" }, screen.lines);
            
            // Both codes set 0x8000, which lies outside the close mask, so the screen stays open.
            screen.pressKey(50);
            screen.pressKey(-1);
            assertTrue(screen.isActive());
            
            screen.pressKey(closing[i]);
            assertFalse(screen.isActive());
            assertEquals(AboutScreen.STATE_CLOSED, screen.getState());
        }
    }
    
    @Test
    public void keysSetTheirBitAndHandItOn()
    {
        // A one-element array lets the anonymous subclass record the last event bit.
        final int[] event = new int[1];
        AboutScreen screen = new AboutScreen()
        {
            public void onEvent(int eventFlag)
            {
                event[0] = eventFlag;
            }
        };
        
        // a device code and its number key share one bit
        int[][] pairs = { { -1, 50, 0x8000 }, { -2, 56, 0x10000 }, { -3, 52, 0x2000 }, { -4, 54, 0x4000 }, { -5, 53, 0x1000 }, { 35, 42, 0x400 } };
        // A device code and its number key share one bit, so releasing only the number key clears
        // the bit even though the device key was pressed first: keyFlags tracks bits, not keys.
        for (int i = 0; i < pairs.length; i++)
        {
            screen.pressKey(pairs[i][0]);
            assertEquals(pairs[i][2], event[0]);
            screen.pressKey(pairs[i][1]);
            assertEquals(pairs[i][2], event[0]);
            assertEquals(pairs[i][2], screen.keyFlags);
            screen.releaseKey(pairs[i][1]);
            assertEquals(0, screen.keyFlags);
        }
        
        int[][] singles = { { 48, 1 }, { 49, 2 }, { 51, 8 }, { 55, 0x80 }, { 57, 0x200 }, { -6, 0x20000 }, { -7, 0x40000 },
                { -8, 0x400000 }, { -10, 0x800000 }, { -11, 0x200000 }, { -666, 0x100000 }, { -999, 0x80000 } };
        int all = 0;
        // The bits pile up, so after each press keyFlags is the OR of every bit pressed so far.
        for (int i = 0; i < singles.length; i++)
        {
            screen.pressKey(singles[i][0]);
            assertEquals(singles[i][1], event[0]);
            all |= singles[i][1];
            assertEquals(all, screen.keyFlags);
        }
        screen.releaseKey(-7);
        assertEquals(all & ~0x40000, screen.keyFlags);
        
        event[0] = 0;
        // Code 100 maps to no bit: no event is passed on and keyFlags stays unchanged.
        screen.pressKey(100);
        screen.releaseKey(100);
        assertEquals(0, event[0]);
        assertEquals(all & ~0x40000, screen.keyFlags);
        
        screen.clearState();
        assertEquals(0, screen.keyFlags);
    }
    
    @Test
    public void flagsAreSetThenClearedAndUnpauseRestartsTheTimer() throws InterruptedException
    {
        final long[] seen = new long[2];
        AboutScreen screen = new AboutScreen()
        {
            public void onFlags(long newFlags, long cleared)
            {
                seen[0] = this.flags;
                seen[1] = this.startTime;
            }
        };
        screen.startTimer();
        long started = screen.startTime;
        Thread.sleep(5);
        
        // 2 | 4 | 8 = 14, and onFlags already sees the updated value.
        screen.updateFlags(2 | 4 | 8, 0);
        assertEquals(14, screen.flags);
        assertEquals(14, seen[0]);
        
        // a bit in both arguments ends up cleared
        screen.updateFlags(16, 16 | 4);
        // Setting 16 gives 30, and clearing 16 | 4 then leaves 10, so clearing wins. Bit 2 stays
        // set, so the timer is untouched.
        assertEquals(10, screen.flags);
        assertEquals(started, screen.startTime);
        
        screen.tick();
        screen.delta = 7;
        // Clearing bit 2 restarts the timer: startTime and lastTime move to now, delta becomes 1,
        // and onFlags already sees the new startTime. Flags go from 10 to 8.
        screen.updateFlags(0, 2);
        assertEquals(8, screen.flags);
        assertEquals(8, seen[0]);
        assertTrue(screen.startTime > started);
        assertEquals(screen.startTime, screen.lastTime);
        assertEquals(screen.startTime, seen[1]);
        assertEquals(1, screen.delta);
        
        screen.resetFlags();
        assertEquals(0, screen.flags);
    }
    
    @Test
    public void timerMeasuresTheGapsAndStopsWhilePaused() throws InterruptedException
    {
        AboutScreen screen = new AboutScreen();
        screen.startTimer();
        assertEquals(0, screen.elapsed);
        
        // tick until two ticks share a millisecond
        long sum = 0;
        int ticks = 0;
        // The loop ends once two ticks fall in the same millisecond. delta is then 1, never 0; the
        // cap of 100000 ticks bounds the loop.
        do
        {
            screen.tick();
            assertNotEquals(0, screen.delta);
            sum += screen.delta;
            ticks++;
        }
        while (screen.startTime != screen.lastTime && ticks < 100000);
        assertEquals(1, screen.delta);
        
        Thread.sleep(20);
        screen.tick();
        assertTrue(screen.delta >= 20);
        // delta is startTime minus lastTime, and elapsed is the sum of all deltas so far.
        assertEquals(screen.startTime - screen.lastTime, screen.delta);
        assertEquals(sum + screen.delta, screen.elapsed);
        
        long elapsed = screen.elapsed;
        // While bit 2 is set, delta still measures the gap but elapsed does not grow.
        screen.updateFlags(2, 0);
        Thread.sleep(20);
        screen.tick();
        assertTrue(screen.delta >= 20);
        assertEquals(elapsed, screen.elapsed);
        
        // Unpausing resets the timer, so the paused 20 ms is not added to elapsed.
        screen.updateFlags(0, 2);
        screen.tick();
        assertTrue(screen.elapsed - elapsed < 20);
    }
}
