import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the MIDlet once per test JVM in MicroEmulator, headless and in-process, and drives it as
 * the host does: keys go through the emulator's display, which hands them to the game's thread.
 */
public class GameDriver {
    public static final int KEY_STAR = 42, KEY_POUND = 35;

    public interface Condition {
        boolean holds();
    }

    public static synchronized void boot() {
        if (Shrek2.instance == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Shrek2"});
        }
        waitFor("title screen", 20000, new Condition() {
            public boolean holds() {
                return GameCanvas.instance != null && GameCanvas.instance.menu != null;
            }
        });
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(Shrek2.instance).getDisplayAccess();
    }

    /** Presses and releases a key, held over a few game ticks as a player's finger is. */
    public static void press(int key) {
        hold(key, 90);
    }

    /** Holds a key down for the given time. */
    public static void hold(int key, long millis) {
        display().keyPressed(key);
        pause(millis);
        display().keyReleased(key);
        pause(60);
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitFor(String what, long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (state " + GameCanvas.state + ")");
            }
            pause(20);
        }
    }

    public static void waitForState(final int state, long millis) {
        waitFor("state " + state, millis, new Condition() {
            public boolean holds() {
                return GameCanvas.state == state;
            }
        });
    }
}
