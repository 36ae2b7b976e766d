/*
 * Keeps sixteen specks as parallel x and y arrays. update scatters them at random over the level,
 * and draw moves each 1 px right and 2 px down before drawing it through game.level. save and load
 * write the sixteen x, y pairs in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Specks drifting down and to the right over the level, in world coordinates. They wrap at the
 * level's sides, and from the horizon, within the ground row, back to its top.
 */
public class ParticleManager {

    private GameCanvas game;
    int[] xs = new int[16];
    int[] ys = new int[16];

    public ParticleManager(GameCanvas game) {
        this.game = game;
    }

    // The level's top edge: the highest world y that scrolling can bring into view.
    private int top() {
        return game.screenHeight - LevelMap.scrollLimitY;
    }

    public void update() {
        for (int i = 0; i < xs.length; i++) {
            xs[i] = DrawUtil.randomInt(0, LevelMap.levelWidth);
            ys[i] = DrawUtil.randomInt(top(), LevelMap.horizonY);
        }
    }

    public void draw(Graphics g) {
        g.setColor(0xC0C0FF);
        for (int i = 0; i < xs.length; i++) {
            // The modulo wraps the right edge, so levelWidth - 1 becomes 0.
            xs[i] = (xs[i] + 1) % LevelMap.levelWidth;
            ys[i] += 2;
            // A speck one row above horizonY moves 2 px past it and goes back to top().
            if (ys[i] >= LevelMap.horizonY) {
                ys[i] = top();
            }
            // World coordinates go through the level's conversion on every frame, so the specks
            // scroll with the map.
            g.fillRect(game.level.toScreenX(xs[i]), game.level.toScreenY(ys[i]), 2, 2);
        }
    }

    public void save(DataOutputStream os) {
        try {
            for (int i = 0; i < xs.length; i++) {
                os.writeInt(xs[i]);
                os.writeInt(ys[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load(DataInputStream is) {
        try {
            for (int i = 0; i < xs.length; i++) {
                xs[i] = is.readInt();
                ys[i] = is.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
