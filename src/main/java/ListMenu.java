import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A scrolling list whose rows hold several lines each. The screen that owns it moves selected
 * and top and draws the visible rows itself.
 */
public final class ListMenu
{
	public static final class Row
	{
		public String[] lines;
	}

	public int selected;
	public int top;
	public int size;
	public int visibleRows;
	public int rowHeight;
	public int width;
	public int height;
	public Row[] rows = new Row[0];

	/**
	 * Empties the list. The font and line widths are those of the caller's layout; drawCell
	 * clips to the widths the caller hands it.
	 */
	public void setup(int width, int height, Font font, int lineWidth, int rowHeight,
			int selected, int[] lineWidths)
	{
		this.width = width;
		this.height = height;
		this.rowHeight = rowHeight;
		this.selected = selected;
		top = 0;
		size = 0;
		rows = new Row[0];
		visibleRows = height / rowHeight;
	}

	/**
	 * The strings are copied, since callers reuse one array for every row.
	 */
	public void setRow(int index, String[] lines)
	{
		if (index >= rows.length)
		{
			Row[] grown = new Row[index + 1];
			System.arraycopy(rows, 0, grown, 0, rows.length);
			rows = grown;
		}
		rows[index] = new Row();
		rows[index].lines = new String[lines.length];
		System.arraycopy(lines, 0, rows[index].lines, 0, lines.length);
		if (index >= size)
		{
			size = index + 1;
		}
	}

	/**
	 * Draws text clipped to the cell. A selected text wider than the cell runs past it in a loop
	 * with a 20 px gap, 2 px per frame, so all of it can be read.
	 */
	public static void drawCell(Graphics graphics, String text, int x, int y, int width,
			int height, int anchor, boolean selected)
	{
		graphics.setClip(x, y, width, height);
		int textWidth = graphics.getFont().stringWidth(text);
		if (selected && textWidth > width)
		{
			int shift = GameCanvas.frame * 2 % (textWidth + 20);
			graphics.drawString(text, x - shift, y, anchor);
			graphics.drawString(text, x - shift + textWidth + 20, y, anchor);
			return;
		}
		graphics.drawString(text, x, y, anchor);
	}
}
