import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * AnimatePlayer — ANJ animation engine that reads binary animation data
 * and renders frames onto a MIDP Graphics context.
 *
 * Handles loading animation data in stages (resource types, actions, images),
 * tracks frame timing, extracts hit box offsets, and performs sprite-part
 * based frame rendering.
 */
public final class AnimatePlayer {
	private DataInputStream stream;
	private String currentType;

	private int typeTotal;
	private short[] typeKeys;
	private ActionData[] actions;
	private int imageTotal;
	private String[] imageNames;

	public ImageLoader imageLoader;
	private Image[] images;
	private Runtime runtime;
	private long memDelta;
	private long memTotal;

	private int prevTypeTotal;
	private short[] prevTypeKeys;
	private ActionData[] prevActions;
	private int prevImageTotal;
	private String[] prevImageNames;
	private Image[] prevImages;
	private String lastString;
	private int frameIndex;
	private int partIndex;

	public static int[] clipBounds = new int[]{0, 0, 240, 320};

	public AnimatePlayer(AnimateHolder holder) {}

	/**
	 * Loads resources in progressive stages.
	 * stageId 3=type table setup, below 10=action data, below 16=images,
	 * 16=clear previous data.
	 */
	public final void loadStage(int typeCount, short typeIds[], int stageId) {
		if(stageId == 3) {
			backupCurrent();
			typeTotal = typeCount;
			typeKeys = new short[typeTotal];
			actions = new ActionData[typeTotal];
			imageNames = new String[typeTotal];
			for(int i = 0; i < typeTotal; i++) typeKeys[i] = typeIds[i];
			runtime = Runtime.getRuntime();
			System.gc();
			memTotal = runtime.freeMemory();
			System.out.println("total:" + memTotal + "B (" + (memTotal >> 10) + "KB)");
			System.out.println("//===========================================//");
			System.out.println("//             ANJ Memory State              //");
			System.out.println("//===========================================//");
			return;
		}
		else if(stageId < 10) {
			loadActions(stageId);
			return;
		}
		else if(stageId < 16) {
			loadImages(stageId);
			return;
		}
		else if(stageId == 16) {
			clearPrevious();
			return;
		}
	}

	/**
	 * Loads action data from the .anj resources in quarter-stages;
	 * stage 4 relinks action data kept from the previous load.
	 */
	private void loadActions(int stageId) {
		if(stageId == 4) {
			for(int i = 0; i < typeTotal; i++) {
				for(int j = 0; j < prevTypeTotal; j++) {
					if(typeKeys[i] == prevTypeKeys[j]) {
						actions[i] = prevActions[j];
						for(int k = 0; k < ActionData.getLinkCount(prevActions[j]); k++) {
							ActionData.getLinkIds(actions[i])[k] = 
								indexOfImage(prevImageNames[ActionData.getLinkIds(prevActions[j])[k]]);
						}
						break;
					}
				}
			}
			prevActions = null;
			return;
		}
		int loadStart = 0;
		int loadEnd = 0;
		if(stageId == 5) {
			loadStart = 0;
			loadEnd = typeTotal / 4;
		}
		else if(stageId == 6) {
			loadStart = typeTotal / 4;
			loadEnd = typeTotal / 2;
		}
		else if(stageId == 7) {
			loadStart = typeTotal / 2;
			loadEnd = typeTotal / 4 * 3;
		}
		else if(stageId == 8) {
			loadStart = typeTotal / 4 * 3;
			loadEnd = typeTotal;
		}

		for(int i = loadStart; i < loadEnd; i++) {
			if(actions[i] != null) continue;
			actions[i] = new ActionData(this,null);
			currentType = typeNameOf(typeKeys[i]);
			try {
				InputStream resource = getClass().getResourceAsStream(currentType + ".anj");
				if(resource == null) throw new IOException();
				stream = new DataInputStream(resource);
			} catch(Exception e) {
				System.out.println(currentType + ".anj not exist!");
				actions[i] = null;
				continue;
			}
			try
			{
				if(stream.readInt() != 1634349568)
				{
					System.out.println("Animate version error.Please update your Animate.exe to version 1.60c.");
					actions[i] = null;
				}
			}
			catch(IOException e) { actions[i] = null; }
			System.gc();
			memDelta = runtime.freeMemory();
			if(actions[i] != null) {
				try {
					ActionData.load(actions[i]);
				} catch(Exception e) { actions[i] = null; }
			}
			System.gc();
			memDelta -= runtime.freeMemory();
			System.out.println(currentType + ".anj used " + memDelta + "B (" + (memDelta >> 10) + "KB)");
			try {
				stream.close();
				stream = null;
			} catch(Exception e1) {}
		}
	}

