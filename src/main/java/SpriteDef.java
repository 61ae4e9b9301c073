/*
 * Holds one sprite definition read in a fixed order from a ResourceReader stream: image names,
 * parts, frames with their sub-entries and items, then groups. The constructor stores only the
 * reader and the variant. read must then be called to fill the arrays; until it is, the accessors
 * return null or 0. Each image name goes to ImageCache.acquireImage with the variant as its param,
 * so read adds one cache reference per name and queues its load, but reads no image. The static
 * accessors give callers the array fields themselves.
 */
import java.io.IOException;

final class SpriteDef {

    SpriteDef(ResourceReader resourceReader, int variant) {
        // variant is the image param used for palette selection, where a negative
        // value means no palette.
        this(resourceReader, variant, (byte)0);
    }

    /**
     * Reads the stream strictly in sequence, so the sections must appear in exactly this order.
     * Each section starts with its count, and the arrays are sized from that count before any
     * record is read.
     */
    static void read(SpriteDef sprite) throws IOException {
        // imageCount is a signed byte, so this section holds at most 127 names.
        sprite.imageCount = ResourceReader.getInput(sprite.reader).readByte();
        sprite.imageIds = new int[sprite.imageCount];
        for(int i = 0; i < sprite.imageCount; i++) {
            // Each name is preceded by a short, and k - 3 is passed on to readString.
            short k = ResourceReader.getInput(sprite.reader).readShort();
            String s = ResourceReader.readString(sprite.reader, k - 3);
            // Stores the cache slot index, which is -1 when the cache is full.
            sprite.imageIds[i] = ImageCache.acquireImage(s, sprite.variant);
        }

        // Read unsigned, so up to 255 parts. Each part takes five bytes: a signed type, then x, y,
        // width and height, each from 0 to 255.
        sprite.partCount = (short) ResourceReader.getInput(sprite.reader).readUnsignedByte();
        sprite.partTypes = new byte[sprite.partCount];
        sprite.partX = new short[sprite.partCount];
        sprite.partY = new short[sprite.partCount];
        sprite.partWidth = new short[sprite.partCount];
        sprite.partHeight = new short[sprite.partCount];
        for(int k = 0; k < sprite.partCount; k++) {
            sprite.partTypes[k] = ResourceReader.getInput(sprite.reader).readByte();
            sprite.partX[k] = (short) ResourceReader.getInput(sprite.reader).readUnsignedByte();
            sprite.partY[k] = (short) ResourceReader.getInput(sprite.reader).readUnsignedByte();
            sprite.partWidth[k] = (short) ResourceReader.getInput(sprite.reader).readUnsignedByte();
            sprite.partHeight[k] = (short) ResourceReader.getInput(sprite.reader).readUnsignedByte();
        }

        // frameCount is a signed short.
        sprite.frameCount = ResourceReader.getInput(sprite.reader).readShort();
        sprite.frameTypes = new byte[sprite.frameCount];
        sprite.frameFlags = new byte[sprite.frameCount];
        sprite.subCounts = new byte[sprite.frameCount];
        sprite.subFlags = new byte[sprite.frameCount][];
        sprite.subIndexes = new byte[sprite.frameCount][];
        sprite.subOffsets = new byte[sprite.frameCount][];
        sprite.subLeft = new short[sprite.frameCount][];
        sprite.subTop = new short[sprite.frameCount][];
        sprite.frameCounts = new byte[sprite.frameCount];
        sprite.frameItemA = new byte[sprite.frameCount][];
        sprite.frameItemB = new byte[sprite.frameCount][];
        sprite.frameItemC = new byte[sprite.frameCount][];
        sprite.frameItemD = new byte[sprite.frameCount][];
        // A frame record holds the type, flags and sub-count bytes, then five-byte sub records, an
        // item-count byte and four-byte items. A frame with 2 subs and 3 items spans 3 + 10 + 1 +
        // 12 = 26 bytes.
        for(int k = 0; k < sprite.frameCount; k++) {
            sprite.frameTypes[k] = ResourceReader.getInput(sprite.reader).readByte();
            sprite.frameFlags[k] = ResourceReader.getInput(sprite.reader).readByte();
            sprite.subCounts[k] = ResourceReader.getInput(sprite.reader).readByte();
            // With a sub-count of 0 or below, this frame's sub arrays stay null, so code using
            // getSubFlags and the other sub accessors must check before indexing.
            if(sprite.subCounts[k] > 0) {
                sprite.subFlags[k] = new byte[sprite.subCounts[k]];
                sprite.subIndexes[k] = new byte[sprite.subCounts[k]];
                sprite.subOffsets[k] = new byte[sprite.subCounts[k]];
                sprite.subLeft[k] = new short[sprite.subCounts[k]];
                sprite.subTop[k] = new short[sprite.subCounts[k]];
                for(int j = 0; j < sprite.subCounts[k]; j++) {
                    sprite.subFlags[k][j] = ResourceReader.getInput(sprite.reader).readByte();
                    sprite.subIndexes[k][j] = ResourceReader.getInput(sprite.reader).readByte();
                    sprite.subOffsets[k][j] = ResourceReader.getInput(sprite.reader).readByte();
                    // left and top are unsigned, from 0 to 255; the three values before them are
                    // signed.
                    sprite.subLeft[k][j] = (short) ResourceReader.getInput(sprite.reader).readUnsignedByte();
                    sprite.subTop[k][j] = (short) ResourceReader.getInput(sprite.reader).readUnsignedByte();
                }

            }
            sprite.frameCounts[k] = ResourceReader.getInput(sprite.reader).readByte();
            // Item arrays are always allocated, and they are empty when the count is 0.
            sprite.frameItemA[k] = new byte[sprite.frameCounts[k]];
            sprite.frameItemB[k] = new byte[sprite.frameCounts[k]];
            sprite.frameItemC[k] = new byte[sprite.frameCounts[k]];
            sprite.frameItemD[k] = new byte[sprite.frameCounts[k]];
            for(int j = 0; j < sprite.frameCounts[k]; j++) {
                sprite.frameItemA[k][j] = ResourceReader.getInput(sprite.reader).readByte();
                sprite.frameItemB[k][j] = ResourceReader.getInput(sprite.reader).readByte();
                sprite.frameItemC[k][j] = ResourceReader.getInput(sprite.reader).readByte();
                sprite.frameItemD[k][j] = ResourceReader.getInput(sprite.reader).readByte();
            }

        }

        // Groups: a signed-byte count, then for each group an id and a size as shorts, followed by
        // size pairs of shorts.
        sprite.groupCount = ResourceReader.getInput(sprite.reader).readByte();
        sprite.groupIds = new short[sprite.groupCount];
        sprite.groupSizes = new short[sprite.groupCount];
        sprite.groupFirsts = new short[sprite.groupCount][];
        sprite.groupSeconds = new short[sprite.groupCount][];
        for(int k = 0; k < sprite.groupCount; k++) {
            sprite.groupIds[k] = ResourceReader.getInput(sprite.reader).readShort();
            sprite.groupSizes[k] = ResourceReader.getInput(sprite.reader).readShort();
            sprite.groupFirsts[k] = new short[sprite.groupSizes[k]];
            sprite.groupSeconds[k] = new short[sprite.groupSizes[k]];
            for(int j = 0; j < sprite.groupSizes[k]; j++) {
                sprite.groupFirsts[k][j] = ResourceReader.getInput(sprite.reader).readShort();
                sprite.groupSeconds[k][j] = ResourceReader.getInput(sprite.reader).readShort();
            }

        }

    }

