/*
 * Moves, draws and ends a player shot, and tests it against enemies or the player. A state 1
 * bullet flies 10 px per frame for four frames, while a state 4 blast stays in place and shows a
 * random slice of its strip. Drawing alone advances the shot, which is why EnemyManager.draw calls
 * draw before checkEnemies. Hits report back through Actor.game's effects and the player's
 * takeHit.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Projectile extends Actor
{
  public static Image bulletImage;
  public static Image blastImage;

  public Projectile()
  {
    // Nothing else is set, and in state 0 draw neither moves, shows nor ends the shot, so callers
    // must set state, variant, x and y.
    active = true;
  }

  public static void loadImages()
  {
    // Loaded once and shared, so repeated calls cost nothing.
    if (bulletImage == null)
      bulletImage = DrawUtil.loadImage("/images/rBullet.png");
    if (blastImage == null)
      blastImage = DrawUtil.loadImage("/images/rBullet_1.png");
  }

  /**
   * The y value is the bottom edge, so sprites are drawn height px above it. Drawing also moves
   * and ages the bullet.
   */
  public void draw(Graphics g)
  {
    switch (state) {
    case 1:
      width = 38;
      height = 14;
      switch (variant) {
      case 1:
        // Moves 10 px per frame: to the left, drawn mirrored, for variant 1, and to the right for
        // variant 2.
        moveX(-10);
        // frame picks a 40 px column of the strip, so frame 2 reads from x 80.
        DrawUtil.drawImageMirroredClipped(g, bulletImage, 
          camera.toScreenX(x), camera.toScreenY(y) - height, 
          40 * frame, 0, 40, 20);

        break;
      case 2:
        moveX(10);
        DrawUtil.drawImageClipped(g, bulletImage, 
          camera.toScreenX(x), camera.toScreenY(y) - height, 
          40 * frame, 0, 40, 20);

        break;
      }

      // The shot is removed when frame reaches 3. Frame is then reset so the object starts over if
      // reused.
      if (frame >= 3) {
        // Frames 0 to 3 are each drawn once, so a bullet is shown four times and travels 40 px.
        kill();
        frame = 0;
      } else {
        nextFrame();
      }
      break;
    case 4:
      width = 47;
      height = 179;
      switch (variant) {
      case 1:
        // Columns are 47 px wide, so the random index picks one slice of the strip on each draw.
        DrawUtil.drawImageClipped(g, blastImage, 
          camera.toScreenX(x), camera.toScreenY(y) - height, 
          width * DrawUtil.randomInt(0, 5), 0, width, height);

        break;
      case 2:
        DrawUtil.drawImageClipped(g, blastImage, 
          camera.toScreenX(x), camera.toScreenY(y) - height, 
          width * DrawUtil.randomInt(0, 5), 0, width, height);

      }

      // The blast lasts a single animation step. It picks a random frame each draw so that it
      // flickers.
      if (frame > 0) {
        // At frame 0 the blast draws and steps; at frame 1 it draws and ends, so it is shown
        // twice.
        kill();
      }
      else
        nextFrame();
    }
  }

  private boolean hitEnemy(Enemy e)
  {
    if (e.collidesWith(this)) {
      // Each hit takes one point of health, whatever the shot's state.
      e.health -= 1;
      // A hit effect appears only for state 1 shots and only when the enemy survives.
      if ((e.health > 0) && (state == 1)) {
        // The spark sits at the enemy's x but at the shot's y, both converted to screen
        // coordinates.
        game.effects.spawn(camera.toScreenX(e.x), camera.toScreenY(y), 2);
      }
      // The shot ends on any hit, a blast included.
      kill();
      return true;
    }
    return false;
  }

  public void checkEnemies(Vector enemies) {
    for (int i = 0; i < enemies.size(); i++) {
      Enemy e = (Enemy)enemies.elementAt(i);
      // Inactive enemies are skipped. The loop stops at the first hit, so one bullet damages at
      // most one enemy.
      if ((!e.active) || (!hitEnemy(e))) continue;
      return;
    }
  }

  public final void hitPlayer(Player b)
  {
    // The overlap test treats y as the bottom edge and trims 5 px from the player's right side.
    // A blinking player ignores bullets.
    if ((b.blinkTimer <= 0) && (b.active) && (b.health > 0) && 
      (x < b.x + b.width - 5) && (x + width > b.x) && 
      (y > b.y - b.height) && (y - height < b.y)) {
      kill();
      b.takeHit();
    }
  }
}
