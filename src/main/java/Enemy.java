/*
 * Defines the game's enemies and hazards as one Actor subclass, picked by an integer kind: 0 is a
 * stationary enemy that shows and attacks only on late animation frames, 1–6 are patrolling
 * walkers, 7 is a thorn trap and 8 is a lava strip. The constructor sets size, health and start
 * position per kind. Each frame, update() checks contact with the player, moves and animates, then
 * calls die(). draw() picks the sprite sheet and slice from kind, state and frame. The field state
 * doubles as patrol direction (1 left, 2 right) and as the choice between the normal and alternate
 * sheet. The y field is the actor's foot line, so sprites and hit boxes extend height pixels above
 * it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 敌人类 - 管理所有类型敌人
 */
public class Enemy extends Actor {

    // ========== 静态资源 ==========
    public static byte speed = 4;             // 基础移动速度
    /**
     * All images are class-wide and shared by every enemy; loadImages() fills them once.
     */
    private static Image enemy1Image;         // 敌人1图片
    /**
     * Each alternate sheet is drawn while state is 2, that is while the enemy walks right; the
     * plain sheet is drawn for state 1.
     */
    private static Image enemy2Image, enemy2AltImage;
    private static Image enemy3Image, enemy3AltImage;
    private static Image enemy4Image, enemy4AltImage;
    private static Image enemy5Image, enemy5AltImage;
    private static Image enemy6Image, enemy6AltImage;
    private static Image enemy7Image, enemy7AltImage;
    private static Image thornImage;          // 刺图片
    private static Image magmaImage;          // 熔岩图片
    /**
     * Taken from the current level's wallTile2 rather than loaded from a file.
     */
    private static Image fallbackImage;       // 备用图片
    /**
     * Shared by all enemies and overwritten at the start of every draw() case, so it only means
     * something during that call.
     */
    private static Image currentImage;        // 当前使用的图片

    // ========== 实例属性 ==========
    private int minX, maxX;                   // 巡逻范围
    /**
     * Once this is zero or below, the next update() awards score and removes the enemy through
     * die().
     */
    public int health = 0;                    // 生命值
    public int initialCooldown = 10;

    /**
     * Sets nothing beyond the field initialisers, so health stays 0 until assigned or loaded.
     */
    public Enemy() {}

    /**
     * 创建敌人
     * @param startY  初始Y坐标
     * @param kind    敌人类型
     * @param minX    巡逻左边界
     * @param maxX    巡逻右边界
     */
    public Enemy(int startY, int kind, int minX, int maxX) {
        // init() runs before any field is set here, so nothing it assigns can overwrite the
        // bounds, position or kind chosen below.
        super();
        this.init();

        this.minX = minX;
        this.maxX = maxX;
        this.y = startY;
        // kind and state are assigned after setDefaults(), so whatever that call gives them is
        // replaced here.
        this.setDefaults();

        // 根据类型设置属性
        this.kind = kind;
        // State 1 makes a patroller's first step go left.
        this.state = 1;

        switch (this.kind) {
            case 0: // 敌人1 - 固定敌人
                this.x = minX;
                this.width = 39;
                this.height = 25;
                this.health = 3;
                break;

            case 1: // 敌人2 - 巡逻敌人
                // Patrolling kinds start at a random point between the bounds, so enemies sharing
                // a range spread out.
                this.x = DrawUtil.randomInt(minX, maxX);
                this.width = 22;
                this.height = 24;
                this.health = 2;
                break;

            case 2: // 敌人3 - 巡逻敌人
                this.x = DrawUtil.randomInt(minX, maxX);
                this.width = 37;
                this.height = 27;
                this.health = 2;
                break;

            case 3: // 敌人4 - 巡逻敌人
                this.x = DrawUtil.randomInt(minX, maxX);
                this.width = 19;
                this.height = 29;
                this.health = 2;
                break;

            case 4: // 敌人5 - 巡逻敌人
                this.x = DrawUtil.randomInt(minX, maxX);
                // Kind 4 also gets a random y between startY and startY + 15, a small downward
                // offset of its foot line.
                this.y = DrawUtil.randomInt(this.y, this.y + 15);
                this.width = 20;
                this.height = 27;
                this.health = 3;
                break;

            case 5: // 敌人6 - 巡逻敌人
                this.x = DrawUtil.randomInt(minX, maxX);
                this.width = 23;
                this.height = 35;
                this.health = 3;
                break;

            case 6: // 敌人7 - 巡逻敌人
                this.x = DrawUtil.randomInt(minX, maxX);
                this.width = 23;
                this.height = 35;
                this.health = 3;
                break;

            case 7: // 刺 - 陷阱
                // Fixed kinds 0, 7 and 8 sit at minX; maxX plays no part in their placement.
                this.x = minX;
                this.width = 32;
                this.height = 8;
                this.health = 2;
                break;

            case 8: // 熔岩
                this.x = minX;
                this.width = 48;
                this.height = 16;
                this.health = 2;
                // Lava starts raised by the current game.timer; on level 5, draw() recomputes y
                // from the timer every frame.
                this.y = startY - game.timer;
                break;
        }

        // Cleared so a new enemy can be hit straight away.
        this.invulnerable = false;
    }

