/*
 * Runs the player character as a per-tick state machine. Each render call draws the sprite for the
 * current state and also advances that state's movement, animation and timers, while onKeyPressed
 * and onKeyReleased switch states from input. The states handled here are 1 running, 2 jumping, 3
 * shooting, 4 standing, 6 falling and 8 a charged volley; 5 does nothing. Variant 1 steps and
 * shoots to the left and variant 2 to the right. Ground checks go through
 * game.level.resolvePlayerCollision, whose true result is treated as no support, and shots are
 * added to game.enemies as Projectile objects.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends Actor
{
  /**
   * Horizontal drift during a jump: 1 moves 5 px left per tick, 2 moves 5 px right, and 0 means
   * none. Only the diagonal jump keys set it, and other presses clear it.
   */
  private byte pendingDirection;
  /**
   * Sprite sheets hold their frames side by side, and each frame is picked by a source x offset.
   * The run sheets are drawn for variant 2 and the runt sheets for variant 1.
   */
  private Image runImage;
  private Image runImage1;
  private Image runImage2;
  private Image fireImage;
  private Image fireImage1;
  private Image runtImage;
  private Image runtImage1;
  private Image runtImage2;
  private Image firetImage;
  private Image fire1tImage;
  /**
   * Hit points, which resetState sets to 3; takeHit removes one per hit.
   */
  public int health;
  /**
   * Pixels added to y each tick, where a negative value moves up. Jumps start at -12 and falls at
   * 3.
   */
  public int verticalSpeed;
  /**
   * Ticks of flicker left. render counts it down once per tick and skips or swaps the sprite on
   * ticks where it is a positive multiple of 3.
   */
  public int blinkTimer;
  /**
   * Ticks before another shot or volley may begin; each one sets it to 6.
   */
  private int fireCooldown;
  private int coins;
  /**
   * During a jump, true keeps the player stepping forward each tick and makes them land running
   * instead of standing.
   */
  public boolean jumpRequested;
  /**
   * Checkpoint data copied on each tick the player stays standing; save and load do not write or
   * read it.
   */
  private int savedX;
  private int savedY;
  private int savedCameraX;
  private int savedCameraY;
  private int savedVariant;

  public Player()
  {
    this.pendingDirection = 0;

    this.fireCooldown = 0;
    // Loads the ten sprite sheets through DrawUtil.loadImage.
    if (this.runImage == null)
    {
      this.runImage = DrawUtil.loadImage("/images/run.png");
    }
    if (this.runImage1 == null)
    {
      this.runImage1 = DrawUtil.loadImage("/images/run1.png");
    }
    if (this.runImage2 == null)
    {
      this.runImage2 = DrawUtil.loadImage("/images/run2.png");
    }
    if (this.fireImage == null)
    {
      this.fireImage = DrawUtil.loadImage("/images/fire.png");
    }
    if (this.fireImage1 == null)
    {
      this.fireImage1 = DrawUtil.loadImage("/images/fire_1.png");
    }
    if (this.runtImage == null)
    {
      this.runtImage = DrawUtil.loadImage("/images/runt.png");
    }
    if (this.runtImage1 == null)
    {
      this.runtImage1 = DrawUtil.loadImage("/images/runt1.png");
    }
    if (this.runtImage2 == null)
    {
      this.runtImage2 = DrawUtil.loadImage("/images/runt2.png");
    }
    if (this.firetImage == null)
    {
      this.firetImage = DrawUtil.loadImage("/images/firet.png");
    }
    if (this.fire1tImage == null)
    {
      this.fire1tImage = DrawUtil.loadImage("/images/fire_1t.png");
    }
  }

  /**
   * Writes Actor's fields first, then six of its own; load must read the same types in the same
   * order. Exceptions are printed and swallowed, so a failed write can leave the stream partly
   * written.
   */
  public void save(DataOutputStream stream)
  {
    super.save(stream);
    try
    {
      stream.writeInt(this.health);
      stream.writeInt(this.verticalSpeed);
      stream.writeInt(this.blinkTimer);
      stream.writeInt(this.coins);
      stream.writeBoolean(this.jumpRequested);
      stream.writeByte(this.pendingDirection);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * Mirrors save. If a read fails midway, fields already read keep their new values and the rest
   * keep their old ones.
   */
  public void load(DataInputStream stream)
  {
    super.load(stream);
    try
    {
      this.health = stream.readInt();
      this.verticalSpeed = stream.readInt();
      this.blinkTimer = stream.readInt();
      this.coins = stream.readInt();
      this.jumpRequested = stream.readBoolean();
      this.pendingDirection = stream.readByte();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  public void reset()
  {
    resetState();
  }

  private void resetState()
  {
    // Start and respawn values: 20 ticks of flicker, standing state 4, full health of 3, variant 2
    // and x 30.
    this.blinkTimer = 20;
    this.verticalSpeed = 0;
    this.jumpRequested = false;
    this.active = true;
    this.state = 4;
    this.health = 3;
    this.variant = 2;
    this.x = 30;
    // Level 5 places the player at y -10. Other levels derive the starting y from the screen
    // height.
    if (this.game.levelNumber == 5)
    {
      this.y = -10;
    }
    else
    {
      if (this.game.screenHeight == 128)
      {
        this.y = 168;
      }
      else
      {
        // With a screenHeight of 208 this gives 168 - 0 = 168, and with 176 it gives 168 - 32 =
        // 136. A screenHeight of 128 is special-cased to 168.
        this.y = 168 - (208 - this.game.screenHeight);
      }
    }
    // Every reset drains energy, so the state 8 volley must build it up again.
    this.game.energy = 0;
  }

  public void restoreState()
  {
    // resetState refills health to 3 and clears energy before the saved position, camera and
    // variant are put back.
    resetState();
    this.x = this.savedX;
    this.y = this.savedY;
    // On level 5 the checkpoint position is ignored and the player always restarts at 30, -10,
    // though the camera and variant are still restored.
    if (this.game.levelNumber == 5)
    {
      this.x = 30;
      this.y = -10;
    }
    this.game.level.scrollX = this.savedCameraX;
    this.game.level.scrollY = this.savedCameraY;
    this.variant = this.savedVariant;
  }

  /**
   * Called once per tick, with drawing and updating interleaved. Each case sets width and height
   * before using them for both the sprite clip and the clamping. An inactive player is neither
   * drawn nor updated, so its timers stay frozen.
   */
  public void render(Graphics graphics)
  {
    if (this.active)
    {
      switch (this.state)
      {
        case 1:
          this.width = 23;
          this.height = 32;
          switch (this.variant)
          {
            case 1:
              // Flicker test: at a blinkTimer of 20 the sprite is drawn because 20 % 3 = 2, and at
              // 18 it is skipped. Once the timer is 0 the sprite is always drawn.
              if (this.blinkTimer % 3 > 0 || this.blinkTimer <= 0)
              {
                // Frames 0 to 3 use source x 0, 23, 46 and 23, so the run cycle swings back
                // through the middle frame.
                switch (this.frame)
                {
                  case 0:
                    DrawUtil.drawImageClipped(graphics, this.runtImage1, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 0, 0, this.width, this.height);
                    break;
                  case 1:
                    DrawUtil.drawImageClipped(graphics, this.runtImage1, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 23, 0, this.width, this.height);
                    break;
                  case 2:
                    DrawUtil.drawImageClipped(graphics, this.runtImage1, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 46, 0, this.width, this.height);
                    break;
                  case 3:
                    DrawUtil.drawImageClipped(graphics, this.runtImage1, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 23, 0, this.width, this.height);
                }
              }
              break;
            case 2:
              if (this.blinkTimer % 3 > 0 || this.blinkTimer <= 0)
              {
                switch (this.frame)
                {
                  case 0:
                    DrawUtil.drawImageClipped(graphics, this.runImage1, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 0, 0, this.width, this.height);
                    break;
                  case 1:
                    DrawUtil.drawImageClipped(graphics, this.runImage1, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 23, 0, this.width, this.height);
                    break;
                  case 2:
                    DrawUtil.drawImageClipped(graphics, this.runImage1, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 46, 0, this.width, this.height);
                    break;
                  case 3:
                    DrawUtil.drawImageClipped(graphics, this.runImage1, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 23, 0, this.width, this.height);
                }
              }
              break;
          }
          // After drawing a running frame, the animation advances, stepForward moves the player 6
          // px, and a fall starts if nothing is below.
          animate(3);
          stepForward();
          fallIfUnsupported();
          break;
        case 2:
          this.width = 23;
          this.height = 32;
          // Gravity adds 2 per tick. Starting from -12, the player rises 10+8+6+4+2 = 30 px over
          // five ticks before the speed reaches 0.
          this.verticalSpeed += 2;
          this.y += this.verticalSpeed;
          // Support is checked only once the speed is zero or downward, and the descending speed
          // of a jump is capped at 6.
          if (this.verticalSpeed >= 0)
          {
            if (this.verticalSpeed > 6)
            {
              this.verticalSpeed = 6;
            }
            // When support is found, the player lands standing, or lands running if a direction
            // was pressed mid-air.
            if (!this.game.level.resolvePlayerCollision(this))
            {
              if (!this.jumpRequested)
              {
                resetToIdle();
              }
              else
              {
                this.verticalSpeed = 0;
                this.jumpRequested = false;
                this.state = 1;
                resetFrame();
              }
            }
            else if (this.y >= 204)
            {
              // With no support at or below y 204, the player has left the bottom of the level. A
              // life is lost, the actor is killed and an effect is spawned at its screen position.
              this.game.loseLife();
              kill();

              this.game.effects.spawn(this.camera.toScreenX(this.x), this.camera.toScreenY(this.y), 1);
            }
          }
          // Diagonal drift applies on every jump tick and is clamped to 0 and levelWidth minus
          // width. Unlike stepForward, it does not scroll the level.
          switch (this.pendingDirection)
          {
            case 1:
              this.x -= 5;
              if (this.x < 0)
              {
                this.x = 0;
              }
              break;
            case 2:
              this.x += 5;
              if (this.x > LevelMap.levelWidth - this.width)
              {
                this.x = LevelMap.levelWidth - this.width;
              }
              break;
          }
          if (this.jumpRequested)
          {
            stepForward();
          }
          // Source x 0 is the rising pose and 23 or 24 is the falling pose, chosen by the sign of
          // verticalSpeed.
          switch (this.variant)
          {
            case 1:
              if (this.verticalSpeed < 0)
              {
                DrawUtil.drawImageClipped(graphics, this.runtImage2, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 0, 0, this.width, this.height);
              }
              else
              {
                DrawUtil.drawImageClipped(graphics, this.runtImage2, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 24, 0, this.width, this.height);
              }
              break;
            case 2:
              if (this.verticalSpeed < 0)
              {
                DrawUtil.drawImageClipped(graphics, this.runImage2, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 0, 0, this.width, this.height);
              }
              else
              {
                DrawUtil.drawImageClipped(graphics, this.runImage2, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 23, 0, this.width, this.height);
              }
              break;
          }
          break;
        case 3:
          // Shooting uses a narrower 21 px frame, indexed by frame times width: 0, 21 or 42.
          this.width = 21;
          this.height = 32;
          switch (this.variant)
          {
            case 1:
              DrawUtil.drawImageClipped(graphics, this.firetImage, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
              // Frames 0 and 1 advance the animation. On frame 2 one kind 1 shot is spawned and
              // the player returns to standing, so a shot takes three ticks.
              if (this.frame < 2)
              {
                nextFrame();
              }
              else
              {
                // The shot spawns 24 px left of x for variant 1 and 4 px right of x for variant 2.
                // It starts 5 px above y, and spawnProjectile lifts it another 10.
                spawnProjectile(this.x - 24, this.y - 5, 1);
                resetToIdle();
              }
              break;
            case 2:
              DrawUtil.drawImageClipped(graphics, this.fireImage, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
              if (this.frame < 2)
              {
                nextFrame();
              }
              else
              {
                spawnProjectile(this.x + 4, this.y - 5, 1);
                resetToIdle();
              }
              break;
          }
          break;
        case 4:
          this.width = 23;
          this.height = 32;
          switch (this.variant)
          {
            case 1:
              // The first pose at source x 0 is drawn on frames below 3 when flicker does not hide
              // it. Otherwise the second pose at x = width is drawn, so flicker shows the
              // alternate pose rather than nothing.
              if (this.frame < 3 && (this.blinkTimer % 3 > 0 || this.blinkTimer <= 0))
              {
                DrawUtil.drawImageClipped(graphics, this.runtImage, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 0, 0, this.width, this.height);
              }
              else
              {
                DrawUtil.drawImageClipped(graphics, this.runtImage, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, this.width, 0, this.width, this.height);
              }
              break;
            case 2:
              if (this.frame < 3 && (this.blinkTimer % 3 > 0 || this.blinkTimer <= 0))
              {
                DrawUtil.drawImageClipped(graphics, this.runImage, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 0, 0, this.width, this.height);
              }
              else
              {
                DrawUtil.drawImageClipped(graphics, this.runImage, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, this.width, 0, this.width, this.height);
              }
              break;
          }
          animate(6);
          fallIfUnsupported();
          // A checkpoint is recorded only when the player is still idle after fallIfUnsupported.
          // restoreState returns to the last such spot.
          if (this.state == 4)
          {
            this.savedX = this.x;
            this.savedY = this.y;
            this.savedCameraX = this.game.level.scrollX;
            this.savedCameraY = this.game.level.scrollY;
            this.savedVariant = this.variant;
          }
          break;
        case 5:
        default:
          break;
        case 6:
          this.width = 23;
          this.height = 32;
          switch (this.variant)
          {
            case 1:
              DrawUtil.drawImageClipped(graphics, this.runtImage2, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 24, 0, this.width, this.height);
              break;
            case 2:
              DrawUtil.drawImageClipped(graphics, this.runImage2, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - this.height, 23, 0, this.width, this.height);
          }
          // Falling past y 204 costs a life; the test is strictly greater, unlike the >= used in
          // the jump. Otherwise gravity continues in updateFalling.
          if (this.y > 204)
          {
            this.game.loseLife();
            kill();

            this.game.effects.spawn(this.camera.toScreenX(this.x), this.camera.toScreenY(this.y), 1);
          }
          else
          {
            updateFalling();
          }
          break;
        case 8:
        // The volley runs only when energy is exactly 300. Any other amount drops straight back to
        // standing without spending energy.
        if (this.game.energy == 300)
        {
          this.width = 23;
          this.height = 32;
          switch (this.variant)
          {
            case 1:
              // Volley frames are 33 by 28, drawn 28 px above y, cycling through four columns via
              // frame % 4.
              DrawUtil.drawImageClipped(graphics, this.fire1tImage, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - 28, 33 * (this.frame % 4), 0, 33, 28);
              // Frames 0 to 14 each spawn a kind 4 shot that marches 10 px per frame away from the
              // player. For variant 1, frame 0 spawns at x + 20, frame 2 at x and frame 14 at x -
              // 120. Frame 15 ends the volley and takes 300 energy, leaving 0.
              if (this.frame < 15)
              {
                spawnProjectile(this.x - 10 * (this.frame - 2), this.y + 10, 4);
                nextFrame();
              }
              else
              {
                resetToIdle();
                this.game.energy -= 300;
              }
              break;
            case 2:
              DrawUtil.drawImageClipped(graphics, this.fireImage1, this.camera.toScreenX(this.x), this.camera.toScreenY(this.y) - 28, 33 * (this.frame % 4), 0, 33, 28);
              if (this.frame < 15)
              {
                spawnProjectile(this.x + 10 * (this.frame - 2), this.y + 10, 4);
                nextFrame();
              }
              else
              {
                this.game.energy -= 300;
                resetToIdle();
              }
              break;
          }
        }
        else
        {
          this.state = 4;
          resetFrame();
        }
        break;
      }
      // These timers tick once per render call in every state. Since takeHit sets
      // invulnerableTimer to 6, key presses are ignored for 6 ticks after a hit.
      if (this.blinkTimer > 0)
      {
        this.blinkTimer--;
      }
      if (this.fireCooldown > 0)
      {
        this.fireCooldown--;
      }
      if (this.invulnerable)
      {
        this.invulnerableTimer--;
        if (this.invulnerableTimer <= 0)
        {
          this.invulnerable = false;
        }
      }
    }
  }

  private final void stepForward()
  {
    // This does nothing while the level reports a barrier in the way. Otherwise it steps 6 px in
    // the facing direction.
    if (!this.game.level.isClearOfBarrier(this))
    {
      return;
    }
    switch (this.state)
    {
      default:
        switch (this.variant)
        {
          case 1:
            // Variant 1 moves and scrolls left only while at least 6 px from the left edge, so
            // stepping never makes x negative.
            if (this.x >= 6)
            {
              moveX(-6);
              this.game.level.scrollBy(-6);
            }
            break;
          case 2:
            // Variant 2 scrolls the level along with the player until x is within one screen width
            // of the right edge. After that the player walks alone up to 20 px from the edge. For
            // example, with levelWidth 1000 and screenWidth 176, scrolling stops past x 824 and
            // walking stops past 980.
            if (this.x + 6 <= LevelMap.levelWidth - this.game.screenWidth)
            {
              moveX(6);
              this.game.level.scrollBy(6);
            }
            else
            {
              if (this.x + 6 <= LevelMap.levelWidth - 20)
              {
                moveX(6);
              }
            }
            break;
        }
        break;
    }
  }

  /**
   * Turns standing or running into falling when the level reports no support beneath.
   */
  private final void fallIfUnsupported()
  {
    if (this.game.level.resolvePlayerCollision(this))
    {
      startFalling();
    }
  }

  public void startFalling()
  {
    // This guard stops a fall already in progress from having its speed reset to 3 on every call.
    if (this.state != 6)
    {
      this.state = 6;
      this.verticalSpeed = 3;
    }
  }

  /**
   * An inactive player ignores hits. Each hit grants 6 ticks of invulnerability, flashes the
   * screen and costs one health point.
   */
  public final void takeHit()
  {
    if (!this.active)
    {
      return;
    }
    this.invulnerable = true;
    this.invulnerableTimer = 6;
    this.game.flashScreen();
    this.health--;
    if (this.health <= 0)
    {
      this.game.loseLife();
      kill();

      this.game.effects.spawn(this.camera.toScreenX(this.x), this.game.level.toScreenY(this.y), 1);
    }
    else
    {
      // A hit that still leaves health blinks for 10 ticks. The last point goes through
      // game.loseLife instead.
      this.blinkTimer = 10;
    }
  }

  /**
   * The shot is placed 10 px above spawnY, takes kind as its state and copies the player's
   * variant, then joins game.enemies.
   */
  private final void spawnProjectile(int spawnX, int spawnY, int kind)
  {
    Projectile projectile = new Projectile();
    projectile.x = spawnX;
    projectile.y = spawnY - 10;
    projectile.state = kind;
    projectile.variant = this.variant;
    this.game.enemies.add(projectile);
  }

  /**
   * Falling gravity adds 2 per tick, capped at 8; after startFalling the speeds run 5, 7, 8, 8.
   * The player stays falling while unsupported or while jumpRequested is set, and otherwise lands
   * standing.
   */
  public final void updateFalling()
  {
    this.verticalSpeed += 2;
    if (this.verticalSpeed > 8)
    {
      this.verticalSpeed = 8;
    }
    this.y += this.verticalSpeed;
    if (this.game.level.resolvePlayerCollision(this) || this.jumpRequested)
    {
      return;
    }
    resetToIdle();
  }

  /**
   * Common path back to standing after landing, a shot or a volley.
   */
  public final void resetToIdle()
  {
    this.verticalSpeed = 0;
    this.state = 4;
    resetFrame();
  }

  // Accepts MIDP game actions (UP, LEFT, RIGHT, FIRE) and the matching numeric keypad codes
  public void onKeyPressed(int keyCode)
  {
    // Presses are ignored while the player is inactive or during post-hit invulnerability.
    if (!this.active || this.invulnerable)
    {
      return;
    }
    switch (this.state)
    {
      // In the air, a direction key turns the player and sets jumpRequested so render steps
      // forward each tick, replacing any diagonal drift. Fire can interrupt the jump if the
      // cooldown is 0.
      case 2:
        switch (keyCode)
        {
          case Canvas.LEFT:
          case Canvas.KEY_NUM4:
            faceLeft();
            this.pendingDirection = 0;
            this.jumpRequested = true;
            return;
          case Canvas.RIGHT:
          case Canvas.KEY_NUM6:
            faceRight();
            this.pendingDirection = 0;
            this.jumpRequested = true;
            return;
          case Canvas.FIRE:
          case Canvas.KEY_NUM5:
            if (this.fireCooldown == 0)
            {
              this.fireCooldown = 6;
              this.state = 3;
              resetFrame();
              return;
            }
        }
        break;
      case 3:
      case 5:
      default:
        break;
      // Any press while standing first cancels leftover drift.
      case 4:
        this.pendingDirection = 0;
        switch (keyCode)
        {
          case Canvas.LEFT:
          case Canvas.KEY_NUM4:
            faceLeft();
            this.state = 1;
            resetFrame();
            return;
          case Canvas.RIGHT:
          case Canvas.KEY_NUM6:
            faceRight();
            this.state = 1;
            resetFrame();
            return;
          case Canvas.FIRE:
          case Canvas.KEY_NUM5:
            if (this.fireCooldown == 0)
            {
              this.fireCooldown = 6;
              this.state = 3;
              resetFrame();
              return;
            }
            break;
          case Canvas.UP:
          case Canvas.KEY_NUM2:
            jump();
            return;
          // Keys 1 and 3 are diagonal jumps: the player turns, jumps straight up, and then gets
          // the drift that render applies on each tick of the jump.
          case Canvas.KEY_NUM1:
            faceLeft();
            jump();

            this.pendingDirection = 1;
            return;
          case Canvas.KEY_NUM9:
            // Key 9 requests the volley. The energy check happens only in render, so with too
            // little energy the cooldown is still spent.
            if (this.fireCooldown == 0)
            {
              this.fireCooldown = 6;
              this.state = 8;
              resetFrame();
            }
            break;
          case Canvas.KEY_NUM3:
            faceRight();
            jump();

            this.pendingDirection = 2;
            return;
        }
        break;
    }
  }

  /**
   * Starts a jump at speed -12. jumpRequested is cleared, so the player lands running only if a
   * direction is pressed mid-air.
   */
  private final void jump()
  {
    this.jumpRequested = false;
    this.state = 2;
    this.verticalSpeed = -12;
    resetFrame();
  }

  /**
   * Any key release stops running or cancels a held in-air direction, because the key code itself
   * is not checked.
   */
  public void onKeyReleased(int keyCode)
  {
    switch (this.state)
    {
      case 1:
        this.state = 4;
        break;
      case 2:
        this.jumpRequested = false;
        break;
      case 5:
        this.state = 4;
    }
  }
}