    /**
     * Each accessor is static, takes the sprite explicitly and returns its field directly, so
     * changes to a returned array change the sprite.
     */
    static byte getImageCount(SpriteDef sprite) {
        return sprite.imageCount;
    }

    static int[] getImageIds(SpriteDef sprite) {
        return sprite.imageIds;
    }

    private SpriteDef(ResourceReader resourceReader, int variant, byte unusedFlag) {
        reader = resourceReader;
        this.variant = variant;
    }

    static short[] getGroupIds(SpriteDef sprite) {
        return sprite.groupIds;
    }

    static int getGroupCount(SpriteDef sprite) {
        return sprite.groupCount;
    }

    static short[] getGroupSizes(SpriteDef sprite) {
        return sprite.groupSizes;
    }

    static byte[] getSubCounts(SpriteDef sprite) {
        return sprite.subCounts;
    }

    static short[][] getGroupSeconds(SpriteDef sprite) {
        return sprite.groupSeconds;
    }

    static byte[][] getSubFlags(SpriteDef sprite) {
        return sprite.subFlags;
    }

    static byte[][] getSubIndexes(SpriteDef sprite) {
        return sprite.subIndexes;
    }

    static byte[] getFrameTypes(SpriteDef sprite) {
        return sprite.frameTypes;
    }

