import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box of wrapped text. setText breaks the text into lines that fit the width: at spaces for
 * Latin text, between any two CJK characters, and at every '\n'. A page is as many lines as fit
 * the height.
 */
public final class Dialog
{
	private Font font;
	private int width = 240;
	private int height = 320;
	private int colour = 16777215;
	private String text = "";
	private Vector lines = new Vector();

	public Dialog()
	{
		font = GameCanvas.font;
	}

	public void setFont(Font font)
	{
		this.font = font;
		wrap();
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		wrap();
	}

	public void setText(String text)
	{
		this.text = text;
		wrap();
	}

	public void setColor(int colour)
	{
		this.colour = colour;
	}

	private int lineHeight()
	{
		return font.getHeight();
	}

	private int linesPerPage()
	{
		return Math.max(1, height / lineHeight());
	}

	public int pageCount()
	{
		return Math.max(1, (lines.size() + linesPerPage() - 1) / linesPerPage());
	}

	public int textHeight()
	{
		return lines.size() * lineHeight();
	}

	private static boolean isWide(char c)
	{
		return c >= 0x2E80;
	}

	private void wrap()
	{
		lines.removeAllElements();
		if (font == null || text == null)
		{
			return;
		}
		int start = 0;
		// The last place the line may break, or -1 when the line has none yet.
		int breakAt = -1;
		int i = start;
		while (i < text.length())
		{
			char c = text.charAt(i);
			if (c == '\n')
			{
				lines.addElement(text.substring(start, i));
				start = i + 1;
				breakAt = -1;
				i = start;
				continue;
			}
			if (i > start && font.substringWidth(text, start, i - start + 1) > width)
			{
				int end = breakAt > start ? breakAt : i;
				lines.addElement(text.substring(start, end).trim());
				start = end;
				// A space that ends a line is not carried to the next one.
				while (start < text.length() && text.charAt(start) == ' ')
				{
					start++;
				}
				breakAt = -1;
				i = start;
				continue;
			}
			if (c == ' ')
			{
				breakAt = i + 1;
			}
			else if (isWide(c))
			{
				breakAt = i;
			}
			i++;
		}
		if (start < text.length())
		{
			lines.addElement(text.substring(start));
		}
	}

	/**
	 * Every line from y down, left-aligned at x; callers clip and scroll.
	 */
	public void draw(Graphics graphics, int x, int y)
	{
		graphics.setFont(font);
		graphics.setColor(colour);
		for (int i = 0; i < lines.size(); i++)
		{
			graphics.drawString((String) lines.elementAt(i), x, y + i * lineHeight(), 20);
		}
	}

	/**
	 * One page's lines from y, each placed by the anchor's horizontal part inside the box whose
	 * left edge is x. The last argument is taken as the callers pass it and changes nothing.
	 */
	public void drawPage(Graphics graphics, int x, int y, int anchor, int page, boolean flag)
	{
		int lineX = x;
		if ((anchor & Graphics.HCENTER) != 0)
		{
			lineX = x + width / 2;
		}
		else if ((anchor & Graphics.RIGHT) != 0)
		{
			lineX = x + width;
		}
		int first = page * linesPerPage();
		int last = Math.min(lines.size(), first + linesPerPage());
		graphics.setFont(font);
		graphics.setColor(colour);
		for (int i = first; i < last; i++)
		{
			graphics.drawString((String) lines.elementAt(i), lineX, y + (i - first) * lineHeight(),
					anchor);
		}
	}
}
