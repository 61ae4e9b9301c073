import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The image table's rules, on a copy of ImageCache in a class loader of its own, so its static
 * tables are not the running game's. Its resource streams give at most 16 bytes a read, as jar
 * streams on a phone may.
 */
public class ImageCacheTest
{
	static Class cache;
	static Object instance;

	@BeforeClass
	public static void start() throws Exception
	{
		// Images are decoded by the emulator's device.
		Phone.start();
		final ClassLoader parent = ImageCacheTest.class.getClassLoader();
		final byte[] code = Files.readAllBytes(Paths.get(parent.getResource("ImageCache.class").toURI()));
		cache = new ClassLoader(parent)
		{
			protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				if (!name.equals("ImageCache"))
				{
					return super.loadClass(name, resolve);
				}
				Class loaded = findLoadedClass(name);
				return loaded != null ? loaded : defineClass(name, code, 0, code.length);
			}

			public InputStream getResourceAsStream(String name)
			{
				InputStream in = parent.getResourceAsStream(name);
				return in == null ? null : new FilterInputStream(in)
				{
					public int read(byte[] b, int off, int len) throws IOException
					{
						return super.read(b, off, Math.min(len, 16));
					}
				};
			}
		}.loadClass("ImageCache");
		instance = cache.newInstance();
	}

	static Object call(String method, Class type, Object arg) throws Exception
	{
		return cache.getMethod(method, type).invoke(null, arg);
	}

	@Test
	public void anImageReleasedBeforeItLoadsFreesItsSlot() throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			call("acquireImage", String.class, "never" + i);
			call("releaseImage", String.class, "never" + i);
		}
		assertTrue((Integer) call("acquireImage", String.class, "title3") > -1);
	}

	@Test
	public void shortReadsStillGiveTheWholeImage() throws Exception
	{
		int index = (Integer) call("acquireImage", String.class, "title1");
		cache.getMethod("loadPending").invoke(instance);
		assertNotNull(((Object[]) cache.getField("images").get(null))[index]);
	}
}
