import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Update, paint and key handling for the dodge screen and the memory board screen,
// plus the board setup.
// Members used here and declared elsewhere in this class:
//   public final void onStageComplete()
//   private int addActor(int, int, int, int, int, int, int, int, int, int, int)
//   private static int findNearby(int, Sprite[], int[])
//   private void clearActors()
//   private int advanceSprites(boolean)
//   private void checkCollisions(int)
//   private void spawnBullet(int, int, int, int, int)
//   private void moveToward(Sprite, int, int, int)
//   private void drawGauge(Graphics, int, int, int, int, int, boolean)
//   private void drawFrame(Graphics, Image, int, int, int, int)
public final class GameScene {
    public GameCanvas game;
    public int state;
    public int counter;
    public int level = 5;
    public AnimateHolder overlay = null;
    public Image bgImage;
    public Image barLeft;
    public Image barFill;
    public Image iconImage;
    public Image maskImage;
    public Image lancherImage;
    public byte phase = 0;
    public static int counter2 = 0;
    public static int mode = 0;
    public AnimatePlayer anim;
    public Sprite[] actors;
    public Effect[] effects;
    public byte effectCount = 0;
    public byte actorCount = 0;
    public Image[] images;
    public int[] stats;
    // Row 1 lists the actor kinds spawned in waves on the dodge screen
    public int[][] colOffsets;
    public int finalScore = 0;

    public static final int STATE_RESULT = 53;
    public static final int STATE_BOARD = 54;

    private void update3() {
        if (GameCanvas.frameCounter % 30 == 0) {
            stats[9] = (5 - level) * 4 + 7;
        }
        if (stats[9] > 0) {
            if (stats[9] % 3 == 0) {
                short actorKind = (short) colOffsets[1][MathUtil.random(colOffsets[1].length)];
                for (int i = 0; i < 5; i++) {
                    int side = MathUtil.random(2);
                    int index;
                    if ((index = addActor(-1, actorKind, 2, 6 + side, side * 300
                            - 30, MathUtil.random(380) - 30, 4, 5, 0, 30, 1)) > -1
                            && findNearby(index, actors, null) > -1) {
                        this.actors[index].state = 0;
                    } else {
                        break;
                    }

                }
            }

            stats[9]--;
        }
        if ((GameCanvas.frameCounter % 13) == 0
                && MathUtil.random(100) < 25 && stats[11] < 2) {

            int spawnX = MathUtil.random(240);
            int spawnY = MathUtil.random(240);
            if (Math.abs(actors[0].posX - spawnX) > 40
                    || Math.abs(actors[0].posY - spawnY) > 40) {
                addActor(-1, 58, 2, 2, spawnX, spawnY, 0, 0, 0, 0, 0);
                stats[11]++;
            }

        }
        clearActors();
        advanceSprites(true);
        if (this.stats[4] > 0) {
            this.stats[4]--;
        }
        boolean[] held = new boolean[4];
        if (this.stats[5] == 1) {
            held[0] = true;
        }
        if (this.stats[6] == 1) {
            held[1] = true;
        }
        if (this.stats[7] == 1) {
            held[2] = true;
        }
        if (this.stats[8] == 1) {
            held[3] = true;
        }
        if (held[0]) {
            if (this.stats[1] > -5) {
                this.stats[1] = -5;
            }
        } else if (!held[2] && this.stats[1] < 0) {
            this.stats[1] = 0;
        }
        if (held[1]) {
            if (this.stats[0] < 5) {
                this.stats[0] = 5;
            }
        } else if (!held[3] && this.stats[0] > 0) {
            this.stats[0] = 0;
        }
        if (held[2]) {
            if (this.stats[1] < 5) {
                this.stats[1] = 5;
            }
        } else if (!held[0] && this.stats[1] > 0) {
            this.stats[1] = 0;
        }
        if (held[3]) {
            if (this.stats[0] > -5) {
                this.stats[0] = -5;
            }
        } else if (!held[1] && this.stats[0] < 0) {
            this.stats[0] = 0;
        }
        if (this.stats[0] < 0) {
            if (this.actors[0].action != 7) {
                this.actors[0].setAction(7);
            }
        } else if (this.stats[0] > 0) {
            if (this.actors[0].action != 6) {
                this.actors[0].setAction(6);
            }
        } else if (this.stats[1] < 0) {
            if (this.actors[0].action != 4) {
                this.actors[0].setAction(4);
            }
        } else if (this.stats[1] > 0) {
            if (this.actors[0].action != 5) {
                this.actors[0].setAction(5);
            }
        } else if (this.actors[0].action != 2) {
            this.actors[0].setAction(2);
        }
        if (this.stats[1] != 0) {
            moveToward(this.actors[0], this.actors[0].posX, this.actors[0].posY
                    + this.stats[1], Math.abs(this.stats[1]));
        }
        if (this.stats[0] != 0) {
            moveToward(this.actors[0], this.actors[0].posX + this.stats[0],
                    this.actors[0].posY, Math.abs(this.stats[0]));
        }
        if (this.actors[0].posX < 10) {
            this.actors[0].posX = 10;
        } else if (this.actors[0].posX > 230) {
            this.actors[0].posX = 230;
        }
        if (this.actors[0].posY < 32) {
            this.actors[0].posY = 32;
        } else if (this.actors[0].posY > 310) {
            this.actors[0].posY = 310;
        }
        checkCollisions(0);
        if (this.stats[10] > 0) {
            this.stats[10]--;
        }
        this.stats[3] += (this.level + 1) / 2;
        this.stats[2] += 2;
        if (this.stats[3] > 1000) {

            if (this.level > 1) {
                this.level--;
                this.stats[3] = 0;
                spawnBullet((6 - this.level) * 10, this.actors[0].posX,
                        this.actors[0].posY - 40, 1, 9);
            } else
                this.stats[3] = 1000;
        }
        if (this.stats[12] < 1) {
            this.finalScore = this.stats[2];
            if (mode == 0) {
                game.addScore(6, stats[2]);
            }
            for (int i = 0; i < this.actors.length; i++) {
                this.actors[i].state = 0;
            }
            this.state = 42;
            return;
        }
    }