    /**
     * 保存敌人状态到数据流
     */
    public final void save(DataOutputStream out) {
        // Enemy fields follow Actor's data in the order health, minX, maxX; load() must read them
        // in the same order. Write errors are printed and swallowed, so a failure can leave a
        // partial record.
        super.save(out);
        try {
            out.writeInt(health);
            out.writeInt(minX);
            out.writeInt(maxX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据流加载敌人状态
     */
    public final void load(DataInputStream in) {
        // On a read error the remaining fields keep their previous values and the error is only
        // printed.
        super.load(in);
        try {
            health = in.readInt();
            minX = in.readInt();
            maxX = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载所有敌人图片资源
     */
    public static void loadImages() {
        // Each image is loaded only while still null, so later calls keep the existing images and
        // skip reloading.
        if (enemy1Image == null)
            enemy1Image = DrawUtil.loadImage("/images/enemy1.png");
        if (enemy2Image == null)
            enemy2Image = DrawUtil.loadImage("/images/enemy2.png");
        if (enemy3Image == null)
            enemy3Image = DrawUtil.loadImage("/images/enemy3.png");
        if (enemy4Image == null)
            enemy4Image = DrawUtil.loadImage("/images/enemy4.png");
        if (enemy5Image == null)
            enemy5Image = DrawUtil.loadImage("/images/enemy5.png");
        if (enemy6Image == null)
            enemy6Image = DrawUtil.loadImage("/images/enemy6.png");
        if (enemy7Image == null)
            enemy7Image = DrawUtil.loadImage("/images/enemy7.png");

        // 反方向图片
        if (enemy2AltImage == null)
            enemy2AltImage = DrawUtil.loadImage("/images/enemy2t.png");
        if (enemy3AltImage == null)
            enemy3AltImage = DrawUtil.loadImage("/images/enemy3t.png");
        if (enemy4AltImage == null)
            enemy4AltImage = DrawUtil.loadImage("/images/enemy4t.png");
        if (enemy5AltImage == null)
            enemy5AltImage = DrawUtil.loadImage("/images/enemy5t.png");
        if (enemy6AltImage == null)
            enemy6AltImage = DrawUtil.loadImage("/images/enemy6t.png");
        if (enemy7AltImage == null)
            enemy7AltImage = DrawUtil.loadImage("/images/enemy7t.png");

        if (thornImage == null)
            thornImage = DrawUtil.loadImage("/images/thorn.png");
        if (magmaImage == null)
            magmaImage = DrawUtil.loadImage("/images/magma.png");

        // game.level must already exist here, since it is dereferenced.
        if (fallbackImage == null)
            fallbackImage = game.level.wallTile2; // 备用图片
    }

    /**
     * 每帧更新敌人状态
     */
    public final void update() {
        // Contact damage is checked only while the player has health left.
        if (game.player.health > 0)
            this.collideWithTarget(game.player);

        // Patrolling kinds move before animating. Kind 8 has no case here, so lava is neither
        // moved nor animated by update(); on level 5 its motion comes from draw().
        switch (this.kind) {
            case 0:
                this.animate(22);
                break;
            case 1:
                this.patrol();
                this.animate(1);
                break;
            case 2:
                this.patrol();
                this.animate(6);
                break;
            case 3:
                this.patrol();
                this.animate(1);
                break;
            case 4:
                this.patrol();
                this.animate(2);
                break;
            case 5:
                this.patrol();
                this.animate(2);
                break;
            case 6:
                this.patrol();
                this.animate(2);
                break;
            case 7:
                this.animate(0); // 陷阱无动画
                break;
        }

        // die() runs last each frame, so an enemy whose health dropped to zero is removed on the
        // next update.
        this.die();
    }

    /**
     * 巡逻AI
     */
    private final void patrol() {
        // The direction flips only after x passes a bound, so an enemy can overshoot by up to
        // speed pixels: with minX 100 and x 102, a step of 4 gives 98, which is below 100, so
        // state becomes 2. Any state other than 1 or 2 means no movement.
        switch (this.state) {
            case 1: // 向左移动
                this.moveX(-speed);
                if (this.x < this.minX)
                    this.state = 2;
                break;
            case 2: // 向右移动
                this.moveX(speed);
                if (this.x > this.maxX)
                    this.state = 1;
                break;
        }
    }

    /**
     * 绘制敌人（根据类型和状态选择不同精灵帧）
     */
    public final void draw(Graphics g) {
        // Off-screen enemies skip drawing and reset frame to 0, so their animation restarts when
        // they come back into view. Their invulnerability countdown below is also frozen. Lava is
        // always drawn, because on level 5 drawing it advances game.timer.
        if (!camera.isOnScreen(this) && this.kind != 8) {
            this.frame = 0;
            return;
        }

        switch (this.kind) {
            case 0: // 敌人1
                currentImage = enemy1Image;
                // Kind 0 draws nothing below frame 15. Frames 15–16 use slices 0–1, and any later
                // frame uses slice 2. For example, frame 16 at width 39 reads source x 39.
                if (this.frame >= 15 && this.frame <= 16)
                    DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * (this.frame - 15), 0, this.width, this.height);
                else if (this.frame > 16)
                    DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * 2, 0, this.width, this.height);
                break;

            case 1: // 敌人2
                currentImage = enemy2Image;
                switch (this.state) {
                    case 1:
                        DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, 0, 0, this.width, this.height);
                        break;
                    case 2:
                        DrawUtil.drawImageClipped(g, enemy2AltImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, 0, 0, this.width, this.height);
                        break;
                }
                break;

            case 2: // 敌人3 - 动画帧
                currentImage = enemy3Image;
                switch (this.state) {
                    case 1:
                        // Kind 2 plays its frames forward and then back: frames 0–3 use the slice
                        // of the same number, and frames 4–6 use slices 2, 1 and 0 (6 - frame).
                        // For example, frame 5 at width 37 reads source x 37.
                        if (this.frame < 4)
                            DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
                        else
                            DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * (6 - this.frame), 0, this.width, this.height);
                        break;
                    case 2:
                        if (this.frame < 4)
                            DrawUtil.drawImageClipped(g, enemy3AltImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
                        else
                            DrawUtil.drawImageClipped(g, enemy3AltImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * (6 - this.frame), 0, this.width, this.height);
                        break;
                }
                break;

            case 3: // 敌人4
                currentImage = enemy4Image;
                switch (this.state) {
                    case 1:
                        DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, 0, 0, this.width, this.height);
                        break;
                    case 2:
                        DrawUtil.drawImageClipped(g, enemy4AltImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, 0, 0, this.width, this.height);
                        break;
                }
                break;

            case 4: // 敌人5
                currentImage = enemy5Image;
                switch (this.state) {
                    case 1:
                        // Kinds 4–6 use frame directly as the slice index; for example, frame 2 at
                        // width 20 reads source x 40.
                        DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
                        break;
                    case 2:
                        DrawUtil.drawImageClipped(g, enemy5AltImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
                        break;
                }
                break;

            case 5: // 敌人6
                currentImage = enemy6Image;
                switch (this.state) {
                    case 1:
                        DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
                        break;
                    case 2:
                        DrawUtil.drawImageClipped(g, enemy6AltImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
                        break;
                }
                break;

            case 6: // 敌人7
                currentImage = enemy7Image;
                switch (this.state) {
                    case 1:
                        DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
                        break;
                    case 2:
                        DrawUtil.drawImageClipped(g, enemy7AltImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - this.height, this.width * this.frame, 0, this.width, this.height);
                        break;
                }
                break;

            case 7: // 刺陷阱
                currentImage = thornImage;
                // The thorn is drawn as a 32×16 slice, though its hit box is only 8 pixels tall.
                DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - 16, 0, 0, 32, 16);
                break;

            case 8: // 熔岩
                currentImage = magmaImage;
                // On level 5 the lava follows a 3200-step timer. Steps 0–1599 raise y from 180 to
                // 21. Steps 1600–3199 lower it from 20 to 179. Then the timer resets to 0, and on
                // that frame no lava image is drawn. Each draw adds one step; for example, timer
                // 800 gives y 100.
                if (game.levelNumber == 5) {
                    if (game.timer < 1600) {
                        this.y = 180 - game.timer / 10;
                        game.timer++;
                        DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - 16, 0, 0, 48, 16);
                    } else if (game.timer < 3200) {
                        this.y = 20 + (game.timer - 1600) / 10;
                        game.timer++;
                        DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - 16, 0, 0, 48, 16);
                    } else {
                        game.timer = 0;
                    }
                    g.setColor(0xE00000); // 岩浆颜色

                    int py = camera.toScreenY(this.y);
                    // The red fill runs from the lava's screen row to the bottom. Its height uses
                    // the world y, so y 100 gives 204 - 100 - 35 = 69 pixels.
                    g.fillRect(0, py, game.screenWidth, 204 - this.y - 35);
                    break;
                }
                DrawUtil.drawImageClipped(g, currentImage, camera.toScreenX(this.x), camera.toScreenY(this.y) - 16, 0, 0, 48, 16);
                break;
        }

        // 受击闪烁
        if (this.invulnerable) {
            // collidesWith() sets the timer to 5, so the hit flash lasts about five drawn frames.
            this.invulnerableTimer--;
            if (this.invulnerableTimer <= 0)
                this.invulnerable = false;
        }
    }

