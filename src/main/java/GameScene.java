import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main gameplay scene.
public final class GameScene {

    public GameCanvas game;
    public int state;
    public int lastState;           // last state
    public int counter;
    public int level = 5;

    public AnimateHolder overlay = null;

    public Image digitImage;
    public Image barLeft, cornerIcon, barFill;
    public Image backdrop, bannerImage, number4Image, bgImage;
    public Image loadingText, bigHeadImage, iconImage, backgroundImage, cloudImage, inputImage, okImage;
    public Image overlayImage;

    public byte phase = 0; // step in load process
    public static int counter2 = 0; // level index 1 to 16
    public static int mode = 0;

    public AnimatePlayer anim; // animation data

    public Sprite[] actors; // game objects
    public Effect[] effects; // effects
    public byte effectCount = 0, actorCount = 0;

    public short[] lanes; // animation ids
    public Image[] images; // images
    public String[] labels; // image names
    public int[] stats; // game data
    public int[][] rects; // collision areas
    public int[][] colOffsets; // animation ids that can hit each collision area
    public short[][] grid;

    public boolean active = true;
    public int elapsed = 0;
    public int finalScore = 0;

    public int retries = 0;
    public int pending = 0;
    public int multiplier = 1;
    public int spare = 0;
    public byte flashTimer = 0;

    public byte cursorPos;
    public String name = "";


    public GameScene(GameCanvas canvas) {
        game = canvas;
        digitImage = GameCanvas.loader.loadImage("xuecao_number");
        barLeft = GameCanvas.loader.loadImage("xuecao_1");
        barFill = GameCanvas.loader.loadImage("xuecao_6");

        backdrop = GameCanvas.loader.loadImage("number1");
        bannerImage = GameCanvas.loader.loadImage("number2");
        number4Image = GameCanvas.loader.loadImage("number4");
        reset();
    }

    public final void reset() {
        lastState = -1;
        state = 46;

    }

    public final void releaseSubScreen() {
        if (overlay != null) {
            overlay.release();
        }
        overlay = null;
    }

    //scoring
    private void spawnBullet(int value, int x, int y, int delay, int frames) {
        for (int i = 0; i < effectCount; i++) {
            if (effects[i].kind == 0) {
                effects[i].showNumber(value, x, y, delay, frames);
                return;
            }
        }
    }

    private void spawnEffect(short animId, int x, int y, int layer) {
        for (int i = 0; i < effectCount; i++) {
            if (effects[i].kind == 0) {
                effects[i].showAnimation(animId, x, y, layer);
                return;
            }
        }
    }

    // load
    private void loadStage() {
        if (game.pauseFlag) {
            game.pauseFlag = false;
            GameCanvas.sound.stop2();
            GameCanvas.sound.halt();
        }
        phase = 0;
        game.noSleep = true;
        anim = new AnimatePlayer(null);

        loadingText = GameCanvas.loader.loadImage(
                new StringBuffer("loading").append(GameCanvas.levelIndex).toString());
        if (mode == 0) {
            bigHeadImage = GameCanvas.loader.loadImage("defen_bigxing");
        } else {
            bigHeadImage = GameCanvas.loader.loadImage("defen_bigxing2");
        }
        if (overlayImage == null) {
            overlayImage = GameCanvas.loader.loadImage("defen_smallxing2");
        }
        game.extraImage = GameCanvas.loader.loadImage(new StringBuffer("press").append(GameCanvas.levelIndex).toString());
        iconImage = GameCanvas.loader.loadImage("loading2");

        cornerIcon = GameCanvas.loader.loadImage("xuecao_2");
    }