    private void paintPlay(Graphics g) {
        if (state != STATE_RESULT) {
            drawGauge(g, 0, 0, 240, stats[12] / 10,
                    stats[2], true);
            return;
        }
        g.drawImage(images[0], 0, 0, 0);
        for (int ix = 1; ix < actorCount; ix++) {
            if (actors[ix].state != 0) {
                actors[ix].draw(g, 0, 0);
            }
        }
        // The player blinks while invulnerable
        if (stats[4] <= 0 || GameCanvas.frameCounter % 2 != 0) {
            actors[0].draw(g, 0, 0);
        }
        for (int ix = 0; ix < effectCount; ix++) {
            if (effects[ix].kind != 0) {
                effects[ix].render(g, 0, 0);
            }
        }
        if (this.stats[10] > 30) {
            g.setClip(actors[0].posX - 31, actors[0].posY - 36, 62, 60);
            g.drawImage(images[3], actors[0].posX
                    - 62 * (GameCanvas.frameCounter % 3) - 31,
                    actors[0].posY - 36, 0);
        } else if (this.stats[10] > 2) {
            if ((GameCanvas.frameCounter % 4) / 2 == 0) {
                g.setClip(actors[0].posX - 31, actors[0].posY - 36, 62, 60);
                g.drawImage(images[3], actors[0].posX
                        - 62 * ((GameCanvas.frameCounter % 12) / 4) - 31,
                        actors[0].posY - 36, 0);
            }
        } else if (stats[10] > 0) {
            g.setClip(actors[0].posX - 31, actors[0].posY - 36, 62, 60);
            g.drawImage(images[3],
                    actors[0].posX - 62 * (5 - stats[4]) - 31,
                    actors[0].posY - 36, 0);
        }
        if (GameCanvas.frameCounter % 2 == 0) {
            drawGauge(g, 0, 0, 240, stats[12] / 10,
                    stats[2], true);
        } else {
            drawGauge(g, 0, 0, 240, stats[12] / 10,
                    stats[2], false);
        }
        if (GameCanvas.nextState == -5 && state == STATE_RESULT) {
            MathUtil.drawImage(g, game.iconImage, 3);
        }
    }

    private void keyPressed2(int code) {
        switch (code) {
            case 4:
            case 52:
                stats[8] = 1;
                if (stats[6] != 0) {
                    stats[6] = 2;
                    return;
                }
                break;
            case 8:
            case 56:
                stats[7] = 1;
                if (stats[5] != 0) {
                    stats[5] = 2;
                    return;
                }
                break;
            case 2:
            case 50:
                stats[5] = 1;
                if (stats[7] != 0) {
                    stats[7] = 2;
                    return;
                }
                break;
            case 6:
            case 54:
                stats[6] = 1;
                if (stats[8] != 0) {
                    stats[8] = 2;
                    return;
                }
                break;
            case 10:
                GameCanvas.nextState = -4;
                this.game.menuIndex = 1;
                break;
        }
    }