	/**
	 * Loads images in quarter-stages; stage 10 reuses previously loaded
	 * images and stage 15 drops the loader.
	 */
	private void loadImages(int stageId) {
		if(stageId == 10) {
			imageLoader = new ImageLoader();
			images = new Image[imageTotal];
			for(int i = 0; i < imageTotal; i++) {
				for(int j = 0; j < prevImageTotal; j++) {
					if(imageNames[i].equals(prevImageNames[j])) {
						images[i] = prevImages[j];
						break;
					}
				}
			}
			prevImages = null;
			return;
		}
		int loadStart = 0;
		int loadEnd = 0;
		if(stageId == 11) {
			loadStart = 0;
			loadEnd = imageTotal / 4;
		}
		else if(stageId == 12) {
			loadStart = imageTotal / 4;
			loadEnd = imageTotal / 2;
		}
		else if(stageId == 13) {
			loadStart = imageTotal / 2;
			loadEnd = imageTotal / 4 * 3;
		}
		else if(stageId == 14) {
			loadStart = imageTotal / 4 * 3;
			loadEnd = imageTotal;
		}

		for(int i = loadStart; i < loadEnd; i++) {
			if(images[i] != null) continue;
			System.gc();
			memDelta = runtime.freeMemory();
			images[i] = imageLoader.loadImage(imageNames[i]);
			System.gc();
			memDelta -= runtime.freeMemory();
			System.out.println(imageNames[i] + " used " + memDelta + "B (" + (memDelta >> 10) + "KB)");
		}
		if(stageId == 15) {
			imageLoader = null;
		}
	}

	/**
	 * Releases all loaded animation data and triggers garbage collection.
	 */
	public final void release() {
		actions = null;
		typeKeys = null;
		imageNames = null;
		images = null;
		System.gc();
	}

	/**
	 * Reads a string of the given length from the ANJ stream.
	 */
	private String readString(int len) throws Exception {
		byte buffer[] = new byte[len];
		for(int i = 0; i < len; i++) {
			buffer[i] = stream.readByte();
		}
		lastString = new String(buffer, 0, len);
		return lastString;
	}

	/**
	 * Maps a type key to its resource name; null if the key is unknown.
	 */
	private static String typeNameOf(short key) {
		int i = 0;
		do {
			if(key == ResourceTables.spriteKeys[i]) {
				return ResourceTables.spriteNames[i];
			}
			i++;
		} while(i != ResourceTables.spriteKeys.length);
		System.out.println("Type Key Error:" + key + " doesn't exit in type table.");
		return null;
	}

	/**
	 * Looks up an image name in the pool; adds it if not found.
	 */
	private int indexOfImage(String name) {
		int foundIndex = 0;
		if(imageTotal == 0) {
			imageNames[0] = name;
			imageTotal++;
			return foundIndex;
		}
		while(!name.equals(imageNames[foundIndex])) {
			foundIndex++;
			if(foundIndex == imageTotal) {
				break;
			}
		}
		if(foundIndex == imageTotal) {
			if(imageTotal == imageNames.length) {
				String prev[] = imageNames;
				imageNames = new String[prev.length + 1];
				for(int j = 0; j < prev.length; j++) {
					imageNames[j] = prev[j];
				}
			}
			imageNames[foundIndex] = name;
			imageTotal++;
		}
		return foundIndex;
	}

	/**
	 * Moves current animation state to the "previous" slots;
	 * clears current state so new data can be loaded.
	 */
	private void backupCurrent() {
		if(actions == null) {
			return;
		}
		prevTypeTotal = typeTotal;
		prevTypeKeys = typeKeys;
		prevActions = actions;
		prevImageTotal = imageTotal;
		prevImageNames = imageNames;
		prevImages = images;
		typeTotal = 0;
		imageTotal = 0;
		typeKeys = null;
		actions = null;
		imageNames = null;
		images = null;
	}

	/**
	 * Clears previous animation state.
	 */
	private void clearPrevious() {
		prevTypeTotal = 0;
		prevTypeKeys = null;
		prevActions = null;
		prevImageTotal = 0;
		prevImageNames = null;
		prevImages = null;
	}

