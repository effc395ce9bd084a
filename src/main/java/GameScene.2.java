import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {

    public GameCanvas game;
    public int state;
    public int counter;
    public int level = 5;
    public SceneData sceneData = null;
    public Image digitImage;
    public Image bgImage;
    public Image overlayImage;

    public Image backdrop;

    public Sprite[] actors;
    public byte actorCount = 0;
    public Effect[] effects;
    public byte effectCount = 0;
    public int[] stats;
    public int[][] rects;
    public Image[] images;
    public int finalScore = 0;
    public static int mode = 0;

    private int advanceSprites(boolean moving) {
        int count = 0;
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].state > 1) {
                switch (actors[i].blendMode) {
                    case 6:
                        actors[i].posY -= actors[i].flagA;
                        if (moving && actors[i].posY < -30) {
                            actors[i].state = 0;
                            count++;
                        }
                        break;

                    case 7:
                        actors[i].posX += actors[i].flagA;
                        if (moving && actors[i].posX > 270) {
                            actors[i].state = 0;
                            count++;
                        }
                        break;

                    case 8:
                        actors[i].posY += actors[i].flagA;
                        if (moving && actors[i].posY > 350) {
                            actors[i].state = 0;
                            count++;
                        }
                        break;

                    case 9:
                        actors[i].posX -= actors[i].flagA;
                        if (moving && actors[i].posX < -50) {
                            actors[i].state = 0;
                            count++;
                        }
                        break;

                    case 10:
                        actors[i].posY += actors[i].flagA;
                        if (actors[i].animId < 50) {
                            if (moving && actors[i].posY > 308) {
                                actors[i].posY = 308;
                                actors[i].state = 0;
                                spawnEffect((short) (actors[i].animId + 2), 2, actors[i].posX, actors[i].posY);
                                count++;
                            }
                        } else if (moving && actors[i].posY > 320) {
                            actors[i].state = 1;
                            actors[i].setAction(1);
                            actors[i].posY = 310;
                            count++;
                        }
                        break;

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        if (!moveToward(actors[i], actors[i].boundsLeft, actors[i].boundsTop, actors[i].flagA) && moving) {
                            actors[i].state = 1;
                            actors[i].setAction(1);
                            count++;
                            break;
                        }
                        break;
                }
            }
        }
        return count;
    }
    public Image barLeft;
    public Image cornerIcon;
    public Image barFill;

    // Draws a bar of the given width: a 48px left cap, repeated 32px middle slices and a 48px right cap.
    private static void drawTiledBar(Graphics g, Image src, int x, int y, int width) {
        g.setClip(x, y, 48, src.getHeight());
        g.drawImage(src, x, y, 0);
        int remaining = width - 96;
        int col = 0;
        while (remaining > 0) {
            if (remaining > 32) {
                g.setClip(x + 48 + col * 32, y, 32, src.getHeight());
                g.drawImage(src, x + 48 + col * 32 - 16, y, 0);
                remaining -= 32;
            } else {
                g.setClip(x + 48 + col * 32, y, remaining, src.getHeight());
                g.drawImage(src, x + 48 + col * 32 - 16, y, 0);
                remaining -= remaining;
            }
            col++;
        }
        g.setClip(x + width - 48, y, 48, src.getHeight());
        g.drawImage(src, x + width - 48 - 16, y, 0);
    }

    private void drawIcon(Graphics g, int x, int y, boolean mirror) {
        int offset = 0;
        int sx = x - 20;
        int sy = y - 20;
        if (mirror) {
            offset = 40;
        }
        g.setClip(sx, sy, 40, 40);
        g.drawImage(cornerIcon, sx - offset, sy, 0);
    }
    public Image barFill2;

    private void drawGauge(Graphics g, int x, int y, int width, int percent, int value, boolean mirror) {
        drawTiledBar(g, barLeft, x, y, width);
        drawTiledBar(g, barFill, x + 5, y + 4, width - 90);
        g.setClip(0, 0, 240, 320);
        g.setColor(65509);
        g.fillRect(x + 8, y + 10, (width - 96) * percent / 100, 11);
        g.setColor(51199);
        g.fillRect(x + 8, y + 12, (width - 96) * percent / 100, 4);
        g.setColor(39636);
        g.fillRect(x + 8, y + 13, (width - 96) * percent / 100, 1);
        drawNumber(g, digitImage, x + width - 8, y + 5, value, 15, 18, false);
        drawIcon(g, x + 8 + (width - 104) * percent / 100, y + 11, mirror);
    }

    public final void onStageComplete() {
        if (game.volume > 0 && game.pauseFlag == false) {
            game.pauseFlag = true;
            GameCanvas.sound.select(1);
            GameCanvas.sound.play(-1);
        }
    }

    private void initStage() {
        onStageComplete();
        if (mode == 0) {
            level = 5;
        } else {
            level = 3;
            mode = 200;
        }
        stats[0] = 1000;
        stats[1] = 0;
        stats[2] = 0;
        stats[4] = 0;
        stats[5] = 0;
        stats[6] = 126;
        stats[7] = 0;
        stats[8] = 240;
        addActor(0, 0, 2, 2, 155, 315, 0, 1, 0, 0, 60);
    }

    private void updateGame() {
        if (GameCanvas.frameCounter % (7 + (level - 1) * 3) == 0) {
            for (int i = 0; i < 5; i++) {
                short data = (short) (MathUtil.randomBelow(2) + 1);
                int add;
                if (MathUtil.randomBelow(100) <= 7 && stats[5] <= 0 && stats[7] <= 0) {
                    int type;
                    if (MathUtil.randomBelow(100) < 60) {
                        type = 4;
                    } else {
                        type = 6;
                    }
                    add = addActor(-1, data, 2, 2, MathUtil.randomBelow(48) + 32, 330 + MathUtil.randomBelow(40), 6, 10 - level / 2, 0, 30, type);

                } else {
                    add = addActor(-1, data, 2, 2, MathUtil.randomBelow(48) + 32, 330 + MathUtil.randomBelow(40), 6, 10 - level / 2, 0, 30, MathUtil.randomBelow(3) + 1);
                }
                if (add <= -1 || findNearby(add, this.actors, null) <= -1) {
                    break;
                }
                actors[add].state = 0;
            }
        }
        if (GameCanvas.frameCounter % 90 == 0 && MathUtil.randomBelow(100) > 50) {
            for (int i = 0; i < 0 + (6 - level) / 2; i++) {
                for (int j = 0; j < 5; j++) {
                    int add = addActor(-1, 1, 2, 2, MathUtil.randomBelow(48) + 32, 330 + MathUtil.randomBelow(40), 6, 10 - level / 2, 0, 30, MathUtil.randomBelow(3) + 1);
                    if (add <= -1 || findNearby(add, this.actors, null) <= -1) {
                        break;
                    }
                    actors[add].state = 0;
                }
            }
        }
        clearActors();
        if (advanceSprites(true) > 0) {
            stats[1] = 0;
            stats[0] -= 200;
        }
        if (stats[5] > 0) {
            stats[5]--;
            for (int i = 0; i < this.actors.length; i++) {
                if (actors[i].state > 1 && actors[i].posY < stats[6]) {
                    actors[i].state = 1;
                    actors[i].setAction(1);
                    spawnEffect((short) 3, 2, actors[i].posX, actors[i].posY);
                    switch (actors[i].lastState) {
                        case 4:
                            stats[5] = 100;
                            break;

                        case 5:
                            stats[2] += (6 - level) * 50;
                            spawnBullet((6 - level) * 50, actors[i].posX, actors[i].posY, 2, 6);
                            break;

                        case 6:
                            stats[7] = 200;
                            break;

                        default:
                            stats[2] += stats[1] / 6 + 1 + (5 - level) * 3;
                            spawnBullet(stats[1] / 6 + 1 + (5 - level) * 3, actors[i].posX, actors[i].posY, 2, 6);
                            break;
                    }
                    stats[1]++;
                    stats[0] += level * 20 + 20;
                    stats[3] = 4;
                    if (stats[0] > 1000) {
                        stats[0] = 1000;
                    }
                    actors[0].setAction(8);
                }
            }
        }
        if (stats[7] > 0) {
            stats[7]--;
            for (int i = 0; i < this.actors.length; i++) {
                if (actors[i].state > 1) {
                    int[] r = {19, stats[8], 80, 3};
                    if (actors[i].lastState != 1 && MathUtil.overlaps(actors[i].computeBox(50), r) > 0) {
                        actors[i].setAction(21);
                        actors[i].lastState = 1;
                    }
                }
            }
        }
        if (stats[3] > 0) {
            stats[3]--;
        }
        if (stats[0] <= 0) {
            finalScore = stats[2];
            if (mode == 0) {
                game.addScore(2, stats[2]);
            }
            for (int i = 0; i < this.actors.length; i++) {
                actors[i].state = 0;
            }
            state = 42;
        } else {
            stats[0] -= 3;
        }
        if (actors[0].flagA == 1) {
            if (actors[0].action == 2 || actors[0].action == 6) {
                actors[0].posX += 4;
                if (actors[0].action != 6) {
                    actors[0].setAction(6);
                }
                if (actors[0].posX > 216) {
                    actors[0].flagA = -21;
                    actors[0].setAction(2);
                }
            }
        } else if (actors[0].flagA == -1) {
            if (actors[0].action == 2 || actors[0].action == 7) {
                actors[0].posX -= 4;
                if (actors[0].action != 7) {
                    actors[0].setAction(7);
                }
                if (actors[0].posX < 155) {
                    actors[0].flagA = 21;
                    actors[0].setAction(2);
                }
            }
        } else if (actors[0].flagA > 1) {
            actors[0].flagA--;
        } else if (actors[0].flagA < -1) {
            actors[0].flagA++;
        }
    }

    private void paintStage(Graphics g) {
        if (state != 49) {
            drawGauge(g, 0, 0, 240, stats[0] / 10, stats[2], true);
        } else {
            g.drawImage(images[0], 0, 0, 0);
            switch (GameCanvas.frameCounter % 3) {
                case 0:
                    g.setColor(16733880);
                    g.fillRect(rects[0][0], rects[0][1] + 1, rects[0][2], rects[0][3] - 3);
                    g.setColor(189530);
                    g.fillRect(rects[1][0], rects[1][1] + 1, rects[1][2], rects[1][3] - 3);
                    break;

                case 1:
                    g.setColor(16733880);
                    g.fillRect(rects[0][0], rects[0][1] - 1, rects[0][2], rects[0][3] + 1);
                    g.setColor(15280025);
                    g.fillRect(rects[0][0], rects[0][1] + 1, rects[0][2], rects[0][3] - 3);
                    g.setColor(189530);
                    g.fillRect(rects[1][0], rects[1][1] - 1, rects[1][2], rects[1][3] + 1);
                    g.setColor(7536553);
                    g.fillRect(rects[1][0], rects[1][1] + 1, rects[1][2], rects[1][3] - 3);
                    break;

                case 2:
                    g.setColor(16777215);
                    g.fillRect(rects[0][0], rects[0][1] - 1, rects[0][2], rects[0][3] + 1);
                    g.fillRect(rects[1][0], rects[1][1] - 1, rects[1][2], rects[1][3] + 1);
                    break;
            }
            if (stats[7] > 0) {
                g.setColor(16777215);
                g.fillRect(14, stats[8], 124, GameCanvas.frameCounter % 4);
            }
            if (stats[5] > 0 && (stats[5] >= 20 || GameCanvas.frameCounter % 2 != 0)) {
                g.setClip(rects[0][0], rects[0][1] - 8, 114, 25);
                g.drawImage(images[7], rects[0][0], rects[0][1] - 8 - GameCanvas.frameCounter % 2 * 25, 0);
                g.setClip(rects[1][0], rects[1][1] - 8, 114, 25);
                g.drawImage(images[7], rects[1][0], rects[1][1] - 8 - GameCanvas.frameCounter % 2 * 25, 0);
            }
            AnimatePlayer.setClipRect(0, 0, 240, 320);
            actors[0].draw(g, 0, 0);
            AnimatePlayer.setClipRect(10, 41, 129, 255);
            for (int i = 1; i < this.actorCount; i++) {
                if (actors[i].state != 0) {
                    actors[i].draw(g, 0, 0);
                    if (actors[i].action != 21) {
                        drawNumber(g, backdrop, actors[i].posX + 4, actors[i].posY - 5, actors[i].lastState, 8, 11, true);
                    }
                    switch (actors[i].lastState) {
                        case 4:
                        case 5:
                            AnimatePlayer.clipTo(g, actors[i].posX - 14, actors[i].posY + 8, 36, 30);
                            g.drawImage(images[6], actors[i].posX - 14 - (actors[i].lastState - 3) * 36, actors[i].posY + 10, 0);
                            break;

                        case 6:
                            AnimatePlayer.clipTo(g, actors[i].posX - 14, actors[i].posY + 8, 36, 30);
                            g.drawImage(images[6], actors[i].posX - 14 - 144, actors[i].posY + 10, 0);
                            break;
                    }
                }
            }
            for (int i = 0; i < this.effectCount; i++) {
                if (effects[i].kind != 0) {
                    effects[i].render(g, 0, 0);
                }
            }
            if (stats[1] > 1) {
                if (stats[3] > 0) {
                    g.setClip(150 + stats[3] * 3, 80 - stats[3] * 3, 89, 27);
                    g.drawImage(images[4], 150 + stats[3] * 3, 53 - stats[3] * 3, 0);
                    drawNumber(g, images[3], 200 + new StringBuffer().append(stats[1]).toString().length() * 6 + stats[3] * 3, 107 - stats[3] * 3, stats[1], 18, 23, false);
                } else {
                    g.setClip(150, 80, 89, 27);
                    if (GameCanvas.frameCounter % 2 == 0) {
                        g.drawImage(images[4], 150, 80, 0);
                    } else {
                        g.drawImage(images[4], 150, 53, 0);
                    }
                    drawNumber(g, images[3], 200 + new StringBuffer().append(stats[1]).toString().length() * 6, 107, stats[1], 18, 23, false);
                }
            }
            if (GameCanvas.frameCounter % 2 == 0) {
                drawGauge(g, 0, 0, 240, stats[0] / 10, stats[2], true);
            } else {
                drawGauge(g, 0, 0, 240, stats[0] / 10, stats[2], false);
            }
            if (stats[4] > 0) {
                stats[4]--;
                g.setClip(0, 0, 240, 320);
                g.drawImage(images[5], 52, 44, 0);
            }
            if (GameCanvas.nextState == -5 && state == 49) {
                MathUtil.drawMarker(g, game.iconImage, 3);
            }
        }
    }

    private void handleKey2(int key) {
        switch (key) {
            case 2:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 8:
                break;
            case 10:
                game.menuIndex = 1;
                GameCanvas.nextState = -4;
                break;
            default:
                if (handleHit(key - 48)) {
                    stats[0] += level * 20 + 20;
                    stats[3] = 4;
                    if (stats[0] > 1000) {
                        stats[0] = 1000;
                    }
                    actors[0].setAction(8);
                    return;
                }
                if (stats[5] < 1) {
                    stats[4] = 3;
                    stats[1] = 0;
                    stats[0] -= 50;
                    actors[0].setAction(9);
                    return;
                }
                break;
        }
    }

    private void resetGame2() {
        onStageComplete();
        stats[0] = 0;
        stats[1] = 0;
        stats[2] = 0;
        stats[3] = 0;
        stats[4] = 0;
        stats[5] = 2;
        stats[6] = 260;
        stats[7] = 1;
        stats[8] = 1;
        stats[9] = 30;
        stats[10] = 0;
        stats[11] = 2;
        if (mode == 0) {
            level = 5;
        } else {
            level = 3;
            stats[7] = 2;
            stats[9] = 10;
            stats[11] = 1;
        }
        addActor(0, 42, 2, 2, 120, 280, 0, 0, 0, 0, 60);
        for (int i = 0; i < 8; i++) {
            addActor(-1, 43, 2, 2, i * 32, 300, 9, 2, 0, 0, 0);
        }
    }

    private void checkCollisions(int actorIdx, int[] animIds, int speed) {
        int saved = stats[8];
        stats[8] = 1;
        if (speed <= 0) {
            return;
        }
        if (actors[0].action != 16 && saved == 1) {
            actors[0].setAction(16);
        }
        for (int i = 0; i < this.actors.length; i++) {
            if (i != actorIdx) {
                for (int idx = 0; idx < animIds.length; idx++) {
                    if (actors[i].animId == animIds[idx] && Math.abs(actors[i].posX - actors[actorIdx].posX) < 60 && Math.abs(actors[i].posY - actors[actorIdx].posY) < 60) {
                        int[] r1 = actors[actorIdx].computeBox(50);
                        int[] r2 = actors[i].computeBox(50);
                        if (MathUtil.overlaps(r1, r2) > 0) {
                            r1[1] -= speed;
                            if (MathUtil.overlaps(r1, r2) <= 0) {
                                actors[actorIdx].posY = r2[1] - 1;
                                actors[actorIdx].blendMode = actors[i].blendMode;
                                if (actors[i].animId == 36) {
                                    actors[actorIdx].flagA = 1;
                                    actors[i].flagA = 1;
                                } else {
                                    actors[actorIdx].flagA = actors[i].flagA;
                                }
                                stats[0] = 0;
                                stats[8] = 0;
                                if (saved == 1) {
                                    actors[0].setAction(2);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void spawnWave(int y, int density, int spacing, int chancePercent) {
        int k = 0;
        addActor(-1, 43, 2, 2, y, 300, 9, stats[5], 0, 0, 60);
        for (int j = 1; j < 9; j++) {
            if (MathUtil.randomBelow(100) <= chancePercent || k >= density) {
                k = 0;
                for (int n = 0; n < spacing && n + j < 9; n++) {
                    addActor(-1, 43, 2, 2, y + 32 * j + n * 32, 300, 9, stats[5], 0, 0, 60);
                }
                j += spacing - 1;
            } else {
                k++;
            }
        }
        addActor(-1, 43, 2, 2, y + 288, 300, 9, stats[5], 0, 0, 60);
    }

    private void updateBonusStage() {
        if (actors[0].state == 0) {
            finalScore = stats[2];
            if (mode == 0) {
                game.addScore(3, stats[2]);
            }
            for (int i = 0; i < this.actors.length; i++) {
                actors[i].state = 0;
            }
            state = 42;
        }
        if (level <= 2) {
            if (GameCanvas.frameCounter % 55 == 0) {
                addActor(-1, 36, 2, 6, -20, 234, 7, 2, 0, 0, 60);
            }
        } else if (level <= 4) {
            if (GameCanvas.frameCounter % 80 == 0) {
                addActor(-1, 36, 2, 6, -20, 234, 7, 2, 0, 0, 60);
            }
        }
        int[] animIds = {36, 43};
        stats[6] -= stats[5];
        if (stats[6] < 264) {
            spawnWave(stats[6], stats[7], stats[11], stats[9]);
            stats[6] += 320;
        }
        clearActors();
        if (stats[8] == 0 && stats[10] != 0) {
            actors[0].posX += stats[10];
            actors[0].blendMode = 0;
        }
        advanceSprites(true);
        if (actors[0].blendMode == 0) {
            for (int i = 1; i < this.actors.length; i++) {
                if (actors[i].state != 0 && actors[i].animId == 36 && actors[i].flagA == 1) {
                    actors[i].flagA = 8;
                }
            }
            actors[0].posY += stats[0];
            checkCollisions(0, animIds, stats[0]);
            if (stats[0] < 20) {
                stats[0] += 5;
            }
            if (stats[8] != 0) {
                actors[0].posX += stats[1];
            }
            if (actors[0].posY > 310) {
                actors[0].blendMode = 100;
                actors[0].setAction(17);
                actors[0].posY = 310;
            }
        }
        stats[4] += 4;
        if (stats[4] > 72) {
            stats[4] = 0;
        }
        for (int i = 1; i < this.actors.length; i++) {
            if (actors[i].blendMode == 8 && actors[i].flagA < 20) {
                actors[i].flagA += 3;
            }
        }
        if (actors[0].action != 17) {
            if (actors[0].posX < 10) {
                actors[0].posX = 10;
                actors[0].blendMode = 0;
            } else if (actors[0].posX > 230) {
                actors[0].posX = 230;
                actors[0].blendMode = 0;
                stats[1] = 0;
            }
        }
        stats[3] += level + 1;
        stats[2] += 2;
        if (stats[3] > 1000) {
            if (level > 1) {
                level--;
                switch (level) {
                    case 2:
                        stats[7] = 3;
                        stats[9] = 25;
                        stats[11] = 2;
                        break;

                    case 1:
                        stats[7] = 4;
                        stats[9] = 10;
                        stats[11] = 1;
                        break;

                    case 4:
                        stats[7] = 2;
                        stats[9] = 30;
                        stats[11] = 2;
                        break;

                    case 3:
                        stats[7] = 2;
                        stats[9] = 10;
                        stats[11] = 1;
                        break;
                }
                stats[3] = 0;
                spawnBullet((6 - level) * 10, actors[0].posX, actors[0].posY - 40, 1, 9);
                return;
            }
            stats[3] = 1000;
        }
    }

    private void paintBonusStage(Graphics g) {
        if (state != 50) {
            drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], true);
        } else {
            g.drawImage(images[0], 0, 0, 0);
            for (int i = 1; i < actorCount; i++) {
                if (actors[i].state != 0 && actors[i].animId == 43) {
                    actors[i].draw(g, 0, 0);
                }
            }
            for (int i = 0; i < actorCount; i++) {
                if (actors[i].state != 0 && actors[i].animId != 43) {
                    actors[i].draw(g, 0, 0);
                }
            }
            g.setClip(0, 0, 240, 320);
            if (stats[8] == 0) {
                int rx = actors[0].posX - 18;
                int ry = actors[0].posY - 42;
                if (rx < 0) {
                    rx = 0;
                }
                if (rx > 204) {
                    rx = 204;
                }
                g.setColor(0);
                g.drawRect(rx, ry, 36, 6);
                // the charge meter rises to 36 and then falls back
                int fill = stats[4] < 36 ? stats[4] : 36 - (stats[4] - 36);
                g.setColor(16766208);
                g.fillRect(rx + 1, ry + 1, (fill < 12 ? fill : 12), 4);
                if (fill > 12) {
                    g.setColor(16750848);
                    g.fillRect(rx + 1 + 12, ry + 1, (fill - 12 < 12 ? fill - 12 : 12), 4);
                }
                if (fill > 24) {
                    g.setColor(16733440);
                    g.fillRect(rx + 1 + 24, ry + 1, (fill - 24 < 12 ? fill - 24 : 12), 4);
                }
            }
            for (int i = 0; i < this.effectCount; i++) {
                if (effects[i].kind != 0) {
                    effects[i].render(g, 0, 0);
                }
            }
            if (GameCanvas.frameCounter % 2 == 0) {
                drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], true);
            } else {
                drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], false);
            }
            if (GameCanvas.nextState == -5 && state == 50) {
                MathUtil.drawMarker(g, game.iconImage, 3);
            }
        }
    }
}
