/*
 * Keeps short-lived screen-space effects as five-int arrays in a Vector, and draws and ages them
 * in the same pass. Each one is dropped when its age reaches its type's lifetime. spawn and
 * showScore only append, update empties the list at once, and save and load write and read the
 * arrays in list order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Short effects at screen coordinates: type 1 an explosion, 2 a hit spark, 3 the flash of a full
 * energy bar, and type 0 the points of a kill rising from it.
 */
public class EffectManager {

    // Frames each type lasts, by type.
    private final int[] lifetime = {12, 8, 4, 10};
    // Each effect is {x, y, type, age, points}.
    Vector effects = new Vector();

    public void spawn(int x, int y, int type) {
        // Age and points start at 0, and points matter only for type 0.
        effects.addElement(new int[] {x, y, type, 0, 0});
    }

    public void showScore(int x, int y, int points) {
        effects.addElement(new int[] {x, y, 0, 0, points});
    }

    public void update() {
        // Drops every effect at once without aging it; aging happens only in draw.
        effects.removeAllElements();
    }

    public void draw(Graphics g) {
        for (int i = 0; i < effects.size(); i++) {
            int[] e = (int[]) effects.elementAt(i);
            // The radius grows 2 px per frame, from 4 at age 0 to 18 at age 7, which is an
            // explosion's last frame.
            int r = 4 + e[3] * 2;
            switch (e[2]) {
                case 0:
                    // The score rises 2 px per frame from where it spawned. The digit count is the
                    // number's decimal length, for example 3 for 150.
                    LevelMap.drawNumber(g, e[4], Integer.toString(e[4]).length(), e[0], e[1] - 2 * e[3]);
                    break;
                case 1:
                    g.setColor(0xFF8000);
                    g.fillArc(e[0] - r, e[1] - r, 2 * r, 2 * r, 0, 360);
                    break;
                case 2:
                    g.setColor(0xFFFF00);
                    g.drawLine(e[0] - r, e[1] - r, e[0] + r, e[1] + r);
                    g.drawLine(e[0] - r, e[1] + r, e[0] + r, e[1] - r);
                    break;
                case 3:
                    g.setColor(0xFFFFFF);
                    // The flash ring uses twice the radius, so it is 8 px at age 0.
                    g.drawArc(e[0] - r * 2, e[1] - r * 2, r * 4, r * 4, 0, 360);
                    break;
            }
            // Age is bumped after drawing, so each effect is drawn exactly lifetime times: a spark
            // with lifetime 4 shows at ages 0 to 3.
            e[3]++;
            if (e[3] >= lifetime[e[2]]) {
                // Stepping i back keeps the loop from skipping the element that shifts into this
                // slot.
                effects.removeElementAt(i--);
            }
        }
    }

    public void save(DataOutputStream os) {
        try {
            // The count comes first, then five ints per effect, and load assumes exactly five.
            os.writeInt(effects.size());
            for (int i = 0; i < effects.size(); i++) {
                int[] e = (int[]) effects.elementAt(i);
                for (int j = 0; j < e.length; j++) {
                    os.writeInt(e[j]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load(DataInputStream is) {
        effects.removeAllElements();
        try {
            int count = is.readInt();
            for (int i = 0; i < count; i++) {
                int[] e = new int[5];
                for (int j = 0; j < e.length; j++) {
                    e[j] = is.readInt();
                }
                effects.addElement(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
