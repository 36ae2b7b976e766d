/*
 * Holds hard-coded tile layouts for five levels and draws them with images loaded by loadLevel. It
 * keeps a camera offset (scrollX, scrollY) that other code reads through toScreenX, toScreenY and
 * isOnScreen, and that updateScroll eases toward the player. updateEntity uses
 * resolvePlayerCollision to snap the player onto surfaces or start a fall, and drawTiles and
 * drawHud paint the level and the status bar. loadLevel must run before any drawing or collision
 * call, because it sets tiles, levelWidth, scrollLimitY and the images. numberFont is static, so
 * the static drawNumber depends on some instance having called loadLevel.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen x is world x minus scrollX, but screen y is world y plus scrollY. A larger scrollY
 * therefore brings tiles with more negative y (higher rows) onto the screen.
 */
public class LevelMap {

    public static int horizonY = 169;
    /**
     * Upper bound for vertical scrolling: updateScroll keeps scrollY at most scrollLimitY -
     * screenHeight. loadLevel sets it to 359 for levels 1 and 2 and to 442 for levels 3 to 5.
     */
    public static int scrollLimitY = 0;
    /**
     * Right edge of the world in pixels; updateScroll and scrollBy keep scrollX within levelWidth
     * - screenWidth.
     */
    public static int levelWidth = 0;

    // Each entry is {x, y, tile type}
    private final int[][] level1Tiles = {
            {0, -159, 5}, {68, -159, 1}, {136, -159, 3}, {204, -159, 4}, {272, -159, 3}, {340, -159, 1}, {408, -159, 3}, {476, -159, 4}, {544, -159, 4},
            {0, -92, 6}, {68, -92, 6}, {136, -92, 6}, {204, -92, 6}, {272, -92, 6}, {340, -92, 6}, {408, -92, 6}, {476, -92, 6}, {544, -92, 10},
            {0, -76, 5}, {68, -76, 1}, {136, -76, 5}, {204, -76, 4}, {272, -76, 1}, {340, -76, 5}, {408, -76, 3}, {476, -76, 5}, {544, -76, 4},
            {0, -9, 6}, {68, -9, 6}, {136, -9, 10}, {204, -9, 6}, {272, -9, 6}, {340, -9, 6}, {408, -9, 6}, {476, -9, 6}, {544, -9, 6},
            {0, 7, 5}, {68, 7, 3}, {136, 7, 3}, {204, 7, 1}, {272, 7, 3}, {340, 7, 4}, {408, 7, 3}, {476, 7, 1}, {544, 7, 5},
            {0, 74, 6}, {68, 74, 6}, {136, 74, 6}, {204, 74, 6}, {272, 74, 6}, {340, 74, 6}, {476, 74, 6}, {408, 74, 10}, {544, 74, 6},
            {0, 90, 2}, {68, 90, 4}, {136, 90, 3}, {204, 90, 4}, {272, 90, 5}, {340, 90, 3}, {408, 90, 4}, {476, 90, 1}, {544, 90, 3},
            {0, 157, 6}, {68, 157, 6}, {136, 157, 6}, {204, 157, 6}, {272, 157, 6}, {340, 157, 6}, {408, 157, 6}, {476, 157, 6}, {544, 157, 6},
            {500, 130, 7}, {475, 115, 7}, {450, 100, 7}, {535, 147, 8}, {444, 74, 9}, {176, 11, 7}, {201, 31, 7}, {176, 51, 7},
            {172, -9, 9}, {60, -20, 8}, {20, -28, 11}, {584, -72, 7}, {559, -52, 7}, {534, -32, 7}, {580, -92, 9}
    };

