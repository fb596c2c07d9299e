/*
 * Keeps the level, score, high score and the sound and vibration flags, caching level and score in
 * static fields and persisting them in a record store named "Settings". Each operation that uses
 * the store opens it, reads or writes one or two records, and closes it again, so no handle is
 * kept between calls. Opening an empty store seeds five records and replaces the default record
 * ids with the ids returned. Non-private methods catch store errors, log them and fall back to a
 * default. The high score is loaded once when the class initialises.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*
**********************************************
* saves game levels, highscore, score, sound - and vibration settings
* 
**********************************************
 */
class Settings {

    private static short level = 1;
    /**
     * One row per level, indexed directly by level; setLevel keeps level within 1..4, so row 0 is
     * never returned.
     */
    private static short[][] levelSizes = {{0,  0}, // level 0 
                                           {4,  0}, // level 1
                                           {2, 30}, // level 2
                                           {2,  0}, // level 3
                                           {0, 30}  // level 4
                                          };
    private static int score = 0;
    private static int highScore = 0;
    private static RecordStore store = null;
    /**
     * The defaults match the order in which openStore adds records to an empty store: sound 1,
     * vibration 2, level 3, high score 4, score 5. Record store ids start at 1.
     */
    private static int levelRecordId = 3;
    private static int highScoreRecordId = 4;
    private static int scoreRecordId = 5;
    private static int soundRecordId = 1;
    private static int vibrationRecordId = 2;
    /**
     * Source bytes for the one-byte flag records: offset 1 gives byte 1 (on), and offset 0 gives
     * byte 0 (off).
     */
    private static final byte[] flagBytes = new byte[]{
                                                        0,
                                                        1,
                                                      };

    static {
        try {
            // Runs when the class is first used, caching the stored high score that saveHighScore
            // compares against.
            highScore = loadHighScore();
        } catch (Exception e) {
            System.out.print("error in loading statics ...");
        }
    }

    private Settings() {

    }