    /**
     * 敌人死亡处理
     */
    private final void die() {
        // Score by kind: 50 for kind 1; 100 for kinds 0, 3 and 4; 150 for kinds 2, 5 and 6. Thorns
        // and lava give no score, but still spawn the effect and are killed.
        if (this.health <= 0) {
            int sx = camera.toScreenX(this.x);
            switch (this.kind) {
                case 0:
                    game.score += 100;
                    game.effects.showScore(sx, camera.toScreenY(this.y) - this.height, 100);
                    break;
                case 1:
                    game.score += 50;
                    game.effects.showScore(sx, camera.toScreenY(this.y) - this.height, 50);
                    break;
                case 2:
                    game.score += 150;
                    game.effects.showScore(sx, camera.toScreenY(this.y) - this.height, 150);
                    break;
                case 3:
                    game.score += 100;
                    game.effects.showScore(sx, camera.toScreenY(this.y) - this.height, 100);
                    break;
                case 4:
                    game.score += 100;
                    game.effects.showScore(sx, camera.toScreenY(this.y) - this.height, 100);
                    break;
                case 5:
                    game.score += 150;
                    game.effects.showScore(sx, camera.toScreenY(this.y) - this.height, 150);
                    break;
                case 6:
                    game.score += 150;
                    game.effects.showScore(sx, camera.toScreenY(this.y) - this.height, 150);
                    break;
            }
            game.effects.spawn(sx, camera.toScreenY(this.y), 1);
            this.kill();
        }
    }

