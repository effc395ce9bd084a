/*
 * Runs the game's whole screen flow on one canvas. Each pass of the frame loop in run drains the
 * queued key events, releases the assets of the screen being left, loads the assets of the screen
 * being entered, advances the current screen, repaints and then sleeps. Screens are integer
 * states. Any code may set the static nextState, and the switch happens on the next frame in which
 * it differs from currentState. Menus, level select, help and credit panels, settings, quit
 * prompts and the logo run here, while play itself is delegated to the shared GameScene board in
 * state -5. Volume, settings and the high-score tables persist as numbered records through
 * RecordStorage.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The platform calls paint and the key callbacks itself, while run is driven by a separate thread,
 * so the key methods and processInput are synchronized on this canvas.
 */
public final class GameCanvas extends Canvas implements Runnable {
  private Main mainMidlet;
  /**
   * Milliseconds that run sleeps after each frame; releaseLogo sets it to 80.
   */
  public static byte frameDelay = 100;
  public static Random random;
  /**
   * Clearing running ends the frame loop and lets run return, while paused only skips frames
   * inside that loop.
   */
  public boolean running;
  /**
   * Written by hideNotify and showNotify and read by the frame loop on another thread; volatile
   * makes each write visible to the loop.
   */
  public volatile boolean paused;
  /**
   * Frames since the last state change: applyStateChange resets it to 0 and tickState increments
   * it, so the first ticked frame of a screen sees 1. It times blinking, background scrolling and
   * particle spawns.
   */
  public static int frameCounter;
  /**
   * Counts logo frames; every 16 ticks updateLogo loads the next numbered Logo image.
   */
  public static int logoTick;
  private Image logoImage;
  private Image[] titleImages;
  private Image pressImage;
  public Image iconImage;
  public Image uiImage;
  public Image uiBgImage;
  public Image yesnoImage;
  public Image exitImage;
  public Image wordImage;
  public Image avatarImage;
  public Image menu6Image;
  public Image[] menuBgImages;
  public Image menuShuImage;
  public Image menuTextImage;
  public Image menu5Image;
  public Image icon5Image;
  public Image icon3Image;
  public Image icon4Image;
  public Image banImage;
  public Image kuangImage;
  public Image defenSmallImage;
  public Image pressPromptImage;
  /**
   * The requested screen; applyStateChange copies it into currentState once the entry handler has
   * run.
   */
  public static int nextState;
  /**
   * The screen now being ticked, drawn and fed keys. The constructor starts it at -1 against a
   * nextState of -2, so the first frame always enters the logo screen.
   */
  public static int currentState;
  public static ImageLoader loader;
  public static GameScene board;
  public TextBox textBox;
  /**
   * 1-based highlighted row in the main or pause menu, and also the row passed to the in-game
   * selection switch.
   */
  public int menuIndex = 1;
  public static SoundPlayer sound;
  public static RecordStorage recordStore;
  /**
   * Read position into keyQueue while processInput drains it.
   */
  private int keyIndex;
  /**
   * Number of queued events; only processInput resets it to 0.
   */
  private int keyQueueSize;
  /**
   * Up to five events per frame: [0] is 1 for a press or 2 for a release, and [1] is the code from
   * CodeMapper.
   */
  private int[][] keyQueue;
  /**
   * Which row of the exit confirmation is highlighted: true is the upper row at y 163.
   */
  public boolean yesSelected;
  /**
   * Whether this class has music started; it guards against selecting and playing the track twice.
   */
  public boolean musicPlaying;
  /**
   * Held between 0 and 10 in steps of 2 by handleSettingsKey, and persisted as record 1; volume >>
   * 1 gives the number of filled settings bars.
   */
  public byte volume;
  /**
   * True from startGame until an exit confirmation; while set, the pause menu, settings and help
   * panel draw over the board instead of the menu background.
   */
  public static boolean inGame;
  /**
   * Index into the GameText arrays and a part of most image names; resetLanguage sets it to 0.
   */
  public static int language = 1;
  /**
   * Thirty-two rows of three scores, each row kept in descending order by addScore. Rows 0 to 15
   * are records 3 to 18; rows 16 to 31 start at 1500, 1000 and 500, are stored with names in
   * records 19 to 34, and are the rows shown on the level screens.
   */
  public static int[][] highScores = new int[32][3];
  /**
   * Row i holds the three names that go with highScores[i + 16].
   */
  public static String[][] highScoreNames = new String[16][3];
  /**
   * Four bytes saved and loaded as record 2.
   */
  public byte[] settings = new byte[4];
  public static BitmapFont font;
  /**
   * Set by hideNotify. While it or hidden is set, tickState does nothing and paint draws only the
   * resume screen.
   */
  public boolean waitingForResume;
  public boolean hidden;
  /**
   * When true, the frame loop runs without sleeping.
   */
  public boolean noSleep;
  /**
   * Up to five particle bursts. Each burst is an array of particles holding x, y, x speed, y speed
   * and remaining life, and a null slot is free.
   */
  public int[][][] particles;
  /**
   * Panel animation position: 0 to 5 opens the panel, 5 is fully open and is the only step at
   * which the menu and quit-prompt keys act, and 6 to 10 closes it.
   */
  public int animStep;
  /**
   * Picks one of three opening shapes, 1 to 3, for drawAnimatedPanel and the clip rectangles that
   * follow it.
   */
  public int animType;
  /**
   * Indexed by level number minus one. A value of 2 lets handleLevelIntroKey start the level, and
   * drawLevelSelect shows 2 with icon3, 1 with icon4 and 0 with icon5.
   */
  public byte[] levelUnlocked;
  /**
   * Cursor on the 2 by 2 level grid; both coordinates wrap between 0 and 1.
   */
  public byte cursorCol;
  public byte cursorRow;
  public Image sceneBg;
  public Image levelIcon;
  public Image npcImage;
  public Image levelPreview;
  /**
   * Vertical offset of the scrolling text inside the panel clip; it counts down as the text rises.
   */
  public int panelY;
  /**
   * 0 lets the text drift up by 2 pixels a frame, 1 raises it by 8 pixels a frame, and -1 lowers
   * it by 8 pixels a frame.
   */
  public int scrollDir;
  /**
   * Help panel page: -1 is the general game intro and 0 to 15 is a level.
   */
  public int selectedLevel;
  /**
   * Width in pixels of the logo loading bar fill.
   */
  private int logoProgress;
  private Image lastImage;
  /**
   * Set by the quit prompt: 0 returns to the menu and 1 moves on to the last screen.
   */
  public byte quitConfirmed;

  public GameCanvas(Main midlet, Display display) {
    waitingForResume = false;
    hidden = false;
    noSleep = false;
    particles = new int[5][][];
    animStep = 0;
    animType = 0;
    levelUnlocked = new byte[16];
    cursorCol = 0;
    cursorRow = 0;
    panelY = 0;
    scrollDir = 0;
    selectedLevel = 0;
    logoProgress = 0;
    lastImage = null;
    quitConfirmed = 0;
    mainMidlet = midlet;
    // Seeds the shown score rows 16 to 31 and their names with defaults, which loadRecords later
    // overwrites with any stored records.
    for (int i = 0; i < 16; ++i) {
      highScoreNames[i][0] = "COM";
      highScoreNames[i][1] = "COM";
      highScoreNames[i][2] = "COM";
      highScores[i + 16][0] = 1500;
      highScores[i + 16][1] = 1000;
      highScores[i + 16][2] = 500;
    }

    random = new Random();
    // -1 never matches a handler, so the first applyStateChange runs only resetLogo for -2 and
    // leaveState releases nothing.
    currentState = -1;
    nextState = -2;
    keyQueueSize = 0;
    // Five slots; keyPressed and keyReleased drop any further events until processInput empties
    // the queue.
    keyQueue = new int[5][2];
    Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    loader = new ImageLoader();
    iconImage = loader.loadImage("icon1");
    uiImage = loader.loadImage("ui");
    uiBgImage = loader.loadImage("ui_bg");
    loader.loadImage("word3");
    font = new BitmapFont();
    font.load(loader, "w", 47, 7, 10);
    inGame = false;
    textBox = new TextBox();
    setFullScreenMode(true);
    // The board is built before resumeLoop sets running, because applyStateChange and the resume
    // paths read board as soon as frames run.
    board = new GameScene(this);
    // Only arms the flags; frames begin when a thread calls run and GameFlags.waiting is false.
    resumeLoop();
  }

  /**
   * Frees the board only when no game is under way; both exit paths call it before destroyApp.
   */
  private static void releaseBoard() {
    if (!inGame && board != null) {
      board.release();
      board = null;
    }
  }

  private void resumeLoop() {
    running = true;
    paused = false;
  }

  private void stopLoop() {
    running = false;
  }

  /**
   * Pauses the loop and marks the canvas hidden. The branch taken depends on whether a game is
   * being played.
   */
  public final void hideNotify() {
    paused = true;
    hidden = true;
    // During play, except when board.lastState is 46 or 42, the game drops to the pause menu at
    // row 1 with music stopped, so on return the player sees the pause menu instead of running
    // play.
    if (inGame && board.lastState != 46 && board.lastState != 42) {
      menuIndex = 1;
      nextState = -4;
      if (musicPlaying) {
        musicPlaying = false;
        sound.stop();
        sound.halt();
      }
    } else if (musicPlaying && currentState != -11) {
      waitingForResume = true;
      musicPlaying = false;
      sound.stop();
      sound.halt();
    }
  }

  /**
   * Clears paused but not hidden, so paint keeps showing the resume screen until keyPressed sees
   * code 10.
   */
  public final void showNotify() {
    paused = false;
    if (sound != null) {
      // Each show closes the previous player and creates a new one with the saved volume.
      sound.close();
    }

    sound = new SoundPlayer(1, 2);
    sound.setVolume(volume);
  }