    /**
     * In every layout, the type selects the image in drawTiles: 1-5 the back layers, 6 and 10 the
     * same wall image, 7 wall_1, 8 wall_2, 9 hole, 11 wall_3 and 12 wall_4. Types 6, 7, 8, 10 and
     * 11 are surfaces in resolvePlayerCollision, 9 is tested by inHole and 12 by isClearOfBarrier.
     * Array order is also draw order and collision order, so later entries paint over earlier
     * ones.
     */
    private final int[][] level2Tiles = {
            {0, -159, 2}, {68, -159, 3}, {136, -159, 4}, {204, -159, 3}, {272, -159, 5}, {340, -159, 3}, {408, -159, 4}, {476, -159, 1}, {544, -159, 5},
            {0, -92, 10}, {68, -92, 6}, {136, -92, 6}, {204, -92, 6}, {272, -92, 6}, {340, -92, 6}, {408, -92, 6}, {476, -92, 6}, {544, -92, 10},
            {0, -76, 1}, {68, -76, 4}, {136, -76, 3}, {204, -76, 3}, {272, -76, 5}, {340, -76, 3}, {408, -76, 3}, {476, -76, 4}, {544, -76, 5},
            {0, -9, 6}, {68, -9, 6}, {136, -9, 10}, {204, -9, 6}, {272, -9, 6}, {340, -9, 6}, {476, -9, 6}, {544, -9, 6},
            {0, 7, 5}, {68, 7, 3}, {136, 7, 4}, {204, 7, 1}, {272, 7, 3}, {340, 7, 5}, {408, 7, 4}, {476, 7, 3}, {544, 7, 1},
            {0, 74, 6}, {68, 74, 6}, {136, 74, 6}, {204, 74, 6}, {272, 74, 6}, {340, 74, 6}, {476, 74, 6}, {408, 74, 6}, {544, 74, 10},
            {0, 90, 2}, {68, 90, 3}, {136, 90, 5}, {204, 90, 4}, {272, 90, 3}, {340, 90, 1}, {408, 90, 3}, {476, 90, 5}, {544, 90, 3},
            {0, 157, 6}, {68, 157, 6}, {136, 157, 6}, {204, 157, 6}, {272, 157, 6}, {340, 157, 6}, {408, 157, 6}, {476, 157, 6}, {544, 157, 6},
            {584, 94, 7}, {559, 114, 7}, {534, 134, 7}, {580, 74, 9}, {176, 11, 7}, {201, 31, 7}, {176, 51, 7}, {172, -9, 9},
            {408, -9, 9}, {444, -9, 9}, {428, -9, 9}, {60, -20, 8}, {20, -28, 11},
            {40, -72, 7}, {15, -52, 7}, {36, -92, 9}, {580, -92, 9}
    };

    /**
     * Levels 3 to 5 start their top row at y -242 instead of -159, which is 83 px higher. Their
     * scrollLimitY of 442 is likewise 83 more than the 359 of levels 1 and 2.
     */
    private final int[][] level3Tiles = {
            {0, -242, 5}, {68, -242, 1}, {136, -242, 3}, {204, -242, 4}, {272, -242, 3}, {340, -242, 2}, {408, -242, 5}, {476, -242, 4}, {544, -242, 2},
            {204, -175, 6}, {272, -175, 10}, {340, -175, 6}, {408, -175, 6}, {476, -175, 6}, {544, -175, 6},
            {0, -159, 4}, {68, -159, 3}, {136, -159, 5}, {204, -159, 3}, {272, -159, 4}, {340, -159, 3}, {408, -159, 1}, {476, -159, 3}, {544, -159, 4},
            {204, -92, 6}, {272, -92, 6}, {340, -92, 6}, {408, -92, 6}, {476, -92, 6}, {544, -92, 10},
            {0, -76, 1}, {68, -76, 3}, {136, -76, 4}, {204, -76, 3}, {272, -76, 1}, {340, -76, 3}, {408, -76, 4}, {476, -76, 1}, {544, -76, 5},
            {0, -9, 6}, {68, -9, 6}, {136, -9, 10}, {204, -9, 6}, {272, -9, 6}, {340, -9, 6}, {408, -9, 6}, {476, -9, 6}, {544, -9, 6},
            {0, 7, 3}, {68, 7, 1}, {136, 7, 3}, {204, 7, 4}, {272, 7, 3}, {340, 7, 3}, {408, 7, 3}, {476, 7, 5}, {544, 7, 3},
            {0, 74, 6}, {68, 74, 6}, {136, 74, 6}, {204, 74, 6}, {272, 74, 6}, {340, 74, 6}, {476, 74, 6}, {408, 74, 6}, {544, 74, 10},
            {0, 90, 4}, {68, 90, 3}, {136, 90, 5}, {204, 90, 3}, {272, 90, 1}, {340, 90, 3}, {408, 90, 4}, {476, 90, 3}, {544, 90, 2},
            {0, 157, 6}, {68, 157, 6}, {136, 157, 6}, {204, 157, 6}, {272, 157, 6}, {340, 157, 6}, {408, 157, 6}, {476, 157, 6}, {544, 157, 6},
            {584, 94, 7}, {559, 114, 7}, {534, 134, 7}, {580, 74, 9}, {176, 11, 7}, {201, 31, 7}, {176, 51, 7}, {172, -9, 9},
            {584, -72, 7}, {559, -52, 7}, {534, -32, 7}, {580, -92, 9}, {312, -155, 7}, {337, -135, 7}, {312, -120, 7}, {308, -175, 9},
            {0, -175, 9}, {32, -175, 9}, {64, -175, 9}, {96, -175, 9}, {128, -175, 9}, {160, -175, 9}, {172, -175, 9},
            {0, -92, 9}, {32, -92, 9}, {64, -92, 9}, {96, -92, 9}, {128, -92, 9}, {160, -92, 9}, {172, -92, 9},
            {204, -195, 11}, {98, -140, 7}, {5, -140, 7}, {40, -120, 7}, {30, -170, 7}, {0, -200, 7}
    };