    private void keyReleased2(int code) {
        switch (code) {
            case 4:
            case 52:
                stats[8] = 0;
                if (stats[6] == 2) {
                    stats[6] = 1;
                }
                break;
            case 8:
            case 56:
                stats[7] = 0;
                if (stats[5] == 2) {
                    stats[5] = 1;
                    return;
                }
                break;
            case 2:
            case 50:
                stats[5] = 0;
                if (stats[7] == 2) {
                    stats[7] = 1;
                    return;
                }
                break;
            case 6:
            case 54:
                stats[6] = 0;
                if (stats[8] == 2) {
                    stats[8] = 1;
                    return;
                }
                break;
        }
    }

    private void reset2() {
        onStageComplete();
        this.stats[2] = 0;
        this.stats[3] = 1000;
        if (mode == 0) {
            this.level = 1;
        } else {
            this.level = 1;
        }
        loadLevel(this.level);
    }

    private void loadLevel(int level) {
        switch (level) {
            case 1:
                initBoard(2, 2, 1);
                break;
            case 2:
                initBoard(3, 3, 1);
                break;
            case 3:
                initBoard(4, 3, 1);
                break;
            case 4:
                initBoard(2, 2, 2);
                break;
            case 5:
                initBoard(2, 2, 3);
                break;
            case 6:
                initBoard(3, 2, 2);
                break;
            case 7:
                initBoard(3, 2, 3);
                break;
            case 8:
                initBoard(3, 3, 2);
                break;
            case 9:
                initBoard(3, 3, 3);
                break;
            case 10:
                initBoard(2, 2, 5);
                break;
            case 11:
                initBoard(2, 2, 7);
                break;
            case 12:
                initBoard(3, 2, 5);
                break;
            case 13:
                initBoard(3, 2, 6);
                break;
            case 14:
                initBoard(3, 3, 5);
                break;
            case 15:
                initBoard(3, 3, 6);
                break;
            case 16:
                initBoard(4, 3, 3);
                break;
            case 17:
                initBoard(4, 3, 4);
                break;
            case 18:
                initBoard(4, 3, 5);
                break;
            case 19:
                initBoard(4, 3, 6);
                break;
            case 20:
                initBoard(4, 3, 7);
                break;
            case 21:
                initBoard(4, 4, 2);
                break;
            case 22:
                initBoard(4, 4, 3);
                break;
            case 23:
                initBoard(4, 4, 4);
                break;
            case 24:
                initBoard(4, 4, 5);
                break;
            case 25:
                initBoard(4, 4, 6);
                break;
            default:
                initBoard(4, 4, 7);

        }
    }

    private void initBoard(int w, int h, int same) {
        if (same > 7) {
            same = 7;
        }
        this.stats[0] = w;
        this.stats[1] = h;
        this.stats[7] = same;
        this.stats[8] = MathUtil.random(12);
        for (int i = 1; i < same; i++) {
            this.stats[8 + i] = MathUtil.random(12);
            while (this.stats[8 + i] == this.stats[8 + i - 1]) {
                this.stats[8 + i] = MathUtil.random(12);
            }
        }
        this.stats[4] = MathUtil.random(w * h);
        this.stats[5] = MathUtil.random(same);
        this.stats[6] = MathUtil.random(12);
        while (this.stats[6] == this.stats[8 + this.stats[5]]) {
            this.stats[6] = MathUtil.random(12);
        }
        this.stats[15] = -1;
        this.stats[16] = 0;
        this.stats[17] = 0;
        int x1 = 120 - w * 46 / 2 + 25;
        int y1 = (297 - h * 50) / 2 + 23 + 21;
        y1 += 20;
        // Tiles start off-screen on alternating sides and slide in to their home position
        int offsetX = this.level % 2 * 240 * 2 - 240;
        for (int j = 0; j < h; j++) {
            for (int k = 0; k < w; k++) {
                int id = addActor(-1, 36, 2, 6 + this.level % 2,
                        x1 + k * 46 + offsetX, y1 + j * 50, 1, 6, 0, 0, 0);
                this.actors[id].boundsLeft = this.actors[id].posX - offsetX;
                this.actors[id].boundsTop = this.actors[id].posY;
            }

        }
    }

