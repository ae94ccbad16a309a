/*
 * Small working replacement for WelderTools' WeeldSprite, the sprite-animation library the game
 * was built with (outside code that can't be had). Written from its callers, with only the members
 * they use.
 *
 * Each sprite reads its own ".anu" file, a text format of this replacement:
 *   # comment
 *   anim <index>
 *   <image> <x> <y> <w> <h> <offsetX> <offsetY> <ms>     one line per frame
 * image is an index into the images passed to the constructor; x y w h is the source rectangle in
 * that image; offsetX offsetY place the rectangle's top-left corner relative to the draw position
 * (the bottom centre of the object); ms is how long the frame is shown.
 *
 * Time-based: update() moves to the next frame only once the clock given to setCurrentTime has
 * reached delayCount, then sets delayCount from the new frame's duration. A non-looping animation
 * holds its last frame; loopFinished() becomes true once the last frame has played. The id and
 * the sprite count the callers pass are not needed here.
 */
package WelderTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class WeeldSprite {

	// fields of a frame line in the .anu
	private static final int IMG = 0, SX = 1, SY = 2, W = 3, H = 4, OX = 5, OY = 6, MS = 7;

	private static long currentTime;

	/** Time at which update() may show the next frame. */
	public long delayCount;

	private String[] imagePaths;
	private Image[] images;
	private int[][][] animations;

	private int animation = -1;
	private int frame;
	private boolean loop;
	private boolean finished;

	private int drawX, drawY;
	private byte orientation;

	public WeeldSprite(int id, String[] images, String anuPath, int x, int y, int totalSprites) {
		imagePaths = images;
		this.images = new Image[images.length];
		drawX = x;
		drawY = y;
		loadAnimations(anuPath);
		loadPoolImage();
	}

	public static void setCurrentTime(long time) {
		currentTime = time;
	}

	public void loadPoolImage() {
		for (int i = 0; i < images.length; i++) {
			if (images[i] == null) {
				try {
					images[i] = Image.createImage(imagePaths[i]);
				} catch (IOException e) {
					throw new RuntimeException("WeeldSprite: " + imagePaths[i] + " " + e);
				}
			}
		}
	}

	public void unloadPoolImage() {
		for (int i = 0; i < images.length; i++) {
			images[i] = null;
		}
	}

	public void unloadSpriteData() {
		animations = null;
	}

	/** Starts animation anim at its first frame, unless it is the one already playing. */
	public void setAnimation(int anim, boolean loop) {
		this.loop = loop;
		if (anim == animation) {
			return;
		}
		animation = anim;
		frame = 0;
		finished = false;
		delayCount = currentTime + animations[anim][0][MS];
	}

	public int getAnimation() {
		return animation;
	}

	public void update() {
		if (animation < 0 || currentTime < delayCount) {
			return;
		}
		int[][] frames = animations[animation];
		if (frame < frames.length - 1) {
			frame++;
		} else {
			finished = true;
			if (loop) {
				frame = 0;
			}
		}
		delayCount = currentTime + frames[frame][MS];
	}

	public boolean loopFinished() {
		return finished;
	}

	public int getCurrentFrame() {
		return frame;
	}

	public void setDrawPosition(int x, int y) {
		drawX = x;
		drawY = y;
	}

	/** 0 draws the frames as they are, 1 mirrors them around the draw position. */
	public void setSpriteOrientation(byte o) {
		orientation = o;
	}

	public void drawFrame(Graphics g) {
		if (animation < 0) {
			return;
		}
		int[] f = animations[animation][frame];
		if (orientation == 0) {
			g.drawRegion(images[f[IMG]], f[SX], f[SY], f[W], f[H], Sprite.TRANS_NONE,
					drawX + f[OX], drawY + f[OY], Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawRegion(images[f[IMG]], f[SX], f[SY], f[W], f[H], Sprite.TRANS_MIRROR,
					drawX - f[OX] - f[W], drawY + f[OY], Graphics.TOP | Graphics.LEFT);
		}
	}

	private void loadAnimations(String path) {
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			throw new RuntimeException("WeeldSprite: " + path + " not found");
		}
		Vector anims = new Vector();
		Vector frames = null;
		try {
			StringBuffer line = new StringBuffer();
			int c;
			do {
				c = in.read();
				if (c == '\n' || c == -1) {
					Vector tokens = tokens(line.toString());
					line.setLength(0);
					if (tokens.size() == 0) {
						continue;
					}
					if ("anim".equals(tokens.elementAt(0))) {
						int index = Integer.parseInt((String) tokens.elementAt(1));
						frames = new Vector();
						if (anims.size() <= index) {
							anims.setSize(index + 1);
						}
						anims.setElementAt(frames, index);
					} else {
						int[] f = new int[MS + 1];
						for (int i = 0; i <= MS; i++) {
							f[i] = Integer.parseInt((String) tokens.elementAt(i));
						}
						frames.addElement(f);
					}
				} else {
					line.append((char) c);
				}
			} while (c != -1);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("WeeldSprite: " + path + " " + e);
		}
		animations = new int[anims.size()][][];
		for (int a = 0; a < animations.length; a++) {
			Vector v = (Vector) anims.elementAt(a);
			if (v != null) {
				animations[a] = new int[v.size()][];
				v.copyInto(animations[a]);
			}
		}
	}

	// splits a line into words; what follows a # is a comment
	private static Vector tokens(String line) {
		Vector tokens = new Vector();
		int comment = line.indexOf('#');
		if (comment >= 0) {
			line = line.substring(0, comment);
		}
		int start = -1;
		for (int i = 0; i <= line.length(); i++) {
			boolean space = i == line.length() || line.charAt(i) <= ' ';
			if (space && start >= 0) {
				tokens.addElement(line.substring(start, i));
				start = -1;
			} else if (!space && start < 0) {
				start = i;
			}
		}
		return tokens;
	}
}
