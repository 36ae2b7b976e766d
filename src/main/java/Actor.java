/*
 * Holds the position, size and animation counters every moving object shares, and writes them to
 * and reads them from a saved game in one fixed order. Subclasses turn world coordinates into
 * screen ones through the static camera and reach the running canvas through game.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Base of everything that moves in a level. y is the bottom edge. camera is the first LevelMap,
 * and game the canvas handed to setCanvas.
 */
public class Actor {
	/**
	 * Static, so every actor shares one camera and one canvas, and both must be set before any
	 * actor draws.
	 */
	public static LevelMap camera;
	public static GameCanvas game;

	public int x, y, width, height;
	/**
	 * variant is 1 when facing left and 2 when facing right, and setDefaults puts it back to 0.
	 */
	public int kind, state, frame, variant;
	public boolean active;
	public boolean invulnerable;
	public int invulnerableTimer;

	public static void setCanvas(GameCanvas canvas) {
		game = canvas;
	}

	/**
	 * Unlike setDefaults, this leaves state and variant untouched.
	 */
	public void init() {
		this.active = true;
		resetFrame();
	}

	// Leaves position and size alone, so callers may set them before or after.
	public void setDefaults() {
		this.state = 0;
		this.variant = 0;
		this.frame = 0;
		this.active = true;
		this.invulnerable = false;
		this.invulnerableTimer = 0;
	}

	/**
	 * The order here must match load exactly.
	 */
	public void save(DataOutputStream os) {
		// Each actor takes nine ints and two booleans, which comes to 38 bytes.
		try {
			os.writeInt(x);
			os.writeInt(y);
			os.writeInt(width);
			os.writeInt(height);
			os.writeInt(kind);
			os.writeInt(state);
			os.writeInt(frame);
			os.writeInt(variant);
			os.writeBoolean(active);
			os.writeBoolean(invulnerable);
			os.writeInt(invulnerableTimer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void load(DataInputStream is) {
		try {
			x = is.readInt();
			y = is.readInt();
			width = is.readInt();
			height = is.readInt();
			kind = is.readInt();
			state = is.readInt();
			frame = is.readInt();
			variant = is.readInt();
			active = is.readBoolean();
			invulnerable = is.readBoolean();
			invulnerableTimer = is.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// frame counts 0 to max, then starts again at 0
	public void animate(int max) {
		// With max 3, frame runs 0, 1, 2, 3, 0, so each cycle has max + 1 frames.
		this.frame++;
		if (this.frame > max) {
			this.frame = 0;
		}
	}

	/**
	 * Unlike animate, this never wraps, so callers compare frame themselves, as Projectile.draw
	 * does.
	 */
	public void nextFrame() {
		this.frame++;
	}

	public void resetFrame() {
		this.frame = 0;
	}

	public void moveX(int dx) {
		this.x += dx;
	}

	public void kill() {
		this.active = false;
	}

	public void faceLeft() {
		this.variant = 1;
	}

	public void faceRight() {
		this.variant = 2;
	}
}