    private void loadStep() {
        if (phase == 0) {
            switch (counter2) {
                case 1:
                    lanes = new short[]{3, 4, 5, 6, 7, 8, 9, 57, 58, 59, 60, 61};
                    labels = new String[]{
                        "bg1", "png_zhuqian", "sprite_shuiguo2", "houzi2", ""};
                    actorCount = 30;
                    effectCount = 15;
                    counter = 47;
                    AnimatePlayer.setClipRect(12, 34, 216, 286);
                    int[] stageData1 = new int[20];
                    stageData1[0] = 37;
                    stageData1[1] = 33;
                    stageData1[2] = 6;
                    stageData1[3] = 3;
                    stageData1[4] = 250;
                    stats = stageData1;
                    break;
                case 2:
                    lanes = new short[]{0, 3, 10, 11, 12, 13, 57, 58, 59, 60};
                    labels = new String[]{"bg2", "qipao", ""};
                    actorCount = 30;
                    effectCount = 5;
                    counter = 48;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    colOffsets = new int[][]{{10}, {11}};
                    int[] stageData2 = new int[5];
                    stageData2[3] = 1000;
                    stats = stageData2;
                    break;
                case 3:
                    lanes = new short[]{0, 1, 2, 3};
                    labels = new String[]{"bg3", "", "", "number4", new StringBuffer("combo").append(GameCanvas.levelIndex).toString(), "x", "liwu", "jiguang"};
                    actorCount = 15;
                    effectCount = 5;
                    counter = 49;
                    int[][] hitGroups3 = new int[][]{{1}, {2}};
                    rects = new int[][]{{15, 73, 120, 7}, {15, 110, 120, 7}};
                    colOffsets = hitGroups3;
                    int[] stageData3 = new int[9];
                    stageData3[0] = 1000;
                    stats = stageData3;
                    break;
                case 4:
                    lanes = new short[]{0, 3, 42, 43, 36};
                    labels = new String[]{"bg4", "", ""};
                    actorCount = 30;
                    effectCount = 5;
                    counter = 50;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    stats = new int[12];
                    break;
                case 5:
                    lanes = new short[]{33, 3, 29, 30, 31, 32, 60, 62};
                    labels = new String[]{"bg5", "", "", "liwu", "qipao"};
                    actorCount = 25;
                    effectCount = 10;
                    counter = 51;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    int[][] hitGroups5 = new int[][]{{30, 31, 32}, {33, 62}};
                    colOffsets = hitGroups5;
                    int[] stageData5 = new int[7];
                    stageData5[3] = 1000;
                    stats = stageData5;
                    break;
                case 6:
                    lanes = new short[]{36, 3};
                    labels = new String[]{"bg6", "yazi_qi", "bg6_2", "x"};
                    actorCount = 5;
                    effectCount = 3;
                    counter = 52;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    int[] stageData6 = new int[12];
                    stageData6[0] = -1;
                    stageData6[3] = 1000;
                    stageData6[4] = -50;
                    stageData6[6] = 240;
                    stageData6[8] = -1;
                    stageData6[10] = 10;
                    stageData6[11] = 3;
                    stats = stageData6;
                    break;
                case 7:
                    lanes = new short[]{3, 29, 34, 35, 3, 58, 60};
                    labels = new String[]{"bg7", "", "", "qipao"};
                    actorCount = 25;
                    effectCount = 5;
                    counter = 53;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    int[][] hitGroups7 = new int[][]{new int[0], {34, 35}};
                    colOffsets = hitGroups7;
                    int[] stageData7 = new int[13];
                    stageData7[9] = 5;
                    stageData7[12] = 1000;
                    stats = stageData7;
                    break;
                case 8:
                    lanes = new short[]{3, 36};
                    labels = new String[]{"bg8", "yazi", "", "kuang", "x"};
                    actorCount = 16;
                    effectCount = 6;
                    counter = 54;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    stats = new int[19];
                    break;
                case 9:
                    lanes = new short[]{44, 45, 46, 47, 48, 49};
                    labels = new String[]{"bg9", "number2", ""};
                    actorCount = 25;
                    effectCount = 6;
                    counter = 55;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    stats = new int[14];
                    break;
                case 10:
                    lanes = new short[]{56, 3};
                    labels = new String[]{
                        "bg10", "", "", "xuehua", "qiang", "x", "liwu"};
                    actorCount = 1;
                    effectCount = 30;
                    counter = 56;
                    stats = new int[14];
                    break;
                case 11:
                    lanes = new short[]{50, 51, 52, 53, 54, 55};
                    labels = new String[]{"bg11", "", ""};
                    actorCount = 80;
                    effectCount = 1;
                    counter = 57;
                    AnimatePlayer.setClipRect(0, 19, 240, 301);
                    int[] stageData11 = new int[20];
                    stageData11[0] = 100;
                    stageData11[1] = 100;
                    stats = stageData11;
                    break;
                case 12:
                    lanes = new short[]{3};
                    labels = new String[]{
                        "bg12", "bingxiang", "", "texiao5", "kuang",
                        "texiao7", "number4"};
                    actorCount = 1;
                    effectCount = 1;
                    counter = 58;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    stats = new int[14];
                    break;
                case 13:
                    lanes = new short[]{3};
                    labels = new String[]{
                        "bg13", "", "gu",
                        new StringBuffer("texiao9").append(GameCanvas.levelIndex).toString(),
                        "texiao8", "x", "texiao7"};
                    actorCount = 1;
                    effectCount = 10;
                    counter = 59;
                    stats = new int[21];
                    break;
                case 14:
                    lanes = new short[]{3, 60};
                    labels = new String[]{
                        "bg14", "", "dishu1", "dishu2", "dishu3", "x"};
                    actorCount = 1;
                    effectCount = 20;
                    counter = 60;
                    stats = new int[21];
                    break;
                case 15:
                    lanes = new short[]{3};
                    labels = new String[]{
                        "bg15", "pai", "sprite_xingxing", "kuang", "", ""};
                    actorCount = 1;
                    effectCount = 10;
                    counter = 61;
                    stats = new int[21];
                    break;
                case 16:
                    lanes = new short[]{0, 14, 15, 16, 17, 18, 19, 20, 21, 60};
                    labels = new String[]{
                        "bg16", "", "x", "number4", new StringBuffer("combo").append(GameCanvas.levelIndex).toString(), "kuang", "", "liwu"};
                    actorCount = 20;
                    effectCount = 10;
                    counter = 62;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    int[][] hitGroups16 = new int[][]{{14, 16, 18, 20}};
                    rects = new int[][]{
                        {120 - (52 + this.level * 15) / 2,
                            172 - (52 + this.level * 15) / 2, 52
                            + this.level * 15, 52 + this.level * 15}};
                    colOffsets = hitGroups16;
                    int[] stageData16 = new int[7];
                    stageData16[0] = 1000;
                    stageData16[2] = 5;
                    stats = stageData16;
                    break;
            }
            images = new Image[labels.length];
        } else if (phase < 3) {
            int from = 0;
            int to = 0;
            if (phase == 1) {
                from = 0;
                to = labels.length / 2;
            } else if (phase == 2) {
                from = labels.length / 2;
                to = labels.length;
            }
            for (int j = from; j < to; j++) {
                images[j] = GameCanvas.loader.loadImage(labels[j]);
            }
        } else if (phase < 17) {
            anim.loadStage(lanes.length, lanes, phase);
        } else if (phase == 18) {
            actors = new Sprite[actorCount];
            for (int i = 0; i < actors.length; i++) {
                actors[i] = new Sprite(lanes[0], this);
                actors[i].attach(anim);
            }
        } else if (phase == 19) {
            effects = new Effect[effectCount];
            for (int i = 0; i < effectCount; i++) {
                effects[i] = new Effect(anim, this);
            }
        } else if (phase == 20) {
            game.noSleep = false;
        }
        if (phase < 20) {
            phase++;
        }
    }

