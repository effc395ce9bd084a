import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {
  public Overlay      overlay                                 = null;

  public Image        iconImage;

  public Image        cloudImage;

  public Image        backgroundImage;

  public Image        okImage;

  /** Current level (5 = easiest, counts down as the player advances). */
  public int          level                                   = 5;

  /** Current state. */
  public int          state;

  public int          counter;

  /** Game mode; scores are only saved in mode 0. */
  public static int   mode                                    = 0;

  public Image        barLeft;

  public Image        barFill;

  public Image        bannerImage;

  /** Digit image for the number shown in a bubble. */
  public Image        bubbleDigitImage;

  /** Digit image for the already typed part of the current number. */
  public Image        typedDigitImage;

  /** Digit image for the hitpoint digit above the player. */
  public Image        digitImage;

  public Image        inputImage;

  /** Animation player. */
  public AnimatePlayer anim;

  /** Sprites array. */
  public Sprite[]     actors;

  /** Effects array. */
  public Effect[]     effects;

  /** Active effect count. */
  public byte         effectCount                             = 0;

  /** Active actor count. */
  public byte         actorCount                              = 0;

  /** Images used by GameScene (scene-specific). */
  public Image[]      images;

  /** Game state variables. */
  public int[]        stats;

  /** Spawn tables passed to addActor. */
  public int[][]      colOffsets;

  /** Back reference to game canvas. */
  public GameCanvas   game;

  /** Final score. */
  public int          finalScore                              = 0;

  private void onHoldKey(int key) {
    switch (key) {
    case 2:
    case 5:
    case 50:
    case 53:
      if (stats[8] == 0) {
        int t = stats[4] < 36 ? stats[4] : 36 - (stats[4] - 36);
        t /= 12;
        stats[0] = -27 + t * 5;
        stats[1] = 3 + t * 4;
        actors[0].blendMode = 0;
        actors[0].setAction(14);
      }
      break;
    case 4:
    case 52:
      if (stats[8] == 0) {
        stats[10] = -4;
        if (actors[0].action != 7) {
          actors[0].setAction(7);
        }
      }
      break;
    case 6:
    case 54:
      if (stats[8] == 0) {
        stats[10] = 4;
        if (actors[0].action != 6) {
          actors[0].setAction(6);
        }
      }
      break;
    case 10:
      game.menuIndex = 1;
      GameCanvas.nextState = -4;
      break;
    }
  }

  /** Handle key release. */
  public final void onKeyReleased(int keyCode) {
    switch (keyCode) {
    case 4:
    case 6:
    case 52:
    case 54:
      stats[10] = 0;
      if (actors[0].action == 7 || actors[0].action == 6) {
        actors[0].setAction(2);
      }
    }
  }

  private void resetLevel() {
    // Gameplay reseted
    for (int i = 0; i < actors.length; i++) {
      actors[i].state = 0;
    }
    onStageComplete();
    // Game states reset
    stats[0] = 0; // posY move up/down flag
    stats[1] = -8; // vertical speed
    stats[2] = 0; // Game Score
    stats[3] = 1000; // Hitpoint
    stats[4] = 0; // (count>0) invulnerable, player blinks
    stats[5] = 0; // effect count around the player
    stats[6] = 0; // special spawn cooldown

    if ((mode) == 0)
      level = 5; // game level
    else {
      level = 5;
      mode = 1;
    }

    this.addActor(0, 29, 2, 6, 25, 170, 0, 12, 0, 0, 0);
  }

  /** Shoot: score, bullet and level-up check. */
  private void shoot() {
    stats[2] += (6 - level) * 10;
    this.spawnBullet((6 - level) * 10, actors[0].posX, actors[0].posY - 40,
        2, 9);
    actors[0].setAction(20);

    // Level up check against the score table
    boolean levelUp = false;
    switch (level) {
    case 2:
      if (stats[2] + mode > ResourceTables.scoreTable[4][0]) {
        levelUp = true;
        level = 1;
      }
      break;
    case 3:
      if (stats[2] + mode > ResourceTables.scoreTable[4][1]) {
        levelUp = true;
        level = 2;
      }
      break;
    case 4:
      if (stats[2] + mode > ResourceTables.scoreTable[4][2]) {
        levelUp = true;
        level = 3;
      }
      break;
    case 5:
      if (stats[2] + mode > ResourceTables.scoreTable[4][3]) {
        levelUp = true;
        level = 4;
      }
      break;
    }
    if (levelUp) {
      this.spawnBullet(0, actors[0].posX, actors[0].posY - 10, 1, 16);
    }

    // Auto HP regeneration
    stats[3] += 65;

    // Clamp hitpoints to max
    if (stats[3] > 1000) {
      stats[3] = 1000;
    }
  }

  /** Trigger a hit: invulnerability, sprite flash, damage. */
  private void triggerHit() {
    stats[4] = 20; // invulnerability frames

    actors[0].setAction(12);
    stats[3] -= 150 + (5 - level) * 40;
  }

  /** Spawn enemies, move the player and check hits. */
  private void updatePlaying() {
    if (stats[6] > 0) {
      stats[6]--;
    }
    int n;
    if (GameCanvas.frameCounter % 7 == 0) {
      for (int i = 0; i < 5; i++) {
        short col = (short) colOffsets[0][MathUtil.randomInt(colOffsets[0].length)];

        // Rare special spawn, limited by a cooldown
        if (MathUtil.randomInt(100) <= 3 && stats[6] <= 0) {
          int spawnSpe;
          if (MathUtil.randomInt(100) < 60) {
            spawnSpe = 1;
          } else {
            spawnSpe = 2;
          }
          stats[6] = 200; // cooldown for spawnSpe

          n = this
              .addActor(
                  -1,
                  col,
                  2,
                  6,
                  240 + MathUtil.randomInt(100) + 20,
                  MathUtil.randomInt((320) - 50) + 50,
                  9,
                  12,
                  0,
                  0, spawnSpe);
        } else {
          n = this
              .addActor(
                  -1,
                  col,
                  2,
                  6,
                  240 + MathUtil.randomInt(100) + 20,
                  MathUtil.randomInt((320) - 50) + 50,
                  9,
                  12,
                  0,
                  0, 0);
        }
        if (n <= -1) {
          break;
        }
        int[] tbl = new int[] { col };
        if (findNearby(n, this.actors, tbl) <= -1) {
          break;
        }

        this.actors[n].state = 0;
      }
    }
    if ((level) != 5) {
      if (GameCanvas.frameCounter % (5 + level * 10) == 0) {
        for (int i = 0; i < 5; i++) {
          int col, len;
          if (MathUtil.randomInt(100) < 60 + (level * 10)) {
            col = (short) colOffsets[1][0];
            len = 6;
          } else {
            col = (short) colOffsets[1][1];
            len = 15;
          }
          if ((n = this.addActor(-1, col, 2, 6, 240
              + MathUtil.randomInt(100) + 40, MathUtil.randomInt(10) * 30 + 50,
              9, len, 0, 0, 9)) <= -1) {
            break;
          }
          int[] tbl = new int[] { col };
          if (findNearby(n, this.actors, tbl) <= -1) {
            break;
          }

          this.actors[n].state = 0;
        }
      }
      if (GameCanvas.frameCounter % (20 + level * 10) == 0) {
        for (int i = 0; i < 3; i++) {
          int col, len;
          if (MathUtil.randomInt(100) < 60 + (level * 10)) {
            col = (short) colOffsets[1][0];
            len = 6;
          } else {
            col = (short) colOffsets[1][1];
            len = 15;
          }
          if ((n = this.addActor(-1, col, 2, 6, 240
              + MathUtil.randomInt(100) + 40, MathUtil.randomInt(2) * 280 + 40,
              9, len, 0, 0, 9)) <= -1) {
            break;
          }
          int[] tbl = new int[] { col };
          if (findNearby(n, this.actors, tbl) <= -1) {
            break;
          }

          this.actors[n].state = 0;
        }
      }
    }

    // Clean bullets
    this.clearActors();

    // Animating objects
    this.advanceSprites(true);

    // Player up/down
    if ((stats[0]) != 0) {
      if (stats[1] > (-this.actors[0].flagA)) {
        stats[1]--;
        if ((GameCanvas.frameCounter % 2) == 0) {
          stats[1]--;
        }
      }
    } else {
      if (stats[1] < this.actors[0].flagA) {
        stats[1]++;
        if ((GameCanvas.frameCounter % 2) == 0) {
          stats[1]++;
        }
      }
    }

    // Update invulnerable count
    if ((stats[4]) > 0) {
      stats[4]--;
    }
    // Count down the effect around the player
    if (stats[5] > 0) {
      stats[5]--;
    }

    // move player up/down
    this.actors[0].posY += stats[1];

    if (this.actors[0].posY < 50) {
      this.actors[0].posY = 50;
      stats[1] = 0;
    } else if (this.actors[0].posY > (320 - 8)) {
      this.actors[0].posY = (320 - 8);
      stats[1] = 0;
    }

    // Checking hits
    this.checkCollisions(0);

    // Player out of hitpoints
    if (stats[3] <= 0) {
      // Game over
      finalScore = stats[2];

      // SP Mode
      if ((mode) == 0) {
        game.addScore(4, stats[2]);
      }

      this.actors[0].setAction(12);
      actors[0].frameTick = 2;
      this.clearActors();
      state = 42;
    } else {
      stats[3] -= 4;
    }
  }

  /** Paint stage 1: all elements with invulnerable blink. */
  private void paintGame(Graphics g) {
    // Draw background
    g.drawImage(images[0], 0, 0, 0);

    // All actors (index 0 is the player)
    for (int i = 1; i < actorCount; i++) {
      if ((actors[i].state) == 0) {
        continue;
      }
      actors[i].draw(g, 0, 0);
      if (actors[i].lastState != 0) {
        AnimatePlayer.clipTo(g, actors[i].posX + 12,
            actors[i].posY - 10, 36, 30);
        g.drawImage(
            images[3],
            actors[i].posX + 12
                - 36 * (actors[i].lastState - 1),
            actors[i].posY - 15, 0);
      }
    }

    // Player (blink when invulnerable only active)
    if (((stats[4]) <= 0) || ((GameCanvas.frameCounter % 2) != 0)
        || ((state == 42))) {
      actors[0].draw(g, 0, 0);
    }

    if ((stats[5]) > 30) {
      g.setClip((actors[0].posX) - 27,
          (actors[0].posY) - 34, 62, 60);
      g.drawImage(
          images[4],
          (actors[0].posX) - (62 * (GameCanvas.frameCounter % 3))
              - 27, (actors[0].posY) - 34, 0);
    } else if ((stats[5]) > 2) {
      // Blink: draw every other pair of frames
      if (((GameCanvas.frameCounter % 4) / 2) == 0) {
        g.setClip((actors[0].posX) - 27,
            (actors[0].posY) - 34, 62, 60);
        g.drawImage(
            images[4],
            (actors[0].posX)
                - (62 * ((GameCanvas.frameCounter % 12) / 4))
                - 27, (actors[0].posY) - 34,
            0);
      }
    } else if ((stats[5]) > 0) {
      g.setClip((actors[0].posX) - 27,
          (actors[0].posY) - 34, 62, 60);
      g.drawImage(
          images[4],
          (actors[0].posX) - ((5 - (stats[4])) * 62)
              - 27, (actors[0].posY) - 34, 0);
    }

    if ((stats[3] / 40) < 10) {
      // Hitpoints digit above the player
      this.drawNumber(g, digitImage, actors[0].posX + 7,
          actors[0].posY - 55, stats[3] / 40, 15,
          18, false);
    }

    // Effects
    for (int i = 0; i < effectCount; i++) {
      if (effects[i].kind == 0) {
        continue;
      }
      effects[i].render(g, 0, 0);
    }

    if (((GameCanvas.frameCounter % 2) == 0)) {
      this.drawGauge(g, 0, 0, (240), 0 + stats[3] / 10, stats[2], true);
    } else {
      this.drawGauge(g, 0, 0, (240), 0 + stats[3] / 10, stats[2], false);
    }

    if ((GameCanvas.nextState == -5) && (state == 51)) {
      MathUtil.drawOverlayImage(g, game.iconImage, 3);
    }
  }

  /** Handle key press: start moving up. */
  private void onFirePressed(int keyCode) {
    switch (keyCode) {
    case 2:
    case 5:
    case 50:
    case 53:
      stats[0] = 1;
      break;
    case 10:
      game.menuIndex = 1;
      GameCanvas.nextState = -4;
      break;
    }
  }

  /** Handle fire key release. */
  public final void onFireReleased(int keyCode) {
    switch (keyCode) {
    case 2:
    case 5:
    case 50:
    case 53:
      stats[0] = 0;
      break;
    }
  }

  /** Reset all game state. */
  private void resetState() {
    // Gameplay reseted
    onStageComplete();
    // Game states reset
    stats[0] = -1; // remaining digits of the current target
    stats[1] = 0; // words on screen
    stats[2] = 0; // Game Score
    stats[3] = 1000; // time gauge

    stats[4] = 240; // first cloud x
    stats[5] = 0; // first cloud y
    stats[6] = -50; // second cloud x
    stats[7] = 0; // second cloud y

    // number system
    stats[8] = -1; // Current target index
    stats[9] = 0; // error flash and input cooldown
    stats[10] = 10; // words left to spawn in this level
    stats[11] = 4; // max words on screen

    if ((mode) == 0) {
      level = 5; // game level
    } else {
      level = 3; // game level
      stats[11] = 4;
      stats[10] = 30 - level * 4;
    }
  }

  /** Build a random number of len digits, each 1..9. */
  private static int buildNumber(int len) {
    String pattern = "";
    for (int j = 0; j < len; j++) {
      pattern += MathUtil.randomInt(9) + 1;
    }
    return Integer.parseInt(pattern);
  }

  /** Spawn word. */
  private void spawnWord(int length) {
    if (length > 9)
      length = 9;

    int col, pallet, spawnSpe;
    for (int i = 0; i < 5; i++) {
      pallet = MathUtil.randomInt(2); // side: 0 left, 1 right
      spawnSpe = buildNumber(length);
      if ((col = this.addActor(-1, 36, 2, 6 + pallet, (pallet) * 300 - 30,
          MathUtil.randomInt((320) - 60) + 40, 7 + pallet * 2, 3, 0, 30,
          spawnSpe)) <= -1) {
        break;
      }
      for (int j = 0; j < this.actors.length; j++) {
        if (this.actors[j].state <= 1 || j == col) {
          continue;
        }
        // too close vertically to another word
        if (Math.abs(this.actors[j].posY - this.actors[col].posY) < 30) {
          this.actors[col].state = 0;
          break;
        }
        // same leading digit as another word
        if (Integer.parseInt(new StringBuffer().append(this.actors[col].lastState)
            .toString().substring(0, 1)) == Integer
            .parseInt(new StringBuffer().append(this.actors[j].lastState)
                .toString().substring(0, 1))) {
          this.actors[col].state = 0;
          break;
        }
      }
      if ((this.actors[col].state) != 0) {
        stats[1]++;
        stats[10]--;
        return;
      }
    }
  }

  /** Update actors movement position and bounce. */
  private void updateActors() {
    if ((stats[1] < stats[11]) && (stats[10] > 0)) {
      this.spawnWord(8 - level);
    } else if ((stats[1] <= 0) && (stats[10] <= 0)) {
      stats[11] = 1;
      if ((8 - level) * 2 < 11) {
        this.spawnWord((8 - level) * 2);
      } else {
        this.spawnWord(9);
        this.spawnWord(9);
      }
    }

    this.clearActors();

    for (int i = 0; i < this.actors.length; i++) {
      if (this.actors[i].state <= 1) {
        continue;
      }
      if (this.actors[i].blendMode == 7) {
        this.actors[i].posX += this.actors[i].flagA;
        if (this.actors[i].posX > (240 + 48)
            + (new StringBuffer().append(this.actors[i].lastState).toString()
                .length() - 1) / 2 * 16) {
          this.actors[i].posX = -16;
        }
      } else if (this.actors[i].blendMode == 9) {
        this.actors[i].posX -= this.actors[i].flagA;
        if (this.actors[i].posX < -48
            - ((new StringBuffer().append(this.actors[i].lastState).toString()
                .length() - 1) / 2 * 16)) {
          this.actors[i].posX = (240 + 16);
        }
      } else if (this.actors[i].blendMode == 8) {
        if ((this.actors[i].flagA) < 30) {
          this.actors[i].flagA += 2;
        }
        this.actors[i].posY += this.actors[i].flagA;
        if (this.actors[i].posY > 320 + 30) {
          this.actors[i].state = 0;
        }
      }
    }

    // Time drains faster at higher levels
    if (level < 1) {
      stats[3] -= 3;
    } else if (level < 2) {
      stats[3] -= 2;
    } else {
      stats[3]--;
    }
    // Time is up
    if ((stats[3]) < 0) {
      finalScore = stats[2];

      // SP Mode
      if ((mode) == 0) {
        game.addScore(5, stats[2]);
      }

      for (int i = 0; i < this.actors.length; i++) {
        this.actors[i].state = 0;
      }
      state = 42;
      stats[3] = 0;
    }
  }

  /** Paint a speech bubble with a number next to an actor at (x,y). */
  private void paintBubble(Graphics g, int x, int y, int strlen, int directi,
      int stats0, int stats9) {
    final int px = 16;
    int left;
    if (directi == 1) {
      left = x + px;
    } else {
      left = x - px - 32 - px * strlen;
    }

    // Left end
    g.setClip(left, y, px, 24);
    g.drawImage(images[1],
        left - (GameCanvas.frameCounter % 2) * 48,
        y - directi * 24, 0);

    // Right end
    g.setClip(left + px + strlen * px, y, px, 24);
    g.drawImage(images[1],
        left + strlen * px - px - (GameCanvas.frameCounter % 2) * 48,
        y - directi * 24, 0);

    // Body segments (strlen count, each px wide)
    for (int i = 0; i < strlen; i++) {
      g.setClip(left + px + i * px, y, px, 24);
      g.drawImage(images[1],
          left + i * px - (GameCanvas.frameCounter % 2) * 48,
          y - directi * 24, 0);
    }

    int width = 32 + px * strlen;
    int textWidth;
    if (stats9 > -1) {
      textWidth = (new StringBuffer().append(stats0).toString().length()
          + new StringBuffer().append(stats9).toString().length()) * 8;
    } else {
      textWidth = new StringBuffer().append(stats0).toString().length() * 8;
    }
    // Numbers are drawn from their right edge
    int right = left + (width - textWidth) / 2 + textWidth;
    drawNumber(g, bubbleDigitImage, right, y + 6, stats0, 8, 11, false);
    if (stats9 > -1) {
      drawNumber(g, typedDigitImage, right
          - new StringBuffer().append(stats0).toString().length() * 8,
          y + 6, stats9, 8, 11, false);
    }
  }

  /** Paint stage 2: clouds, words and bubbles. */
  private void paintStage2(Graphics g) {
    if (state != 52) {
      this.drawGauge(g, 0, 0, (240), 0 + stats[3] / 10, stats[2], true);
      return;
    }
    int s;
    int i;

    for (s = 0; s < 8; s++) {
      g.drawImage(images[0], s * 32, 0, 0);
    }

    stats[4] += 2;
    if (stats[4] > 240) {
      stats[4] = -MathUtil.randomInt(80) - 50;
      stats[5] = MathUtil.randomInt(110) + 30;
    }
    stats[6] -= 2;
    if (stats[6] < -50) {
      stats[6] = MathUtil.randomInt(80) + 240;
      stats[7] = MathUtil.randomInt(110) + 30;
    }

    g.drawImage(images[2], stats[4], stats[5], 0);
    g.drawImage(images[2], stats[6], stats[7], 0);

    // All actors
    for (i = 0; i < actorCount; i++) {
      if ((actors[i].state) == 0) {
        continue;
      }
      actors[i].draw(g, 0, 4);
      if (actors[i].action == 13) {
        continue;
      }
      if ((i) == stats[8]) { // Paint bubble of the current target
        paintBubble(g, actors[i].posX, actors[i].posY - 6,
            (new StringBuffer().append(actors[i].lastState).toString().length() - 1) / 2,
            (actors[i].blendMode - 7) / 2, stats[0],
            actors[stats[8]].lastState / Integer
                .parseInt("1000000000000000000"
                    .substring(0,
                        (new StringBuffer(stats[0] + "")
                            .toString().length() + 1))));
      } else {
        paintBubble(g, actors[i].posX, actors[i].posY - 6,
            (new StringBuffer().append(actors[i].lastState).toString().length() - 1) / 2,
            (actors[i].blendMode - 7) / 2, actors[i].lastState, -1);
      }
    }

    for (i = 0; i < effectCount; i++) {
      if (effects[i].kind == 0) {
        continue;
      }
      effects[i].render(g, 0, 0);
    }
    if (((GameCanvas.frameCounter % 2) == 0)) {
      this.drawGauge(g, 0, 0, (240), 0 + stats[3] / 10, stats[2], true);
    } else {
      this.drawGauge(g, 0, 0, (240), 0 + stats[3] / 10, stats[2], false);
    }
    if ((stats[9]) > 0) {
      stats[9]--;
      g.setClip(0, 0, (240), 320);
      g.drawImage(images[3], 112, 168, 0);
    }
    if ((GameCanvas.nextState == -5) && (state == 52)) {
      MathUtil.drawOverlayImage(g, game.iconImage, 3);
    }
  }

  /** Handle digit input: match bubble. */
  private void typeDigit(int keyCode) {
    if ((stats[9]) > 0) {
      return;
    }

    if ((stats[8]) == -1) {
      for (int i = 0; i < this.actors.length; i++) {
        if ((this.actors[i].state) != 2) {
          continue;
        }
        if (keyCode == Integer.parseInt(
            (new StringBuffer().append(this.actors[i].lastState).toString())
                .substring(0, 1))) {
          stats[8] = i;
          stats[0] = Integer
              .parseInt((new StringBuffer().append(this.actors[i].lastState)
                  .toString()).substring(1));
          break;
        }
      }

      if ((stats[8]) == -1) {
        stats[3] -= (6 - level) * 70; // penalty for a wrong key
        stats[9] = 5;
      }
      return;
    }

    if ((this.actors[stats[8]].state) != 2) {
      stats[8] = -1;
      this.typeDigit(keyCode);
      return;
    }

    if (keyCode == Integer.parseInt(new StringBuffer(stats[0] + "")
        .toString().substring(0, 1))) {
      if ((stats[0]) > 9) {
        stats[0] = Integer.parseInt(new StringBuffer(stats[0] + "")
            .toString().substring(1));
        return;
      }

      if ((this.actors[stats[8]].posX) < 10) {
        this.actors[stats[8]].posX = 10;
      }
      if ((this.actors[stats[8]].posX) > 230) {
        this.actors[stats[8]].posX = 230;
      }
      this.actors[stats[8]].blendMode = 8;
      this.actors[stats[8]].flagA = -8;
      this.actors[stats[8]].setAction(13);
      stats[0] = 0;
      stats[1]--;
      stats[2] += (6 - level) * 20 + 10;
      // Hit effect
      this.spawnEffect((short) 3, 2, this.actors[stats[8]].posX,
          this.actors[stats[8]].posY);

      if ((stats[11]) <= 2) {
        if ((stats[1]) <= 0) {
          level--;

          // Next Level 5 -> .. -> 1
          stats[11] = 4;
          stats[10] = 30 - level * 4;

          spawnBullet(0, this.actors[stats[8]].posX,
              this.actors[stats[8]].posY, 1, 12);
          stats[3] += 200;
        }
      } else {
        stats[3] += 100;
        this.spawnBullet((6 - level) * 20 + 10,
            this.actors[stats[8]].posX,
            this.actors[stats[8]].posY, 2, 12);
      }
      if ((stats[3]) > 1000) {
        stats[3] = 1000;
      }

      stats[8] = -1;
    } else {
      stats[0] = 0;
      stats[8] = -1;
      stats[3] -= 100 + (6 - level) * 30; // penalty for a wrong digit
      stats[9] = 10; // error flash time
    }
  }

  /** Handle digit key input. */
  private void onDigitKey2(int keyCode) {
    if ((keyCode > 47) && (keyCode < 58)) {
      this.typeDigit(keyCode - 48);
    }
    switch (keyCode) {
    case 10:
      game.menuIndex = 1;
      GameCanvas.nextState = -4;
      break;
    }
  }

  /** Reset all game state. */
  private void resetAll() {
    // Gameplay reseted
    onStageComplete();
    // Game states reset
    stats[0] = 0;
    stats[1] = 0;
    stats[2] = 0; // Game Score
    stats[3] = 0;

    stats[4] = 0;
    stats[5] = 0;

    stats[6] = 0;
    stats[7] = 0;

    stats[8] = 0;
    stats[9] = 5;
    stats[10] = 0;
    stats[11] = 0;
    stats[12] = 1000;

    if ((mode) == 0)
      level = 5; // game level
    else {
      level = 5;
    }

    this.addActor(0, 29, 2, 6, 150, 170, 0, 8, 0, 0, 0);
  }

}
