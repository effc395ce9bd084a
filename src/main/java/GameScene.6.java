import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {
  public Sprite[] actors;
  public byte actorCount = 0;
  public short[][] grid;

  public AnimatePlayer anim;
  public int counter;
  public Effect[] effects;
  public byte effectCount = 0;
  public GameCanvas game;
  public boolean active = true;
  public int elapsed = 0;
  public Image[] images;
  public String[] labels;
  public int[] stats;
  public int[][] rects;
  public int[][] colOffsets;

  public static int counter2 = 0;
  public static int mode = 0;

  public int finalScore = 0;
  public int counter3 = 0;
  public int level = 5;
  public int state;
  public Overlay overlay = null;
  public Image backgroundImage;
  public Image panelImage;
  public Image titleImage;
  public byte phase = 0;

  private void updateFrame() {
    if (stats[19] == 1) {
      collectTop();
      stats[19] = 0;
    } else if (stats[19] == 2) {
      dropPiece();
      stats[19] = 0;
    }
    for (int t0 = 0; t0 < actorCount; t0++) {
      if (actors[t0].state > 0) {
        actors[t0].tick();
        if (actors[t0].lastState > 0) {
          actors[t0].lastState--;
          if (actors[t0].lastState == 0) {
            actors[t0].setAction(1);
            stats[2] += 10;
          }
        }
      }
    }
    for (int t0 = 0; t0 < effectCount; t0++) {
      if (effects[t0].kind != 0) {
        effects[t0].update();
      }
    }
    for (int t0 = 0; t0 < 7; t0++) {
      for (int t1 = 15; t1 > 0; t1--) {
        if (grid[t0][t1] > 0) {
          if (actors[grid[t0][t1]].state > 1) {
            if (grid[t0][t1 - 1] < 1 || actors[grid[t0][t1 - 1]].state < 2) {
              actors[grid[t0][t1]].posY -= stats[8];
              grid[t0][t1 - 1] = grid[t0][t1];
              grid[t0][t1] = 0;
            }
          } else if (actors[grid[t0][t1]].state == 0) {
            grid[t0][t1] = 0;
          }
        }
      }
    }
    for (int t0 = 0; t0 < 7; t0++) {
      if (actors[grid[t0][0]].state == 0) {
        grid[t0][0] = 0;
      }
    }
    if (stats[13] > 0) {
      stats[13] -= 2;
    }

    stats[0]--;
    if (stats[0] < 0) {
      stats[0] = stats[1];
      shiftGrid();
      checkStuck();
    }
    if (stats[16] > 0) {
      stats[16]--;
      if (stats[16] == 0) {
        finalScore = stats[2];
        if (mode == 0) {
          game.addScore(10, stats[2]);
        }
        for (int t0 = 0; t0 < actors.length; t0++) {
          actors[t0].state = 0;
        }
        state = 42;
      }
    }

    if (stats[2] + mode > ResourceTables.scoreTable[10][0]) {
      level = 1;
      stats[1] = 40;
      stats[12] = 5;
      stats[18] = 0;
    } else if (stats[2] + mode > ResourceTables.scoreTable[10][1]) {
      level = 2;
      stats[1] = 50;
      stats[12] = 5;
      stats[18] =
          (((stats[2] + mode) - ResourceTables.scoreTable[10][1]) * 100) /
              (ResourceTables.scoreTable[10][0] -
                  ResourceTables.scoreTable[10][1]);
    } else if (stats[2] + mode > ResourceTables.scoreTable[10][2]) {
      level = 3;
      stats[1] = 50;
      stats[12] = 4;
      stats[18] =
          (((stats[2] + mode) - ResourceTables.scoreTable[10][2]) * 100) /
              (ResourceTables.scoreTable[10][1] -
                  ResourceTables.scoreTable[10][2]);
    } else if (stats[2] + mode > ResourceTables.scoreTable[10][3]) {
      level = 4;
      stats[1] = 60;
      stats[12] = 4;
      stats[18] =
          (((stats[2] + mode) - ResourceTables.scoreTable[10][3]) * 100) /
              (ResourceTables.scoreTable[10][2] -
                  ResourceTables.scoreTable[10][3]);
    } else {
      stats[18] = ((stats[2] + mode) * 100) / ResourceTables.scoreTable[10][3];
    }
    if (stats[17] != stats[18]) {
      stats[17]++;
      if (stats[17] > 100) {
        stats[17] = 0;
        spawnBullet(0, 120, 160, 1, 20);
      }
    }
  }

  private void paintBoard(Graphics graphics) {
    if (state == 57) {
      graphics.drawImage(images[0], 0, 0, 0);
      for (int t0 = 0; t0 < actorCount; t0++) {
        if (t0 > 0 && t0 < 6) {
          if ((stats[9] - 50) == t0 && stats[10] > 0) {
            if (stats[15] <= 0 || stats[15] == stats[14] ||
                stats[10] != 1) {
              actors[stats[9] - 50].posX = actors[0].posX;
              actors[stats[9] - 50].posY = actors[0].posY - 4;
              actors[stats[9] - 50].draw(graphics, 0, 0);
            }
          }
        } else {
          if (actors[t0].state == 0) {
            continue;
          }
          actors[t0].draw(graphics, 0,
              t0 < 6 ? 0 : stats[13]);
        }
      }
      if (stats[15] > 0 && stats[15] != stats[14]) {
        if (stats[15] > stats[14] + 40) {
          stats[15] -= 40;
        } else if (stats[15] < stats[14] - 40) {
          stats[15] += 40;
        } else {
          stats[15] = stats[14];
        }
        actors[stats[9] - 50].posX = actors[0].posX;
        actors[stats[9] - 50].posY = stats[15];
        actors[stats[9] - 50].draw(graphics, 0, 0);
      }
      for (int t0 = 0; t0 < effectCount; t0++) {
        if (effects[t0].kind != 0) {
          effects[t0].render(graphics, 0, 0);
        }
      }
      if (GameCanvas.frameCounter % 2 == 0) {
        drawGauge(graphics, 0, 0, 240, stats[17], stats[2],
            true);
      } else {
        drawGauge(graphics, 0, 0, 240, stats[17], stats[2],
            false);
      }
      if (GameCanvas.nextState == -5 && state == 57) {
        MathUtil.drawIcon(graphics, game.iconImage, 3);
      }
    } else {
      drawGauge(graphics, 0, 0, 240, stats[17], stats[2],
          true);
    }
  }

  private void collectTop() {
    for (int t0 = 15; t0 >= 0; t0--) {
      if (grid[stats[4]][t0] > 0) {
        if (actors[grid[stats[4]][t0]].state < 2 ||
            actors[grid[stats[4]][t0]].lastState > -1) {
          break;
        }
        if (stats[9] == 0) {
          stats[9] = actors[grid[stats[4]][t0]].animId;
          stats[10] = 1;
          actors[grid[stats[4]][t0]].state = 0;
          grid[stats[4]][t0] = 0;
          actors[0].setAction(18);
        } else {
          if (stats[9] != actors[grid[stats[4]][t0]].animId) {
            break;
          }
          stats[10]++;
          actors[grid[stats[4]][t0]].state = 0;
          grid[stats[4]][t0] = 0;
          actors[0].setAction(18);
        }
        stats[14] = actors[0].posY - 4;
        stats[15] = stats[6] + (stats[8] * t0);
      }
    }
  }


  private void dropPiece() {
    int t0 = -1;
    int t1 = -1;
    if (stats[9] < 1) {
      return;
    }
    try {
      for (int t2 = 15; t2 >= 0; t2--) {
        if (grid[stats[4]][t2] > 0) {
          for (int t3 = 0; t3 < stats[10]; t3++) {
            grid[stats[4]][(t2 + t3) + 1] = (byte)addActor(-1, stats[9], 2, 2,
                stats[5] + (stats[4] * stats[7]),
                stats[6] + (stats[8] * ((t2 + t3) + 1)), 0, 0, 0,
                0, -1);
            t0 = stats[4];
            t1 = (t2 + t3) + 1;
          }
          break;
        }
        if (t2 == 0 && grid[stats[4]][t2] == 0) {
          for (int t3 = 0; t3 < stats[10]; t3++) {
            grid[stats[4]][t2 + t3] = (byte)addActor(-1, stats[9], 2, 2,
                stats[5] + (stats[4] * stats[7]),
                stats[6] + (stats[8] * (t2 + t3)), 0, 0, 0, 0, -1);
            t0 = stats[4];
            t1 = t2 + t3;
          }
          break;
        }
      }
    }
    catch (Exception t2) {
    }
    if (t0 > -1) {
      stats[11] = 0;
      floodFill(t0, t1, stats[9], 1);
      if (stats[11] > 4) {
        restoreSprites(true);
      } else {
        restoreSprites(false);
      }
      actors[0].setAction(19);
    }
    stats[9] = 0;
    stats[10] = 0;
    checkStuck();
  }

  private void onKeyPressed(int key) {
    switch (key) {
      case 2:
      case 50:
        if(stats[15] <= 0 || stats[15] == stats[14]) {
          stats[19] = 2;
        }
        return;

      case 10:
        game.menuIndex = 1;
        GameCanvas.nextState = -4;
        return;

      case 8:
      case 56:
        if(stats[15] <= 0 || stats[15] == stats[14]) {
          stats[19] = 1;
        }
        return;

      case 4:
      case 52:
        stats[4]--;
        if(stats[4] < 0) {
          stats[4] = 0;
        }
        actors[0].posX = stats[5] + (stats[4] * stats[7]);
        return;

      case 6:
      case 54:
        stats[4]++;
        if(stats[4] > 6) {
          stats[4] = 6;
        }
        actors[0].posX = stats[5] + (stats[4] * stats[7]);
        return;
    }
  }


  // Left edge of a card slot
  private static int slotX(int slot) {
    return (slot * 74) + 9 + 3;
  }



  private void startLevel2() {
    onStageComplete();
    stats[0] = 3;
    stats[1] = 0;
    stats[2] = 0;
    stats[3] = 1000;
    stats[4] = 2;
    stats[5] = 2;
    stats[6] = 2;
    stats[7] = 1;
    stats[8] = 0;
    stats[9] = 0;
    stats[10] = 0;
    stats[11] = 11;
    stats[12] = MathUtil.random(3);
    stats[13] = 0;
    if (mode == 0) {
      level = 1;
      return;
    }
    level = 8;
  }

  // Two cards swap places along an arc while a third stays put
  private void drawSlide(Graphics graphics, int x, int y, int xOff, int yOff, int arc, int step, int steps, int midX, int midY) {
    int distance;
    int shift = (distance = xOff - x) * step / steps;
    int lift;
    if ((lift = 2 * arc * shift / distance) > arc) {
      lift = arc - (lift - arc);
    }

    graphics.setClip(x + shift, y + lift, 72, 87);
    graphics.drawImage(images[1], x + shift - 72, y + lift, 0);

    graphics.setClip(midX, midY, 72, 87);
    graphics.drawImage(images[1], midX, midY, 0);
    graphics.setClip(xOff - shift, yOff - lift, 72, 87);
    graphics.drawImage(images[1], xOff - shift - 72, yOff - lift, 0);
  }


  private void advanceRound() {
    if (stats[7] == 2) {
      if (stats[4] > 0) {
        if (stats[10] % 2 == 0) {
          stats[4]--;
          stats[5]--;
          stats[6]--;
          if (stats[4] <= 0) {
            stats[10] = -10;
          }
        }
        stats[10]++;
      } else if (stats[10] < 0) {
        stats[10]++;
        if (stats[10] == 0) {
          stats[1]++;
          stats[10] = 0;
          do {
            stats[8] = MathUtil.random(3);
            stats[9] = MathUtil.random(3);
          } while (stats[9] == stats[8]);
          if (stats[9] == stats[12]) {
            stats[12] = stats[8];
          } else if (stats[8] == stats[12]) {
            stats[12] = stats[9];
          }
        }
      } else if (stats[10] < stats[11]) {
        stats[10]++;
      } else if (stats[1] >= stats[0]) {
        stats[7] = 3;
      } else {
        stats[1]++;
        stats[10] = 1;
        do {
          stats[8] = MathUtil.random(3);
          stats[9] = MathUtil.random(3);
        } while (stats[9] == stats[8]);
        if (stats[9] == stats[12]) {
          stats[12] = stats[8];
        } else if (stats[8] == stats[12]) {
          stats[12] = stats[9];
        }
      }
    } else {
      if (stats[7] == 4) {
        if (stats[(4 + stats[13])] < 2) {
          stats[(4 + stats[13])]++;
        } else if (stats[10] < 0) {
          stats[10]++;
        } else {
          stats[7] = 5;
          stats[10] = -10;
        }
      } else if (stats[7] == 5) {
        int t1 = 0;
        if (stats[4] < 2) {
          stats[4]++;
        } else {
          t1 = 1;
        }
        if (stats[5] < 2) {
          stats[5]++;
        } else {
          t1++;
        }
        if (stats[6] < 2) {
          stats[6]++;
        } else {
          t1++;
        }
        if (t1 == 3) {
          if (stats[10] < 0) {
            stats[10]++;
            return;
          } else if (stats[12] == stats[13]) {
            stats[7] = 1;
            stats[2] += level * 40;
            level++;
          } else {
            finalScore = stats[2];
            if (mode == 0) {
              game.addScore(11, stats[2]);
            }
            state = 42;
          }
        }
      }
    }
  }

  private void paintSlots(Graphics graphics) {
    if (state == 58) {
      graphics.drawImage(images[0], 0, 0, 0);
      switch (stats[7]) {
        case 2:
          if (stats[4] <= 0 && stats[10] >= 0) {
            drawSlide(graphics, slotX(stats[8]), 150, slotX(stats[9]), 150, 20, stats[10], stats[11], slotX((3 - stats[9]) - stats[8]), 150);
            break;
          }

        case 3:
          if (stats[7] == 3) {
            drawFrame(graphics, images[4], slotX(stats[13]) - 10, 150 - 10, 80, 103);
          }

        case 1:
          if (stats[7] == 1) {
            graphics.setClip(105, 105, 31, 40);
            graphics.drawImage(images[5],
                105 - ((GameCanvas.frameCounter % 2) * 31), 105, 0);
          }

        case 4:
        case 5:
          for (int t0 = 0; t0 < 3; t0++) {
            int t1 = 0;
            if (stats[4 + t0] == 1) {
              if (stats[12] == t0) {
                t1 = 288;
              } else {
                t1 = 144;
              }
            } else if (stats[4 + t0] == 2) {
              if (stats[12] == t0) {
                t1 = 360;
              } else {
                t1 = 216;
              }
            }
            graphics.setClip(slotX(t0), 150, 72, 87);
            graphics.drawImage(images[1], slotX(t0) - t1, 150, 0);
          }
          break;
        default:
          break;
      }

      if (stats[7] == 4 && ((GameCanvas.frameCounter % 4) / 2) == 0) {
        if (stats[13] == stats[12]) {
          graphics.setClip(slotX(stats[13]) - 2, 157, 77, 84);
          graphics.drawImage(images[3],
              slotX(stats[13]) - 2, 157, 0);
        }
      }

      drawNumber(graphics, images[6], 225, 45, stats[1],
          18,
          23, false);
      if (GameCanvas.frameCounter % 2 == 0) {
        drawGauge(graphics, 0, 0, 240, stats[3] / 10,
            stats[2], true);
      } else {
        drawGauge(graphics, 0, 0, 240,
            stats[3] / 10, stats[2], false);
      }
      if (GameCanvas.nextState == -5 && state == 58) {
        MathUtil.drawIcon(graphics, game.iconImage, 3);
      }
    } else {
      drawGauge(graphics, 0, 0, 240, stats[3] / 10,
          stats[2], true);
    }
  }

  private void onMenuKey(int key) {
    switch (key) {
      case 5:
      case 53:
        if (stats[7] == 3) {
          stats[7] = 4;
          stats[10] = -10;
        } else if (stats[7] == 1) {
          stats[0] = level * 3;
          stats[0] = stats[0] - 7;
          stats[0] = stats[0] - (2 * 7);
          stats[0] = stats[0] > 3 ? stats[0] : 3;
          stats[1] = 0;
          stats[7] = 2;
          stats[10] = 1;
          stats[11] = 10;
          stats[11] = stats[11] - (level / 2);
          stats[11] = stats[11] > 3 ? stats[11] : 3;
        }
        return;

      case 6:
      case 54:
        if (stats[7] == 3) {
          stats[13]++;
          if(stats[13] > 2) {
            stats[13] = 0;
          }
        }
        return;

      case 10:
        game.menuIndex = 1;
        GameCanvas.nextState = -4;
        return;

      case 4:
      case 52:
        if (stats[7] == 3) {
          stats[13]--;
          if(stats[13] < 0) {
            stats[13] = 2;
          }
        }
        return;

      default:
        return;
    }
  }

  private void initMenu() {
    int i3;
    onStageComplete();
    for (int t0 = 0; t0 < effectCount; t0++) {
      if (effects[t0].kind != 0) {
        effects[t0].kind = 0;
      }
    }
    stats[0] = 1;
    stats[1] = 0;
    stats[2] = 0;
    stats[3] = 1000;
    stats[4] = 0;
    stats[5] = 0;
    stats[6] = 0;
    stats[7] = 0;
    stats[8] = 0;
    stats[9] = 0;
    stats[10] = 0;
    stats[11] = 4;
    stats[12] = 2;
    stats[13] = 15;
    i3 = 5;
    level = i3;
    if (mode != 0) {
      stats[12] = 4;
    }
  }

  private void createWaves(int count, int time) {
    grid = new short[count][3];
    for (int t0 = 0; t0 < count; t0++) {
      grid[t0][0] = (short)MathUtil.random(4);
      grid[t0][1] = (short)time;
    }
    stats[1] = 0;
  }

  private void updateState() {
    int t0;
    clearActors();
    switch (stats[0]) {
      case 1:
        return;

      case 2:
        for (t0 = 0; t0 < 4; t0++) {
          stats[(4 + t0)] = 0;
        }
        t0 = 1;
        for (int t1 = 0; t1 < grid.length; t1++) {
          if (grid[t1][1] <= 0) {
            continue;
          }
          short[] sArr = grid[t1];
          sArr[1] = (short)(sArr[1] - 1);
          if (grid[t1][1] < stats[13] - 5) {
            stats[(4 + grid[t1][0])] = 2;
          }
          t0 = 0;
          break;
        }
        if (t0 != 0) {
          stats[0] = 3;
          return;
        }
        return;

      case 3:
        for (t0 = 0; t0 < 4; t0++) {
          stats[(4 + t0)] = 0;
        }
        for (int t1 = 0; t1 < grid.length; t1++) {
          if (grid[t1][1] > 0) {
            short[] sArr = grid[t1];
            sArr[1] = (short)(sArr[1] - 1);
            stats[(grid[t1][0] + 4)] = 1;
          }
        }
        return;

      case 4:
        for (t0 = 0; t0 < 4; t0++) {
          stats[(4 + t0)] = 0;
        }
        t0 = 1;
        for (int t1 = 0; t1 < grid.length; t1++) {
          if (grid[t1][1] > 0) {
            short[] sArr = grid[t1];
            sArr[1] = (short)(sArr[1] - 1);
            t0 = 0;
            stats[(grid[t1][0] + 4)] = 1;
          }
        }
        if (t0 != 0) {
          stats[12]++;
          stats[0] = 1;
          spawnBullet(0, 120, 160, 1, 13);
          return;
        }
        return;

      case 5:
        if (stats[11] < 0) {
          finalScore = stats[2];
          if (mode == 0) {
            game.addScore(12, stats[2]);
          }
          state = 42;
          return;
        }
        stats[11]--;
        return;

      default:
        return;
    }
  }

  private void paintGrid(Graphics graphics) {
    int t0;
    if (state == 59) {
      graphics.drawImage(images[0], 0, 0, 0);
      int[][] modeX = new int[][]{{83, 100}, {140, 145}, {83, 182}, {26, 145},
          {100, 130}};
      for (t0 = 0; t0 < 4; t0++) {
        graphics.setClip(modeX[t0][0], modeX[t0][1], 69, 69);
        graphics.drawImage(images[2],
            modeX[t0][0] - (stats[(4 + t0)] * 69), modeX[t0][1], 0);
      }
      graphics.setClip(0, 0, 240, 320);
      if (stats[0] == 1) {
        graphics.setClip(modeX[4][0], modeX[4][1], 31, 40);
        graphics.drawImage(images[6],
            modeX[4][0] - ((GameCanvas.frameCounter % 2) * 31), modeX[4][1],
            0);
      } else if (stats[0] == 2 && GameCanvas.frameCounter % 12 > 4) {
        graphics.drawImage(images[3],
            (240 - images[3].getWidth()) / 2, modeX[1][1] + 20, 0);
      } else if (stats[0] == 3 && GameCanvas.frameCounter % 12 > 4) {
        graphics.drawImage(images[4],
            (240 - images[4].getWidth()) / 2, modeX[1][1] + 10, 0);
      }
      if (stats[8] > 0) {
        stats[8]--;
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(images[5], stats[9] - 10,
            stats[10] - 10, 0);
      }
      for (t0 = 0; t0 < effectCount; t0++) {
        if (effects[t0].kind != 0) {
          effects[t0].render(graphics, 0, 0);
        }
      }
      if (GameCanvas.frameCounter % 2 == 0) {
        drawGauge(graphics, 0, 0, 240, stats[3] / 10,
            stats[2], true);
      } else {
        drawGauge(graphics, 0, 0, 240,
            stats[3] / 10, stats[2], false);
      }
      if (GameCanvas.nextState == -5 && state == 59) {
        MathUtil.drawIcon(graphics, game.iconImage, 3);
      }
    } else {
      drawGauge(graphics, 0, 0, 240, stats[3] / 10,
          stats[2], true);
    }
  }

  // Maps a direction key to its pad index, or -1
  private static int keyToPad(int key) {
    switch (key) {
      case 2:
      case 50:
        return 0;

      case 4:
      case 52:
        return 3;

      case 6:
      case 54:
        return 1;

      case 8:
      case 56:
        return 2;

      default:
        return -1;
    }
  }

  private void handleKeySelect(int key) {
    stats[9] = -1;
    switch (key) {
      case 2:
      case 50:
        if (stats[9] == -1) {
          stats[9] = 120;
          stats[10] = 135;
        }

      case 8:
      case 56:
        if (stats[9] == -1) {
          stats[9] = 120;
          stats[10] = 217;
        }

      case 4:
      case 52:
        if (stats[9] == -1) {
          stats[9] = 64;
          stats[10] = 180;
        }

      case 6:
      case 54:
        if (stats[9] == -1) {
          stats[9] = 179;
          stats[10] = 180;
        }
        if (stats[0] == 3) {
          if (grid[stats[1]][0] == keyToPad(key)) {
            if (grid.length > stats[1] + 1) {
              grid[stats[1]][1] = 4;
              stats[1]++;
            } else {
              grid[stats[1]][1] = 4;
              stats[0] = 4;
            }
            stats[2] = stats[2] + 50;
            spawnBullet(50, stats[9], stats[10],
                2, 10);
            return;
          } else {
            stats[8] = 5;
            stats[0] = 5;
            return;
          }
        }
        return;

      case 5:
      case 53:
        if (stats[0] == 1) {
          stats[0] = 2;
          createWaves(stats[12], stats[13]);
        }
        return;

      case 10:
        game.menuIndex = 1;
        GameCanvas.nextState = -4;
        return;

      default:
        return;
    }
  }

  private void initLevel2() {
    int d;
    onStageComplete();
    for (int t0 = 0; t0 < effectCount; t0++) {
      if (effects[t0].kind != 0) {
        effects[t0].kind = 0;
      }
    }

    stats[0] = 2;
    stats[1] = 30;
    stats[2] = 0;
    stats[3] = 1000;
    stats[4] = 0;
    stats[5] = 0;
    stats[6] = 0;
    stats[7] = 0;
    stats[8] = 0;
    stats[9] = 0;
    stats[10] = 0;
    stats[11] = 0;
    stats[12] = 0;
    stats[13] = 0;
    stats[14] = 0;
    stats[15] = 20;
    stats[16] = 2;
    stats[17] = 120;
    stats[18] = 0;
    grid = new short[][]{{4, 41, 45}, {4, 89, 45}, {4, 138, 45}, {3, 33, 88},
        {3, 88, 88}, {3, 143, 88}, {2, 24, 135}, {2, 88, 135}, {2, 150, 135}};
    d = 5;
    level = d;
    if (mode == 0) {
      return;
    }
    level = 3;
    mode = 900;
    stats[1] = 20;
    stats[15] = 20;
    stats[16] = 3;
    stats[17] = 80;
    stats[18] = 2;
  }


  private void activateBonus(int mode) {
    for (int t0 = 0; t0 < 6; t0++) {
      int t1 = MathUtil.random(9);
      if (stats[(t1 + 4)] == 0) {
        if (mode == 1) {
          stats[(t1 + 4)] = 100;
          return;
        } else if (mode == 2) {
          stats[(t1 + 4)] = 300;
          return;
        } else if (mode == 3) {
          stats[(t1 + 4)] = 600;
          return;
        } else {
          stats[(t1 + 4)] = 700;
          return;
        }
      }
    }
  }



}
