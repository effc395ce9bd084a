/**
 * ActionData — stores all animation data for a single resource type.
 * Contains sprite part definitions, frame data, element definitions,
 * and hit box data for animation playback.
 *
 * Loaded per-type and contains nested arrays of all frame/action
 * information.
 */
public final class ActionData {
    /**
     * Supplies the stream and the string and image lookups that readAll uses; it is fixed for the
     * life of the object.
     */
    public final AnimatePlayer owner;
    /**
     * Read as a signed byte in readAll; it sets the length of linkIds.
     */
    private byte linkCount;
    /**
     * Image indexes resolved through the owner, one for each link entry, in the order they appear
     * in the stream.
     */
    private int[] linkIds;
    private short partCount;
    /**
     * Parallel arrays indexed by part number, each of length partCount. The offsets and sizes come
     * from unsigned bytes, so each lies in 0 to 255.
     */
    private byte[] partImageIndex;
    private short[] partOffsetX;
    private short[] partOffsetY;
    private short[] partWidth;
    private short[] partHeight;

    private short frameCount;          // total frames in this resource
    private byte[] frameOffsetX;      // X offset of each frame's element group
    private byte[] frameOffsetY;
    private byte[] frameElementCounts;// # elements per frame
    /**
     * For frame i, this inner array and the three element arrays below each have
     * frameElementCounts[i] entries.
     */
    private byte[][] frameElementIds; // element IDs for each frame
    private byte[][] elementOffsetX;  // per-element X offsets
    private byte[][] elementOffsetY;  // per-element Y offsets
    private byte[][] elementExtra;    // per-element extra data byte

    private byte[] hitCounts;         // # hit boxes per frame
    /**
     * The inner arrays of all five hit arrays stay null for any frame whose hit count is zero or
     * negative.
     */
    private byte[][] hitTypes;        // hit type ID per hitbox
    private short[][] hitCenterX;
    private short[][] hitCenterY;
    private short[][] hitSizeX;
    private short[][] hitSizeY;

    /**
     * Filled from one signed byte read in readAll, although the field is an int.
     */
    private int actionCount;          // total actions in this resource
    private short[] actionIds;
    private short[] actionFrameTotals;// frames per action
    /**
     * frameTimes[a][k] and frameIndexes[a][k] describe the same k-th entry of action a; both inner
     * arrays have actionFrameTotals[a] entries.
     */
    private short[][] frameTimes;     // frame start times per action
    private short[][] frameIndexes;   // frame ID list per action

    /**
     * Leaves every data field null or zero until load runs readAll.
     */
    private ActionData(AnimatePlayer owner) {
        this.owner = owner;
    }

    /**
     * Reads all animation data for this resource from the ANJ stream.
     */
    private void readAll() throws Exception {
        // Reads must stay in this exact order: links, parts, frames with their hit boxes and
        // elements, then actions. The stream is read with no lengths other than the counts read
        // here, so a skipped or reordered read shifts every value after it.
        linkCount = AnimatePlayer.getStream(owner).readByte();
        linkIds = new int[linkCount];
        for(int i = 0; i < linkCount; i++) {
            // Each link entry is one short read from the stream; that value minus 3 goes to
            // readStringOf, and the owner maps the returned string to an image index.
            linkIds[i] = AnimatePlayer.indexOfImageOf(owner, AnimatePlayer.readStringOf(owner, AnimatePlayer.getStream(owner).readShort() - 3));
        }
        // The unsigned read allows from 0 to 255 parts.
        partCount = (short)AnimatePlayer.getStream(owner).readUnsignedByte();
        partImageIndex = new byte[partCount];
        partOffsetX = new short[partCount];
        partOffsetY = new short[partCount];
        partWidth = new short[partCount];
        partHeight = new short[partCount];
        for(int i = 0; i < partCount; i++) {
            partImageIndex[i] = AnimatePlayer.getStream(owner).readByte();
            partOffsetX[i] = (short)AnimatePlayer.getStream(owner).readUnsignedByte();
            partOffsetY[i] = (short)AnimatePlayer.getStream(owner).readUnsignedByte();
            partWidth[i] = (short)AnimatePlayer.getStream(owner).readUnsignedByte();
            partHeight[i] = (short)AnimatePlayer.getStream(owner).readUnsignedByte();
        }
        // A signed short; every per-frame array below is sized to this count.
        frameCount = AnimatePlayer.getStream(owner).readShort();
        frameOffsetX = new byte[frameCount];
        frameOffsetY = new byte[frameCount];
        hitCounts = new byte[frameCount];
        hitTypes = new byte[frameCount][];
        hitCenterX = new short[frameCount][];
        hitCenterY = new short[frameCount][];
        hitSizeX = new short[frameCount][];
        hitSizeY = new short[frameCount][];
        frameElementCounts = new byte[frameCount];
        frameElementIds = new byte[frameCount][];
        elementOffsetX = new byte[frameCount][];
        elementOffsetY = new byte[frameCount][];
        elementExtra = new byte[frameCount][];
        // Example: a frame with 2 hit boxes and 3 elements makes 3 reads for the offsets and hit
        // count, 2 × 5 for the hit boxes, 1 for the element count and 3 × 4 for the elements,
        // which is 26 reads in all.
        for(int i = 0; i < frameCount; i++) {
            frameOffsetX[i] = AnimatePlayer.getStream(owner).readByte();
            frameOffsetY[i] = AnimatePlayer.getStream(owner).readByte();
            hitCounts[i] = AnimatePlayer.getStream(owner).readByte();
            // A frame with no hit boxes skips the hit reads entirely, so the stream moves straight
            // on to that frame's element count.
            if(hitCounts[i] > 0) {
                hitTypes[i] = new byte[hitCounts[i]];
                hitCenterX[i] = new short[hitCounts[i]];
                hitCenterY[i] = new short[hitCounts[i]];
                hitSizeX[i] = new short[hitCounts[i]];
                hitSizeY[i] = new short[hitCounts[i]];
                for(int j = 0; j < hitCounts[i]; j++) {
                    hitTypes[i][j] = AnimatePlayer.getStream(owner).readByte();
                    hitCenterX[i][j] = (short)AnimatePlayer.getStream(owner).readUnsignedByte();
                    hitCenterY[i][j] = (short)AnimatePlayer.getStream(owner).readUnsignedByte();
                    hitSizeX[i][j] = (short)AnimatePlayer.getStream(owner).readUnsignedByte();
                    hitSizeY[i][j] = (short)AnimatePlayer.getStream(owner).readUnsignedByte();
                }
            }
            // The element arrays are allocated even when the count is zero, which gives empty
            // arrays rather than null ones, unlike the hit arrays.
            frameElementCounts[i] = AnimatePlayer.getStream(owner).readByte();
            frameElementIds[i] = new byte[frameElementCounts[i]];
            elementOffsetX[i] = new byte[frameElementCounts[i]];
            elementOffsetY[i] = new byte[frameElementCounts[i]];
            elementExtra[i] = new byte[frameElementCounts[i]];
            for(int j = 0; j < frameElementCounts[i]; j++) {
                frameElementIds[i][j] = AnimatePlayer.getStream(owner).readByte();
                elementOffsetX[i][j] = AnimatePlayer.getStream(owner).readByte();
                elementOffsetY[i][j] = AnimatePlayer.getStream(owner).readByte();
                elementExtra[i][j] = AnimatePlayer.getStream(owner).readByte();
            }
        }
        actionCount = AnimatePlayer.getStream(owner).readByte();
        actionIds = new short[actionCount];
        actionFrameTotals = new short[actionCount];
        frameTimes = new short[actionCount][];
        frameIndexes = new short[actionCount][];
        for(int i = 0; i < actionCount; i++)
        {
            // Each action reads an id and a frame total, then that many pairs of (time, frame
            // index) shorts; an action with 5 entries makes 2 + 10 = 12 short reads.
            actionIds[i] = AnimatePlayer.getStream(owner).readShort();
            actionFrameTotals[i] = AnimatePlayer.getStream(owner).readShort();
            frameTimes[i] = new short[actionFrameTotals[i]];
            frameIndexes[i] = new short[actionFrameTotals[i]];
            for(int j = 0; j < actionFrameTotals[i]; j++) {
                frameTimes[i][j] = AnimatePlayer.getStream(owner).readShort();
                frameIndexes[i][j] = AnimatePlayer.getStream(owner).readShort();
            }
        }
    }