	/**
	 * Looks up the internal index for a given type (sprite) ID.
	 */
	public final int typeIndexOf(short typeId) {
		int i = 0;
		do {
			if(typeId == typeKeys[i]) {
				return i;
			}
			i++;
		} while(i != typeTotal);
		System.out.println("Resource Type " + typeId + " haven't load.");
		return 0;
	}

	/**
	 * Looks up the internal index for a given action ID within a type.
	 */
	public final int actionIndexOf(int typeIndex, int actionId) {
		int i = 0;
		do {
			if(actionId == ActionData.getActionIds(actions[typeIndex])[i]) {
				return i;
			}
			i++;
		} while(i != ActionData.getActionTotal(actions[typeIndex]));
		System.out.println("Action " + actionId + " not found in " + typeNameOf(typeKeys[typeIndex]));
		return 0;
	}

	/**
	 * Returns the number of frames in an action.
	 */
	public final int actionFrameCount(int typeIndex, int actionIndex) {
		return ActionData.getActionFrameTotals(actions[typeIndex])[actionIndex];
	}

	/**
	 * Finds the frame of an action that the given animation time falls into.
	 */
	public final short findFrameAt(int typeIndex, int actionIndex, int animTime) {
		short result;
		for(result = 0; result < ActionData.getActionFrameTotals(actions[typeIndex])[actionIndex]; result++) {
			if(animTime < ActionData.getFrameTimes(actions[typeIndex])[actionIndex][result]) {
				return (short)(result - 1);
			}
		}
		return (short)(result - 1);
	}

	/**
	 * Finds the index of an event (hit box type) within a frame.
	 * Returns -1 if the frame has no events or the event is not found.
	 */
	public final int findEventIndex(int typeIndex, int actionIndex, int frameIndex, int eventId) {
		if(ActionData.getHitCounts(actions[typeIndex])[ActionData.getFrameIndexes(actions[typeIndex])[actionIndex][frameIndex]] == 0) {
			return -1;
		}
		int i = 0;
		do {
			if(eventId == ActionData.getHitTypes(actions[typeIndex])[ActionData.getFrameIndexes(actions[typeIndex])[actionIndex][frameIndex]][i]) {
				return i;
			}
			i++;
		} while(i != ActionData.getHitCounts(actions[typeIndex])[ActionData.getFrameIndexes(actions[typeIndex])[actionIndex][frameIndex]]);
		return -1;
	}

	/** Returns the X hit-box offset (center minus half-size) for the given event. */
	public final byte getOffsetX(int typeIndex, int actionIndex, int frameIndex, int eventIndex) {
		return (byte)(ActionData.getHitCenterX(actions[typeIndex])[ActionData.getFrameIndexes(actions[typeIndex])[actionIndex][frameIndex]][eventIndex]
				  - (ActionData.getHitSizeX(actions[typeIndex])[ActionData.getFrameIndexes(actions[typeIndex])[actionIndex][frameIndex]][eventIndex] >> 1));
	}

	/** Returns the Y hit-box offset (center minus half-size) for the given event. */
	public final byte getOffsetY(int typeIndex, int actionIndex, int frameIndex, int eventIndex) {
		return (byte)(ActionData.getHitCenterY(actions[typeIndex])[ActionData.getFrameIndexes(actions[typeIndex])[actionIndex][frameIndex]][eventIndex]
				  - (ActionData.getHitSizeY(actions[typeIndex])[ActionData.getFrameIndexes(actions[typeIndex])[actionIndex][frameIndex]][eventIndex] >> 1));
	}

	/** Returns the hit-box width for the given event. */
	public final short getHitWidth(int typeIndex, int actionIndex, int frameIndex, int eventIndex) {
		return ActionData.getHitSizeX(actions[typeIndex])[ActionData.getFrameIndexes(actions[typeIndex])[actionIndex][frameIndex]][eventIndex];
	}

	/** Returns the hit-box height for the given event. */
	public final short getHitHeight(int typeIndex, int actionIndex, int frameIndex, int eventIndex) {
		return ActionData.getHitSizeY(actions[typeIndex])[ActionData.getFrameIndexes(actions[typeIndex])[actionIndex][frameIndex]][eventIndex];
	}

	/**
	 * Sets the global clipping rectangle used by clipTo and drawAction.
	 */
	public static void setClipRect(int x, int y, int w, int h) {
		clipBounds[0] = x;
		clipBounds[1] = y;
		clipBounds[2] = w;
		clipBounds[3] = h;
	}