    private void drawProgressBar(Graphics graphics, int i) {
        graphics.setClip(i - 16, 284, 32, 14);
        graphics.drawImage(this.iconImage, i - 16, 284, 0);
        for (i -= 16; i > 0; i -= 16) {
            graphics.setClip(i - 16, 284, 16, 14);
            graphics.drawImage(this.iconImage, i - 16, 284, 0);
        }
    }

    private void drawOverlay(Graphics g) {
        g.setColor(11755520);
        g.fillRect(0, 0, 240, 320);
        String str = null;

        for (int i = 0; i < 3; ++i) {
            g.setClip(80, 100 + i * 36, 24, 24);
            g.drawImage(this.overlayImage, 80 - 24 * (2 - i), 100 + i * 36, 0);
            if (mode == 0) {
                str = new StringBuffer().append(thresholdFor(counter2, 2 - i)).toString();
                this.drawNumber(g, this.backdrop, 115 + str.length() * 8, 100 + i * 36 + 2, thresholdFor(counter2, 2 - i), 8, 11, false);
            } else {
                str = new StringBuffer().append(GameCanvas.highScores[counter2 + 15][i]).toString();
                this.drawNumber(g, this.backdrop, 115 + str.length() * 8, 100 + i * 36 + 2, GameCanvas.highScores[counter2 + 15][i], 8, 11, false);
            }
        }

        g.setClip(86, 20, 67, 58);
        if (mode == 0) {
            g.drawImage(this.bigHeadImage, 86 - (rankOf(counter2, GameCanvas.highScores[counter2 - 1][0]) + 1) * 67, 20, 0);
        } else {
            g.drawImage(this.bigHeadImage, -115, 20, 0);
        }

        if (this.phase != 20) {
            g.setClip((240 - this.loadingText.getWidth()) / 2, 260, this.loadingText.getWidth() - GameCanvas.frameCounter % 3 / 1 * 12, this.loadingText.getHeight());
            g.drawImage(this.loadingText, (240 - this.loadingText.getWidth()) / 2, 260, 20);
        }

        g.setClip(0, 0, 240, 320);
        g.setColor(16747008);
        g.fillRect(0, 284, 240, 14);
        this.drawProgressBar(g, 240 * this.phase / 20);
        g.setClip(0, 0, 240, 320);
        if (this.phase == 20 && GameCanvas.frameCounter % 8 / 4 == 0) {
            // blinking "press" prompt once loading is done
            g.drawImage(this.game.extraImage, 120, 284, 17);
        }
    }


