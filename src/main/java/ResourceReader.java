import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads sprite data: "/<id>.spr" per sprite, parsed by SpriteDef.read through the stream this
 * reader holds while it reads. The sprites are kept by id for MenuItem.bind.
 */
public final class ResourceReader
{
	private DataInputStream input;
	private Hashtable sprites = new Hashtable();

	/**
	 * Loads the first count ids. A sprite already loaded is kept as it is, so its images are not
	 * acquired twice.
	 */
	public void load(int count, short[] ids)
	{
		for (int i = 0; i < count; i++)
		{
			Integer key = new Integer(ids[i]);
			if (sprites.containsKey(key))
			{
				continue;
			}
			InputStream in = getClass().getResourceAsStream("/" + ids[i] + ".spr");
			if (in == null)
			{
				System.out.println(ids[i] + ".spr not exist!");
				continue;
			}
			input = new DataInputStream(in);
			try
			{
				SpriteDef sprite = new SpriteDef(this, -1);
				SpriteDef.read(sprite);
				sprites.put(key, sprite);
			}
			catch (IOException e)
			{
				System.out.println("ResourceReader.load " + ids[i] + ": " + e);
			}
			finally
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
				}
				input = null;
			}
		}
	}

	static SpriteDef getSprite(ResourceReader reader, short id)
	{
		return (SpriteDef) reader.sprites.get(new Integer(id));
	}

	static DataInputStream getInput(ResourceReader reader)
	{
		return reader.input;
	}

	static String readString(ResourceReader reader, int length) throws IOException
	{
		byte[] bytes = new byte[length];
		reader.input.readFully(bytes);
		return new String(bytes);
	}
}
