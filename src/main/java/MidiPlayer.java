/*
 * Plays one MIDI resource through the mobile media API. The constructor opens the resource stream
 * and creates a player at volume 30; play starts it, stop halts it, and close releases both the
 * player and the stream. Errors during creation are swallowed, so play, stop, getState and close
 * all assume that p was created.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer {

    // Instance Variables
    private InputStream is;
    private Player p;
    private VolumeControl vc;
    private String fname;

    public MidiPlayer(String f) {
        fname = f;
        is = this.getClass().getResourceAsStream(f);
        initPlayer();
    }

    public void initPlayer() {
        try {

            p = Manager.createPlayer(is, "audio/midi");

            vc = (VolumeControl) p.getControl("VolumeControl");
            // Volume levels run from 0 to 100, so 30 is a low fixed level set for every file.
            vc.setLevel(30);
        } catch (Exception e) {
        }

    }

    public void play() {
        System.out.println("Stato del file " + p.getState());
        try {
            p.start();
        } catch (MediaException e) {
        }
    }

    public void stop() {
        try {
            p.stop();
        } catch (Exception ex) {
        }
        // Stopping keeps the player, so play can start it again; only close releases it.
        fname = null;
    }

    public int getState() {
        return p.getState();
    }

    public void close() {
        // The player is closed before its source stream.
        p.close();
        try {
            is.close();
        } catch (Exception e) {
        }
        fname = null;
    }
}
