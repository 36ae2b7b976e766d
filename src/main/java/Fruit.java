/*
 * Fruit is a world pickup drawn from one shared sprite strip, and drawing it also checks it
 * against the player. Kinds 1–7 are drawn and collected; other kinds are neither. setController
 * must run before any draw, because it stores the shared game reference and loads the strip image
 * once for all instances. Kinds 1, 2, 4, 6 and 7 end the level when touched, while kinds 3 and 5
 * restore one health point.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Fruit extends Actor
{
  private static Image fruitImage;

  public Fruit()
  {
  }

  /**
   * Static, so it sets the game reference for every fruit; the null check loads the image only on
   * the first call.
   */
  public static void setController(GameCanvas controller)
  {
    game = controller;
    if (fruitImage == null)
      fruitImage = DrawUtil.loadImage("/images/fruit.png");
  }

  public final void save(DataOutputStream stream)
  {
    super.save(stream);
  }

  public final void load(DataInputStream stream) {
    super.load(stream);
  }

  public Fruit(int x, int y, int type)
  {
    // Defaults are set first so the fields and size assigned below override them. Kinds outside
    // 1–7 keep whatever size setDefaults gives.
    setDefaults();
    this.x = x;
    this.y = y;
    this.kind = type;
    switch (this.kind) {
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
      width = 16;
      height = 17;
    }

    init();
  }

  public void draw(Graphics g)
  {
    switch (kind) {
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
      collidePlayer(game.player);
      // Frames are laid side by side, width pixels apart, so kind 3 reads from x = 16 * 2 = 32. y
      // is the bottom edge, hence the subtraction of height.
      DrawUtil.drawImageClipped(g, fruitImage, 
        camera.toScreenX(x), camera.toScreenY(y) - height, 
        width * (kind - 1), 0, width, height);
    }
  }

  private final void collidePlayer(Player b)
  {
    // Players that are inactive or have no health left collect nothing.
    if ((b.active) && (b.health > 0))
      switch (kind) {
      case 1:
      case 2:
      case 4:
      case 6:
      case 7:
        // These items need overlap with half-size boxes, so the player has to reach further in.
        // Picking one up clears the level.
        if ((x < b.x + b.width / 2) && (x + width / 2 > b.x) && 
          (y - height / 2 < b.y) && (y > b.y - b.height / 2))
        {
          game.player.state = 4;
          kill();
          game.showLevelClear();
        }

        break;
      case 3:
      case 5:
        if ((x < b.x + b.width) && (x + width > b.x) && 
          (y - height < b.y) && (y > b.y - b.height)) {
          // Adds one health point but caps health at 3.
          if (game.player.health < 3)
            game.player.health += 1;
          else {
            game.player.health = 3;
          }
          kill();
        }

        break;
      }
  }
}
