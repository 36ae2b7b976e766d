/*
 * Builds each level's items from a fixed table when update runs, and draws the active ones every
 * frame. Picking up and its results are handled inside Fruit, which reaches the canvas through
 * setController. Items that have been picked up stay in the list as inactive, so save and load
 * carry them as well.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Builds each level's items: its goal item, which clears the level, and its potions.
 */
public class ItemManager {

    // Each entry is {x, y, type}, y on a floor as in EnemyManager. The first entry is the goal
    // item (types 1, 2, 4, 6, 7), the rest are potions (3 blue, 5 red).
    private final int[][] level1Items = {
            {24, -24, 1}, {300, 80, 3}
    };

    private final int[][] level2Items = {
            {24, -24, 2}, {500, -3, 5}
    };

    private final int[][] level3Items = {
            {208, -191, 4}, {100, 163, 3}, {450, -86, 5}
    };

    private final int[][] level4Items = {
            {570, 80, 6}, {150, -3, 3}, {40, 80, 5}
    };

    private final int[][] level5Items = {
            {310, -169, 7}, {100, -3, 5}, {540, -86, 3}
    };

    private GameCanvas game;
    Vector items = new Vector();

    public ItemManager(GameCanvas game) {
        this.game = game;
        // Static, so every Fruit built later reports to this canvas.
        Fruit.setController(game);
    }

    public void update() {
        // Cleared first, so repeated calls do not stack copies.
        items.removeAllElements();
        // As in EnemyManager, level numbers outside 2 to 5 fall back to level 1.
        int[][] rows = level1Items;
        switch (game.levelNumber) {
            case 2:
                rows = level2Items;
                break;
            case 3:
                rows = level3Items;
                break;
            case 4:
                rows = level4Items;
                break;
            case 5:
                rows = level5Items;
                break;
        }
        for (int i = 0; i < rows.length; i++) {
            // Constructor arguments follow the row: x, y, type.
            items.addElement(new Fruit(rows[i][0], rows[i][1], rows[i][2]));
        }
    }

    // Fruit.draw also checks the pick-up.
    public void draw(Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            Fruit item = (Fruit) items.elementAt(i);
            // Inactive items are skipped here but never removed.
            if (item.active) {
                item.draw(g);
            }
        }
    }

    public void save(DataOutputStream os) {
        try {
            // The count comes first, then each item as Fruit.save writes it, and load reads them
            // back in that order.
            os.writeInt(items.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < items.size(); i++) {
            ((Fruit) items.elementAt(i)).save(os);
        }
    }

    public void load(DataInputStream is) {
        items.removeAllElements();
        try {
            int count = is.readInt();
            for (int i = 0; i < count; i++) {
                Fruit item = new Fruit();
                item.load(is);
                items.addElement(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
