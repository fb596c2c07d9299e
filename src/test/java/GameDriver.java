import java.lang.reflect.Field;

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
                return GameCanvas.state == 1 && GameCanvas.instance.step >= 10;
            }
        });
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(Shrek2.instance).getDisplayAccess();
    }

    static GameLevel game() {
        return GameCanvas.instance.game;
    }

    /** Presses and releases a key, held over a few game ticks as a player's finger is. */
    public static void press(int key) {
        hold(key, 90);
    }

    public static void press(int... keys) {
        for (int key : keys) {
            press(key);
        }
    }

    /** Holds a key down for the given time. */
    public static void hold(int key, long millis) {
        display().keyPressed(key);
        pause(millis);
        display().keyReleased(key);
        pause(60);
    }

    /** Holds a key down until the condition holds. */
    public static void holdUntil(int key, String what, long millis, Condition condition) {
        display().keyPressed(key);
        try {
            waitFor(what, millis, condition);
        } finally {
            display().keyReleased(key);
            pause(60);
        }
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
            pause(2);
        }
    }

    public static Condition state(final int state) {
        return new Condition() {
            public boolean holds() {
                return GameCanvas.state == state;
            }
        };
    }

    public static void waitForState(int state, long millis) {
        waitFor("state " + state, millis, state(state));
    }

    /** Reads a field the game keeps to itself. */
    public static Object field(Class<?> type, Object target, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The menu item shown, 0 to 7. */
    public static int menuItem() {
        return ((Integer) field(MenuScreen.class, null, "menuIndex")) % 8;
    }

    /** Scrolls the open menu right to the item and selects it with '*'. */
    public static void choose(int item) {
        scrollTo(item);
        press(KEY_STAR);
    }

    /** Scrolls the open menu right to the item. */
    public static void scrollTo(int item) {
        waitForState(8, 5000);
        for (int i = 0; i < 8 && menuItem() != item; i++) {
            final int before = menuItem();
            press('6');
            waitFor("menu scroll", 2000, new Condition() {
                public boolean holds() {
                    return menuItem() != before && ((Short) field(MenuScreen.class, null, "scrollSpeed")) == 0;
                }
            });
        }
    }
}