    public final void release() {
        anim = null;
        actors = null;
        effects = null;
        lanes = null;
        labels = null;
        images = null;
        colOffsets = null;
        rects = null;
        stats = null;
        grid = null;
    }

    private void finishStage() {
        if (phase == 20) { // loading finished
            state = counter; // continue
            game.noSleep = false;
            loadingText = null;
            bigHeadImage = null;
            game.extraImage = null;
            overlayImage = null;
            iconImage = null;
        }

    }

    private int addActor(int index, int animId, int pendingState, int action, int x, int y, int blend, int flag, int flagT, int priority, int count) {
        if (index == -1) {
            index = 0;

            try {
                while (this.actors[index].state > 0) {
                    ++index;
                }
            } catch (Exception e) {
                return -1;
            }
        } else if (index >= this.actors.length) {
            return -1;
        }

        this.actors[index].setAnimId((short) animId);
        this.actors[index].pendingState = (byte) pendingState;
        this.actors[index].pendingAction = action;
        this.actors[index].pendingX = x;
        this.actors[index].pendingY = y;
        this.actors[index].pendingFlag = (byte) flag;
        this.actors[index].pendingBlend = (byte) blend;
        this.actors[index].flagT = (byte) flagT;
        this.actors[index].priority = (byte) priority;
        this.actors[index].savedCount = count;
        int offset = 0;
        switch (blend) {
            case 1:
                this.actors[index].boundsLeft = 120;
                this.actors[index].boundsTop = 172;
                break;
            case 2:
                offset = MathUtil.random(41) - 20;
            case 3:
                if (x < 0) {
                    this.actors[index].boundsLeft = 270;
                    this.actors[index].boundsTop = 320 - y - offset;
                } else if (x > 240) {
                    this.actors[index].boundsLeft = -30;
                    this.actors[index].boundsTop = 320 - y - offset;
                } else if (y < 0) {
                    this.actors[index].boundsLeft = 240 - x - offset;
                    this.actors[index].boundsTop = 350;
                } else if (y > 320) {
                    this.actors[index].boundsLeft = 240 - x - offset;
                    this.actors[index].boundsTop = -30;
                } else {
                    this.actors[index].boundsLeft = -30;
                    this.actors[index].boundsTop = -30;
                }
                break;
            case 4:
                int dx = this.actors[0].posX - this.actors[index].pendingX;
                int dy = this.actors[0].posY - this.actors[index].pendingY;
                int steps = Math.abs(240 / dx) + 1;
                this.actors[index].boundsLeft = this.actors[index].pendingX + dx * steps;
                this.actors[index].boundsTop = this.actors[index].pendingY + dy * steps;
                if (this.actors[index].boundsLeft < 50 && this.actors[index].boundsLeft > -32) {
                    this.actors[index].boundsLeft = -32;
                } else if (this.actors[index].boundsLeft > 190 && this.actors[index].boundsLeft < 272) {
                    this.actors[index].boundsLeft = 272;
                }
        }

        this.actors[index].applyPending();
        return index;
    }