    static short[][] getSubLeft(SpriteDef sprite) {
        return sprite.subLeft;
    }

    static byte[][] getSubOffsets(SpriteDef sprite) {
        return sprite.subOffsets;
    }

    static short[][] getSubTop(SpriteDef sprite) {
        return sprite.subTop;
    }

    static short[][] getGroupFirsts(SpriteDef sprite) {
        return sprite.groupFirsts;
    }

    static byte[] getFrameCounts(SpriteDef sprite) {
        return sprite.frameCounts;
    }

    static byte[][] getFrameItemA(SpriteDef sprite) {
        return sprite.frameItemA;
    }

    static byte[] getPartTypes(SpriteDef sprite) {
        return sprite.partTypes;
    }

    static byte[][] getFrameItemB(SpriteDef sprite) {
        return sprite.frameItemB;
    }

    static byte[] getFrameFlags(SpriteDef sprite) {
        return sprite.frameFlags;
    }

    static byte[][] getFrameItemC(SpriteDef sprite) {
        return sprite.frameItemC;
    }

    static byte[][] getFrameItemD(SpriteDef sprite) {
        return sprite.frameItemD;
    }

    static short[] getPartWidths(SpriteDef sprite) {
        return sprite.partWidth;
    }

    static short[] getPartHeights(SpriteDef sprite) {
        return sprite.partHeight;
    }

    static short[] getPartXs(SpriteDef sprite) {
        return sprite.partX;
    }

    static short[] getPartYs(SpriteDef sprite) {
        return sprite.partY;
    }

    private byte imageCount;
    /**
     * ImageCache slot indexes, in the same order as the names in the stream.
     */
    private int imageIds[];
    /**
     * Passed as the param to acquireImage, so the same name with a different variant takes a
     * separate cache slot.
     */
    private int variant;
    private short partCount;
    private byte partTypes[];
    private short partX[];
    private short partY[];
    private short partWidth[];
    private short partHeight[];
    /**
     * The frame arrays are indexed by frame, and frameItemA to frameItemD share one item index
     * within each frame.
     */
    private short frameCount;
    private byte frameTypes[];
    private byte frameFlags[];
    private byte frameCounts[];
    private byte frameItemA[][];
    private byte frameItemB[][];
    private byte frameItemC[][];
    private byte frameItemD[][];
    /**
     * The sub arrays are indexed by frame and then sub, with null rows for frames that have no
     * subs.
     */
    private byte subCounts[];
    private byte subFlags[][];
    private byte subIndexes[][];
    private byte subOffsets[][];
    private short subLeft[][];
    private short subTop[][];
    /**
     * The group arrays are indexed by group; groupFirsts and groupSeconds hold each group's pairs
     * in stream order.
     */
    private int groupCount;
    private short groupIds[];
    private short groupSizes[];
    private short groupFirsts[][];
    private short groupSeconds[][];
    /**
     * The stream that read consumes.
     */
    private ResourceReader reader;
}
