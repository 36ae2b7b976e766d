/*
 * Wraps one MMAPI Player. load replaces it with a realized player for a MIDI resource, and play,
 * stop, setLoopCount and isPlaying act on it only while it exists.
 */
import javax.microedition.media.Manager;

/**
 * One MIDI tune at a time through MMAPI. Errors are printed and the game goes on without music.
 */
public class MusicPlayer {

    private javax.microedition.media.Player player;

    // Closes the tune before, if any.
    public void load(String path) {
        if (player != null) {
            // Closing frees the old player's resources before a new one is made.
            player.close();
            player = null;
        }
        try {
            // If the resource is missing or creation fails, player stays null and later calls do
            // nothing.
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.realize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return player != null && player.getState() == javax.microedition.media.Player.STARTED;
    }

    /**
     * MMAPI needs this before play, and a count of -1 repeats without end.
     */
    public void setLoopCount(int count) {
        if (player != null) {
            player.setLoopCount(count);
        }
    }

    public void play() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
