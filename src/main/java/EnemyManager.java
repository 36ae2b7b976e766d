/*
 * Builds the current level's enemies from fixed tables. Each frame it draws and updates them,
 * moves the player's shots, and lets each shot test for a hit. Enemies and shots share only the
 * enemy list passed to Projectile.checkEnemies. update reads levelNumber, so it must run after
 * that changes; save and load cover only the enemies.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Builds each level's enemies, and keeps the player's shots beside them in a list of their own.
 */
public class EnemyManager {

    // Each entry is {startY, kind, minX, maxX}. startY is the floor the enemy stands on: 163 the
    // ground, and 6 below each wall row: 80, -3, -86, -169. Kind 4 floats up to 15 px below
    // startY. Kinds 0, 7 and 8 stay at minX.
    private final int[][] level1Enemies = {
            {163, 1, 160, 400}, {163, 7, 380, 380}, {80, 3, 60, 300}, {80, 0, 330, 330}, {-3, 2, 260, 520}
    };

    private final int[][] level2Enemies = {
            {163, 1, 150, 450}, {148, 4, 250, 500}, {80, 2, 100, 400}, {80, 7, 250, 250},
            {-3, 5, 220, 360}, {-86, 3, 100, 500}
    };

    private final int[][] level3Enemies = {
            {163, 3, 150, 500}, {163, 7, 320, 320}, {80, 5, 100, 450}, {-3, 6, 230, 560},
            {-86, 2, 220, 520}, {-169, 0, 400, 400}
    };

    private final int[][] level4Enemies = {
            {163, 1, 100, 250}, {148, 4, 330, 560}, {80, 6, 310, 400}, {80, 0, 490, 490},
            {-3, 5, 100, 540}, {-3, 7, 400, 400}, {-86, 2, 10, 120}
    };

    private final int[][] level5Enemies = {
            {180, 8, 200, 200}, {-3, 6, 220, 400}, {-3, 5, 480, 580}, {-86, 2, 100, 520},
            {-86, 7, 300, 300}, {-169, 1, 20, 200}, {-169, 3, 420, 580}
    };

    private GameCanvas game;
    Vector enemies = new Vector();
    /**
     * The player's shots. Projectile.draw is what moves them, so they move only while drawn.
     */
    Vector projectiles = new Vector();

    public EnemyManager(GameCanvas game) {
        this.game = game;
        // Images are static, and Projectile.loadImages skips any already loaded, so a second
        // manager reuses them.
        Enemy.loadImages();
        Projectile.loadImages();
    }

    public void update() {
        // Rebuilding also drops shots, so none carries into the next level.
        enemies.removeAllElements();
        projectiles.removeAllElements();
        // Any levelNumber outside 2 to 5, including 1, gets level 1's table.
        int[][] rows = level1Enemies;
        switch (game.levelNumber) {
            case 2:
                rows = level2Enemies;
                break;
            case 3:
                rows = level3Enemies;
                break;
            case 4:
                rows = level4Enemies;
                break;
            case 5:
                rows = level5Enemies;
                break;
        }
        for (int i = 0; i < rows.length; i++) {
            // Row values go to the constructor in table order: startY, kind, minX, maxX.
            enemies.addElement(new Enemy(rows[i][0], rows[i][1], rows[i][2], rows[i][3]));
        }
    }

    public void add(Projectile projectile) {
        projectiles.addElement(projectile);
    }

    /**
     * Draws and updates each active enemy, then moves each shot and tests it against the
     * enemies. Inactive ones are dropped.
     */
    public void draw(Graphics g, Player player) {
        for (int i = 0; i < enemies.size(); i++) {
            Enemy e = (Enemy) enemies.elementAt(i);
            if (e.active) {
                // Drawn before update, so each frame shows the position from before this frame's
                // move.
                e.draw(g);
                e.update();
            }
            // Tested again after update, so an enemy killed during its own update is removed in
            // the same frame.
            if (!e.active) {
                enemies.removeElementAt(i--);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.elementAt(i);
            p.draw(g);
            // Shots test against the list already pruned this frame, so a dead enemy cannot absorb
            // a shot.
            p.checkEnemies(enemies);
            if (!p.active) {
                projectiles.removeElementAt(i--);
            }
        }
    }

    public void save(DataOutputStream os) {
        try {
            // Only enemies are written. Shots in flight are not, and load leaves the shot list
            // empty.
            os.writeInt(enemies.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy) enemies.elementAt(i)).save(os);
        }
    }

    public void load(DataInputStream is) {
        enemies.removeAllElements();
        projectiles.removeAllElements();
        try {
            // Reads back as many enemies as the count says, each in the layout Enemy.save wrote.
            int count = is.readInt();
            for (int i = 0; i < count; i++) {
                Enemy e = new Enemy();
                e.load(is);
                enemies.addElement(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