    /**
     * Its two entries at x 300 are the only type-12 tiles in the five tables, so isClearOfBarrier
     * can block the player only here.
     */
    private final int[][] level4Tiles = {
            {0, -242, 1}, {68, -242, 3}, {136, -242, 3}, {204, -242, 5}, {272, -242, 3}, {340, -242, 4}, {408, -242, 3}, {476, -242, 3}, {544, -242, 2},
            {0, -175, 10}, {68, -175, 6}, {136, -175, 6}, {204, -175, 10}, {272, -175, 6}, {340, -175, 10}, {408, -175, 6}, {476, -175, 6}, {544, -175, 10},
            {0, -159, 4}, {68, -159, 3}, {136, -159, 3}, {204, -159, 5}, {272, -159, 3}, {340, -159, 3}, {408, -159, 1}, {476, -159, 3}, {544, -159, 3},
            {0, -92, 6}, {68, -92, 6}, {136, -92, 10}, {476, -92, 10}, {544, -92, 6},
            {0, -76, 3}, {68, -76, 1}, {136, -76, 3}, {204, -76, 4}, {272, -76, 3}, {340, -76, 3}, {408, -76, 3}, {476, -76, 3}, {544, -76, 3},
            {0, -9, 10}, {68, -9, 6}, {136, -9, 6}, {204, -9, 6}, {272, -9, 6}, {340, -9, 6}, {408, -9, 6}, {476, -9, 6}, {544, -9, 10},
            {0, 7, 3}, {68, 7, 3}, {136, 7, 3}, {204, 7, 4}, {272, 7, 3}, {340, 7, 3}, {408, 7, 1}, {476, 7, 3}, {544, 7, 3},
            {0, 74, 6}, {68, 74, 6}, {136, 74, 6}, {204, 74, 10}, {272, 74, 6}, {340, 74, 6}, {408, 74, 10}, {476, 74, 6}, {544, 74, 6},
            {0, 90, 1}, {68, 90, 3}, {136, 90, 5}, {204, 90, 1}, {272, 90, 3}, {340, 90, 3}, {408, 90, 4}, {476, 90, 3}, {544, 90, 3},
            {0, 157, 6}, {68, 157, 6}, {136, 157, 6}, {204, 157, 6}, {272, 157, 6}, {340, 157, 6}, {408, 157, 6}, {476, 157, 6}, {544, 157, 6},
            {126, 140, 7}, {176, 140, 7}, {194, 140, 7}, {219, 120, 7}, {244, 100, 7}, {240, 74, 9},
            {498, 140, 7}, {473, 120, 7}, {448, 100, 7}, {444, 74, 9},
            {90, 51, 7}, {65, 31, 7}, {40, 11, 7}, {36, -9, 9},
            {534, 51, 7}, {559, 31, 7}, {584, 11, 7}, {580, -11, 9},
            {176, -72, 7}, {151, -52, 7}, {126, -32, 7}, {172, -92, 9},
            {204, -92, 9}, {236, -92, 9}, {268, -92, 9}, {300, -92, 9}, {332, -92, 9}, {364, -92, 9}, {396, -92, 9}, {428, -92, 9}, {444, -92, 9},
            {516, -62, 7}, {491, -32, 7}, {512, -92, 9},
            {40, -145, 7}, {65, -115, 7}, {36, -175, 9},
            {580, -175, 9}, {240, -175, 9}, {376, -175, 9},
            {300, 74, 12}, {300, -9, 12}
    };

