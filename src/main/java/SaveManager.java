/*
 * Stores one saved game in record 1 of the "save" store and restores it in two passes over the
 * same bytes. save buffers GameCanvas.saveState in memory and writes it whole. load reads just the
 * five leading counters so the level can be rebuilt, and loadResume later reads the record again
 * from its start and hands it to loadState.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps one saved game, as GameCanvas.saveState writes it, in a single record.
 */
public class SaveManager {

    private final String storeName = "save";

    public void save(GameCanvas game) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole state is built in memory first, so the record is replaced in a single
            // write.
            game.saveState(new DataOutputStream(bytes));
            writeRecord(storeName, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Keeps data as the store's only record, which HighScoreStore uses too.
    static void writeRecord(String name, byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        // The first added record gets id 1, which setRecord and both readers use.
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }

    /**
     * Reads only the counters that saveState writes first, so the loading steps build the saved
     * level before loadResume puts the rest back.
     */
    public void load(GameCanvas game) {
        DataInputStream is = read();
        // With no save yet, the counters are left as they were.
        if (is == null) {
            return;
        }
        try {
            // This order must match the first five ints saveState writes: level, lives, score,
            // energy, timer.
            game.levelNumber = is.readInt();
            game.lives = is.readInt();
            game.score = is.readInt();
            game.energy = is.readInt();
            game.timer = is.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadResume(GameCanvas game) {
        DataInputStream is = read();
        if (is != null) {
            // A fresh stream from the record's start, so loadState sees the counters again before
            // the rest.
            game.loadState(is);
        }
    }

    private DataInputStream read() {
        try {
            // With create false, a missing store throws, and read reports it as null.
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