    private void resetTiles() {
        int w = this.stats[0];
        int h = this.stats[1];
        int x1 = 120 - w * 46 / 2 + 25;
        int y1 = (297 - h * 50) / 2 + 23 + 21;
        for (int j = 0; j < h; j++) {
            for (int k = 0; k < w; k++) {
                if (j * w + k != this.stats[4]) {
                    addActor(-1, 36, 2, 6 + this.level % 2,
                            x1 + k * 46, y1 + j * 50,
                            7 + this.level % 2 * 2, 6, 0, 0, 0);
                }
            }
        }
    }

    private void refresh() {
        clearActors();
        advanceSprites(true);
    }

    private void paintResult(Graphics g) {
        if (this.state != STATE_BOARD) {
            drawGauge(g, 0, 0, 240, this.stats[3] / 10,
                    this.stats[2], true);
            return;
        }
        if (GameCanvas.nextState != -5) {
            g.drawImage(this.images[0], 0, 0, 0);
            drawGauge(g, 0, 0, 240, this.stats[3] / 10,
                    this.stats[2], true);
            return;
        }
        g.drawImage(this.images[0], 0, 0, 0);
        boolean allIdle = true;
        for (int i = 0; i < this.actorCount; i++) {
            if (this.actors[i].state != 0) {
                allIdle = false;
                if (this.actors[i].fadeMode == 8) {
                    if (this.actors[i].flagA < 30) {
                        this.actors[i].flagA += 2;
                    }
                } else if (this.actors[i].fadeMode == 6) {
                    if (this.actors[i].flagA > 0) {
                        this.actors[i].flagA -= 2;
                    } else {
                        this.actors[i].fadeMode = 8;
                    }
                }
            }
        }
        if (this.stats[15] == -2) {
            if (allIdle) {
                this.stats[15] = -3;
                resetTiles();
                allIdle = false;
            } else {
                allIdle = true;
            }
        }
        if (this.stats[15] == -3) {
            if (allIdle) {
                this.level++;
                loadLevel(this.level);
            }

        } else if (allIdle) {
            if (this.stats[15] == -1) {
                this.stats[15] = 0;
            }
            int boardX = (240 - this.stats[0] * 46) / 2 + 3;
            int boardY = (297 - this.stats[1] * 50) / 2 + 15;
            for (int row = 0; row < this.stats[1]; row++) {
                for (int col = 0; col < this.stats[0]; col++) {
                    if (row * this.stats[0] + col == this.stats[4]
                            && (this.stats[5] == this.stats[15]
                            || this.stats[15] < 0)) {
                        if (this.stats[15] >= 0) {
                            g.setClip(boardX + col * 46, boardY + row * 50, 38,
                                    50);
                            g.drawImage(this.images[1], boardX + col * 46
                                            - this.stats[6] * 38, boardY + row * 50,
                                    0);
                        } else if (row * this.stats[0] + col != this.stats[4]) {
                            g.setClip(boardX + col * 46, boardY + row * 50, 38,
                                    50);
                            g.drawImage(this.images[1], boardX + col * 46
                                            - GameCanvas.frameCounter % 12 * 38, boardY + row * 50,
                                    0);
                        }
                    } else if (this.stats[15] >= 0) {
                        g.setClip(boardX + col * 46, boardY + row * 50, 38, 50);
                        g.drawImage(this.images[1], boardX + col * 46
                                        - this.stats[8 + this.stats[15]] * 38,
                                boardY + row * 50, 0);
                    } else {
                        g.setClip(boardX + col * 46, boardY + row * 50, 38, 50);
                        g.drawImage(this.images[1], boardX + col * 46
                                        - GameCanvas.frameCounter % 12 * 38,
                                boardY + row * 50, 0);
                    }
                }
            }

            if (GameCanvas.frameCounter % 10 == 0) {
                if (this.stats[15] >= 0) {
                    this.stats[15]++;
                    if (this.stats[15] >= this.stats[7]) {
                        this.stats[15] = 0;
                    }
                }
            }
            drawFrame(g, this.images[3], boardX
                            + this.stats[16] * 46 - 8, boardY
                            + this.stats[17] * 50 - 1, 55, 56
            );
            if (this.stats[18] > 0) {
                g.setClip(boardX + this.stats[16] * 46 + 2, boardY
                                + this.stats[17] * 50 + 12, 16, 16
                );
                g.drawImage(this.images[4], boardX + this.stats[16] * 46 + 2, boardY
                                + this.stats[17] * 50 + 12, 0
                );
                this.stats[18]--;
            }
            if (this.stats[15] >= 0) {
                this.stats[3] -= 4;
                if (this.stats[3] < 0) {
                    this.finalScore = this.stats[2];
                    if (mode == 0) {
                        game.addScore(7, stats[2]);
                    }
                    for (int i = 0; i < this.actors.length; i++) {
                        this.actors[i].state = 0;
                    }
                    this.state = 42;
                    this.stats[3] = 0;
                    drawGauge(g, 0, 0, 240,
                            this.stats[3] / 10, this.stats[2], true);
                    return;
                }
            }
        }
        for (int i = 0; i < this.actorCount; i++) {
            if (this.actors[i].state != 0) {
                this.actors[i].draw(g, 3, 2);
            }
        }
        for (int i = 0; i < this.effectCount; i++) {
            if (this.effects[i].kind != 0) {
                this.effects[i].render(g, 3, 2);
            }
        }
        if (GameCanvas.frameCounter % 2 == 0) {
            drawGauge(g, 0, 0, 240, this.stats[3] / 10,
                    this.stats[2], true);
        } else {
            drawGauge(g, 0, 0, 240, this.stats[3] / 10,
                    this.stats[2], false);
        }
        if (GameCanvas.nextState == -5
                && this.state == STATE_BOARD) {
            MathUtil.drawImage(g, game.iconImage, 3);
        }
    }