    /**
     * Row y 74 is a run of type-9 tiles every 32 px instead of a wall row; 32 px is the hole width
     * that inHole tests.
     */
    private final int[][] level5Tiles = {
            {0, -242, 1}, {68, -242, 3}, {136, -242, 3}, {204, -242, 5}, {272, -242, 3}, {340, -242, 4}, {408, -242, 3}, {476, -242, 3}, {544, -242, 2},
            {0, -175, 6}, {68, -175, 6}, {136, -175, 6}, {204, -175, 10}, {272, -175, 6}, {340, -175, 10}, {408, -175, 6}, {476, -175, 6}, {544, -175, 6},
            {0, -159, 4}, {68, -159, 3}, {136, -159, 3}, {204, -159, 5}, {272, -159, 3}, {340, -159, 3}, {408, -159, 1}, {476, -159, 3}, {544, -159, 3},
            {0, -92, 10}, {68, -92, 6}, {136, -92, 6}, {204, -92, 6}, {272, -92, 6}, {340, -92, 6}, {408, -92, 6}, {476, -92, 6}, {544, -92, 10},
            {0, -76, 3}, {68, -76, 1}, {136, -76, 3}, {204, -76, 4}, {272, -76, 3}, {340, -76, 3}, {408, -76, 3}, {476, -76, 3}, {544, -76, 3},
            {0, -9, 6}, {68, -9, 6}, {136, -9, 10}, {204, -9, 6}, {272, -9, 6}, {340, -9, 6}, {408, -9, 10}, {476, -9, 6}, {544, -9, 6},
            {0, 7, 3}, {68, 7, 3}, {136, 7, 3}, {204, 7, 4}, {272, 7, 3}, {340, 7, 3}, {408, 7, 1}, {476, 7, 3}, {544, 7, 3},
            {0, 90, 1}, {68, 90, 3}, {136, 90, 5}, {204, 90, 1}, {272, 90, 3}, {340, 90, 3}, {408, 90, 4}, {476, 90, 3}, {544, 90, 3},
            {0, 157, 6}, {68, 157, 6}, {136, 157, 6}, {204, 157, 6}, {272, 157, 6}, {340, 157, 6}, {408, 157, 6}, {476, 157, 6}, {544, 157, 6},
            {0, 74, 9}, {32, 74, 9}, {64, 74, 9}, {96, 74, 9}, {128, 74, 9}, {160, 74, 9}, {192, 74, 9}, {224, 74, 9}, {256, 74, 9}, {288, 74, 9}, {320, 74, 9}, {352, 74, 9}, {384, 74, 9}, {416, 74, 9}, {448, 74, 9}, {480, 74, 9}, {512, 74, 9}, {544, 74, 9}, {576, 74, 9}, {608, 74, 9},
            {172, -11, 9}, {172, 20, 7}, {10, 130, 7}, {50, 100, 7}, {70, 100, 7}, {90, 70, 7}, {110, 70, 7}, {130, 40, 7}, {150, 40, 7}, {195, 40, 7}, {230, 70, 7}, {245, 100, 7}, {265, 100, 7}, {300, 130, 7},
            {444, -11, 9}, {444, 20, 7}, {335, 100, 7}, {355, 100, 7}, {370, 70, 7}, {390, 70, 7}, {405, 40, 7}, {425, 40, 7}, {450, 40, 7}, {475, 40, 7}, {500, 70, 7}, {515, 100, 7}, {535, 100, 7}, {570, 130, 7},
            {40, -72, 7}, {65, -52, 7}, {90, -32, 7}, {36, -92, 9}, {584, -72, 7}, {559, -52, 7}, {534, -32, 7}, {580, -92, 9},
            {244, -155, 7}, {219, -135, 7}, {194, -120, 7}, {240, -175, 9}, {380, -155, 7}, {405, -135, 7}, {430, -120, 7}, {376, -175, 9}
    };