    private boolean handleHit(int kind) {
        int idIndex;
        int actorIndex;
        boolean hit = false;

        for (int area = 0; area < rects.length; ++area) {
            for (actorIndex = 0; actorIndex < this.actorCount; ++actorIndex) {
                if (this.actors[actorIndex].state > 1 && kind == this.actors[actorIndex].lastState && MathUtil.overlap(this.actors[actorIndex].computeBox(50), this.rects[area]) > 0) {
                    for (idIndex = 0; idIndex < this.colOffsets[area].length; ++idIndex) {
                        if (this.colOffsets[area][idIndex] == this.actors[actorIndex].animId) {
                            this.actors[actorIndex].state = 1;
                            this.actors[actorIndex].setAction(1);
                            if (counter2 == 16) {
                                this.spawnEffect((short) (actors[actorIndex].animId + 1), 2, this.actors[actorIndex].posX, this.actors[actorIndex].posY);
                            } else {
                                this.spawnEffect((short) (3), 2, this.actors[actorIndex].posX, this.actors[actorIndex].posY);
                            }
                            hit = true;
                            switch (counter2) {
                                case 3:
                                    switch (actors[actorIndex].lastState) {
                                        case 4:
                                            stats[5] = 100;
                                            break;
                                        case 5:
                                            stats[2] += (6 - level) * 50;
                                            spawnBullet((6 - level) * 50, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 2, 6);
                                            break;
                                        case 6:
                                            stats[7] = 200;
                                            break;
                                        default:
                                            stats[2] += (stats[1] / 6 + 2) + (5 - level) * 9;
                                            spawnBullet((stats[1] / 6 + 2) + (5 - level) * 9, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 2, 6);
                                            break;
                                    }
                                    stats[1]++;
                                    if (level == 2 && stats[2] + mode > ResourceTables.scoreTable[2][0]) {
                                        level = 1;
                                        spawnBullet(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (level == 3 && stats[2] + mode > ResourceTables.scoreTable[2][1]) {
                                        level = 2;
                                        spawnBullet(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (level == 4 && stats[2] + mode > ResourceTables.scoreTable[2][2]) {
                                        level = 3;
                                        spawnBullet(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (level == 5 && stats[2] + mode > ResourceTables.scoreTable[2][3]) {
                                        level = 4;
                                        spawnBullet(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    }
                                    break;
                                case 16:
                                    if (this.actors[actorIndex].lastState == 7) {
                                        this.spawnEffect((short) 60, 2, this.actors[actorIndex].posX, this.actors[actorIndex].posY);
                                        stats[0] = 1000;
                                    } else if (this.actors[actorIndex].lastState == 8) {
                                        stats[6] = 80;

                                        for (int other = 1; other < this.actorCount; ++other) {
                                            if (this.actors[other].state > 1 && other != actorIndex) {
                                                this.spawnEffect((short) (this.actors[other].animId + 1), 2, this.actors[other].posX, this.actors[other].posY);
                                                stats[1] += 10 + stats[4] / 4 + (5 - level) * 3;
                                                spawnBullet(10 + stats[4] / 4 + (5 - level) * 3, this.actors[other].posX, this.actors[other].posY, 2, 6);
                                                stats[4]++;
                                                this.actors[other].state = 0;
                                            }
                                        }
                                    }
                                    if (stats[6] < 1) {
                                        stats[1] += 10 + stats[4] / 4 + (5 - level) * 3;
                                        spawnBullet(10 + stats[4] / 4 + (5 - level) * 3, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 2, 6);
                                    } else {
                                        stats[1] += 10;
                                        spawnBullet(10, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 2, 6);
                                    }
                                    stats[4]++;
                                    if (this.level == 2 && this.stats[1] + mode > ResourceTables.scoreTable[15][0]) {
                                        level = 1;
                                        spawnBullet(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (this.level == 3 && this.stats[1] + mode > ResourceTables.scoreTable[15][1]) {
                                        level = 2;
                                        spawnBullet(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (this.level == 4 && this.stats[1] + mode > ResourceTables.scoreTable[15][2]) {
                                        level = 3;
                                        spawnBullet(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (this.level == 5 && this.stats[1] + mode > ResourceTables.scoreTable[15][3]) {
                                        level = 4;
                                        spawnBullet(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    }
                                    this.rects = new int[][]{
                                        {120 - (52 + this.level * 15) / 2,
                                            172 - (52 + this.level * 15) / 2, 52
                                            + this.level * 15, 52 + this.level * 15}};
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return hit;
    }

    private void checkCollisions(int actorIndex) {
        for (int other = 0; other < actorCount; other++) {
            if (actorIndex != other && actors[other].state > 1
                    && Math.abs(actors[other].posX
                    - actors[actorIndex].posX) < 64
                    && (Math.abs(actors[other].posY
                    - actors[actorIndex].posY) < 64)
                    && (MathUtil.overlap(actors[other].computeBox(50),
                    actors[actorIndex].computeBox(50)) > 0)) {
                switch (counter2) {
                    case 2:
                        if (actors[other].lastState > 0) {
                            if (stats[4] >= 1) {
                                spawnEffect((short) (actors[other].animId + 2), 2,
                                        actors[other].posX,
                                        actors[other].posY - 8);
                            }
                        } else {
                            spawnEffect((short) 3, 2,
                                    actors[other].posX,
                                    actors[other].posY);
                            if (actors[other].animId == 57) {
                                if (actors[0].action == 2) {
                                    actors[0].setAction(8);
                                }
                                stats[3] = 1000;
                                spawnEffect((short) 60, 2,
                                        actors[other].posX,
                                        actors[other].posY - 10);
                            } else if (actors[other].animId == 58) {
                                if (actors[0].action == 2) {
                                    actors[0].setAction(8);
                                }
                                stats[4] = 130;
                            } else if (actors[other].animId == 59) {
                                if (actors[0].action == 2) {
                                    actors[0].setAction(8);
                                }
                                stats[2] += (6 - level) * 100;
                                spawnBullet((6 - level) * 100, actors[0].posX,
                                        actors[0].posY - 40, 2, 9);
                            }
                        }
                        actors[other].state = 1;
                        actors[other].setAction(1);
                        break;
                    case 5:
                        if (actors[other].lastState > 2) {
                            if (stats[4] < 1 && stats[5] < 1) {
                                triggerHit();
                            }
                        } else {
                            spawnEffect((short) (3), 2,
                                    actors[other].posX + 10,
                                    actors[other].posY);
                            if (actors[other].lastState == 1) {
                                stats[3] = 1000;
                                spawnEffect((short) 60, 2,
                                        actors[other].posX,
                                        actors[other].posY - 8);
                            } else if (actors[other].lastState == 2) {
                                stats[5] = 100;
                            }
                            updatePlaying();
                            actors[other].state = 1;
                            actors[other].setAction(1);
                        }
                        break;
                    case 7:
                        if (actors[other].lastState > 0) {
                            if (stats[10] < 1 && stats[4] < 1) {
                                stats[12] = stats[12] - 350;
                                stats[4] = 20;
                                actors[0].setAction(12);
                            }
                        } else {
                            actors[other].state = 1;
                            actors[other].setAction(1);
                            spawnEffect((short) 3, 2,
                                    actors[other].posX + 10,
                                    actors[other].posY);
                            stats[10] = 100;
                            stats[11] -= 1;
                        }
                        break;
                }
            }
        }
    }

    private static int findNearby(int index, Sprite[] sprites, int[] ids) {
        for (int other = 0; other < sprites.length; other++) {
            if (index != other && sprites[other].state > 1
                    && Math.abs(sprites[other].posX
                    - sprites[index].posX) < 80
                    && (Math.abs(sprites[other].posY
                    - sprites[index].posY) < 80)
                    && (MathUtil.overlap(sprites[other].computeBox(50),
                    sprites[index].computeBox(50)) > 0)) {
                if (ids == null) {
                    return other;
                }
                for (int k = 0; k < ids.length; k++) {
                    if (sprites[other].animId == ids[k]) {
                        return other;
                    }
                }
            }
        }
        return -1;
    }

    // advances every live actor and active effect by one frame
    private void clearActors() {
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].state > 0) {
                actors[i].tick();
            }
        }
        for (int i = 0; i < effectCount; i++) {
            if (effects[i].kind != 0) {
                effects[i].update();
            }
        }
    }
}
