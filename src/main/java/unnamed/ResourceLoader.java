/*
 * load creates the image and an empty frame table, and transform must fill a frame's index before
 * draw(g, x, y, frame) uses it. The two-argument draw ignores frames and draws the whole image.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image with frames: each frame is a region of the image with a reference point, and drawing a
 * frame puts its reference point at the given position.
 */
public class ResourceLoader {
	public Image image;
	private int[][] frames;

	/**
	 * Loads /name with room for the given number of frames.
	 */
	public static ResourceLoader load(String name, int frameCount) {
		ResourceLoader loader = new ResourceLoader();
		try {
			// A missing image leaves image null, and the IOException is dropped.
			loader.image = Image.createImage("/" + name);
		} catch (IOException e) {
		}
		loader.frames = new int[frameCount][];
		return loader;
	}

	/**
	 * Makes the region (x, y, w, h) frame number frame, with its reference point at (refX, refY)
	 * inside the region.
	 */
	public void transform(int x, int y, int w, int h, int refX, int refY, int frame) {
		// Stored as {x, y, w, h, refX, refY}, which draw reads by position.
		frames[frame] = new int[] {x, y, w, h, refX, refY};
	}

	public void draw(Graphics g, int x, int y, int frame) {
		int[] f = frames[frame];
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// Clips to the frame's box on screen and shifts the image back by the region's origin.
		// Example: frame (16, 0, 8, 8) with ref (0, 0), drawn at (40, 10), clips to (40, 10, 8, 8)
		// and draws the image at (24, 10).
		GameData.setClip(x - f[4], y - f[5], f[2], f[3], g);
		g.drawImage(image, x - f[4] - f[0], y - f[5] - f[1], Graphics.TOP | Graphics.LEFT);
		// Puts back the caller's clip so that later drawing is not cut to the frame.
		GameData.setClip(clipX, clipY, clipWidth, clipHeight, g);
	}

	public void draw(Graphics g, int x, int y) {
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}
}