    /**
     * Images for tile types 1 to 5. loadLevel fills each one only while it is null, so they
     * survive level changes.
     */
    private Image backLayer1;
    private Image backLayer2;
    private Image backLayer3;
    private Image backLayer4;
    private Image backLayer5;
    /**
     * Drawn for both type 6 and type 10. Those two types differ only in collision width, 68
     * against 36 px.
     */
    private Image wallTile;
    private Image wallTile1;
    public Image wallTile2;
    private Image wallTile3;
    public Image wallTile4;
    private Image holeTile;
    /**
     * Static so the static drawNumber can use it; the first loadLevel call on any instance loads
     * it for all.
     */
    private static Image numberFont;
    private Image lifeIcon;
    private Image bloodIcon;
    private Image energyIcon;
    /**
     * Supplies screen size, level number, player, lives, score and energy to every method here.
     */
    private GameCanvas game;
    private final int hudX = 75;
    private final int hudY = 185;
    /**
     * Camera offset, subtracted from world x and added to world y. updateScroll clamps both to 0
     * or more.
     */
    public int scrollX, scrollY;
    /**
     * The current level's layout. It is null until loadLevel assigns one of the tables, and it
     * refers to that table rather than a copy.
     */
    public int[][] tiles;
    /**
     * Last horizontal camera target. It is kept between calls, so a player variant other than 1 or
     * 2 reuses the previous target.
     */
    private int scrollDeltaX = 0;
    private int scrollDeltaY = 0;
    public boolean loaded;

    /**
     * The first instance registers itself as Actor.camera; later ones leave that reference in
     * place.
     */
    public LevelMap(GameCanvas gameCanvas) {
        loaded = false;
        game = gameCanvas;
        if (Actor.camera == null) {
            Actor.camera = this;
        }
    }

