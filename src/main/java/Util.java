import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers shared by the screens, and the int packing used by the save records.
 */
final class Util
{
	/**
	 * The outline is the text drawn in outlineColour one pixel off in the four directions; the
	 * text itself goes on top.
	 */
	static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor,
			int colour, int outlineColour)
	{
		graphics.setColor(outlineColour);
		graphics.drawString(text, x - 1, y, anchor);
		graphics.drawString(text, x + 1, y, anchor);
		graphics.drawString(text, x, y - 1, anchor);
		graphics.drawString(text, x, y + 1, anchor);
		graphics.setColor(colour);
		graphics.drawString(text, x, y, anchor);
	}

	static void drawProgressBar(Graphics graphics, int x, int y, int width, int height,
			int back, int frame, int fill, int value, int max)
	{
		graphics.setColor(back);
		graphics.fillRect(x, y, width, height);
		if (max > 0)
		{
			graphics.setColor(fill);
			graphics.fillRect(x, y, width * Math.min(value, max) / max, height);
		}
		graphics.setColor(frame);
		graphics.drawRect(x, y, width - 1, height - 1);
	}

	/**
	 * MIDP has no alpha, so the fade is every n-th line in colour: level 0 draws nothing, and
	 * higher levels draw denser lines until every line is covered.
	 */
	static void drawFade(Graphics graphics, int x, int y, int width, int height, int colour,
			int level)
	{
		if (level <= 0)
		{
			return;
		}
		int step = Math.max(1, 9 - level);
		graphics.setColor(colour);
		for (int row = y; row < y + height; row += step)
		{
			graphics.drawLine(x, row, x + width - 1, row);
		}
	}

	// Big-endian in both directions, so toInt(toBytes(n)) == n.
	static byte[] toBytes(int value)
	{
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8),
				(byte) value };
	}

	static int toInt(byte[] bytes)
	{
		return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8
				| bytes[3] & 0xFF;
	}
}