    private void handleAction(int k) {
        if (!(this.stats[15] < 0 || this.stats[18] > 0)) {
            int x1;
            int y1;
            switch (k) {
                case 2:
                case 50:
                    this.stats[17]--;
                    if (this.stats[17] < 0) {
                        this.stats[17] = this.stats[1] - 1;
                        break;
                    }
                    break;
                case 4:
                case 52:
                    this.stats[16]--;
                    if (this.stats[16] < 0) {
                        this.stats[16] = this.stats[0] - 1;
                        break;
                    }
                    break;
                case 6:
                case 54:
                    this.stats[16]++;
                    if (this.stats[16] >= this.stats[0]) {
                        this.stats[16] = 0;
                        break;
                    }
                    break;
                case 8:
                case 56:
                    this.stats[17]++;
                    if (this.stats[17] >= this.stats[1]) {
                        this.stats[17] = 0;
                        break;
                    }
                    break;
                case 5:
                case 53:
                    if (this.stats[16] + this.stats[17] * this.stats[0] != this.stats[4]) {
                        this.stats[18] = 5;
                        this.stats[3] -= 70;
                        break;
                    } else {
                        this.stats[3] += 400;
                        this.stats[2] += 50 + this.level * 30;
                        if (this.stats[3] > 1000) {
                            this.stats[3] = 1000;
                        }
                        this.stats[15] = -2;
                        x1 = ((240 - this.stats[0] * 40) / 2) + 25;
                        int baseY = (297 - (this.stats[1] * 45)) / 2;
                        y1 = 23 + 21;
                        addActor(-1, 36, 2, 13, x1 + (this.stats[16] * 40),
                                baseY + y1 + (this.stats[17] * 45), 6, 12, 0, 0, 0);
                        spawnBullet(50 + (this.level * 30), x1 + (this.stats[16] * 40),
                                baseY + y1 + (this.stats[17] * 45), 2, 10);
                        break;
                    }
            }
        }
        if (k == 10) {
            GameCanvas.nextState = -4;
            this.game.menuIndex = 1;
        }
    }

    private void startGame() {
        onStageComplete();
        stats[0] = 0;
        stats[1] = 1;
        stats[2] = 0;
        stats[3] = 1000;
        stats[4] = 1;
        stats[5] = 2;
        stats[6] = 1;
        stats[7] = 6;
        stats[8] = 6;
        stats[9] = 5;
        stats[10] = 0;
        stats[11] = 1;
        stats[12] = 0;
        stats[13] = 0;
        addActor(0, 46, 2, 2, 120, 70, 0, 0, 0, 0,
                0);
        addActor(2, 47 + MathUtil.random(3), 2, 2, 120, 85, 0, 4, 0, 0,
                0);
        addActor(1, 45, 2, 2, 120, 290, 0, 0, 0, 0, 0);
        if (mode == 0) {
            this.level = 1;
        } else {
            this.level = 1;
        }
    }

}
