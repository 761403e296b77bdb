/*
 * Draws a 60 by 20 image: a light background, 100 short random lines, then four random digits
 * whose text is left in sRand. sRand is set only by creatImage, so it is null before the first
 * call and changes on each call.
 */
package tower.common.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * 验证码图片
 */
public class Image {

	/**
	 * 图片上的4位数字验证码
	 */
	public String sRand;

	private Random random = new Random();

	/**
	 * 生成画有4位随机数字的图片，数字存入sRand
	 */
	public BufferedImage creatImage() {
		int width = 60, height = 20;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(randColor(200, 250));
		g.fillRect(0, 0, width, height);

		// 干扰线
		g.setColor(randColor(160, 200));
		for (int i = 0; i < 100; i++) {
			int x = random.nextInt(width), y = random.nextInt(height);
			g.drawLine(x, y, x + random.nextInt(12), y + random.nextInt(12));
		}

		g.setFont(new Font("Serif", Font.PLAIN, 18));
		StringBuffer code = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			String digit = String.valueOf(random.nextInt(10));
			code.append(digit);
			g.setColor(randColor(20, 130));
			// Digits start at x = 6, 19, 32 and 45 on baseline 16, so all four fit in the 60-pixel
			// width.
			g.drawString(digit, 13 * i + 6, 16);
		}
		sRand = code.toString();
		g.dispose();
		return image;
	}

	/**
	 * 各分量在from到to之间的随机颜色
	 */
	private Color randColor(int from, int to) {
		// nextInt excludes its bound, so each component lies from from to to - 1, e.g. 200 to 249;
		// to must exceed from.
		return new Color(from + random.nextInt(to - from), from + random.nextInt(to - from), from
				+ random.nextInt(to - from));
	}
}