    private static void openStore() throws RecordStoreException {
        // Opens lazily; closeStore sets the field back to null, so the next call reopens the
        // store.
        if (store == null) {
            store = RecordStore.openRecordStore("Settings", true);
        }

        // A new store gets sound on, vibration off, level 1, and a two-byte 0 for both high score
        // and score.
        if (store.getNumRecords() == 0) {
            // initialize the record store
            soundRecordId = store.addRecord(flagBytes, 1, 1);
            vibrationRecordId = store.addRecord(flagBytes, 0, 1);
            levelRecordId = store.addRecord(flagBytes, 1, 1);
            // high score
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                dos.writeShort(0);
                byte[] b = bos.toByteArray();
                dos.close();
                // The same encoded 0 is used as the initial value of both the high score record
                // and the score record.
                highScoreRecordId = store.addRecord(b, 0, b.length);
                scoreRecordId = store.addRecord(b, 0, b.length);

            } catch (IOException e) {
                e.printStackTrace();
                // An IOException is reported as a RecordStoreException, the type the callers
                // already handle.
                throw new RecordStoreException();
            }
        }
    }

    private static void closeStore()
            throws RecordStoreException {
        if (store != null) {
            store.closeRecordStore();
            store = null;
        }
    }

    private static int readFlag(int id)
            throws RecordStoreException {

        openStore();

        int value = -1;

        // Only the sound and vibration ids are accepted; any other id closes the store before
        // IllegalArgumentException is thrown. The stored byte is returned as it is, so 1 means on.
        if ((id == vibrationRecordId) || (id == soundRecordId)) {
            value = store.getRecord(id)[0];
        } else {
            closeStore();
            throw new IllegalArgumentException("getValue(id) - invalid id: " + id);
        }

        closeStore();

        return value;
    }

    static void saveLevel(int levelNumber) {
        try {

            openStore();

            byte[] b = new byte[1];
            b[0] = (byte) levelNumber;

            store.setRecord(levelRecordId, b, 0, b.length);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            // Saving level 1 stores a score of 0, so starting from level 1 reloads no points;
            // other levels store the current score as a short.
            if (levelNumber != 1) {
                dos.writeShort(score);
            } else {
                dos.writeShort(0);
            }

            b = bos.toByteArray();
            dos.close();

            store.setRecord(scoreRecordId, b, 0, b.length);

            closeStore();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error in keeping level e = " + e.toString());
        }
    }

    static int loadLevel() {
        // Returns -1 if the store cannot be read. The cached score is also restored from its
        // record, while this local variable shadows the static level, which stays unchanged.
        int level = -1;
        try {

            openStore();

            byte[] b = store.getRecord(levelRecordId);
            level = b[0];

            b = store.getRecord(scoreRecordId);
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dis = new DataInputStream(bais);
            score = dis.readShort();
            dis.close();
            System.out.println("GameScore getLevel() level = " + level + " gamePoints = " + score);

            closeStore();
            
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error in getting level e = " + e.toString());
        }

        return level;
    }

    private static void writeFlag(int id, boolean flag)
            throws RecordStoreException {
        openStore();

        if ((id == vibrationRecordId) || (id == soundRecordId)) {
            byte[] b = new byte[1];
            if (flag) {
                b[0] = 0x01;
            } else {
                b[0] = 0x00;
            }
            store.setRecord(id, b, 0, 1);
        } else {
            throw new IllegalArgumentException("setValue(id) - invalid id: " + id);
        }

        closeStore();
    }

    static int loadHighScore() {
        try {
            openStore();
            byte[] b = store.getRecord(highScoreRecordId);
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dis = new DataInputStream(bais);
            // Reads the two-byte value written by writeShort; any failure gives 0.
            int h = dis.readShort();
            dis.close();
            closeStore();
            return h;
        } catch (Exception e) {
            System.out.println("error in getting highScore record !!!!e = " + e.toString());
            return 0;
        }

    }

    static boolean isVibrationOn() {
        try {
            // Vibration falls back to off on error, while sound falls back to on.
            return (readFlag(vibrationRecordId) == 1);
        } catch (Exception e) {
            System.out.println("error in getting vibration record !!!!!!!!!!!!!!!!!!!");
            return false;
        }
    }

    static boolean isSoundOn() {
        try {
            return (readFlag(soundRecordId) == 1);
        } catch (Exception e) {
            System.out.println("error in getting sound record e= " + e.toString());
            return true; // we switch to default on
        }
    }

    static void saveHighScore() {
        // Only a score above the cached high score is written, and the cache is updated only after
        // setRecord succeeds.
        if (highScore >= score) {
            return;
        }

        try {
            openStore();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeShort(score);

            byte[] b = bos.toByteArray();
            dos.close();

            store.setRecord(highScoreRecordId, b, 0, b.length);
            highScore = score;
            closeStore();

        } catch (Exception e) {
            System.out.println("**************error int setting highScore e = " + e.toString());
        }
    }

    static void setVibration(boolean vibration) {
        try {
            writeFlag(vibrationRecordId, vibration);
        } catch (Exception e) {
            System.out.println("error setting vibration e = " + e.toString());
        }
    }

    static void setSound(boolean sound) {
        try {
            writeFlag(soundRecordId, sound);
        } catch (Exception e) {
            System.out.println("error setting sound e = " + e.toString());
        }
    }

    /**
     * Sets the stored record and the cached highScore field to 0.
     */
    static void resetHighScore() {
        try {
            openStore();
            System.out.println("rs opened");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            System.out.println("baos created");
            DataOutputStream dos = new DataOutputStream(bos);
            System.out.println("dos created");
            dos.writeShort(0);
            System.out.println("dos written");
            byte[] b = bos.toByteArray();
            System.out.println("b set");
            dos.close();
            System.out.println("dos closed");

            if (b == null) {
                System.out.println("b is null");
                b[0] = (byte) 0;
            }

            if (store == null) {
                System.out.println("myRecord is null");
                openStore();
            }

            store.setRecord(highScoreRecordId, b, 0, b.length);
            highScore = 0;
            System.out.println("score set to 0");
            closeStore();
            System.out.println("rs closed");

        } catch (Exception e) {
            System.out.println("error in reseting highScore");
            e.printStackTrace();
        }

    }

    static void addScore(int points) {
        // Changes only the cached score; saveLevel and saveHighScore persist it.
        score += points;
    }

    static int getScore() {
        return score;
    }

    static void resetScore() {
        score = 0;
    }

    public static void setLevel(int lvl) {
        // Values outside 1..4 are ignored, so nextLevel at level 4 stays at 4.
        if (1 <= lvl && lvl <= 4) {
            level = (short) lvl;
        }
    }

    public static void nextLevel() {
        setLevel(level + 1);
    }

    public static void resetLevel() {
        setLevel(1);
    }

    public static int getLevel() {
        return level;
    }

    public static short[] getLevelSizes() {
        // Returns the row for the current level itself, not a copy; for example, level 2 gives {2,
        // 30}.
        return levelSizes[level];
    }
    
   
}