    /**
     * These accessors return the internal arrays themselves, so any change a caller makes to them
     * alters the data held by this object.
     */
    public static byte getLinkCount(ActionData data) { return data.linkCount; }
    public static int[] getLinkIds(ActionData data) { return data.linkIds; }
    /**
     * Builds an instance tied to owner whose arrays stay null until load is called.
     */
    public ActionData(AnimatePlayer owner, ActionData data) {
        this(owner);
    }
    /**
     * Fills every field from the owner's stream. If a read throws, the exception reaches the
     * caller and only the fields read before the failure are set.
     */
    public static void load(ActionData data) throws Exception {
        data.readAll();
    }

    public static short[] getActionIds(ActionData data) {
        return data.actionIds;
    }
    /**
     * Returns the count read at load time; after a successful load it equals actionIds.length.
     */
    public static int getActionTotal(ActionData data) {
        return data.actionCount;
    }
    public static short[] getActionFrameTotals(ActionData data) {
        return data.actionFrameTotals;
    }
    /**
     * Entry i is the hit box count for frame i. Check it before indexing the hit arrays, which are
     * null for frame i when this count is not positive.
     */
    public static byte[] getHitCounts(ActionData data) {
        return data.hitCounts;
    }
    public static short[][] getFrameIndexes(ActionData data) {
        return data.frameIndexes;
    }
    public static byte[][] getHitTypes(ActionData data) {
        return data.hitTypes;
    }
    public static short[][] getHitCenterX(ActionData data) {
        return data.hitCenterX;
    }
    public static short[][] getHitSizeX(ActionData data) {
        return data.hitSizeX;
    }
    public static short[][] getHitCenterY(ActionData data) {
        return data.hitCenterY;
    }
    public static short[][] getHitSizeY(ActionData data) {
        return data.hitSizeY;
    }
    public static short[][] getFrameTimes(ActionData data) {
        return data.frameTimes;
    }
    public static byte[] getFrameElementCounts(ActionData data) {
        return data.frameElementCounts;
    }
    public static byte[][] getFrameElementIds(ActionData data) {
        return data.frameElementIds;
    }
    public static byte[] getPartImageIndexes(ActionData data) {
        return data.partImageIndex;
    }
    public static byte[] getFrameOffsetX(ActionData data) {
        return data.frameOffsetX;
    }
    public static byte[][] getElementOffsetX(ActionData data) {
        return data.elementOffsetX;
    }
    public static byte[] getFrameOffsetY(ActionData data) {
        return data.frameOffsetY;
    }
    public static byte[][] getElementOffsetY(ActionData data) {
        return data.elementOffsetY;
    }
    public static short[] getPartWidth(ActionData data) {
        return data.partWidth;
    }
    public static short[] getPartHeight(ActionData data) {
        return data.partHeight;
    }
    public static short[] getPartOffsetX(ActionData data) {
        return data.partOffsetX;
    }
    public static short[] getPartOffsetY(ActionData data) {
        return data.partOffsetY;
    }
}
