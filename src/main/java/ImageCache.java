/*
 * Keeps a fixed table of up to 100 image slots and counts references to each one. A slot is keyed
 * by a name with any extension removed plus an integer param. acquireImage and the two
 * releaseImage methods only mark slots and put them on a load queue or an unload queue. The images
 * are read later by loadPending, loadImage or ensureLoaded, which all go through readImage.
 * readImage turns a packed .rsp resource into PNG bytes in a shared static buffer, may swap in a
 * palette through applyPalette, and then builds the Image. All state is static, and the
 * constructor must run first because it allocates the tables.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    /**
     * These streams are held only while readImage or applyPalette reads a resource, and each is
     * closed after a successful read.
     */
    private static InputStream resourceStream;
    private static InputStream paletteStream;
    /**
     * readImage fills data with dataLength bytes, applyPalette patches it in place, and
     * Image.createImage reads exactly that length, so these steps must run in that order.
     */
    private static int dataLength;
    private static byte[] data;
    /**
     * Cursor for readInt; readImage resets it to 0 before reading the header.
     */
    private static int readPos;
    // Standard PNG signature plus the start of the IHDR chunk, restored over the packed header
    private static byte[] pngHeader = new byte[] {

        -119, 'P', 'N', 'G', '\r', '\n', '\032', '\n', 
        '\000', '\000', '\000', '\r', 'I', 'H', 'D', 'R'
    };
    /**
     * Slot capacity, set to 100 by the constructor; every slot index lies in 0 to maxImages - 1.
     */
    private static int maxImages;
    /**
     * Number of slots with a non-null name, including slots queued for unload until unloadPending
     * clears them.
     */
    private static int loadedCount;

    /**
     * Indexed by slot; an entry stays null from acquireImage until a load runs, and unloads or
     * discardImage set it to null again.
     */
    public static Image[] images;
    /**
     * Slot key without extension; null marks a free slot that acquireImage may reuse.
     */
    private static String[] names;
    /**
     * Second part of the key; readImage applies a palette only when it is 0 or more, and
     * acquireImage(String) stores -1.
     */
    private static int[] params;
    /**
     * Holders per slot; when the count drops to 0 or below, the slot is queued for unload.
     */
    private static byte[] refCounts;
    /**
     * The first pendingCount entries of loadList are slots waiting for readImage, with no
     * duplicates; the array grows by 10 when full.
     */
    static int pendingCount;
    private static int[] loadList;
    /**
     * Same layout, for slots waiting for unloadPending.
     */
    private static int unloadCount;
    private static int[] unloadList;

    /**
     * Reads four bytes little-endian from data at readPos and advances readPos by 4. Adding 256
     * and masking gives each byte's unsigned value, so the bytes 0x10, 0x00, 0x00, 0x00 give 16.
     */
    private static int readInt() {
        return (data[readPos++] + 256 & 0xFF) + ((data[readPos++] + 256 & 0xFF) << 8)
        + ((data[readPos++] + 256 & 0xFF) << 16) + ((data[readPos++] + 256 & 0xFF) << 24);
    }

    /**
     * Resets the shared static tables, so constructing a second instance drops every slot and both
     * queues.
     */
    public ImageCache() {
        readPos = 0;
        maxImages = 100;
        loadedCount = 0;
        images = new Image[maxImages];
        names = new String[maxImages];
        params = new int[maxImages];
        refCounts = new byte[maxImages];
        for(int i = maxImages - 1; i >= 0; i--)
            refCounts[i] = 0;

        pendingCount = 0;
        loadList = new int[10];
        unloadCount = 0;
        unloadList = new int[10];
    }

    /**
     * Drops the tables but leaves the queues; later calls that index images, names, params or
     * refCounts throw NullPointerException until the constructor runs again.
     */
    public static void releaseAll() {
        readPos = 0;
        dataLength = 0;
        data = null;
        images = null;
        names = null;
        params = null;
        refCounts = null;
    }

    /**
     * Loading a slot that is still queued for unload cancels the unload instead, because its Image
     * has not been cleared and nothing needs reading.
     */
    private static void enqueueLoad(int imageIndex) {
        if(unloadCount > 0) {
            boolean found = false;
            int i;
            for(i = unloadCount - 1; i >= 0; i--) {
                if(unloadList[i] != imageIndex) continue;
                found = true;
                break;
            }

            if(found) {
                for(; i < unloadCount - 1; i++)
                    unloadList[i] = unloadList[i + 1];

                unloadCount--;
                return;
            }
        }
        for(int i = pendingCount - 1; i >= 0; i--)
            if(loadList[i] == imageIndex)
                return;

        if(pendingCount == loadList.length) {
            int newList[] = new int[pendingCount + 10];
            System.arraycopy(loadList, 0, newList, 0, pendingCount);
            loadList = newList;
        }
        loadList[pendingCount++] = imageIndex;
    }

    public static int acquireImage(String name) {
        return acquireImage(name, -1);
    }

    /**
     * Returns the slot for name and param. A matching slot gains a reference; otherwise a free
     * slot is claimed with a count of 1 and its load is queued. Returns -1 when every slot is
     * taken.
     */
    public static int acquireImage(String name, int param) {
        int occupiedSeen = 0;
        int slotIndex = 0;
        int freeIndex = -1;
        int dotPos;
        if((dotPos = name.indexOf(".")) > -1)
            name = name.substring(0, dotPos);
        // Scans until every occupied slot has been counted, remembering the first free slot it
        // passes; on a match it stops with slotIndex at that slot.
        while(occupiedSeen < loadedCount) {
            if(names[slotIndex] != null && name.equals(names[slotIndex]) && param == params[slotIndex])
                break;
            if(names[slotIndex] == null) {
                if(freeIndex == -1)
                    freeIndex = slotIndex;
            } else {
                occupiedSeen++;
            }
            slotIndex++;
            if(slotIndex == maxImages)
                break;
        }
        if(slotIndex == maxImages) {
            if(freeIndex != -1) {
                names[freeIndex] = name;
                params[freeIndex] = param;
                refCounts[freeIndex] = 1;
                loadedCount++;
                enqueueLoad(freeIndex);
                return freeIndex;
            } else {
                System.out.println("Error: Image buffer overflow.");
                return -1;
            }
        }
        // Every occupied slot was counted without a match. With no gap seen, slotIndex equals
        // occupiedSeen, the slot just past the last used one. Slots 0 and 1 in use with
        // loadedCount 2 give slot 2; slots 0 and 2 in use with slot 1 free give slot 1.
        if(occupiedSeen == loadedCount) {
            if(freeIndex != -1) {
                names[freeIndex] = name;
                params[freeIndex] = param;
                refCounts[freeIndex] = 1;
                enqueueLoad(freeIndex);
                loadedCount++;
                return freeIndex;
            }
            names[occupiedSeen] = name;
            params[occupiedSeen] = param;
            refCounts[occupiedSeen] = 1;
            enqueueLoad(occupiedSeen);
            loadedCount++;
            return occupiedSeen;
        }

        // A match with no holders is still on the unload queue; enqueueLoad cancels that unload,
        // so the existing Image is kept.
        if(refCounts[slotIndex] == 0)
            enqueueLoad(slotIndex);
        refCounts[slotIndex]++;
        return slotIndex;
    }

    private static void enqueueUnload(int imageIndex) {
        // Mirrors enqueueLoad: releasing a slot whose load is still queued drops that load and
        // frees the slot at once, since no queued unload will.
        if(pendingCount > 0) {
            boolean found = false;
            int i;
            for(i = pendingCount - 1; i >= 0; i--) {
                if(loadList[i] != imageIndex) continue;
                found = true;
                break;
            }

            if(found) {
                for(; i < pendingCount - 1; i++)
                    loadList[i] = loadList[i + 1];

                pendingCount--;
                images[imageIndex] = null;
                names[imageIndex] = null;
                loadedCount--;
                return;
            }
        }
        for(int i = unloadCount - 1; i >= 0; i--)
            if(unloadList[i] == imageIndex)
                return;

        if(unloadCount == unloadList.length) {
            int newList[] = new int[unloadCount + 10];
            System.arraycopy(unloadList, 0, newList, 0, unloadCount);
            unloadList = newList;
        }
        unloadList[unloadCount++] = imageIndex;
    }

    /**
     * Matches only slots stored with param -1, so images acquired with a palette param must be
     * released by index.
     */
    public static void releaseImage(String name) {
        int occupiedSeen = 0;
        int slotIndex = 0;
        int dotPos;
        if((dotPos = name.indexOf(".")) > -1)
            name = name.substring(0, dotPos);
        while(occupiedSeen < loadedCount) {
            if(names[slotIndex] != null && name.equals(names[slotIndex]) && -1 == params[slotIndex])
                break;
            if(names[slotIndex] != null)
                occupiedSeen++;
            slotIndex++;
            if(slotIndex == maxImages)
                break;
        }
        // Every occupied slot was checked without a match, so nothing is released.
        if(occupiedSeen == loadedCount) {
            System.out.println((new StringBuffer().append("Error: ").append(name).append(".rsp not exist when deleteImage.")).toString());
            return;
        }
        refCounts[slotIndex]--;
        if(refCounts[slotIndex] <= 0)
            enqueueUnload(slotIndex);
    }

    /**
     * Ignores indexes outside the table, such as the -1 that a failed acquireImage returns.
     */
    public static void releaseImage(int index) {
        if(index < 0 || index >= refCounts.length) return;
        refCounts[index]--;
        if(refCounts[index] <= 0)
            enqueueUnload(index);
    }

    /**
     * Runs the unload queue first so freed slots are cleared. It then reads every queued slot,
     * starting from the end of the queue, and empties the queue; a failed read leaves that slot's
     * Image null.
     */
    public final void loadPending() {
        unloadPending();
        for(int i = pendingCount - 1; i >= 0; i--)
            images[loadList[i]] = readImage(names[loadList[i]], params[loadList[i]]);

        pendingCount = 0;
    }

    /**
     * Works through the queue one step per call. Step 0 runs the unloads, and step n from 1 to
     * pendingCount reads loadList[n-1]. Only the step pendingCount empties the queue, so with
     * three pending slots the steps are 0, 1, 2, 3, and step 3 resets pendingCount to 0.
     */
    public final void loadPending(int pendingIndex) {
        if(pendingIndex > pendingCount || pendingIndex < 0) return;
        if(pendingIndex == 0) {

            unloadPending();
            return;
        }
        pendingIndex--;
        images[loadList[pendingIndex]] = readImage(names[loadList[pendingIndex]], params[loadList[pendingIndex]]);
        if(pendingIndex == pendingCount - 1)
            pendingCount = 0;
    }

    /**
     * index is a position in the load queue, not a slot, so getName(n - 1) names the slot that
     * loadPending(n) reads.
     */
    public static String getName(int index) {
        return names[loadList[index]];
    }

    /**
     * Reads one queued slot out of order and removes it from the queue. Returns -1, leaving the
     * queue unchanged, when the slot is not queued or the read gives null.
     */
    public final int loadImage(int imageIndex) {
        if(pendingCount == 0) {
            System.out.println((new StringBuffer().append("Error: image ").append(names[imageIndex]).append(".rsp not found in load list.")).toString());
            return -1;
        }
        int i = pendingCount - 1;

        // Searches from the end; the i == 0 test comes after the match test, so a match at
        // position 0 is still found.
        for(; i >= 0; i--) {
            if(loadList[i] == imageIndex)
                break;

            if(i == 0) {
                System.out.println((new StringBuffer().append("Error: image ").append(names[imageIndex]).append(".rsp not found in load list.")).toString());
                return -1;
            }
        }

        images[imageIndex] = readImage(names[imageIndex], params[imageIndex]);
        if(images[imageIndex] == null) return -1;
        for(; i < pendingCount - 1; i++)
            loadList[i] = loadList[i + 1];

        pendingCount--;
        return imageIndex;
    }

    /**
     * Frees each queued slot by clearing its Image, name and count, and lowers loadedCount once
     * per entry.
     */
    public static void unloadPending() {
        for(int i = unloadCount - 1; i >= 0; i--) {
            loadedCount--;
            images[unloadList[i]] = null;
            names[unloadList[i]] = null;
            refCounts[unloadList[i]] = 0;
        }

        unloadCount = 0;
    }

    /**
     * Builds an Image from name + ".rsp" and, when param is 0 or more, from that param's palette
     * file. Returns null when the resource is missing or its version tag differs.
     */
    private Image readImage(String name, int param) {
        int dotPos;
        if((dotPos = name.indexOf(".")) > -1)
            name = name.substring(0, dotPos);
        try {
            if((resourceStream = openResource((new StringBuffer()).append(name).append(".rsp").toString())) == null) {
                System.out.println((new StringBuffer().append(name).append(".rsp not exist!")).toString());
                return null;
            }
            // The first 8 bytes are the version tag and the payload length, both read
            // little-endian through readInt.
            data = new byte[8];
            new DataInputStream(resourceStream).readFully(data, 0, 8);
            readPos = 0;
            // Packer format version tag
            if(readInt() != 808594993) {
                System.out.println("RSPacker version error.Please update your RSPacker.exe to version 1.20.");
                return null;
            }
            // The payload goes in at offset 16 so that the 16 header bytes restored below come
            // first; a payload length of 1000 gives a 1016-byte buffer.
            dataLength = 16 + readInt();
            data = null;
            data = new byte[dataLength];
            new DataInputStream(resourceStream).readFully(data, 16, dataLength - 16);
            readPos = 0;
            resourceStream.close();
        }
        catch(IOException e) {
            System.out.println((new StringBuffer("Resource() error:")).append(e).toString());
        }
        // Every eighth byte after the header is scrambled
        for(int i = 16; i < dataLength; i += 8) {
            // Subtracts 170 and then inverts the bits: a stored 0 becomes 86 after the byte wrap,
            // then -87.
            data[i] -= 170;
            data[i] = (byte)~data[i];
        }

        for(int i = 0; i < 16; i++)
            data[i] = pngHeader[i];

        // For name hero and param 2, applyPalette reads /pal/hero_2.pal.
        if(param >= 0) applyPalette((new StringBuffer(String.valueOf(name))).append("_").append(param).toString());
        System.gc();
        Image img = Image.createImage(data, 0, dataLength);
        return img;
    }

    /**
     * Searches from the highest slot down and matches only slots stored with param -1; returns -1
     * when none matches.
     */
    public static int findImage(String name, int param) {
        int dotPos;
        if((dotPos = name.indexOf(".")) > -1)
            name = name.substring(0, dotPos);
        for(int i = maxImages - 1; i >= 0; i--)
            if(names[i] != null && name.equals(names[i]) && -1 == params[i])
                return i;

        return -1;
    }

    /**
     * Drops only the Image and keeps the name and count, so ensureLoaded can read it again later.
     */
    public static void discardImage(int imageIndex) {
        if(imageIndex < 0) return;
        images[imageIndex] = null;
    }

    /**
     * Reads a slot whose Image is null but whose name is still set, such as after discardImage;
     * free slots and negative indexes are ignored.
     */
    public final void ensureLoaded(int imageIndex) {
        if(imageIndex < 0) return;
        if(images[imageIndex] == null && names[imageIndex] != null)
            images[imageIndex] = readImage(names[imageIndex], params[imageIndex]);
    }

    // Replaces the PLTE chunk contents (and CRC) with data from a palette file
    private void applyPalette(String palettePath) {
        // Finds the first PLTE tag. Offset 0 holds the PNG header, so a result of 0 means no
        // palette chunk was found.
        int palOffset = 0;
        for(int i = 0; i < dataLength; i++)
            if(data[i] == 80 && data[i + 1] == 76 && data[i + 2] == 84 && data[i + 3] == 69) {
                palOffset = i;
                break;
            }

        if(palOffset == 0) return;
        // Reads the four bytes before the tag big-endian and adds 4 to the lowest one. A length of
        // 48 gives 52 bytes, covering the palette entries and the CRC after them.
        int palSize = (data[palOffset - 4] & 0xff) << 24
            | (data[palOffset - 3] & 0xff) << 16
            | (data[palOffset - 2] & 0xff) << 8
            | (data[palOffset - 1] & 0xff) + 4;
        byte[] palData = null;
        try {
            // Without a palette file, the image keeps its own palette.
            if((paletteStream = openResource((new StringBuffer("/pal/")).append(palettePath).append(".pal").toString())) == null)
                return;
            palData = new byte[palSize];
            new DataInputStream(paletteStream).readFully(palData, 0, palSize);
            paletteStream.close();
        }
        catch(IOException e) {
            System.out.println((new StringBuffer("Resource() error:")).append(e).toString());
        }
        // Overwrites the chunk data and CRC just past the 4-byte tag with the palette file's
        // bytes.
        for(int i = 0; i < palSize; i++)
            data[palOffset + 4 + i] = palData[i];

    }

    /**
     * Uses Class.getResourceAsStream relative to this class, which returns null when the resource
     * is absent.
     */
    private synchronized InputStream openResource(String path) {
        return getClass().getResourceAsStream(path);
    }
}
