/*
 * Keeps the table as five ints in record 1 of the "scores" store, written through
 * SaveManager.writeRecord.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best scores, highest first, in a single record.
 */
public class HighScoreStore {

    private final String storeName = "scores";

    // Five zeros before any game is kept.
    public int[] loadScores() {
        int[] scores = new int[5];
        try {
            // Opened with create true, so a first run makes an empty store and returns five zeros.
            // On a read error, the ints read so far are kept and the rest stay 0.
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() > 0) {
                // Record ids start at 1, so this is the store's first and only record.
                DataInputStream is = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < scores.length; i++) {
                    scores[i] = is.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scores;
    }

    // Sorts highest first before writing, so the fifth is always the lowest.
    public void saveScores(int[] scores) {
        // Insertion sort, descending and in place, so the caller's array is reordered too: {10,
        // 30, 20, 0, 0} becomes {30, 20, 10, 0, 0}.
        for (int i = 1; i < scores.length; i++) {
            for (int j = i; j > 0 && scores[j - 1] < scores[j]; j--) {
                int t = scores[j];
                scores[j] = scores[j - 1];
                scores[j - 1] = t;
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(bytes);
            for (int i = 0; i < scores.length; i++) {
                os.writeInt(scores[i]);
            }
            // Later saves overwrite record 1.
            SaveManager.writeRecord(storeName, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