  /**
   * The outer loop polls GameFlags.waiting every 10 ms. Once it is clear, the loop drops
   * mainMidlet.soundPrompt and runs frames until running turns false, and then the thread returns,
   * so a stopLoop cannot be undone by resumeLoop.
   */
  public final void run() {
    while (true) {
      if (!GameFlags.waiting) {
        if (mainMidlet.soundPrompt != null) {
          mainMidlet.soundPrompt = null;
        }

        while (running) {
          try {
            if (!paused) {
              // Input is handled first, so keys act on the screen that was drawn. leaveState runs
              // before applyStateChange so the old screen's images are dropped before the new ones
              // load, and tickState runs after them so a newly entered screen is updated in its
              // first frame.
              processInput();
              leaveState();
              applyStateChange();
              tickState();
              repaint();

              try {
                // serviceRepaints returns only after pending paints have run, so the next frame's
                // state changes do not overlap the drawing.
                serviceRepaints();
              } catch (Exception e) {
              }

              if (!noSleep) {
                try {
                  Thread.sleep(frameDelay);
                } catch (InterruptedException e) {
                }
              }
            }
          } catch (Exception e) {
            // An exception in one frame is printed and the loop carries on with the next frame.
            e.printStackTrace();
          }
        }
        return;
      }

      try {
        Thread.sleep(10L);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Takes the first free slot of five. When every slot is busy, the burst is silently not spawned.
   */
  private void spawnParticles(int count, int x, int y, int spreadX, int spreadY,
      int life) {
    int slot = -1;

    for (int i = 0; i < particles.length; ++i) {
      if (particles[i] == null) {
        particles[i] = new int[count][5];
        slot = i;
        break;
      }
    }

    if (slot >= 0) {
      for (int i = 0; i < count; ++i) {
        particles[slot][i][0] = x;
        particles[slot][i][1] = y;
        // each quarter of the burst flies into a different direction
        if (i < count / 4) {
          particles[slot][i][2] = -MathUtil.random(spreadX);
          particles[slot][i][3] = -MathUtil.random(spreadY);
        } else if (i < count / 2) {
          particles[slot][i][2] = -MathUtil.random(spreadX);
          particles[slot][i][3] = MathUtil.random(spreadY);
        } else if (i < count * 3 / 4) {
          particles[slot][i][2] = MathUtil.random(spreadX);
          particles[slot][i][3] = -MathUtil.random(spreadY);
        } else {
          particles[slot][i][2] = MathUtil.random(spreadX);
          particles[slot][i][3] = MathUtil.random(spreadY);
        }

        // Life varies per particle by adding MathUtil.random(5), so the particles of a burst die
        // out over several frames.
        particles[slot][i][4] = life + MathUtil.random(5);
        // A zero x speed is nudged: a roll under 33 makes it +1, a roll from 33 to 65 makes it -1,
        // and otherwise it stays 0.
        if (particles[slot][i][2] == 0) {
          int roll;
          if ((roll = MathUtil.random(100)) < 33) {
            ++particles[slot][i][2];
          } else if (roll < 66) {
            --particles[slot][i][2];
          }
        }
      }
    }

  }

  /**
   * Moves every live particle by its speed, damps the speeds at random, and decrements its life.
   * It returns true only when no particle had life left at the start of the call, and the caller
   * then frees the slot.
   */
  private static boolean updateParticles(int[][] burst) {
    boolean finished = true;

    for (int i = 0; i < burst.length; ++i) {
      if (burst[i][4] > 0) {
        finished = false;
        burst[i][0] += burst[i][2];
        burst[i][1] += burst[i][3];
        // Horizontal speeds beyond ±1 shrink toward zero by 1 or 2 with two-thirds probability;
        // speeds of -1, 0 and 1 are kept.
        if (burst[i][2] > 1) {
          int roll;
          if ((roll = MathUtil.random(100)) < 33) {
            --burst[i][2];
          } else if (roll < 66) {
            burst[i][2] -= 2;
          }
        } else if (burst[i][2] < -1) {
          int roll;
          if ((roll = MathUtil.random(100)) < 33) {
            ++burst[i][2];
          } else if (roll < 66) {
            burst[i][2] += 2;
          }
        }

        // Vertical speed is pulled toward 4. Above 4 it loses 1 half of the time, a negative speed
        // gains 2 half of the time, and 0 to 3 gains 1 half of the time, so bursts end up falling
        // down the screen.
        if (burst[i][3] > 4) {
          if (MathUtil.random(100) < 50) {
            --burst[i][3];
          }
        } else if (burst[i][3] < 0) {
          if (MathUtil.random(100) < 50) {
            burst[i][3] += 2;
          }
        } else if (burst[i][3] < 4 && MathUtil.random(100) < 50) {
          ++burst[i][3];
        }

        --burst[i][4];
      }
    }

    return finished;
  }

  /**
   * Draws each live particle as a line from its position along its speed vector, plus a 2 by 2
   * head at the line's end.
   */
  private static void drawParticles(Graphics graphics, int[][] burst, int headColor,
      int tailColor) {
    for (int i = 0; i < burst.length; ++i) {
      if (burst[i][4] > 0) {
        // A tailColor of 0 or less gives every tail a new random color on each frame.
        if (tailColor > 0) {
          graphics.setColor(tailColor);
        } else {
          graphics.setColor(MathUtil.random(16777215));
        }

        graphics.drawLine(burst[i][0], burst[i][1], burst[i][0]
            + burst[i][2], burst[i][1] + burst[i][3]);
        graphics.setColor(headColor);
        graphics.fillRect(burst[i][0] + burst[i][2],
            burst[i][1] + burst[i][3], 2, 2);
      }
    }

  }

  /**
   * Runs the entry handler of nextState when it differs from currentState and resets frameCounter
   * for the new screen.
   */
  private void applyStateChange() {
    // This call runs on every frame in which nextState is -5 during a game, not only on the
    // switch, and before the comparison below.
    if (GameCanvas.nextState == -5 && board != null && inGame) {
      board.enterState();
    }

    if (GameCanvas.nextState != GameCanvas.currentState) {
      GameCanvas.frameCounter = 0;
      // States 1 and -8 share enterPanel, which tells them apart by reading nextState. States -3
      // and -1 have no entry handler.
      switch (GameCanvas.nextState) {
        case -20:
          enterQuitPrompt();
          break;
        case -13:
          enterLevelIntro();
          break;
        case -12:
          enterLevelSelect();
          break;
        case -11:
          enterLoadState();
          break;
        case -9:
          resetLanguage();
          break;
        case -8:
          enterPanel();
          break;
        case -7:
          loadLastImage();
          break;
        case -6:
          selectOption();
          break;
        case -5:
          startGame();
          break;
        case -4:
          loadMenuImages();
          break;
        case -2:
          resetLogo();
          break;
        case 0:
          enterTitle();
          break;
        case 1:
          enterPanel();
          break;
        case 2:
          loadMenuAssets();
      }

      // The value is read after the handler, so a handler that sets nextState makes that state
      // current at once. For example, -9 runs resetLanguage, which sets -3, so -3 becomes current
      // in the same frame, and its tick calls initGame.
      GameCanvas.currentState = GameCanvas.nextState;
    }

  }

  /**
   * Advances the current screen by one frame unless the resume screen is up.
   */
  private void tickState() {
    if (!waitingForResume && !hidden) {
      // Because 252000 is a multiple of 2, 3, 4 and 10 and the wrap goes to 1, the frameCounter
      // modulo tests keep their rhythm across the wrap: 251999, 252000, 1 have consecutive
      // residues.
      if (GameCanvas.frameCounter < 252000) {
        ++GameCanvas.frameCounter;
      } else {
        GameCanvas.frameCounter = 1;
      }

      switch (GameCanvas.currentState) {
        case -20:
          updateQuitPrompt();
          break;
        case -13:
          updateLevelIntro();
          break;
        case -12:
          break;
        case -11:
          break;
        case -9:
          break;
        case -8:
          updatePanel();
          break;
        case -7:
          break;
        case -6:
          break;
        case -5:
          updateBoard();
          break;
        case -4:
          updateMenu();
          break;
        case -3:
          initGame();
          break;
        case -2:
          updateLogo();
          break;
        case 0:
          break;
        case 1:
          updatePanel();
          break;
        case 2:
          break;
      }

    }
  }

  /**
   * Draws only the current screen, inside a fixed 240 by 320 area. The board is drawn here
   * directly in state -5 and underneath the overlay screens.
   */
  public final void paint(Graphics graphics) {
    graphics.setClip(0, 0, 240, 320);

    // The resume screen is drawn the same way for both flags; only the waiting branch returns
    // early.
    if (waitingForResume) {
      graphics.setColor(11755520);
      graphics.fillRect(0, 0, 240, 320);
      graphics.setColor(16711680);
      graphics.drawString(GameText.leftSoftKeyText[language], 120, 152, Graphics.TOP | Graphics.HCENTER);
      return;
    } else if (hidden) {
      graphics.setColor(11755520);
      graphics.fillRect(0, 0, 240, 320);
      graphics.setColor(16711680);
      graphics.drawString(GameText.leftSoftKeyText[language], 120, 152, Graphics.TOP | Graphics.HCENTER);
    } else {
      System.out.println("framestate=" + GameCanvas.currentState);
      switch (GameCanvas.currentState) {
        case -20:
          drawQuitPrompt(graphics);
          break;
        case -13:
          drawLevelIntro(graphics);
          break;
        case -12:
          drawLevelSelect(graphics);
          break;
        case -11:
          drawTitleScreen(graphics);
          break;
        case -9:
          break;
        case -8:
          drawPanel(graphics);
          break;
        case -7:
          drawLast(graphics);
          break;
        case -6:
          drawExitConfirm(graphics);
          break;
        case -5:
          drawBoard(graphics);
          break;
        case -4:
          drawMenu(graphics);
          break;
        case -3:
          break;
        case -2:
          drawLogo(graphics);
          break;
        case 0:
          drawPressScreen(graphics);
          break;
        case 1:
          drawPanel(graphics);
          break;
        case 2:
          drawSettings(graphics);
          break;
      }

    }
  }

  /**
   * Drops the images owned by the screen being left. It runs before the entry handler, so the two
   * screens' assets are not held together.
   */
  private void leaveState() {
    if (GameCanvas.nextState != GameCanvas.currentState) {
      switch (GameCanvas.currentState) {
        case -20:
          break;
        case -13:
          releaseLevelIntro();
          break;
        case -12:
          releaseIcons();
          break;
        case -11:
          releaseTitleAssets();
          break;
        case -9:
          releaseLogo();
          break;
        case -8:
          releaseLevelPreview();
          break;
        case -7:
          break;
        case -6:
          break;
        case -5:
          break;
        case -4:
          releaseMenuText();
          break;
        case -3:
          break;
        case -2:
          break;
        case 0:
          releasePressAssets();
          break;
        case 1:
          releaseLevelPreview();
          break;
        case 2:
          break;
      }

    }
  }

  /**
   * Feeds the resume screen when one is showing and queues every other press for processInput.
   */
  public final synchronized void keyPressed(int keyCode) {
    if (waitingForResume) {
      // Code 10 dismisses the resume screen. When volume is above 0 it also restarts music,
      // selecting sound 2 for board state 42 during play and sound 0 otherwise.
      if (CodeMapper.mapCode(keyCode) == 10) {
        if (volume > 0) {
          musicPlaying = true;
          if (GameCanvas.nextState == -5 && board.state == 42) {
            GameCanvas.sound.select(2);
          } else {
            GameCanvas.sound.select(0);
          }

          GameCanvas.sound.play(-1);
        }

        waitingForResume = false;
        hidden = false;
      }
    } else if (hidden) {
      // With only hidden set, code 10 just clears it and no music is started.
      if (CodeMapper.mapCode(keyCode) == 10) {
        hidden = false;
      }
    } else if (keyQueueSize < 5) {
      keyQueue[keyQueueSize][0] = 1;
      keyQueue[keyQueueSize++][1] = CodeMapper.mapCode(keyCode);
    }
  }

  /**
   * Releases are queued even while the resume screen is up, unlike presses.
   */
  public final synchronized void keyReleased(int keyCode) {
    if (keyQueueSize < 5) {
      keyQueue[keyQueueSize][0] = 2;
      keyQueue[keyQueueSize++][1] = CodeMapper.mapCode(keyCode);
    }

  }

  /**
   * Dispatches each queued event to the current screen. Each branch advances keyIndex once per
   * event, so every event is consumed exactly once.
   */
  private synchronized void processInput() {
    keyIndex = 0;
    switch (GameCanvas.currentState) {
      case -20:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            handleQuitPromptKey(keyQueue[keyIndex++][1]);
          } else {
            ++keyIndex;
          }
        }
        break;
      case -13:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            handleLevelIntroKey(keyQueue[keyIndex++][1]);
          } else {
            stopScroll(keyQueue[keyIndex++][1]);
          }
        }
        break;
      case -12:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            handleLevelSelectKey(keyQueue[keyIndex++][1]);
          } else {
            ++keyIndex;
          }
        }
        break;
      case -11:
        // The title-loading screen ignores which key was pressed; any press runs onTitleKey.
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            ++keyIndex;
            onTitleKey();
          } else {
            ++keyIndex;
          }
        }
        break;
      case -9:
        // The -9 and -2 branches only skip their events, and a state with no case, such as -3,
        // leaves them unread.
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            ++keyIndex;
          } else {
            ++keyIndex;
          }
        }
        break;
      case -8:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            handlePanelKey(keyQueue[keyIndex++][1]);
          } else {
            stopPanelScroll(keyQueue[keyIndex++][1]);
          }
        }
        break;
      case -7:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            handleQuitKey(keyQueue[keyIndex++][1]);
          } else {
            ++keyIndex;
          }
        }
        break;
      case -6:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            handleExitKey(keyQueue[keyIndex++][1]);
          } else {
            ++keyIndex;
          }
        }
        break;
      case -5:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            onBoardKey(keyQueue[keyIndex++][1]);
          } else {
            onBoardKeyUp(keyQueue[keyIndex++][1]);
          }
        }
        break;
      case -4:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            handleMenuKey(keyQueue[keyIndex++][1]);
          } else {
            ++keyIndex;
          }
        }
        break;
      case -2:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            ++keyIndex;
          } else {
            ++keyIndex;
          }
        }
        break;
      case 0:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            onPressScreenKey(keyQueue[keyIndex++][1]);
          } else {
            ++keyIndex;
          }
        }
        break;
      case 1:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            handlePanelKey(keyQueue[keyIndex++][1]);
          } else {
            stopPanelScroll(keyQueue[keyIndex++][1]);
          }
        }
        break;
      case 2:
        while (keyIndex < keyQueueSize) {
          if (keyQueue[keyIndex][0] == 1) {
            handleSettingsKey(keyQueue[keyIndex++][1]);
          } else {
            ++keyIndex;
          }
        }
    }

    // The queue is emptied every frame whatever the state, so keys never carry over to the next
    // screen.
    keyQueueSize = 0;
  }

  /**
   * Entry handler for the menu state -4, which serves both as the main menu and as the pause menu
   * during play.
   */
  private void loadMenuImages() {
    // currentState still holds the screen being left here. Coming from play starts the panel
    // closed at step 0 with a random shape; from anywhere else the menu appears fully open at step
    // 5.
    if (GameCanvas.currentState == -5) {
      animStep = 0;
      animType = MathUtil.random(3) + 1;
    } else {
      animStep = 5;
    }

    // The main menu loads its background and decoration images only when they are null, since
    // other screens share them and a level start clears them.
    if (!inGame) {
      menuTextImage = loader.loadImage("menu7" + language);
      if (avatarImage == null) {
        avatarImage = loader.loadImage("touxiang");
      }

      if (menuBgImages == null) {
        menuBgImages = new Image[4];
        menuBgImages[0] = loader.loadImage("menubg5");
        menuBgImages[1] = loader.loadImage("menubg6");
        menuBgImages[2] = loader.loadImage("menubg7");
        menuBgImages[3] = loader.loadImage("menubg8");
      }

      if (menuShuImage == null) {
        menuShuImage = loader.loadImage("menushu");
      }

      if (menu5Image == null) {
        menu5Image = loader.loadImage("menu5");
      }

      if (menu6Image == null) {
        menu6Image = loader.loadImage("menu6" + language);
      }

      if (volume > 0 && !musicPlaying) {
        musicPlaying = true;
        sound.select(0);
        sound.play(-1);
      }
    } else {
      // The pause menu uses a different text strip and silences music while play is suspended.
      menuTextImage = loader.loadImage("menu" + language);
      if (musicPlaying) {
        musicPlaying = false;
        sound.stop();
        sound.halt();
      }
    }

  }

  /**
   * Advances the panel animation one step per frame, except at the resting steps 5 and 10.
   */
  private void updateMenu() {
    if (animStep != 5 && animStep != 10) {
      if (animStep < 10) {
        ++animStep;
      }
    }

    // On the main menu, finished bursts are freed; then on every third frame a 20 percent roll
    // spawns 30 particles at a random point, with spread 20 and base life 15.
    if (!inGame) {
      for (int i = 0; i < this.particles.length; ++i) {
        if (this.particles[i] != null
            && updateParticles(this.particles[i])) {
          this.particles[i] = null;
        }
      }
      if (frameCounter % 3 == 0 && MathUtil.random(100) < 20) {
        spawnParticles(
            30,
            MathUtil.random(240),
            MathUtil.random(320),
            20, 20, 15);
        return;
      }
    }
  }

  /**
   * Paints a two-colour backdrop split at y 217 and scrolls two image strips across it at
   * different speeds.
   */
  private void drawBackground(Graphics graphics) {
    int[] layerY = new int[] { 175, 217, 170, 153 };
    graphics.setColor(170748);
    graphics.fillRect(0, 0, 240, layerY[1]);
    graphics.setColor(1145851);
    graphics.fillRect(0, layerY[1], 240, 320 - layerY[1]);

    int i;
    // Layer 0 moves 1 pixel per frame. With an image 48 pixels wide, 240 / 48 + 2 gives 7 tiles,
    // and at frame 50 every tile sits 50 % 48 = 2 pixels to the left of its slot.
    for (i = 0; i < 240 / menuBgImages[0].getWidth() + 2; ++i) {
      graphics.drawImage(
          menuBgImages[0],
          i * menuBgImages[0].getWidth() - frameCounter
              % menuBgImages[0].getWidth(), layerY[0],
          0);
    }

    // Layer 1 moves 2 pixels per frame and wraps after width / 2 frames. With width 64 at frame
    // 10, the offset is (10 % 32) * 2 = 20.
    for (i = 0; i < 240 / menuBgImages[1].getWidth() + 2; ++i) {
      graphics.drawImage(
          menuBgImages[1],
          i * menuBgImages[1].getWidth() - frameCounter
              % (menuBgImages[1].getWidth() / 2) * 2, layerY[1],
          0);
    }

    // Alternates between menubg7 and menubg8 on even and odd frames, directly below layer 1.
    graphics.drawImage(menuBgImages[2 + frameCounter % 2], 0,
        layerY[1] + menuBgImages[1].getHeight(), 0);
  }

  /**
   * Draws either the pause panel over the board or the main menu, which are told apart by inGame.
   */
  private void drawMenu(Graphics graphics) {
    if (inGame) {
      AnimatePlayer.setClipRect(0, 0, 320, 320);
      board.paint(graphics);

      byte[] rowOffsets = GameText.pauseMenuRows;
      AnimatePlayer.setClipRect(0, 0, 320, 320);
      int step;
      // Steps above 5 are closing, and step = 10 - animStep mirrors them, so the closing clip
      // shrinks the way the opening clip grew.
      if (animStep > 5) {
        MathUtil.drawAnimatedPanel(graphics, uiImage, 10, 105, 220, 110,
            14 - animStep, 5, animType);
        step = 10 - animStep;
      } else {
        MathUtil.drawAnimatedPanel(graphics, uiImage, 10, 105, 220, 110, animStep, 5,
            animType);
        step = animStep;
      }

      // While the panel is opening, the text clip grows with it. For animType 1 at step 2, the
      // height is 110 * 2 / 5 = 44, so the clip starts at y 105 + 33 + 5 = 143 and is 34 pixels
      // high.
      if (step < 5) {
        if (animType == 1) {
          AnimatePlayer.setClipRect(15, 105 + (110 - 110 * step / 5) / 2 + 5,
              210, 110 * step / 5 - 10);
        } else if (animType == 2) {
          AnimatePlayer.setClipRect(10 + (220 - 220 * step / 5) / 2 + 5, 110,
              220 * step / 5 - 10, 100);
        } else if (animType == 3) {
          AnimatePlayer.setClipRect(10 + (220 - 220 * step / 5) / 2 + 5,
              105 + (110 - 110 * step / 5) / 2 + 5, 220 * step / 5 - 10,
              110 * step / 5 - 10);
        }
      } else {
        AnimatePlayer.setClipRect(15, 110, 210, 100);
      }

      graphics.setColor(16747008);
      // Highlight bar, 20 pixels high, behind row menuIndex, starting at y 119.
      graphics.fillRect(15, 119 + (menuIndex - 1) * 20, 210, 20);

      // menuTextImage holds all row labels stacked in 16-pixel bands. Each row is clipped to one
      // band and shifted up by rowOffsets[row] * 16 to show its label.
      for (byte row = 0; row < rowOffsets.length; ++row) {
        AnimatePlayer.clipTo(
            graphics, (240 - menuTextImage.getWidth()) / 2, 119 + row
                * 20 + 3, menuTextImage.getWidth(), 16);
        if (!inGame && row == menuIndex - 1) {
          graphics.drawImage(menuTextImage, (240 - menuTextImage.getWidth())
              / 2 - menuTextImage.getWidth(), 119 + row * 20
              - rowOffsets[row] * 16 + 3, 0);
        } else {
          graphics.drawImage(menuTextImage, (240 - menuTextImage.getWidth()) / 2,
              119 + row * 20 - rowOffsets[row] * 16 + 3, 0);
        }
      }
    } else {
      // Main menu: a scrolling background, the menu6 header, particle bursts, and rows spaced 30
      // pixels apart.
      byte[] rowOffsets = GameText.mainMenuRows;
      drawBackground(graphics);
      graphics.drawImage(menu6Image, 120, 0, Graphics.TOP | Graphics.HCENTER);

      for (int i = 0; i < this.particles.length; ++i) {
        if (this.particles[i] != null) {
          drawParticles(graphics,
              this.particles[i],
              16777215, 14517788);
        }
      }

      // Restores the full-screen clip before the per-row clips below.
      graphics.setClip(0, 0, 240, 320);

      // Each row's clip is half the strip width. With a strip 200 pixels wide, the clip is x 90
      // and width 100; the highlighted row is drawn 100 pixels further left, so the right half of
      // its band shows in place of the left half.
      for (byte row = 0; row < rowOffsets.length; ++row) {
        AnimatePlayer.clipTo(
            graphics, (240 - menuTextImage.getWidth() / 2) / 2 + 20,
            124 + row * 30, menuTextImage.getWidth() / 2,
            30);
        if (!inGame && row == menuIndex - 1) {
          graphics.drawImage(menuTextImage,
              (240 - menuTextImage.getWidth() / 2) / 2
                  - menuTextImage.getWidth() / 2 + 20,
              124 + row * 30 - rowOffsets[row] * 30, 0);
        } else {
          graphics.drawImage(menuTextImage,
              (240 - menuTextImage.getWidth() / 2) / 2 + 20,
              124 + row * 30 - rowOffsets[row] * 30, 0);
        }
      }
    }

    MathUtil.drawSoftKey(graphics, iconImage, 1);
    MathUtil.drawSoftKey(graphics, iconImage, 2);
    // Leaves AnimatePlayer's clip at the full screen for whatever draws next.
    AnimatePlayer.setClipRect(0, 0, 240, 320);
  }

  private void releaseMenuText() {
    menuTextImage = null;
  }

  /**
   * Keys act only when animStep is 5, meaning the panel is fully open. Codes 2 and 8 move through
   * the rows with wraparound, code 3 backs out, and codes 5 and 10 choose the highlighted row.
   */
  private void handleMenuKey(int key) {
    if (animStep == 5) {
      switch (key) {
        case 2:
          if (inGame) {
            if (menuIndex > 1) {
              --menuIndex;
            } else {
              menuIndex = GameText.pauseMenuRows.length;
            }
          } else if (menuIndex > 1) {
            --menuIndex;
          } else {
            menuIndex = GameText.mainMenuRows.length;
          }
          break;
        case 3:
          // Backing out of the main menu opens the quit prompt; backing out during play resumes
          // it.
          if (!inGame) {
            nextState = -20;
          } else {
            board.startLevelMusic();
            nextState = -5;
            // Before play resumes, board states 50, 51 and 56 get a key-release call, and the
            // STATE_PIRANHAS state has stats 5 to 8 zeroed.
            switch (board.state) {
              case 47:
                break;
              case 48:
                break;
              case 50:
                board.onMonkeyJumpKeyReleased(Canvas.KEY_NUM4);
                break;
              case 51:
                board.onDuckSwimKeyReleased(Canvas.KEY_NUM2);
                break;
              case GameScene.STATE_PIRANHAS:
                board.stats[5] = 0;
                board.stats[6] = 0;
                board.stats[7] = 0;
                board.stats[8] = 0;
                break;
              case 56:
                board.onSnowflakesKeyReleased();
            }
          }
          break;
        case 5:
        case 10:
          if (inGame) {
            // Pause rows: 1 resumes with the same release handling, 2 opens settings, 3 opens the
            // help panel and 4 opens the exit confirmation.
            switch (menuIndex) {
              case 1:
                board.startLevelMusic();
                nextState = -5;
                switch (board.state) {
                  case 47:
                    break;
                  case 48:
                    break;
                  case 50:
                    board.onMonkeyJumpKeyReleased(Canvas.KEY_NUM4);
                    break;
                  case 51:
                    board.onDuckSwimKeyReleased(Canvas.KEY_NUM2);
                    break;
                  case GameScene.STATE_PIRANHAS:
                    board.stats[5] = 0;
                    board.stats[6] = 0;
                    board.stats[7] = 0;
                    board.stats[8] = 0;
                    break;
                  case 56:
                    board.onSnowflakesKeyReleased();
                }
                break;
              case 2:
                nextState = 2;
                break;
              case 3:
                nextState = 1;
                break;
              case 4:
                nextState = -6;
            }
          } else {
            // Main rows: 1 opens level select; 2 issues a platform request, ignores its failure
            // and ends the application; 3 opens settings, 4 the help panel, 5 credits, and 6 the
            // quit prompt.
            switch (menuIndex) {
              case 1:
                nextState = -12;
                break;
              case 2:
                try {
                  mainMidlet.platformRequest("http://publisher.example");
                } catch (Exception e) {
                }

                releaseBoard();
                stopLoop();
                mainMidlet.destroyApp(true);
                break;
              case 3:
                nextState = 2;
                break;
              case 4:
                nextState = 1;
                break;
              case 5:
                nextState = -8;
                break;
              case 6:
                nextState = -20;
            }
          }
          break;
        case 8:
          if (inGame) {
            if (menuIndex < GameText.pauseMenuRows.length) {
              ++menuIndex;
            } else {
              menuIndex = 1;
            }
          } else if (menuIndex < GameText.mainMenuRows.length) {
            ++menuIndex;
          } else {
            menuIndex = 1;
          }
      }

    }
  }

  /**
   * Starts menu music if it is off, loads the grid, frame and score images, and fills
   * levelUnlocked.
   */
  private void enterLevelSelect() {
    if (volume > 0 && !musicPlaying) {
      musicPlaying = true;
      sound.select(0);
      sound.play(-1);
    }

    if (menuBgImages == null) {
      menuBgImages = new Image[4];
      menuBgImages[0] = loader.loadImage("menubg5");
      menuBgImages[1] = loader.loadImage("menubg6");
      menuBgImages[2] = loader.loadImage("menubg7");
      menuBgImages[3] = loader.loadImage("menubg8");
    }

    if (menu5Image == null) {
      menu5Image = loader.loadImage("menu5");
    }

    if (icon5Image == null) {
      icon5Image = loader.loadImage("icon5");
    }

    if (icon3Image == null) {
      icon3Image = loader.loadImage("icon3");
    }

    if (icon4Image == null) {
      icon4Image = loader.loadImage("icon4");
    }

    if (banImage == null) {
      banImage = loader.loadImage("ban");
    }

    if (kuangImage == null) {
      kuangImage = loader.loadImage("kuang");
    }

    defenSmallImage = loader.loadImage("defen_smallxing2");

    // Sets all sixteen levels to 2, the value that handleLevelIntroKey requires before a level can
    // start.
    for (int i = 0; i < 16; ++i) {
      levelUnlocked[i] = 2;
    }

    if (levelUnlocked[0] != 2) {
      int cleared = 0;
      int starred = 0;

      int level;
      for (level = 1; level < 5; ++level) {
        if (board.rankOf(level,
            highScores[level - 1][0]) == 1) {
          ++cleared;
          levelUnlocked[level - 1] = 2;
        } else if (board.rankOf(level,
            highScores[level - 1][0]) == 2) {
          ++cleared;
          ++starred;
          levelUnlocked[level - 1] = 2;
        } else {
          levelUnlocked[level - 1] = 1;
        }
      }

      if (cleared > 2) {
        level = 5;

        for (cleared = 0; level < 9; ++level) {
          if (board.rankOf(level,
              highScores[level - 1][0]) == 1) {
            ++cleared;
            levelUnlocked[level - 1] = 2;
          } else if (board.rankOf(level,
              highScores[level - 1][0]) == 2) {
            ++cleared;
            ++starred;
            levelUnlocked[level - 1] = 2;
          } else {
            levelUnlocked[level - 1] = 1;
          }
        }

        if (cleared > 2) {
          for (level = 9; level < 13; ++level) {
            if (board.rankOf(level,
                highScores[level - 1][0]) == 1) {
              levelUnlocked[level - 1] = 2;
            } else if (board.rankOf(level,
                highScores[level - 1][0]) == 2) {
              ++starred;
              levelUnlocked[level - 1] = 2;
            } else {
              levelUnlocked[level - 1] = 1;
            }
          }

          if (starred > 2) {
            for (level = 13; level < 17; ++level) {
              if (board.rankOf(level,
                  highScores[level - 1][0]) == 1) {
                levelUnlocked[level - 1] = 2;
              } else if (board.rankOf(level,
                  highScores[level - 1][0]) == 2) {
                levelUnlocked[level - 1] = 2;
              } else {
                levelUnlocked[level - 1] = 1;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Draws the 2 by 2 level grid, a pulsing cursor frame and the three best scores of the level
   * under the cursor.
   */
  private void drawLevelSelect(Graphics graphics) {
    drawBackground(graphics);
    graphics.setClip(0, 0, 240, 320);

    for (int row = 0; row < 2; ++row) {
      for (int col = 0; col < 2; ++col) {
        // Each cell is a 45 by 45 clip. Only levelUnlocked indices 0, 1, 4 and 5 are read here,
        // because row * 4 + col uses rows and columns 0 to 1.
        graphics.setClip(47 + col * 96, 100 + row * 90, 45, 45);
        switch (levelUnlocked[row * 4 + col]) {
          case 0:
            graphics.drawImage(icon5Image, 47 + col * 96, 100 + row * 90, 0);
            break;
          case 1:
            // The icon strips hold one 45-pixel cell per index. Index 5, at row 1 and column 1,
            // draws the strip 225 pixels to the left so that its sixth cell lands in the clip.
            graphics.drawImage(icon4Image, 47 + col * 96 - 45 * (row * 4 + col),
                100 + row * 90, 0);
            break;
          case 2:
            graphics.drawImage(icon3Image, 47 + col * 96 - 45 * (row * 4 + col),
                100 + row * 90, 0);
        }
      }
    }

    // frameCounter % 4 / 2 alternates between 0 and 1 every two frames, so the frame grows by 2
    // pixels and shifts by 1 pixel to pulse.
    GameScene.drawFrame(graphics, kuangImage, 47 + cursorCol * 96 - 4 - frameCounter % 4
        / 2, 100 + cursorRow * 90 - 4 - frameCounter % 4 / 2, 54 + frameCounter % 4 / 2
        * 2, 52 + frameCounter % 4 / 2 * 2);
    graphics.setClip(0, 0, 240, 320);
    graphics.setColor(16777215);

    for (int rank = 0; rank < 3; ++rank) {
      graphics.drawImage(banImage, (240 - banImage.getWidth()) / 2, 240 + rank * 24,
          0);
      // defenSmallImage holds 24-pixel icons. Rank 0 shifts the strip left by 48 to show its third
      // icon, and rank 2 shows the first.
      graphics.setClip(45, 236 + rank * 24, 24, 24);
      graphics.drawImage(defenSmallImage, 45 - (2 - rank) * 24, 236 + rank * 24, 0);
      graphics.setClip(0, 0, 240, 320);
      // tileGrid gives the 1-based level in the cursor cell. Names come from highScoreNames[level
      // - 1], and scores from the matching row level - 1 + 16.
      font.drawString(graphics,
          highScoreNames[ResourceTables.tileGrid[cursorRow][cursorCol] - 1][rank],
          80, 242 + rank * 24, 0);
      font.drawString(graphics, "" + highScores[ResourceTables.tileGrid[cursorRow][cursorCol] - 1 + 16][rank],
          180, 242 + rank * 24, Graphics.TOP | Graphics.RIGHT);
    }

    MathUtil.drawSoftKey(graphics, iconImage, 2);
    MathUtil.drawSoftKey(graphics, iconImage, 1);
  }

  private void releaseIcons() {
    icon5Image = null;
    icon3Image = null;
    icon4Image = null;
    banImage = null;
    kuangImage = null;
    defenSmallImage = null;
  }

  /**
   * Codes 2 and 8 move the cursor between rows and codes 4 and 6 between columns, all wrapping on
   * the 2 by 2 grid. Code 3 returns to the menu, and codes 5 and 10 open the intro of the level in
   * the cell.
   */
  private void handleLevelSelectKey(int key) {
    switch (key) {
      case 2:
        --cursorRow;
        if (cursorRow < 0) {
          cursorRow = 1;
        }
        break;
      case 3:
        menuIndex = 1;
        nextState = -4;
        break;
      case 4:
        --cursorCol;
        if (cursorCol < 0) {
          cursorCol = 1;
        }
        break;
      case 5:
      case 10:
        GameScene.currentLevel = ResourceTables.tileGrid[cursorRow][cursorCol];
        nextState = -13;
        break;
      case 6:
        ++cursorCol;
        if (cursorCol > 1) {
          cursorCol = 0;
        }
        break;
      case 1:
      case 7:
      case 9:
      default:
        break;
      case 8:
        ++cursorRow;
        if (cursorRow > 1) {
          cursorRow = 0;
        }
        break;
    }

  }

  /**
   * Loads the intro artwork for GameScene.currentLevel and starts the help text below the visible
   * area at panelY 180.
   */
  private void enterLevelIntro() {
    if (defenSmallImage == null) {
      defenSmallImage = loader.loadImage("defen_smallxing2");
    }

    sceneBg = loader.loadImage("menubg9");
    // One icon sheet covers four levels: levels 1 to 4 use icon6 and levels 5 to 8 use icon7, and
    // drawLevelIntro chooses the 72-pixel row (level - 1) % 4.
    levelIcon = loader.loadImage("icon" + (6 + (GameScene.currentLevel - 1) / 4));
    npcImage = loader.loadImage("npc");
    loader.loadImage(language + "t" + GameScene.currentLevel);
    textBox.setSize(130, 180);
    // The level's grid position gives a tileGrid value v, and (v - 1) / 4 and (v - 1) % 4 select
    // the help text. For example, v = 6 gives group 1, entry 1.
    textBox.setText(GameText.helpTexts[language][(ResourceTables.tileGrid[(GameScene.currentLevel - 1) / 4][(GameScene.currentLevel - 1) % 4] - 1)
        / 4][(ResourceTables.tileGrid[(GameScene.currentLevel - 1) / 4][(GameScene.currentLevel - 1) % 4] - 1)
            % 4]);
    panelY = 180;
    scrollDir = 0;
  }

  /**
   * Moves panelY by -(scrollDir * 6 + 2) when scrollDir is 0 or more, giving -2 at rest and -8 for
   * 1, and by 8 when it is -1. The text wraps around the 180-pixel box in both directions.
   */
  private void updateLevelIntro() {
    if (scrollDir < 0) {
      this.panelY -= this.scrollDir * 6 - 2;
      if (this.panelY > 180) {
        this.panelY = -this.textBox.getTextHeight() - 10;
        return;
      }
    } else {
      this.panelY -= this.scrollDir * 6 + 2;
      // With a text 300 pixels tall, the wrap happens once panelY falls below -310, and the text
      // re-enters from the bottom at 180.
      if (this.panelY < -this.textBox.getTextHeight() - 10) {
        this.panelY = 180;
        return;
      }
    }
  }

  private void drawLevelIntro(Graphics graphics) {
    graphics.drawImage(sceneBg, 0, 0, 0);
    graphics.setClip(0, 0, 240, 320);
    graphics.setClip(28, 50, 90, 72);
    // Shows row (level - 1) % 4 of the icon sheet; level 6, for example, draws the sheet 72 pixels
    // higher.
    graphics.drawImage(levelIcon, 28, 50 - 72 * ((GameScene.currentLevel - 1) % 4), 0);

    for (byte rank = 0; rank < 3; ++rank) {
      graphics.setClip(144, 48 + rank * 26, 24, 24);
      graphics.drawImage(defenSmallImage, 144 - (2 - rank) * 24, 48 + rank * 26, 0);
      graphics.setClip(0, 0, 240, 320);
      // These scores come from the shown rows 16 to 31, the same rows as on level select.
      font.drawString(graphics,
          "" + highScores[GameScene.currentLevel - 1 + 16][rank],
          174, 56 + rank * 26, 0);
    }

    // The text is clipped to a 200 by 180 box at y 130, so panelY values outside 0 to 180 leave it
    // off screen.
    graphics.setClip(0, 130, 200, 180);
    this.textBox.draw(graphics, 20, 130 + this.panelY, 11623424);
    graphics.setClip(0, 0, 240, 320);
    graphics.drawImage(npcImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
    MathUtil.drawSoftKey(graphics, iconImage, 1);
    MathUtil.drawSoftKey(graphics, iconImage, 2);
  }

  private void releaseLevelIntro() {
    sceneBg = null;
    levelIcon = null;
    npcImage = null;
  }

  /**
   * Codes 2 and 8 start fast scrolling, which stopScroll ends on release. Code 3 goes back to
   * level select, and codes 5 and 10 start the level.
   */
  private void handleLevelIntroKey(int key) {
    switch (key) {
      case 2:
        scrollDir = 1;
        break;
      case 3:
        nextState = -12;
        break;
      case 4:
      case 6:
      case 7:
      case 9:
      default:
        break;
      case 5:
      case 10:
        // Play starts only when the level is marked 2. It sets mode 1, board state 46, and clears
        // the menu image references, which the menu screens reload when they find them null.
        if (levelUnlocked[GameScene.currentLevel - 1] == 2) {
          GameScene.mode = 1;
          nextState = -5;
          board.state = 46;
          avatarImage = null;
          menuBgImages = null;
          menuShuImage = null;
          menu5Image = null;
          menu6Image = null;
        }
        break;
      case 8:
        scrollDir = -1;
    }

  }

  private void stopScroll(int key) {
    switch (key) {
      case 2:
        scrollDir = 0;
        break;
      case 8:
        scrollDir = 0;
    }

  }

  /**
   * Shared entry for the help panel, state 1, and credits, state -8, told apart by nextState.
   * During play the help text is fixed to the current level; out of play it starts at the general
   * intro.
   */
  private void enterPanel() {
    textBox.setSize(120, 210);
    if (nextState == 1) {
      if (inGame) {
        selectedLevel = GameScene.currentLevel - 1;
        textBox.setText(GameText.helpTexts[language][selectedLevel / 4]
            [selectedLevel % 4]);
        levelPreview = loader.loadImage(language + "t" + (selectedLevel + 1));
      } else {
        selectedLevel = -1;
        textBox.setText(GameText.gameIntros[language]);
      }
    } else if (nextState == -8) {
      textBox.setText(GameText.creditsTexts[language]);
    }

    // Out of play, the text starts at the panel's bottom edge of 210 and the panel opens with
    // shape 3; during play it starts at 110.
    this.textBox.setSize(200, 110);
    if (inGame) {
      panelY = 110;
    } else {
      animStep = 0;
      animType = 3;
      if (menuBgImages == null) {
        menuBgImages = new Image[4];
        menuBgImages[0] = loader.loadImage("menubg5");
        menuBgImages[1] = loader.loadImage("menubg6");
        menuBgImages[2] = loader.loadImage("menubg7");
        menuBgImages[3] = loader.loadImage("menubg8");
      }

      if (menuShuImage == null) {
        menuShuImage = loader.loadImage("menushu");
      }

      if (menu5Image == null) {
        menu5Image = loader.loadImage("menu5");
      }

      panelY = 210;
    }

  }

  /**
   * Scrolls the panel text like updateLevelIntro, wrapping at 110 during play and at 210
   * otherwise.
   */
  private void updatePanel() {
    if (inGame) {
      if (scrollDir < 0) {
        panelY -= scrollDir * 6 - 2;
        if (panelY > 110) {
          panelY = -textBox.getTextHeight() - 10;
          return;
        }
      } else {
        panelY -= scrollDir * 6 + 2;
        if (panelY < -textBox.getTextHeight() - 10) {
          panelY = 110;
          return;
        }
      }
    } else {
      // Out of play, the panel opens from 0 to 5 and then rests; step 10, set by handlePanelKey
      // when paging, restarts the opening at 0.
      if (animStep != 5) {
        if (animStep == 10) {
          animStep = 0;
        } else if (animStep < 10) {
          ++animStep;
        }
      }

      if (scrollDir < 0) {
        panelY -= scrollDir * 6 - 2;
        if (panelY > 210) {
          panelY = -textBox.getTextHeight() - 10;
          return;
        }
      } else {
        panelY -= scrollDir * 6 + 2;
        if (panelY < -textBox.getTextHeight() - 10) {
          panelY = 210;
          return;
        }
      }
    }

  }

  /**
   * During play, the panel text is drawn over the board in an animated frame. Out of play, it is
   * drawn on the scrolling backdrop with a header bar, corner art and a title strip.
   */
  private void drawPanel(Graphics graphics) {
    if (inGame) {
      AnimatePlayer.setClipRect(0, 0, 320, 320);
      board.paint(graphics);
      AnimatePlayer.setClipRect(0, 0, 320, 320);

      int step;
      if (animStep > 5) {
        MathUtil.drawAnimatedPanel(graphics, uiImage, 10, 105, 220, 110,
            14 - animStep, 5, animType);
        step = 10 - animStep;
      } else {
        MathUtil.drawAnimatedPanel(graphics, uiImage, 10, 105, 220, 110, animStep, 5,
            animType);
        step = animStep;
      }

      if (step < 5) {
        if (animType == 1) {
          AnimatePlayer.setClipRect(15, 105 + (110 - 110 * step / 5) / 2 + 5,
              210, 110 * step / 5 - 10);
        } else if (animType == 2) {
          AnimatePlayer.setClipRect(10 + (220 - 220 * step / 5) / 2 + 5, 110,
              220 * step / 5 - 10, 100);
        } else if (animType == 3) {
          AnimatePlayer.setClipRect(10 + (220 - 220 * step / 5) / 2 + 5,
              105 + (110 - 110 * step / 5) / 2 + 5, 220 * step / 5 - 10,
              110 * step / 5 - 10);
        }
      } else {
        AnimatePlayer.setClipRect(15, 110, 210, 100);
      }

      textBox.draw(graphics, (240 - textBox.width) / 2, 105 + panelY, 11623424);
    } else {
      drawBackground(graphics);
      graphics.setClip(0, 0, 240, 320);
      graphics.setColor(14542847);
      graphics.fillRect(0, 4, 240, 34);
      graphics.setColor(13660679);
      graphics.fillRect(0, 7, 240, 28);
      if (animStep > 5) {
        MathUtil.drawAnimatedPanel(graphics, uiImage, 10, 55, 220, 210,
            14 - animStep, 5, animType);
      } else {
        MathUtil.drawAnimatedPanel(graphics, uiImage, 10, 55, 220, 210, animStep, 5,
            animType);
      }

      textBox.draw(graphics, (240 - textBox.width) / 2, 55 + panelY,
          11623424);
      // menu5Image fills the left 32 by 35 corner. Drawing it again at x 176 through a clip at 208
      // shows its right 32 pixels in the right corner.
      graphics.setClip(0, 0, 32, 35);
      graphics.drawImage(menu5Image, 0, 0, 0);
      graphics.setClip(208, 0, 32, 35);
      graphics.drawImage(menu5Image, 176, 0, 0);
      // The header is a 36-pixel band of wordImage, shifted up by 104 pixels for the intro and 68
      // for credits, or else the level's own preview image.
      if (nextState == 1) {
        if (selectedLevel == -1) {
          graphics.setClip((240 - wordImage.getWidth()) / 2, 4,
              wordImage.getWidth(), 36);
          graphics.drawImage(wordImage, (240 - wordImage.getWidth()) / 2, -104, 0);
        } else {
          graphics.setClip((240 - levelPreview.getWidth()) / 2, 4,
              levelPreview.getWidth(), 36);
          graphics.drawImage(levelPreview, (240 - levelPreview.getWidth()) / 2, 4, 0);
        }
      } else if (nextState == -8) {
        graphics.setClip((240 - wordImage.getWidth()) / 2, 4,
            wordImage.getWidth(), 36);
        graphics.drawImage(wordImage, (240 - wordImage.getWidth()) / 2, -68, 0);
      }

      // The left half of menuShuImage fills the bottom-left corner, and its right half is drawn
      // flush against the right edge.
      graphics.setClip(0, 320 - menuShuImage.getHeight(),
          menuShuImage.getWidth() / 2, menuShuImage.getHeight());
      graphics.drawImage(menuShuImage, 0, 320 - menuShuImage.getHeight(), 0);
      graphics.setClip(240 - menuShuImage.getWidth() / 2,
          320 - menuShuImage.getHeight(), menuShuImage.getWidth() / 2,
          menuShuImage.getHeight());
      graphics.drawImage(menuShuImage, 240 - menuShuImage.getWidth(),
          320 - menuShuImage.getHeight(), 0);
    }

    MathUtil.drawSoftKey(graphics, iconImage, 2);
  }

  private void releaseLevelPreview() {
    levelPreview = null;
  }

  /**
   * Codes 2 and 8 scroll, and code 3 returns to the menu. Codes 4 and 6 page through the intro and
   * the sixteen levels, but only on the out-of-play help panel.
   */
  private void handlePanelKey(int key) {
    switch (key) {
      case 2:
        scrollDir = 1;
        break;
      case 3:
        nextState = -4;
        break;
      case 4:
        if (nextState != 1 || inGame) {
          return;
        }

        animStep = 10;
        // Paging wraps through the 17 pages -1 to 15: 4 from -1 goes to 15, and 6 from 15 goes to
        // -1. Each page resets the text to the bottom and replays the panel opening.
        --selectedLevel;
        if (selectedLevel < -1) {
          selectedLevel = 15;
        }

        if (selectedLevel == -1) {
          textBox.setText(GameText.gameIntros[language]);
          levelPreview = null;
        } else {
          textBox.setText(GameText.helpTexts[language][(ResourceTables.tileGrid[selectedLevel / 4][selectedLevel % 4]
              - 1)
              / 4][(ResourceTables.tileGrid[selectedLevel / 4][selectedLevel % 4]
                  - 1)
                  % 4]);
          levelPreview = loader.loadImage(language + "t"
              + (selectedLevel + 1));
        }

        panelY = 210;
        return;
      case 6:
        if (nextState != 1 || inGame) {
          return;
        }

        animStep = 10;
        ++selectedLevel;
        if (selectedLevel > 15) {
          selectedLevel = -1;
        }

        if (selectedLevel == -1) {
          textBox.setText(GameText.gameIntros[language]);
          levelPreview = null;
        } else {
          textBox.setText(GameText.helpTexts[language][(ResourceTables.tileGrid[selectedLevel / 4][selectedLevel % 4]
              - 1)
              / 4][(ResourceTables.tileGrid[selectedLevel / 4][selectedLevel % 4]
                  - 1)
                  % 4]);
          levelPreview = loader.loadImage(language + "t"
              + (selectedLevel + 1));
        }

        panelY = 210;
        return;
      case 8:
        scrollDir = -1;
        return;
    }

  }

  private void stopPanelScroll(int key) {
    switch (key) {
      case 2:
      case 8:
        scrollDir = 0;
    }

  }

  /**
   * Loads the language-specific images for the title and the later screens once records are read.
   * It also sets musicPlaying, so the first sound start waits for onTitleKey.
   */
  private void enterLoadState() {
    musicPlaying = true;
    loader.loadImage("sound1" + language);
    yesnoImage = loader.loadImage("yesno" + language);
    exitImage = loader.loadImage("exit" + language);
    wordImage = loader.loadImage("word1" + language);
    loader.loadImage(language + "a9");
    loader.loadImage(language + "a10");
    board.levelUpImage = loader.loadImage("levelup" + language);
    pressImage = loader.loadImage("press" + language);
    titleImages = new Image[1];
    titleImages[0] = loader.loadImage("title" + language);
  }

  /**
   * Settings out of play needs the backdrop and corner images; these are loaded only if they are
   * null.
   */
  private void loadMenuAssets() {
    if (!inGame) {
      if (menuBgImages == null) {
        menuBgImages = new Image[4];
        menuBgImages[0] = loader.loadImage("menubg5");
        menuBgImages[1] = loader.loadImage("menubg6");
        menuBgImages[2] = loader.loadImage("menubg7");
        menuBgImages[3] = loader.loadImage("menubg8");
      }

      if (menuShuImage == null) {
        menuShuImage = loader.loadImage("menushu");
      }

      if (menu5Image == null) {
        menu5Image = loader.loadImage("menu5");
      }

    }
  }

  /**
   * Shows the volume as five bars of growing height, drawn over the board during play or on the
   * menu backdrop otherwise.
   */
  private void drawSettings(Graphics graphics) {
    if (inGame) {
      AnimatePlayer.setClipRect(0, 0, 320, 320);
      board.paint(graphics);
      AnimatePlayer.setClipRect(0, 0, 320, 320);

      int step;
      if (animStep > 5) {
        MathUtil.drawAnimatedPanel(graphics, uiImage, 10, 105, 220, 110,
            14 - animStep, 5, animType);
        step = 10 - animStep;
      } else {
        MathUtil.drawAnimatedPanel(graphics, uiImage, 10, 105, 220, 110, animStep, 5,
            animType);
        step = animStep;
      }

      if (step < 5) {
        if (animType == 1) {
          AnimatePlayer.setClipRect(15, 105 + (110 - 110 * step / 5) / 2 + 5,
              210, 110 * step / 5 - 10);
        } else if (animType == 2) {
          AnimatePlayer.setClipRect(10 + (220 - 220 * step / 5) / 2 + 5, 110,
              220 * step / 5 - 10, 100);
        } else if (animType == 3) {
          AnimatePlayer.setClipRect(10 + (220 - 220 * step / 5) / 2 + 5,
              105 + (110 - 110 * step / 5) / 2 + 5, 220 * step / 5 - 10,
              110 * step / 5 - 10);
        }
      } else {
        AnimatePlayer.setClipRect(15, 110, 210, 100);
      }

      graphics.setColor(16777215);
      graphics.drawString(GameText.volumeLabels[language], 120, 120, Graphics.TOP | Graphics.HCENTER);

      // volume bars, one per two volume steps
      for (int bar = 0; bar < 5; ++bar) {
        // volume >> 1 bars are filled. At volume 6, bars 0 to 2 are filled, and bar b is (b + 1) *
        // 12 pixels tall, at x 79 + 16b.
        if (bar < volume >> 1) {
          graphics.fillRect(78 + (bar << 4) + 1, 201 - (bar + 1) * 12, 13,
              (bar + 1) * 12);
        }

        graphics.drawLine(78 + (bar << 4) + 1, 202, 78 + (bar << 4) + 15, 202);
        graphics.drawLine(78 + (bar << 4) + 15, 202, 78 + (bar << 4) + 15, 202
            - (bar + 1) * 12 + 2);
      }
    } else {
      drawBackground(graphics);
      graphics.setClip(0, 0, 240, 320);
      graphics.setColor(14542847);
      graphics.fillRect(0, 4, 240, 34);
      graphics.setColor(13660679);
      graphics.fillRect(0, 7, 240, 28);
      MathUtil.drawPanel(graphics, uiImage, 10, 55, 220, 210);
      graphics.setColor(16777215);
      graphics.drawString(GameText.volumeLabels[language], 120, 90, Graphics.TOP | Graphics.HCENTER);

      for (int bar = 0; bar < 5; ++bar) {
        if (bar < volume >> 1) {
          graphics.fillRect(78 + (bar << 4) + 1, 191 - (bar + 1) * 12, 13,
              (bar + 1) * 12);
        }

        graphics.drawLine(78 + (bar << 4) + 1, 192, 78 + (bar << 4) + 15, 192);
        graphics.drawLine(78 + (bar << 4) + 15, 192, 78 + (bar << 4) + 15, 192
            - (bar + 1) * 12 + 2);
      }

      graphics.setClip(0, 0, 32, 35);
      graphics.drawImage(menu5Image, 0, 0, 0);
      graphics.setClip(208, 0, 32, 35);
      graphics.drawImage(menu5Image, 176, 0, 0);
      graphics.setClip((240 - wordImage.getWidth()) / 2, 4, wordImage.getWidth(),
          36);
      // Shows the band of wordImage that lies 140 pixels down as the settings title.
      graphics.drawImage(wordImage, (240 - wordImage.getWidth()) / 2, -140, 0);
      graphics.setClip(0, 320 - menuShuImage.getHeight(),
          menuShuImage.getWidth() / 2, menuShuImage.getHeight());
      graphics.drawImage(menuShuImage, 0, 320 - menuShuImage.getHeight(), 0);
      graphics.setClip(240 - menuShuImage.getWidth() / 2,
          320 - menuShuImage.getHeight(), menuShuImage.getWidth() / 2,
          menuShuImage.getHeight());
      graphics.drawImage(menuShuImage, 240 - menuShuImage.getWidth(),
          320 - menuShuImage.getHeight(), 0);
    }

    MathUtil.drawSoftKey(graphics, iconImage, 1);
  }

  /**
   * Draws the current logo centred on white, with a loading bar that grows by 10 pixels on every
   * painted frame.
   */
  private void drawLogo(Graphics graphics) {
    if (logoImage != null) {
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, 240, 320);
      // Shift binds more loosely than minus, so (240 - width) >> 1 centres the image.
      graphics.drawImage(
          logoImage,
          240 - logoImage.getWidth() >> 1, 320
              - logoImage.getHeight() >> 1,
          Graphics.TOP | Graphics.LEFT);
      graphics.setColor(255, 0, 0);
      graphics.drawRect(20, 306, 200, 12);
      if (logoProgress < 210) {
        logoProgress += 10;
      }

      graphics.setColor(252, 240, 67);
      graphics.fillRect(21, 307, logoProgress, 10);
    }

  }

  /**
   * Codes 4 and 6 lower or raise the volume by 2 within 0 to 10 and apply it at once. Code 10
   * confirms: it starts or stops music to match the volume, saves record 1 and returns to the
   * menu.
   */
  private void handleSettingsKey(int key) {
    switch (key) {
      case 4:
        if (volume > 0) {
          volume -= 2;
          sound.setVolume(volume);
        }
        break;
      case 5:
      case 7:
      case 9:
      case 11:
      default:
        break;
      case 6:
        if (volume < 10) {
          volume += 2;
          sound.setVolume(volume);
        }
        break;
      case 10:
        if (volume > 0) {
          // Music is restarted only out of play, because the pause menu keeps it off during play.
          if (!inGame && !musicPlaying) {
            musicPlaying = true;
            sound.select(0);
            sound.play(-1);
          }
        } else {
          musicPlaying = false;
          sound.stop();
          sound.halt();
        }

        nextState = -4;
        saveRecord(1);
    }

  }

  private static void resetLogo() {
    GameCanvas.logoTick = 0;
  }

  /**
   * Loads a new numbered logo every 16 ticks and moves to -9 when the loader returns null.
   */
  private void updateLogo() {
    // a new logo image every 16 frames until none is left
    if ((GameCanvas.logoTick & 15) == 0) {
      System.out.println("Logo" + ((logoTick >> 4) + 1));
      // Tick 0 loads Logo1 and tick 16 loads Logo2, because (logoTick >> 4) + 1 counts the 16-tick
      // periods from 1.
      logoImage = loader.loadImage("Logo" + ((logoTick >> 4) + 1));
      if (logoImage == null) {
        nextState = -9;
      }
    }

    ++GameCanvas.logoTick;
  }

  private void releaseLogo() {
    logoImage = null;
    frameDelay = 80;
  }

  /**
   * Fixes the language at index 0 and continues to record loading through state -3.
   */
  private static void resetLanguage() {
    language = 0;
    nextState = -3;
  }

  /**
   * Runs as the tick of state -3, then moves to the title-loading screen -11.
   */
  private void initGame() {
    loadRecords();
    nextState = -11;
  }

  /**
   * Reads records 1 and 2 and writes default values for any that are missing. Score records 3 to
   * 34 are read only if present, so the constructor defaults remain otherwise.
   */
  private void loadRecords() {
    recordStore = new RecordStorage();
    if (!loadRecord(1)) {
      saveRecord(1);
    }

    if (!loadRecord(2)) {
      saveRecord(2);
    }

    for (int i = 0; i < 32; ++i) {
      loadRecord(i + 3);
    }

    // The sound player is created only after the volume record is read; onTitleKey then applies
    // the volume to it.
    sound = new SoundPlayer(1, 2);
  }

  /**
   * Runs once per game. Mode 0 resets the board before it enters its state, while mode 1, set from
   * level select, goes straight in.
   */
  private static void startGame() {
    if (!inGame) {
      if (GameScene.mode == 0) {
        board.reset();
      }

      board.enterState();
      inGame = true;
    }

  }

  private static void updateBoard() {
    board.tick();
  }

  private static void drawBoard(Graphics graphics) {
    board.paint(graphics);
  }

  private static void onBoardKey(int key) {
    board.keyPressed(key);
  }

  private static void onBoardKeyUp(int key) {
    board.keyReleased(key);
  }

  /**
   * Prepares the quit question in a 210 by 100 text box and starts the panel opening with a random
   * shape.
   */
  private void enterQuitPrompt() {
    textBox.setSize(210, 100);
    textBox.setText("是否退出游戏？");
    animStep = 0;
    animType = MathUtil.random(3) + 1;
  }

  /**
   * Opens to step 5 and waits for a key. Once closing reaches 10, the step returns to 0 and the
   * prompt leaves to the menu or to the last screen, depending on quitConfirmed.
   */
  private void updateQuitPrompt() {
    if (animStep != 5) {
      if (animStep == 10) {
        animStep = 0;
        if (quitConfirmed == 0) {
          nextState = -4;
        } else {
          nextState = -7;
        }
        return;
      }

      if (animStep < 10) {
        ++animStep;
      }
    }
  }

  private void drawQuitPrompt(Graphics graphics) {
    graphics.setClip(0, 0, 240, 320);
    drawBackground(graphics);
    AnimatePlayer.setClipRect(0, 0, 320, 320);

    int step;
    // Unlike the other panels, the closing frame is drawn with 10 - animStep, matching the step
    // used for the clip.
    if (animStep > 5) {
      MathUtil.drawAnimatedPanel(graphics, uiImage, 10, 105, 220, 110, 10 - animStep, 5,
          animType);
      step = 10 - animStep;
    } else {
      MathUtil.drawAnimatedPanel(graphics, uiImage, 10, 105, 220, 110, animStep, 5, animType);
      step = animStep;
    }

    if (step < 5) {
      if (animType == 1) {
        AnimatePlayer.setClipRect(10, 105 + (110 - 110 * step / 5) / 2, 220, 110
            * step / 5);
      } else if (animType == 2) {
        AnimatePlayer.setClipRect(10 + (220 - 220 * step / 5) / 2, 105, 220
            * step / 5, 110);
      } else if (animType == 3) {
        AnimatePlayer.setClipRect(10 + (220 - 220 * step / 5) / 2, 105 + (110 - 110 * step / 5) / 2, 220 * step
            / 5 - 10, 110 * step / 5);
      }
    } else {
      AnimatePlayer.setClipRect(10, 105, 220, 110);
    }

    textBox.draw(graphics, (240 - textBox.width) / 2, 150, 11623424);
    MathUtil.drawSoftKey(graphics, iconImage, 2);
    MathUtil.drawSoftKey(graphics, iconImage, 1);
  }

  /**
   * Taken only while the prompt is fully open. Code 3 answers no, and codes 5 and 10 answer yes;
   * each sets step 6 so that updateQuitPrompt closes the panel before acting.
   */
  private void handleQuitPromptKey(int key) {
    if (animStep == 5) {
      switch (key) {
        case 3:
          quitConfirmed = 0;
          animStep = 6;
          return;
        case 4:
        case 6:
        case 7:
        case 8:
        case 9:
        default:
          return;
        case 5:
        case 10:
          quitConfirmed = 1;
          animStep = 6;
      }

    }
  }

  /**
   * Sets the volume from GameFlags.soundEnabled: on with a volume of 0 becomes 6, and off becomes
   * 0. It then saves record 1 and opens the menu at row 1.
   */
  private void onTitleKey() {
    if (GameFlags.soundEnabled) {
      musicPlaying = true;
    } else {
      musicPlaying = false;
    }

    if (musicPlaying) {
      if (volume == 0) {
        volume = 6;
      }
    } else {
      volume = 0;
    }

    sound.setVolume(volume);
    saveRecord(1);
    // musicPlaying is cleared first so that the check below starts music whenever the volume is
    // above 0, even though enterLoadState set the flag.
    musicPlaying = false;
    if (volume > 0 && !musicPlaying) {
      musicPlaying = true;
      sound.select(0);
      sound.play(-1);
    }

    menuIndex = 1;
    nextState = -4;
  }

  /**
   * Entry for state 0: starts music if it is off and loads the press and title images.
   */
  private void enterTitle() {
    if (volume > 0 && !musicPlaying) {
      musicPlaying = true;
      sound.select(0);
      sound.play(-1);
    }

    pressImage = loader.loadImage("press" + language);
    titleImages = new Image[1];
    titleImages[0] = loader.loadImage("title" + language);
  }

  private void drawTitleScreen(Graphics graphics) {
    graphics.drawImage(titleImages[0], 240 - titleImages[0].getWidth() >> 1, 320
        - titleImages[0].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
    // frameCounter % 10 < 5 shows the press prompt for 5 frames and hides it for 5.
    if (GameCanvas.frameCounter % 10 < 5) {
      graphics.setClip(0, 280, 240, 18);
      graphics.drawImage(pressImage, 120, 280, Graphics.TOP
          | Graphics.HCENTER);
    }
  }

  private void releaseTitleAssets() {
    pressImage = null;
    titleImages = null;
  }

  private void releasePressAssets() {
    pressImage = null;
    titleImages = null;
  }

  private void drawPressScreen(Graphics graphics) {
    graphics.drawImage(titleImages[0], 240 - titleImages[0].getWidth() >> 1, 320
        - titleImages[0].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
    if (GameCanvas.frameCounter % 10 < 5) {
      graphics.setClip(0, 280, 240, 18);
      graphics.drawImage(pressImage, 120, 280, Graphics.TOP
          | Graphics.HCENTER);
    }
  }

  /**
   * Any mapped code except -1 opens the menu at row 1.
   */
  private void onPressScreenKey(int key) {
    if (key != -1) {
      this.menuIndex = 1;
      nextState = -4;
    }

  }

  /**
   * The exit confirmation always opens with the upper row chosen.
   */
  private void selectOption() {
    yesSelected = true;
  }

  /**
   * Draws the board with a panel, the exit question and two rows, highlighting the chosen row.
   */
  private void drawExitConfirm(Graphics graphics) {
    board.paint(graphics);

    AnimatePlayer.setClipRect(0, 0, 320, 320);
    MathUtil.drawAnimatedPanel(graphics, uiImage, 10, 105, 220, 110, animStep, 5, animType);
    graphics.drawImage(exitImage, 120, 130, Graphics.TOP | Graphics.HCENTER);
    graphics.setColor(16747008);
    if (yesSelected) {
      graphics.fillRect(15, 163, 210, 20);
    } else {
      graphics.fillRect(15, 183, 210, 20);
    }

    // yesnoImage is two 32-pixel labels side by side. The upper row shows the left label and the
    // lower row, drawn 32 pixels further left, shows the right one.
    graphics.setClip(104, 165, 32, 17);
    graphics.drawImage(yesnoImage, 104, 165, Graphics.TOP | Graphics.LEFT);
    graphics.setClip(104, 185, 32, 17);
    graphics.drawImage(yesnoImage, 72, 185, Graphics.TOP | Graphics.LEFT);

    MathUtil.drawSoftKey(graphics, iconImage, 1);
    MathUtil.drawSoftKey(graphics, iconImage, 2);
  }

  /**
   * Codes 2 and 8 toggle the choice and code 3 returns to the pause menu. Code 10 on the lower row
   * also returns to it, while code 10 on the upper row with a non-zero mode ends the game,
   * releases the board and goes to level select.
   */
  private void handleExitKey(int key) {
    switch (key) {
      case 2:
      case 8:
        if (yesSelected) {
          yesSelected = false;
        } else {
          yesSelected = true;
        }
        return;
      case 3:
        nextState = -4;
        return;
      case 10:
        if (yesSelected) {
          if (GameScene.mode != 0) {
            nextState = -12;
            inGame = false;
            board.release();
          }
        } else {
          nextState = -4;
        }
        return;
      default:
    }
  }

  /**
   * Loads the last image once and keeps it.
   */
  private void loadLastImage() {
    if (lastImage == null) {
      lastImage = loader.loadImage("last");
    }
  }

  private void drawLast(Graphics graphics) {
    graphics.setClip(0, 0, 240, 320);
    graphics.setColor(0);
    graphics.fillRect(0, 0, 240, 320);
    graphics.drawImage(lastImage, 0, 0, 0);
  }

  /**
   * Code 3 ends the application directly. Code 10 first issues a platform request, ignores any
   * failure, and then ends it the same way.
   */
  private void handleQuitKey(int key) {
    switch (key) {
      case 3:
        releaseBoard();
        stopLoop();
        mainMidlet.destroyApp(true);
        return;
      case 10:
        try {
          mainMidlet.platformRequest("http://publisher.example");
        } catch (Exception e) {
        }

        releaseBoard();
        stopLoop();
        mainMidlet.destroyApp(true);
        return;
      default:
    }
  }

  /**
   * Serialises one record by id: 1 is the volume byte, 2 the four settings bytes, 3 to 18 the
   * three scores of row id - 3, and 19 to 34 three UTF names followed by the three scores of row
   * id - 3, which is row 16 to 31.
   */
  private void saveRecord(int recordId) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);

    try {
      int i;
      if (recordId == 1) {
        out.writeByte(volume);
      } else if (recordId == 2) {
        for (i = 0; i < 4; ++i) {
          out.writeByte(settings[i]);
        }
      } else if (recordId > 2 && recordId < 19) {
        out.writeInt(highScores[recordId - 3][0]);
        out.writeInt(highScores[recordId - 3][1]);
        out.writeInt(highScores[recordId - 3][2]);
      } else if (recordId > 18 && recordId < 35) {
        i = recordId - 19;
        out.writeUTF(highScoreNames[i][0]);
        out.writeUTF(highScoreNames[i][1]);
        out.writeUTF(highScoreNames[i][2]);
        out.writeInt(highScores[recordId - 3][0]);
        out.writeInt(highScores[recordId - 3][1]);
        out.writeInt(highScores[recordId - 3][2]);
      }
    } catch (Exception e) {
    }

    // The store call runs even if writing threw, saving whatever bytes were written up to that
    // point.
    recordStore.saveRecord("Game1", recordId, bytes.toByteArray());
  }

  /**
   * Reverses saveRecord's layout for the given id. It returns false when the record is absent or
   * reading throws, and true otherwise, including ids outside 1 to 34, which read nothing.
   */
  private boolean loadRecord(int recordId) {
    try {
      byte[] data;
      if ((data = recordStore.loadRecord("Game1", recordId)) == null) {
        return false;
      } else {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int i;
        if (recordId == 1) {
          volume = in.readByte();
        } else if (recordId == 2) {
          for (i = 0; i < 4; ++i) {
            settings[i] = in.readByte();
          }

          return true;
        } else {
          int slot;
          if (recordId > 2 && recordId < 19) {
            slot = recordId - 3;
            highScores[slot][0] = in.readInt();
            highScores[slot][1] = in.readInt();
            highScores[slot][2] = in.readInt();
          } else if (recordId > 18 && recordId < 35) {
            slot = recordId - 19;
            highScoreNames[slot][0] = in.readUTF();
            highScoreNames[slot][1] = in.readUTF();
            highScoreNames[slot][2] = in.readUTF();
            highScores[recordId - 3][0] = in.readInt();
            highScores[recordId - 3][1] = in.readInt();
            highScores[recordId - 3][2] = in.readInt();
          }
        }

        return true;
      }
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Inserts score into a descending row of three. For [1500, 1000, 500] and 1200, the rank is 1
   * and the row becomes [1500, 1200, 1000]. A score that only ties, such as 500, changes nothing,
   * because only a strictly greater score takes a place.
   */
  public final void addScore(int scoreRow, int score) {
    int rank = -1;

    int i;
    for (i = 0; i < highScores[scoreRow].length; ++i) {
      if (score > highScores[scoreRow][i]) {
        rank = i;
        break;
      }
    }

    if (rank > -1) {
      // Shifts the lower entries down one place from the end, so the last score drops off.
      for (i = highScores[scoreRow].length - 1; i > rank; --i) {
        highScores[scoreRow][i] = highScores[scoreRow][i - 1];
      }

      highScores[scoreRow][rank] = score;
      // Record id is row + 3, so rows 16 to 31 save together with their names.
      saveRecord(scoreRow + 3);
    }

    System.out.println(scoreRow + ":" + highScores[scoreRow][0] + ","
        + highScores[scoreRow][1] + "," + highScores[scoreRow][2]);
  }
}