	/**
	 * Clips drawing to the intersection of original bounds and global clip.
	 */
	public static void clipTo(Graphics graphics, int x, int y, int w, int h) {
		intersectClip(graphics, x, y, w, h, clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
	}

	/**
	 * Intersects two clip rectangles and sets the result on the Graphics context.
	 * If there is no intersection, sets an empty clip.
	 */
	public static void intersectClip(Graphics graphics, int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		if(Math.abs((x1 - x2 << 1) + w1 - w2) >= w1 + w2 || Math.abs((y1 - y2 << 1) + h1 - h2) >= h1 + h2) {
			graphics.setClip(0, 0, 0, 0);
			return;
		}
		int result[] = new int[4];
		if(x1 < x2) {
			result[0] = x2;
			if(x1 + w1 < x2 + w2) {
				result[2] = w1 - (x2 - x1);
			}
			else {
				result[2] = w2;
			}
		}
		else {
			result[0] = x1;
			if(x1 + w1 < x2 + w2) {
				result[2] = w1;
			}
			else {
				result[2] = w2 - (x1 - x2);
			}
		}
		if(y1 < y2) {
			result[1] = y2;
			if(y1 + h1 < y2 + h2) {
				result[3] = h1 - (y2 - y1);
			}
			else {
				result[3] = h2;
			}
		}
		else {
			result[1] = y1;
			if(y1 + h1 < y2 + h2) {
				result[3] = h1;
			}
			else {
				result[3] = h2 - (y1 - y2);
			}
		}
		graphics.setClip(result[0], result[1], result[2], result[3]);
	}

	/**
	 * Renders a frame of the given action at position (x,y) with
	 * the current clip rectangle (set via setClipRect).
	 */
	public final void drawAction(Graphics graphics, int x, int y, int typeIdx, int actionIdx, int frameNum) {
		if(frameNum >= ActionData.getActionFrameTotals(actions[typeIdx])[actionIdx]) {
			System.out.println("Action Frame Overflow:");
			System.out.println("type: " + typeNameOf(typeKeys[typeIdx]));
			System.out.println("action: " + ActionData.getActionIds(actions[typeIdx])[actionIdx]);
			System.out.println("frame state: " + (frameNum + 1) + "/" + ActionData.getActionFrameTotals(actions[typeIdx])[actionIdx]);
			frameNum = 0;
		}
		frameIndex = ActionData.getFrameIndexes(actions[typeIdx])[actionIdx][frameNum];
		for(int element = 0; element < ActionData.getFrameElementCounts(actions[typeIdx])[frameIndex]; element ++) {
			partIndex = ActionData.getFrameElementIds(actions[typeIdx])[frameIndex][element];
			if(images[ActionData.getLinkIds(actions[typeIdx])[ActionData.getPartImageIndexes(actions[typeIdx])[partIndex]]] != null) {
				intersectClip(graphics,
					x + ActionData.getFrameOffsetX(actions[typeIdx])[frameIndex] + ActionData.getElementOffsetX(actions[typeIdx])[frameIndex][element],
					y + ActionData.getFrameOffsetY(actions[typeIdx])[frameIndex] + ActionData.getElementOffsetY(actions[typeIdx])[frameIndex][element],
					ActionData.getPartWidth(actions[typeIdx])[partIndex],
					ActionData.getPartHeight(actions[typeIdx])[partIndex],
					clipBounds[0], clipBounds[1], clipBounds[2], clipBounds[3]);
				graphics.drawImage(images[ActionData.getLinkIds(actions[typeIdx])[ActionData.getPartImageIndexes(actions[typeIdx])[partIndex]]],
					x + ActionData.getFrameOffsetX(actions[typeIdx])[frameIndex] + ActionData.getElementOffsetX(actions[typeIdx])[frameIndex][element] - ActionData.getPartOffsetX(actions[typeIdx])[partIndex],
					y + ActionData.getFrameOffsetY(actions[typeIdx])[frameIndex] + ActionData.getElementOffsetY(actions[typeIdx])[frameIndex][element] - ActionData.getPartOffsetY(actions[typeIdx])[partIndex],
					Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/** Accessor for the stream, used by ActionData. */
	public static DataInputStream getStream(AnimatePlayer player) {
		return player.stream;
	}

	/** Accessor for readString, used by ActionData. */
	public static String readStringOf(AnimatePlayer player, int len) throws Exception {
		return player.readString(len);
	}

	/** Accessor for indexOfImage, used by ActionData. */
	public static int indexOfImageOf(AnimatePlayer player, String name) {
		return player.indexOfImage(name);
	}
}
