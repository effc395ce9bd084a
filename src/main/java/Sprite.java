/*
 * Holds one on-screen actor's position, current action and frame counter, and resolves drawing,
 * frame timing and hit boxes through an attached AnimatePlayer. attach, or setAnimId once
 * attached, caches the type and action indices that setAction, tick, draw and computeBox reuse, so
 * attach must run before any of those. A negative state suspends ticking and drawing. The pending
 * fields are staged values that applyPending copies in one step.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {
    public AnimatePlayer anim;
    private int typeIndex;
    private int actionIndex;
    private int[] hitBox;
    public int posX;
    public int posY;
    public int targetX;
    public int targetY;
    public byte state;
    public short frameTick;
    public int frameCount;
    public short frameNo;
    public int action;
    public short animId;
    public int kind;
    public int lastKind;
    public int pendingX;
    public int pendingY;
    public int pendingAction;
    public byte auxFlag;
    public byte pendingState;
    public byte pendingFlag;
    public byte auxState;
    public byte pendingMoveMode;
    public byte priority;
    public byte layerIndex;
    public short loopCount;
    public int pendingKind;
    public byte moveMode;
    public byte flag;
    public boolean visible;

    /**
     * The second parameter is not stored.
     */
    public Sprite(short animId, GameScene unused) {
        this.posX = -1;
        this.posY = -1;
        this.targetX = -1000;
        this.targetY = -1000;
        this.kind = -1;
        this.lastKind = -1;
        this.pendingX = -1;
        this.pendingY = -1;
        this.pendingAction = -1;
        this.auxFlag = 0;
        this.pendingState = 0;
        this.pendingFlag = 0;
        this.auxState = 0;
        this.pendingMoveMode = 0;
        this.priority = -1;
        this.layerIndex = -1;
        this.loopCount = 0;
        this.pendingKind = -1;
        this.moveMode = 0;
        this.flag = 0;
        this.visible = true;
        this.animId = animId;
        this.frameTick = 0;
        this.frameNo = 0;
        this.state = 0;
        this.hitBox = new int[4];
    }

    public final void attach(AnimatePlayer anim) {
        this.anim = anim;
        // The type index is resolved first because both later lookups take it.
        this.typeIndex = anim.typeIndexOf(this.animId);
        this.actionIndex = anim.actionIndexOf(this.typeIndex, this.action);
        this.frameCount = anim.actionFrameCount(this.typeIndex, this.actionIndex);
    }

    public final void setAnimId(short id) {
        this.animId = id;
        // Before attach, only the id is stored; attach resolves the indices later.
        if (this.anim != null) {
            this.typeIndex = this.anim.typeIndexOf(this.animId);
            this.actionIndex = this.anim.actionIndexOf(this.typeIndex, this.action);
            this.frameCount = this.anim.actionFrameCount(this.typeIndex, this.actionIndex);
        }
    }

    public final void applyPending() {
        this.posX = this.pendingX;
        this.posY = this.pendingY;
        this.action = this.pendingAction;
        this.state = this.pendingState;
        this.flag = this.pendingFlag;
        this.moveMode = this.pendingMoveMode;
        this.lastKind = this.pendingKind;
        // kind is taken from pendingKind through lastKind, so the two always end equal.
        this.kind = this.lastKind;
        // action was already assigned above, so for an invisible sprite the number changes while
        // the cached action index and frame count stay on the old action.
        this.setAction(this.pendingAction);
    }

    public final void setAction(int newAction) {
        // Invisible sprites keep their current animation and frame counters.
        if (!this.visible) {
            return;
        }
        this.action = newAction;
        this.frameTick = 0;
        this.frameNo = 0;
        this.actionIndex = this.anim.actionIndexOf(this.typeIndex, this.action);
        this.frameCount = this.anim.actionFrameCount(this.typeIndex, this.actionIndex);
    }

    public final int[] computeBox(int type) {
        try {
            // Picks the frame event of the requested type for the current frame; the offsets and
            // size below are read from it.
            int eventIndex = this.anim.findEventIndex(this.typeIndex, this.actionIndex, this.frameNo, type);
            this.hitBox[0] = this.posX + this.anim.getOffsetX(this.typeIndex, this.actionIndex, this.frameNo, eventIndex);
            this.hitBox[1] = this.posY + this.anim.getOffsetY(this.typeIndex, this.actionIndex, this.frameNo, eventIndex);
            this.hitBox[2] = this.anim.getHitWidth(this.typeIndex, this.actionIndex, this.frameNo, eventIndex);
            this.hitBox[3] = this.anim.getHitHeight(this.typeIndex, this.actionIndex, this.frameNo, eventIndex);
            // When width or height is zero, the origin is shifted back by half of each size; for
            // example, width 0 and height 10 leave x unchanged and move y up by 5.
            if (this.hitBox[2] == 0 || this.hitBox[3] == 0) {
                this.hitBox[0] -= this.hitBox[2] >> 1;
                this.hitBox[1] -= this.hitBox[3] >> 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(this.animId);
        }
        // The same array is returned and overwritten on every call, so callers must copy it before
        // computing another box.
        return this.hitBox;
    }

    public final void draw(Graphics g, int offsetX, int offsetY) {
        if (this.state < 0) {
            return;
        }
        // Screen position is world position minus the given offset.
        this.anim.drawAction(g, this.posX - offsetX, this.posY - offsetY, this.typeIndex, this.actionIndex, this.frameNo);
    }

    public final void tick() {
        if (this.state < 0) {
            return;
        }
        this.frameTick++;
        // The frame number is looked up from the accumulated tick count rather than incremented
        // directly.
        this.frameNo = this.anim.findFrameAt(this.typeIndex, this.actionIndex, this.frameTick);
        // On the last frame, actions 1 and 17 set state to 0. Actions 3, 8, 9, 18, 19 and 21 fall
        // back to action 2, 14 moves to 15, and 12 and 20 move to 6. All other actions loop.
        if (this.frameNo >= this.frameCount - 1) {
            if (this.action == 1 || this.action == 17) {
                this.state = 0;
            }
            if (this.action == 3 || this.action == 8 || this.action == 9 || this.action == 18 || this.action == 19 || this.action == 21) {
                this.setAction(2);
            }
            if (this.action == 14) {
                this.setAction(15);
            }
            if (this.action == 12 || this.action == 20) {
                this.setAction(6);
            }
            // Resetting here restarts looping actions and also covers invisible sprites, whose
            // setAction call returns without resetting.
            this.frameTick = 0;
            this.frameNo = 0;
        }
    }
}