    /**
     * 与玩家碰撞检测
     */
    public final void collideWithTarget(Player target) {
        // There is no contact damage while the player is blinking from a recent hit, or while this
        // enemy is flashing from a projectile hit.
        if (target.blinkTimer > 0 || this.invulnerable)
            return;

        // 检测与刺的碰撞
        if (this.x < target.x + target.width - 8 && this.x + this.width > target.x + 8 && 7 == this.kind) {
            // Both y values are foot lines, so the vertical ranges compared are (y - height, y)
            // for each actor.
            if (this.y > target.y - target.height && this.y - this.height < target.y) {
                if (this.kind == 8) {
                    target.health -= 3;
                    target.takeHit();
                    game.timer = 0;
                } else {
                    target.takeHit();
                }
            }
        }
        // 检测与普通敌人碰撞
        else if (this.x < target.x + target.width - 5 && this.x + this.width > target.x + 5 && 7 != this.kind) {
            if (this.y > target.y - target.height && this.y - this.height < target.y) {
                // Kind 0 cannot hurt the player before frame 15, which matches the frames where
                // draw() shows nothing.
                if (this.frame < 15 && this.kind == 0)
                    return;
                // Lava costs 3 extra health on top of takeHit(). Resetting the timer restarts its
                // cycle from the bottom.
                if (this.kind == 8) {
                    target.health -= 3;
                    target.takeHit();
                    game.timer = 0;
                } else {
                    target.takeHit();
                }
            }
        }

        return;
    }

    /**
     * 与投射物碰撞检测
     * @param proj 投射物
     * @return 是否命中
     */
    public final boolean collidesWith(Projectile proj) {
        // Projectiles pass through thorns, lava and kind 0 while it is hidden.
        if (7 == this.kind || (0 == this.kind && this.frame < 15) || 8 == this.kind)
            return false;

        // Unlike player contact, this overlap test uses no insets. Health is not changed here; a
        // hit only starts the five-count flash and returns true.
        if (this.x < proj.x + proj.width && this.x + this.width > proj.x &&
                this.y > proj.y - proj.height && this.y - this.height < proj.y) {
            this.invulnerable = true;
            this.invulnerableTimer = 5;
            return true;
        }

        return false;
    }
}