    /**
     * Writes scrollX and then scrollY as two ints; loadState reads them back in the same order, so
     * the two must change together. Stream errors are printed and swallowed.
     */
    public void saveState(DataOutputStream data) {
        try {
            data.writeInt(scrollX);
            data.writeInt(scrollY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the stream fails after the first int, scrollX is already updated and scrollY keeps its
     * old value.
     */
    public void loadState(DataInputStream data) {
        try {
            scrollX = data.readInt();
            scrollY = data.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tile at world x 200 with scrollX 120 is drawn at screen x 80.
     */
    public int toScreenX(int xWorld) {
        return xWorld - scrollX;
    }

    /**
     * The sign is opposite to x: with scrollY 100, a tile at world y -92 appears at screen y 8.
     */
    public int toScreenY(int yWorld) {
        return yWorld + scrollY;
    }

    /**
     * Treats actor.y as the bottom edge, with the actor extending height pixels up and width
     * pixels right. Rearranged, the last two terms require y - height + scrollY < screenHeight and
     * y + scrollY > 0, so any vertical overlap with the screen counts. The first two terms test
     * overlap in the same way horizontally.
     */
    public boolean isOnScreen(Actor actor) {
        return actor.x + actor.width > scrollX
                && actor.x < scrollX + game.screenWidth
                && (actor.y - actor.height - game.screenHeight) * -1 > scrollY
                && (actor.y - game.screenHeight) * -1 < scrollY + game.screenHeight;
    }

    /**
     * Runs only for an active player not in state 6. The horizontal target keeps a variant 1
     * player 50 px from the right edge and a variant 2 player 30 px from the left edge.
     */
    public void updateScroll(Player player) {
        if (player.active && player.state != 6) {
            switch (player.variant) {
                case 1:
                    scrollDeltaX = (player.x + 30 + 20) - game.screenWidth;
                    break;
                case 2:
                    scrollDeltaX = player.x - 30;
                    break;
                default:
                    break;
            }

            // Precedence makes this (scrollX + target) >> 1, so each call moves halfway: from 100
            // toward a target of 140 gives 120. The clamp then keeps the view inside 0 to
            // levelWidth - screenWidth.
            scrollX = scrollX + scrollDeltaX >> 1;
            if (scrollX > levelWidth - game.screenWidth) {
                scrollX = levelWidth - game.screenWidth;
            } else if (scrollX < 0) {
                scrollX = 0;
            }

            // Vertical easing happens only in state 4. The target is 133 - player.y, which places
            // the player at screen y 133. For player.y -9 the target is 142, and a scrollY of 0
            // becomes (0 + 142) >> 1 = 71.
            if (player.state == 4) {
                scrollDeltaY = player.y - 163 + 30;
                scrollY = scrollY - scrollDeltaY >> 1;
                if (scrollY > scrollLimitY - game.screenHeight) {
                    scrollY = scrollLimitY - game.screenHeight;
                } else if (scrollY < 0) {
                    scrollY = 0;
                }
            }
        }
    }

    /**
     * Picks the level's vertical limit and layout from game.levelNumber and resets the camera to
     * scrollX 0 and, for levels 1 to 5, scrollY 0, the lowest view. Each image loads only while
     * its field is null, so calling this again for a new level reuses the images already loaded.
     */
    public void loadLevel() {
        switch (game.levelNumber) {
            case 1:
                scrollLimitY = 359;
                scrollY = 0;
                break;
            case 2:
                scrollLimitY = 359;
                scrollY = 0;
                break;
            case 3:
                scrollLimitY = 442;
                scrollY = 0;
                break;
            case 4:
                scrollLimitY = 442;
                scrollY = 0;
                break;
            case 5:
                scrollLimitY = 442;
                scrollY = 0;
                break;
        }

        if (backLayer1 == null) {
            backLayer1 = DrawUtil.loadImage("/images/back1.png");
        }

        if (backLayer2 == null) {
            backLayer2 = DrawUtil.loadImage("/images/back2.png");
        }

        if (backLayer3 == null) {
            backLayer3 = DrawUtil.loadImage("/images/back3.png");
        }

        if (backLayer4 == null) {
            backLayer4 = DrawUtil.loadImage("/images/back4.png");
        }

        if (backLayer5 == null) {
            backLayer5 = DrawUtil.loadImage("/images/back5.png");
        }

        if (wallTile == null) {
            wallTile = DrawUtil.loadImage("/images/wall.png");
        }

        if (wallTile1 == null) {
            wallTile1 = DrawUtil.loadImage("/images/wall_1.png");
        }

        if (wallTile2 == null) {
            wallTile2 = DrawUtil.loadImage("/images/wall_2.png");
        }

        if (wallTile3 == null) {
            wallTile3 = DrawUtil.loadImage("/images/wall_3.png");
        }

        if (wallTile4 == null) {
            wallTile4 = DrawUtil.loadImage("/images/wall_4.png");
        }

        if (holeTile == null) {
            holeTile = DrawUtil.loadImage("/images/hole.png");
        }

        if (numberFont == null) {
            numberFont = DrawUtil.loadImage("/images/number.png");
        }

        if (lifeIcon == null) {
            lifeIcon = DrawUtil.loadImage("/images/life.png");
        }

        if (bloodIcon == null) {
            bloodIcon = DrawUtil.loadImage("/images/blood.png");
        }

        if (energyIcon == null) {
            energyIcon = DrawUtil.loadImage("/images/energy.png");
        }

        // Every level has the same width, 612 px: nine 68-px columns whose left edges run from x 0
        // to 544.
        scrollX = 0;
        levelWidth = 612;
        // For a level number outside 1..5, neither tiles nor scrollLimitY changes.
        switch (game.levelNumber) {
            case 1:
                tiles = level1Tiles;
                break;
            case 2:
                tiles = level2Tiles;
                break;
            case 3:
                tiles = level3Tiles;
                break;
            case 4:
                tiles = level4Tiles;
                break;
            case 5:
                tiles = level5Tiles;
                break;
        }
    }

    /**
     * Draws in array order with no vertical culling. A tile is skipped when its left edge is at
     * -70 or less, which places a 68-px tile fully off the left side, or at screenWidth or more.
     * Types outside 1 to 12 draw nothing.
     */
    public void drawTiles(Graphics g) {
        for (int i = 0; i < tiles.length; i++) {
            int xDraw = tiles[i][0] - scrollX;
            int yDraw = tiles[i][1] + scrollY;
            if (xDraw > -70 && xDraw < game.screenWidth) {
                switch (tiles[i][2]) {
                    case 1:
                        g.drawImage(backLayer1, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                        g.drawImage(backLayer2, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 3:
                        g.drawImage(backLayer3, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 4:
                        g.drawImage(backLayer4, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 5:
                        g.drawImage(backLayer5, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 6:
                        g.drawImage(wallTile, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 7:
                        g.drawImage(wallTile1, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 8:
                        g.drawImage(wallTile2, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 9:
                        g.drawImage(holeTile, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                    // Type 10 reuses the type-6 image; only the collision code treats the two
                    // types differently.
                    case 10:
                        g.drawImage(wallTile, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 11:
                        g.drawImage(wallTile3, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 12:
                        g.drawImage(wallTile4, xDraw, yDraw, Graphics.TOP | Graphics.LEFT);
                        break;
                }
            }
        }
    }

    /**
     * Returns false when the actor stands on something, after snapping actor.y onto it, and true
     * when it is unsupported. At y 163 or more the actor lands on the ground unless inHole
     * matches. On a match it clears game.player.jumpRequested, the game's player whatever actor
     * was passed, and returns true.
     */
    public boolean resolvePlayerCollision(Actor actor) {
        if (actor.y >= 163) {
            if (inHole(actor)) {
                game.player.jumpRequested = false;
                return true;
            }

            if (actor.y >= 163) {
                actor.y = 163;
                return false;
            }
        } else {
            // Above the ground, the first matching surface in array order wins. A match needs
            // actor.x + 12 >= xt and actor.x + 10 <= xt + width, where width is 68 for type 6, 36
            // for type 10, 23 for types 7 and 11, and 19 for type 8. It also needs actor.y within
            // yt + 3 to yt + 15. For the tile {136, -9, 10} that is x 124 to 162 and y -6 to 6,
            // and y is snapped to -3.
            for (int i = 0; i < tiles.length; i++) {
                int xt = tiles[i][0];
                int yt = tiles[i][1];
                switch (tiles[i][2]) {
                    // Every y in the 12-px band snaps to the same height. For walls an actor up to
                    // 9 px below yt + 6 is lifted onto it, and one up to 3 px above is pulled
                    // down.
                    case 6:
                        if (actor.x + 12 >= xt && actor.x + 10 <= xt + 68 && actor.y >= yt + 3 && actor.y <= yt + 15) {
                            actor.y = yt + 6;
                            return false;
                        }
                        break;
                    case 7:
                        if (actor.x + 12 >= xt && actor.x + 10 <= xt + 23 && actor.y >= yt + 3 && actor.y <= yt + 15) {
                            actor.y = yt + 4;
                            return false;
                        }
                        break;
                    case 8:
                        if (actor.x + 12 >= xt && actor.x + 10 <= xt + 19 && actor.y >= yt + 3 && actor.y <= yt + 15) {
                            actor.y = yt + 4;
                            return false;
                        }
                        break;
                    case 10:
                        if (actor.x + 12 >= xt && actor.x + 10 <= xt + 36 && actor.y >= yt + 3 && actor.y <= yt + 15) {
                            actor.y = yt + 6;
                            return false;
                        }
                        break;
                    case 11:
                        if (actor.x + 12 >= xt && actor.x + 10 <= xt + 23 && actor.y >= yt + 3 && actor.y <= yt + 15) {
                            actor.y = yt + 4;
                            return false;
                        }
                        break;
                }
            }
        }
        // Reached when no surface matched above the ground; updateEntity treats true as
        // unsupported.
        return true;
    }

    /**
     * Returns false when the player is in the contact zone of a type-12 tile and true otherwise.
     * Only barriers whose x lies strictly between scrollX - 26 and the right screen edge are
     * tested.
     */
    public boolean isClearOfBarrier(Player player) {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i][2] == 12) {
                int xt = tiles[i][0];
                int yt = tiles[i][1];
                if (xt > -26 + scrollX && xt < scrollX + game.screenWidth) {
                    // Variant 1 is blocked for x from xt + 17 to xt + 22, and variant 2 for x from
                    // xt - 23 to xt. Both also need y above yt + 10 and at most yt + 100, and any
                    // other variant is never blocked. For {300, 74, 12} that is x 317 to 322 or x
                    // 277 to 300, with y 85 to 174.
                    switch (player.variant) {
                        case 1:
                            if (player.x <= xt + 17 + 5 && player.x >= xt + 17 && player.y > yt + 10 && player.y <= yt + 100) {
                                return false;
                            }
                            break;
                        case 2:
                            if (player.x + 23 >= xt && player.x <= xt && player.y > yt + 10 && player.y <= yt + 100) {
                                return false;
                            }
                            break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only variants 1 and 2 are tested, and both use the same rule; any other variant never
     * matches. The actor must sit inside the 32-px hole, with x from xt to xt + 21 and y within yt
     * + 3 to yt + 15.
     */
    private boolean inHole(Actor ent) {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i][2] == 9) {
                int xt = tiles[i][0];
                int yt = tiles[i][1];
                switch (ent.variant) {
                    case 1:
                        if (ent.x >= xt && ent.x + 10 < xt + 32
                                && ent.y >= yt + 3 && ent.y <= yt + 15) {
                            return true;
                        }
                        break;
                    case 2:
                        if (ent.x >= xt && ent.x + 10 < xt + 32
                                && ent.y >= yt + 3 && ent.y <= yt + 15) {
                            return true;
                        }
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Maps the player's state to the collision check. In states 2 and 6 a landing, a false result,
     * returns the player to idle. States outside 1, 2, 4, 5 and 6 get no collision check at all.
     */
    public final void updateEntity(Player player) {
        switch (player.state) {
            case 1:
            case 4:
            case 5:
                // resolvePlayerCollision snaps y as a side effect. startFalling() runs only when no
                // surface was found.
                if (resolvePlayerCollision(player)) {
                    player.startFalling();
                }
                break;
            case 2:
                // The short-circuit order matters here. While verticalSpeed is negative,
                // resolvePlayerCollision and its y snap do not run at all.
                if (player.verticalSpeed >= 0 && !resolvePlayerCollision(player)) {
                    player.resetToIdle();
                }
                break;
            case 6:
                if (!resolvePlayerCollision(player)) {
                    player.resetToIdle();
                }
                break;
        }
    }

    /**
     * Draws the life icon, lives minus one as two digits, the score as five digits, the health
     * icons and the energy bar. It also advances game.energy, so each call changes game state as
     * well as drawing.
     */
    public final void drawHud(Graphics g) {
        g.drawImage(lifeIcon, 0, 173, Graphics.TOP | Graphics.LEFT);
        drawNumber(g, game.lives - 1, 2, 43, 185);
        drawNumber(g, game.score, 5, 75, 185);
        drawHealth(g);
        // energy counts up once per HUD draw and stops at 300. On the first frame at the cap with
        // energyFlashCount 0, one effect is spawned and energyFlashCount is advanced so it does not
        // repeat.
        if (game.energy < 300) {
            game.energy++;
        } else {
            game.energy = 300;
            if (game.energyFlashCount == 0) {
                game.effects.spawn(30, 30, 3);
                game.energyFlashCount++;
            }
        }
        // Graphics.setColor ignores the top byte, so this draws a white 43 x 4 track under the
        // energy fill.
        g.setColor(0x0fffffff);
        g.fillRect(46, game.screenHeight - 12, 43, 4);
        // The filled width scales energy to 43 px; 150 energy gives 150 * 43 / 300 = 21 px.
        DrawUtil.drawImageClipped(g, energyIcon, 46, game.screenHeight - 12, 0, 0, game.energy * 43 / 300, 4);
    }

    /**
     * Draws health - 1 icons in a row from x 130, each one icon width to the right of the last.
     * Health 4 gives three icons, and health 1 or less gives none.
     */
    public final void drawHealth(Graphics g) {
        for (int j = 0; j < game.player.health - 1; j++) {
            g.drawImage(bloodIcon, 130 + j * bloodIcon.getWidth(), 188, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Unlike updateScroll, this does not clamp: a step that would leave the range 0 to levelWidth
     * - screenWidth, upper bound exclusive, is dropped whole. With that limit at 372 and scrollX
     * at 370, scrollBy(5) leaves scrollX at 370.
     */
    public final void scrollBy(int dx) {
        if (scrollX + dx >= 0 && scrollX + dx < levelWidth - game.screenWidth) {
            scrollX += dx;
        }
    }

    /**
     * numberFont is a strip of 5 x 7 glyphs, and digit d is cut from source x d * 5, so 3 comes
     * from x 15.
     */
    private static final void drawDigit(Graphics g, int x, int y, int d) {
        DrawUtil.drawImageClipped(g, numberFont, x, y, d * 5, 0, 5, 7);
    }

    /**
     * Prints n zero-padded to exactly width digits, placed 7 px apart starting at x.
     */
    public static final void drawNumber(Graphics g, int n, int width, int x, int y) {
        int[] digits = new int[width];
        int count = 0;
        int value = n;
        for (int i = digits.length - 1; i >= 0; i--) {
            digits[i] = 0;
        }

        // Stores digits least significant first. 42 with width 5 fills [2, 4, 0, 0, 0], and a
        // value of 0 leaves all zeros. Digits beyond width are dropped, so 123456 in width 5 keeps
        // only 23456.
        while (value != 0 && count < digits.length) {
            digits[count++] = value % 10;
            value /= 10;
        }

        // Walks from the highest index, so the most significant digit is drawn leftmost and [2, 4,
        // 0, 0, 0] shows 00042.
        for (int i = digits.length - 1; i >= 0; i--) {
            drawDigit(g, x + 7 * (digits.length - 1 - i), y, digits[i]);
        }
    }
}
