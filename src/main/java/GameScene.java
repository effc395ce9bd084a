/*
 * Runs the gameplay of levels 1 to 16 as a state machine keyed by integer states: 46 loads a
 * level, 47 to 62 are the levels (46 + currentLevel) and 42 is the result and high-score screen.
 * enterState runs the init for state only when it differs from lastState, while tick, paint,
 * keyPressed and keyReleased all dispatch on lastState. Levels 3 to 16 each have an init, update,
 * paint and key method here. They keep their running values in the shared stats array and reuse
 * the pooled Sprite actors and Effect objects built during loading. A level ends by storing
 * finalScore and setting state to 42. The shared helpers cover pooled spawning, straight and
 * targeted movement, box overlap tests, the top gauge, digit strips and score thresholds.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// Main gameplay scene.
public final class GameScene {

    /**
     * Owning canvas: it provides music and noSleep flags, the loading prompt image, addScore, the
     * menu index, volume and the UI images drawn on the result screen.
     */
    public GameCanvas game;
    /**
     * Requested screen state. Game code writes it, for example 42 when a round ends or levelState
     * when loading is dismissed. It only takes effect once enterState has run the matching init
     * and copied it into lastState.
     */
    public int state;
    /**
     * State whose init has already run. tick, paint and the key handlers dispatch on it, and reset
     * puts -1 here so the next enterState cannot skip loading.
     */
    public int lastState;           // last state
    /**
     * State number loadStep picks for the level being loaded (46 + currentLevel). finishStage
     * switches to it once loading reaches phase 20.
     */
    public int levelState;
    /**
     * Difficulty step of the running level. Most games start at 5 and count down towards 1 as
     * scoreTable thresholds are passed, so terms such as (6 - level) and (5 - level) grow as play
     * advances. The board, stacking, cup and card games instead count up from 1 (or 8 for the cup
     * game in the non-zero mode).
     */
    public int level = 5;

    /**
     * Optional sub-screen animation. releaseSubScreen frees it and clears the reference.
     */
    public AnimateHolder overlay = null;

    /**
     * Digit strip for the gauge's score readout and the duck-swim hit-point digit, cut into 15x18
     * frames by drawNumber.
     */
    public Image digitImage;
    /**
     * barFrame and barFill are tiled by drawTiledBar for the gauge. gaugeMarker holds two 40x40
     * marker frames side by side and is loaded by loadStage.
     */
    public Image barFrame, gaugeMarker, barFill;
    /**
     * number1Image is the 8x11 digit strip for thresholds and on-sprite numbers. number4Image is
     * the 18x23 strip for the final score on the result screen.
     */
    public Image number1Image, number2Image, number4Image, levelUpImage;
    /**
     * Images of the loading and result screens. loadStage or initResultScreen load them, and
     * finishStage or the result-screen exit set them back to null.
     */
    public Image loadingText, bigStarsImage, loadingBarImage, gameOverImage, playAgainImage, inputImage, okImage;
    /**
     * Three small star frames 24 px apart. loadStage only loads this image when the field is still
     * null.
     */
    public Image smallStarsImage;

    /**
     * Goes from 0 to 20, one step per tick. paintLoading turns it into the bar width 240 * phase /
     * 20.
     */
    public byte phase = 0; // step in load process
    /**
     * Static, so it survives release. scoreTable and the normal-mode score slots are read at
     * currentLevel - 1, and the non-zero mode's high-score table at currentLevel + 15.
     */
    public static int currentLevel = 0; // level number, 1 to 16
    /**
     * 0 selects the normal mode. Some inits replace a non-zero value with an offset (1, 200, 300
     * or 900) that is added to the score in every level-up comparison. A non-zero mode also
     * switches the stars to the highScores table, skips addScore at game over and enables name
     * entry on the result screen.
     */
    public static int mode = 0;

    /**
     * Created empty by loadStage and filled by anim.loadStage during loading phases 3 to 16. Every
     * actor and effect is attached to it.
     */
    public AnimatePlayer anim; // animation data

    /**
     * Pooled sprites, allocated in phase 18. State 0 marks a free slot, 1 an actor still drawn but
     * out of play (hit, landed or arrived), and above 1 a live one. Most games keep the player in
     * slot 0.
     */
    public Sprite[] actors; // game objects
    /**
     * Pooled effects, allocated in phase 19. An effect whose kind is 0 is free for spawnNumber and
     * spawnEffect.
     */
    public Effect[] effects; // effects
    /**
     * Pool sizes chosen per level in loadStep. Many loops use these counts rather than the array
     * lengths.
     */
    public byte effectCount = 0, actorCount = 0;

    /**
     * Animation ids handed to AnimatePlayer during loading. Entry 0 is also the initial animation
     * of every pooled actor.
     */
    public short[] stageAnimIds; // animation ids
    public Image[] images; // images
    public String[] imageNames; // image names
    /**
     * Per-level scratch values. Each game gives the slots its own meaning (gauge, score, timers,
     * key flags, board data). loadStep sizes the array and the level's init fills it.
     */
    public int[] stats; // game data
    /**
     * Rectangles stored as {x, y, width, height}, tested against actor boxes by handleHit and
     * drawn by the balloon and fireworks painters.
     */
    public int[][] hitAreas; // collision areas
    /**
     * For each hit area, the animation ids that may be popped there. Duck swim and piranhas
     * instead read the groups as spawn tables.
     */
    public int[][] hitGroups; // animation ids that can hit each collision area
    /**
     * Per-level 2D table: snowflake records, column cells holding actor indices, the mole cell
     * layout, drum beats or card values.
     */
    public short[][] grid;

    /**
     * Which of the two menu rows is highlighted on the confirm and play-again panels.
     */
    public boolean yesSelected = true;
    /**
     * Result-screen timer. It drives the background wipe up to 1040, then scrolls the tiled
     * background, and wraps from 20000 back to 1040.
     */
    public int elapsed = 0;
    /**
     * Score earned by the round. The result screen moves it into shownScore a chunk at a time.
     */
    public int finalScore = 0;

    /**
     * Score counted up so far on the result screen. Ranking and the saved entry use this value.
     */
    public int shownScore = 0;
    /**
     * Result-screen step. Values 0 to 25 and 40 to 180 animate the title, panel and count-up. 200,
     * 300 and 400 are the play-again, name-entry and confirm panels set by keys.
     */
    public int resultStep = 0;
    /**
     * Random style 1 to 3 for the opening panel. The contents' clip grows vertically, horizontally
     * or on both axes.
     */
    public int panelStyle = 1;
    public int spare = 0;
    /**
     * Frames left of big-star flashing after the count-up crosses a rank.
     */
    public byte flashTimer = 0;

    /**
     * 1-based position of the letter being edited. name holds the committed text and letterIndex
     * the letter under the cursor.
     */
    public byte cursorPos;
    /**
     * Name being entered for the non-zero mode's high-score table.
     */
    public String name = "";
    public Image barFill2;

    /** Digit image for the number shown in a bubble. */
    public Image bubbleDigitImage;

    /** Digit image for the already typed part of the current number. */
    public Image typedDigitImage;
    public Image maskImage;
    public Image lancherImage;

    /**
     * State numbers of levels 7 and 8, that is 46 + 7 and 46 + 8.
     */
    public static final int STATE_PIRANHAS = 53;
    public static final int STATE_ODD_ONE_OUT = 54;
    public int counter3 = 0;
    public Image panelImage;
    public Image titleImage;
    public int option;
    public Image screenImg;
    public Image mainImg;
    public Image cardImg;
    public int timer = 0;
    public int step = 1;
    public int index = 0;
    public byte flags;

    public byte subState = 0;
    /**
     * Index into GameText.letters of the letter under the cursor. The name-entry code converts
     * characters back with charAt(...) - 'A', so it treats the index as the offset from 'A'.
     */
    public int letterIndex = 0;
    public short[] heightMap;
    public short[][] tempArr;


    public GameScene(GameCanvas canvas) {
        game = canvas;
        // Gauge and digit images are loaded once here and kept across levels; release does not
        // clear them.
        digitImage = GameCanvas.loader.loadImage("xuecao_number");
        barFrame = GameCanvas.loader.loadImage("xuecao_1");
        barFill = GameCanvas.loader.loadImage("xuecao_6");

        number1Image = GameCanvas.loader.loadImage("number1");
        number2Image = GameCanvas.loader.loadImage("number2");
        number4Image = GameCanvas.loader.loadImage("number4");
        // Sets state 46 and lastState -1, so the next enterState starts loading.
        reset();
    }

    /**
     * lastState -1 never equals a real state, so enterState always runs release and loadStage for
     * state 46 afterwards.
     */
    public final void reset() {
        lastState = -1;
        state = 46;

    }

    public final void releaseSubScreen() {
        // The reference is cleared either way, so a second call does nothing.
        if (overlay != null) {
            overlay.release();
        }
        overlay = null;
    }

    //scoring
    private void spawnNumber(int value, int x, int y, int style, int ttl) {
        // Starts a floating number on the first free effect (kind 0). When all effectCount effects
        // are busy the number is dropped. Callers pass style 1 with value 0 at level-ups and style
        // 2 for points.
        for (int i = 0; i < effectCount; i++) {
            if (effects[i].kind == 0) {
                effects[i].showNumber(value, x, y, style, ttl);
                return;
            }
        }
    }

    /**
     * Same first-free search as spawnNumber, but it plays animation animId with the given action
     * at (x, y). The effect is skipped when none is free.
     */
    private void spawnEffect(int animId, int action, int x, int y) {
        for (int i = 0; i < effectCount; i++) {
            if (effects[i].kind == 0) {
                effects[i].showAnimation((short) animId, action, x, y);
                return;
            }
        }
    }

    // load
    private void loadStage() {
        // Entered from enterState for state 46, right after release. It stops the level music,
        // creates a fresh AnimatePlayer and loads only the loading-screen images. The level's own
        // data arrives later, one loadStep per tick.
        if (game.musicPlaying) {
            game.musicPlaying = false;
            GameCanvas.sound.stop();
            GameCanvas.sound.halt();
        }
        phase = 0;
        // noSleep stays set while loading runs. loadStep phase 20 and finishStage clear it.
        game.noSleep = true;
        anim = new AnimatePlayer(null);

        loadingText = GameCanvas.loader.loadImage(
                "loading" + GameCanvas.language);
        // The big star strip differs between the two modes, matching the star source paintLoading
        // uses.
        if (mode == 0) {
            bigStarsImage = GameCanvas.loader.loadImage("defen_bigxing");
        } else {
            bigStarsImage = GameCanvas.loader.loadImage("defen_bigxing2");
        }
        if (smallStarsImage == null) {
            smallStarsImage = GameCanvas.loader.loadImage("defen_smallxing2");
        }
        game.pressPromptImage = GameCanvas.loader.loadImage("press" + GameCanvas.language);
        loadingBarImage = GameCanvas.loader.loadImage("loading2");

        // The gauge marker is needed by every level's drawGauge, so it is loaded together with the
        // loading screen.
        gaugeMarker = GameCanvas.loader.loadImage("xuecao_2");
    }

    /**
     * One loading step per tick. Phase 0 picks the level's configuration, phases 1 and 2 load each
     * half of its images, and phases 3 to 16 feed animation data. Phases 18 and 19 build the actor
     * and effect pools, phase 20 ends loading, phase 17 does nothing, and the counter stops at 20.
     * After each step paintLoading shows the bar at the new phase.
     */
    private void loadStep() {
        if (phase == 0) {
            // Each case fixes the animation ids, image list, pool sizes, the state to enter, the
            // sprite clip rectangle and the size and starting values of stats. The level's init
            // may overwrite any of these values.
            switch (currentLevel) {
                case 1:
                    stageAnimIds = new short[]{3, 4, 5, 6, 7, 8, 9, 57, 58, 59, 60, 61};
                    imageNames = new String[]{
                        "bg1", "png_zhuqian", "sprite_shuiguo2", "houzi2", ""};
                    actorCount = 30;
                    effectCount = 15;
                    levelState = 47;
                    AnimatePlayer.setClipRect(12, 34, 216, 286);
                    stats = new int[20];
                    stats[0] = 37;
                    stats[1] = 33;
                    stats[2] = 6;
                    stats[3] = 3;
                    stats[4] = 250;
                    break;
                case 2:
                    stageAnimIds = new short[]{0, 3, 10, 11, 12, 13, 57, 58, 59, 60};
                    imageNames = new String[]{"bg2", "qipao", ""};
                    actorCount = 30;
                    effectCount = 5;
                    levelState = 48;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    // Level 2 hit groups: area 0 accepts animation 10 and area 1 animation 11.
                    hitGroups = new int[][]{{10}, {11}};
                    stats = new int[5];
                    stats[3] = 1000;
                    break;
                case 3:
                    stageAnimIds = new short[]{0, 1, 2, 3};
                    imageNames = new String[]{"bg3", "", "", "number4", "combo" + GameCanvas.language, "x", "liwu", "jiguang"};
                    actorCount = 15;
                    effectCount = 5;
                    levelState = 49;
                    // Balloons (level 3) use two 120x7 bars at y 73 and 110. hitGroups makes
                    // animation 1 poppable only on the upper bar and animation 2 only on the lower
                    // one.
                    hitAreas = new int[][]{{15, 73, 120, 7}, {15, 110, 120, 7}};
                    hitGroups = new int[][]{{1}, {2}};
                    stats = new int[9];
                    stats[0] = 1000;
                    break;
                case 4:
                    stageAnimIds = new short[]{0, 3, 42, 43, 36};
                    imageNames = new String[]{"bg4", "", ""};
                    actorCount = 30;
                    effectCount = 5;
                    levelState = 50;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    stats = new int[12];
                    break;
                case 5:
                    stageAnimIds = new short[]{33, 3, 29, 30, 31, 32, 60, 62};
                    imageNames = new String[]{"bg5", "", "", "liwu", "qipao"};
                    actorCount = 25;
                    effectCount = 10;
                    levelState = 51;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    // Duck swim (level 5): hitGroups[0] lists the food animations and hitGroups[1]
                    // the two enemy animations, read as spawn tables by updateDuckSwim.
                    hitGroups = new int[][]{{30, 31, 32}, {33, 62}};
                    stats = new int[7];
                    stats[3] = 1000;
                    break;
                case 6:
                    stageAnimIds = new short[]{36, 3};
                    imageNames = new String[]{"bg6", "yazi_qi", "bg6_2", "x"};
                    actorCount = 5;
                    effectCount = 3;
                    levelState = 52;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    stats = new int[12];
                    stats[0] = -1;
                    stats[3] = 1000;
                    stats[4] = -50;
                    stats[6] = 240;
                    stats[8] = -1;
                    stats[10] = 10;
                    stats[11] = 3;
                    break;
                case 7:
                    stageAnimIds = new short[]{3, 29, 34, 35, 3, 58, 60};
                    imageNames = new String[]{"bg7", "", "", "qipao"};
                    actorCount = 25;
                    effectCount = 5;
                    levelState = STATE_PIRANHAS;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    // Piranhas: group 0 is empty, and group 1 holds the two fish animations that
                    // updatePiranhas spawns and collides with.
                    hitGroups = new int[][]{new int[0], {34, 35}};
                    stats = new int[13];
                    stats[9] = 5;
                    stats[12] = 1000;
                    break;
                case 8:
                    stageAnimIds = new short[]{3, 36};
                    imageNames = new String[]{"bg8", "yazi", "", "kuang", "x"};
                    actorCount = 16;
                    effectCount = 6;
                    levelState = STATE_ODD_ONE_OUT;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    stats = new int[19];
                    break;
                case 9:
                    stageAnimIds = new short[]{44, 45, 46, 47, 48, 49};
                    imageNames = new String[]{"bg9", "number2", ""};
                    actorCount = 25;
                    effectCount = 6;
                    levelState = 55;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    stats = new int[14];
                    break;
                case 10:
                    stageAnimIds = new short[]{56, 3};
                    imageNames = new String[]{
                        "bg10", "", "", "xuehua", "qiang", "x", "liwu"};
                    // Snowflakes live in grid rather than as actors, so only the player's actor is
                    // pooled. The 30 effects carry melt scores.
                    actorCount = 1;
                    effectCount = 30;
                    levelState = 56;
                    stats = new int[14];
                    break;
                case 11:
                    stageAnimIds = new short[]{50, 51, 52, 53, 54, 55};
                    imageNames = new String[]{"bg11", "", ""};
                    // The ice-column pool holds the player, five held-block display sprites and
                    // the column blocks.
                    actorCount = 80;
                    effectCount = 1;
                    levelState = 57;
                    AnimatePlayer.setClipRect(0, 19, 240, 301);
                    stats = new int[20];
                    stats[0] = 100;
                    stats[1] = 100;
                    break;
                case 12:
                    stageAnimIds = new short[]{3};
                    imageNames = new String[]{
                        "bg12", "bingxiang", "", "texiao5", "kuang",
                        "texiao7", "number4"};
                    actorCount = 1;
                    effectCount = 1;
                    levelState = 58;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    stats = new int[14];
                    break;
                case 13:
                    stageAnimIds = new short[]{3};
                    imageNames = new String[]{
                        "bg13", "", "gu",
                        "texiao9" + GameCanvas.language,
                        "texiao8", "x", "texiao7"};
                    actorCount = 1;
                    effectCount = 10;
                    levelState = 59;
                    stats = new int[21];
                    break;
                case 14:
                    stageAnimIds = new short[]{3, 60};
                    imageNames = new String[]{
                        "bg14", "", "dishu1", "dishu2", "dishu3", "x"};
                    actorCount = 1;
                    effectCount = 20;
                    levelState = 60;
                    stats = new int[21];
                    break;
                case 15:
                    stageAnimIds = new short[]{3};
                    imageNames = new String[]{
                        "bg15", "pai", "sprite_xingxing", "kuang", "", ""};
                    actorCount = 1;
                    effectCount = 10;
                    levelState = 61;
                    stats = new int[21];
                    break;
                case 16:
                    stageAnimIds = new short[]{0, 14, 15, 16, 17, 18, 19, 20, 21, 60};
                    imageNames = new String[]{
                        "bg16", "", "x", "number4", "combo" + GameCanvas.language, "kuang", "", "liwu"};
                    actorCount = 20;
                    effectCount = 10;
                    levelState = 62;
                    AnimatePlayer.setClipRect(0, 0, 240, 320);
                    // Fireworks target square of side 52 + 15 * level, centred on (120, 172). At
                    // level 5 it is 127 wide and starts at (57, 109). initFireworks rebuilds it
                    // for the level actually used.
                    hitAreas = new int[][]{
                        {120 - (52 + this.level * 15) / 2,
                            172 - (52 + this.level * 15) / 2, 52
                            + this.level * 15, 52 + this.level * 15}};
                    hitGroups = new int[][]{{14, 16, 18, 20}};
                    stats = new int[7];
                    stats[0] = 1000;
                    stats[2] = 5;
                    break;
            }
            // Slots are filled over the next two phases.
            images = new Image[imageNames.length];
        } else if (phase < 3) {
            int from = 0;
            int to = 0;
            // Images load in two halves. With an odd count the second half gets the extra one: for
            // 7 names, slots 0 to 2 load in phase 1 and 3 to 6 in phase 2.
            if (phase == 1) {
                from = 0;
                to = imageNames.length / 2;
            } else if (phase == 2) {
                from = imageNames.length / 2;
                to = imageNames.length;
            }
            for (int j = from; j < to; j++) {
                images[j] = GameCanvas.loader.loadImage(imageNames[j]);
            }
        } else if (phase < 17) {
            // The phase number is passed along with the id list on each of these fourteen calls.
            anim.loadStage(stageAnimIds.length, stageAnimIds, phase);
        } else if (phase == 18) {
            // Every actor starts with the level's first animation id and is attached to the shared
            // player. Levels set their own ids through addActor.
            actors = new Sprite[actorCount];
            for (int i = 0; i < actors.length; i++) {
                actors[i] = new Sprite(stageAnimIds[0], this);
                actors[i].attach(anim);
            }
        } else if (phase == 19) {
            effects = new Effect[effectCount];
            for (int i = 0; i < effectCount; i++) {
                effects[i] = new Effect(anim, this);
            }
        } else if (phase == 20) {
            // Loading is done: the bar is full and paintLoading starts blinking the prompt. Only a
            // key press (finishStage) leaves the screen.
            game.noSleep = false;
        }
        // Stops at 20, so further ticks repeat the phase 20 branch until a key moves on.
        if (phase < 20) {
            phase++;
        }
    }

    /**
     * Fills the bar from 0 up to x: one 32-px slice centred on x, then 16-px slices of the same
     * image stepping left down to 0. For x = 120 (phase 10) the pieces cover 104..136, then
     * 88..104, 72..88, and so on down to 0..16.
     */
    private void drawProgressBar(Graphics graphics, int x) {
        graphics.setClip(x - 16, 284, 32, 14);
        graphics.drawImage(this.loadingBarImage, x - 16, 284, 0);
        for (x -= 16; x > 0; x -= 16) {
            graphics.setClip(x - 16, 284, 16, 14);
            graphics.drawImage(this.loadingBarImage, x - 16, 284, 0);
        }
    }

    /**
     * Loading screen: three thresholds beside the small stars, the big star for the best rank
     * reached, the loading caption, the progress bar and, once phase is 20, a blinking prompt.
     */
    private void paintLoading(Graphics g) {
        g.setColor(11755520);
        g.fillRect(0, 0, 240, 320);
        String str = null;

        for (int i = 0; i < 3; ++i) {
            g.setClip(80, 100 + i * 36, 24, 24);
            // Each row clips a 24-px window and shifts the strip so row i shows frame 2 - i. The
            // rows list thresholds from highest to lowest.
            g.drawImage(this.smallStarsImage, 80 - 24 * (2 - i), 100 + i * 36, 0);
            if (mode == 0) {
                str = String.valueOf(thresholdFor(currentLevel, 2 - i));
                // The number is right-aligned at 115 plus 8 px per digit, so its left edge is
                // always at x 115.
                drawNumber(g, this.number1Image, 115 + str.length() * 8, 100 + i * 36 + 2, thresholdFor(currentLevel, 2 - i), 8, 11, false);
            } else {
                // The non-zero mode shows the stored high-score table for this level, kept at
                // index currentLevel + 15.
                str = String.valueOf(GameCanvas.highScores[currentLevel + 15][i]);
                drawNumber(g, this.number1Image, 115 + str.length() * 8, 100 + i * 36 + 2, GameCanvas.highScores[currentLevel + 15][i], 8, 11, false);
            }
        }

        g.setClip(86, 20, 67, 58);
        if (mode == 0) {
            // Big star frame by the rank of the best normal-mode score stored at currentLevel - 1.
            // Rank -1 gives frame 0 and rank 2 gives frame 3, each frame 67 px wide.
            g.drawImage(this.bigStarsImage, 86 - (rankOf(currentLevel, GameCanvas.highScores[currentLevel - 1][0]) + 1) * 67, 20, 0);
        } else {
            // 86 - 3 * 67 = -115, so the non-zero mode always shows frame 3.
            g.drawImage(this.bigStarsImage, -115, 20, 0);
        }

        if (this.phase != 20) {
            // Clips 0, 12 or 24 px off the caption's right edge in a three-frame cycle.
            g.setClip((240 - this.loadingText.getWidth()) / 2, 260, this.loadingText.getWidth() - GameCanvas.frameCounter % 3 * 12, this.loadingText.getHeight());
            g.drawImage(this.loadingText, (240 - this.loadingText.getWidth()) / 2, 260, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(0, 0, 240, 320);
        g.setColor(16747008);
        g.fillRect(0, 284, 240, 14);
        // The bar length tracks phase as 240 * phase / 20, for example 96 at phase 8.
        this.drawProgressBar(g, 240 * this.phase / 20);
        g.setClip(0, 0, 240, 320);
        // frameCounter % 8 / 4 is 0 for four frames and 1 for the next four, giving an eight-frame
        // blink.
        if (this.phase == 20 && GameCanvas.frameCounter % 8 / 4 == 0) {
            // blinking "press" prompt once loading is done
            g.drawImage(this.game.pressPromptImage, 120, 284, Graphics.TOP | Graphics.HCENTER);
        }
    }


    /**
     * Drops every per-level reference before a new load. Fields such as digitImage and the gauge
     * images stay. loadStep and the level inits rebuild the rest.
     */
    public final void release() {
        anim = null;
        actors = null;
        effects = null;
        stageAnimIds = null;
        imageNames = null;
        images = null;
        hitGroups = null;
        hitAreas = null;
        stats = null;
        grid = null;
    }

    /**
     * Key handler of the loading state. It is ignored until phase 20, then it switches to the
     * level and drops the loading-screen images.
     */
    private void finishStage() {
        if (phase == 20) { // loading finished
            // enterState will now run the level's init, since levelState differs from lastState
            // 46.
            state = levelState; // continue
            game.noSleep = false;
            loadingText = null;
            bigStarsImage = null;
            game.pressPromptImage = null;
            smallStarsImage = null;
            loadingBarImage = null;
        }

    }

    /**
     * Places an actor from the pool and returns its index, or -1. With index -1 it takes the first
     * slot whose state is not positive; running past the end throws inside the scan, and the catch
     * turns that into -1. Values go into the pending fields and are committed by applyPending.
     * moveMode 1 to 4 also choose a target for moveToward.
     */
    private int addActor(int index, int animId, int pendingState, int action, int x, int y, int moveMode, int flag, int flagT, int priority, int kind) {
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
        this.actors[index].pendingMoveMode = (byte) moveMode;
        this.actors[index].priority = (byte) priority;
        this.actors[index].pendingKind = kind;
        int offset = 0;
        // Targets: mode 1 heads for the screen centre (120, 172). Mode 2 adds a random offset and
        // then shares mode 3, which mirrors the start point to the far edge. Mode 4 aims along the
        // line through actor 0.
        switch (moveMode) {
            case 1:
                this.actors[index].targetX = 120;
                this.actors[index].targetY = 172;
                break;
            case 2:
                // No break here: mode 2 falls into mode 3 with the offset applied.
                offset = MathUtil.random(41) - 20;
            case 3:
                // Example: a start at (-30, 100) with offset 0 aims at (270, 220), crossing to the
                // other side at the mirrored height 320 - y.
                if (x < 0) {
                    this.actors[index].targetX = 270;
                    this.actors[index].targetY = 320 - y - offset;
                } else if (x > 240) {
                    this.actors[index].targetX = -30;
                    this.actors[index].targetY = 320 - y - offset;
                } else if (y < 0) {
                    this.actors[index].targetX = 240 - x - offset;
                    this.actors[index].targetY = 350;
                } else if (y > 320) {
                    this.actors[index].targetX = 240 - x - offset;
                    this.actors[index].targetY = -30;
                } else {
                    this.actors[index].targetX = -30;
                    this.actors[index].targetY = -30;
                }
                break;
            case 4:
                // Mode 4 scales the vector to actor 0 by |240 / dx| + 1, so the target lies beyond
                // it. Example: a start at x -30 with the player at x 120 gives dx 150, a factor of
                // 2 and target x 270.
                int dx = this.actors[0].posX - this.actors[index].pendingX;
                int dy = this.actors[0].posY - this.actors[index].pendingY;
                int steps = Math.abs(240 / dx) + 1;
                this.actors[index].targetX = this.actors[index].pendingX + dx * steps;
                this.actors[index].targetY = this.actors[index].pendingY + dy * steps;
                // Targets that would stop inside the visible band near a side are pushed just
                // beyond it (-32 or 272), so the actor leaves the screen before arriving.
                if (this.actors[index].targetX < 50 && this.actors[index].targetX > -32) {
                    this.actors[index].targetX = -32;
                } else if (this.actors[index].targetX > 190 && this.actors[index].targetX < 272) {
                    this.actors[index].targetX = 272;
                }
        }

        this.actors[index].applyPending();
        return index;
    }


    /**
     * Pops every live actor whose kind equals the pressed digit, whose box overlaps a hit area and
     * whose animation id is listed for that area, and returns whether anything popped. Level 3
     * adds to stats[2] (score) and stats[1] (combo); level 16 adds to stats[1] (score) and
     * stats[4] (combo). Both lower level when score plus mode passes the next scoreTable value.
     */
    private boolean handleHit(int kind) {
        int idIndex;
        int actorIndex;
        boolean hit = false;

        for (int area = 0; area < hitAreas.length; ++area) {
            for (actorIndex = 0; actorIndex < this.actorCount; ++actorIndex) {
                if (this.actors[actorIndex].state > 1 && kind == this.actors[actorIndex].kind && MathUtil.overlap(this.actors[actorIndex].computeBox(50), this.hitAreas[area]) > 0) {
                    for (idIndex = 0; idIndex < this.hitGroups[area].length; ++idIndex) {
                        if (this.hitGroups[area][idIndex] == this.actors[actorIndex].animId) {
                            // State 1 takes the actor out of play while its action 1 still plays.
                            this.actors[actorIndex].state = 1;
                            this.actors[actorIndex].setAction(1);
                            if (currentLevel == 16) {
                                this.spawnEffect(actors[actorIndex].animId + 1, 2, this.actors[actorIndex].posX, this.actors[actorIndex].posY);
                            } else {
                                this.spawnEffect(3, 2, this.actors[actorIndex].posX, this.actors[actorIndex].posY);
                            }
                            hit = true;
                            switch (currentLevel) {
                                case 3:
                                    switch (actors[actorIndex].kind) {
                                        case 4:
                                            stats[5] = 100;
                                            break;
                                        case 5:
                                            stats[2] += (6 - level) * 50;
                                            spawnNumber((6 - level) * 50, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 2, 6);
                                            break;
                                        case 6:
                                            stats[7] = 200;
                                            break;
                                        default:
                                            stats[2] += (stats[1] / 6 + 2) + (5 - level) * 9;
                                            spawnNumber((stats[1] / 6 + 2) + (5 - level) * 9, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 2, 6);
                                            break;
                                    }
                                    stats[1]++;
                                    if (level == 2 && stats[2] + mode > ResourceTables.scoreTable[2][0]) {
                                        level = 1;
                                        spawnNumber(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (level == 3 && stats[2] + mode > ResourceTables.scoreTable[2][1]) {
                                        level = 2;
                                        spawnNumber(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (level == 4 && stats[2] + mode > ResourceTables.scoreTable[2][2]) {
                                        level = 3;
                                        spawnNumber(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (level == 5 && stats[2] + mode > ResourceTables.scoreTable[2][3]) {
                                        level = 4;
                                        spawnNumber(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    }
                                    break;
                                case 16:
                                    if (this.actors[actorIndex].kind == 7) {
                                        this.spawnEffect(60, 2, this.actors[actorIndex].posX, this.actors[actorIndex].posY);
                                        stats[0] = 1000;
                                    } else if (this.actors[actorIndex].kind == 8) {
                                        stats[6] = 80;

                                        for (int other = 1; other < this.actorCount; ++other) {
                                            if (this.actors[other].state > 1 && other != actorIndex) {
                                                this.spawnEffect(this.actors[other].animId + 1, 2, this.actors[other].posX, this.actors[other].posY);
                                                stats[1] += 10 + stats[4] / 4 + (5 - level) * 3;
                                                spawnNumber(10 + stats[4] / 4 + (5 - level) * 3, this.actors[other].posX, this.actors[other].posY, 2, 6);
                                                stats[4]++;
                                                this.actors[other].state = 0;
                                            }
                                        }
                                    }
                                    if (stats[6] < 1) {
                                        stats[1] += 10 + stats[4] / 4 + (5 - level) * 3;
                                        spawnNumber(10 + stats[4] / 4 + (5 - level) * 3, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 2, 6);
                                    } else {
                                        stats[1] += 10;
                                        spawnNumber(10, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 2, 6);
                                    }
                                    stats[4]++;
                                    if (this.level == 2 && this.stats[1] + mode > ResourceTables.scoreTable[15][0]) {
                                        level = 1;
                                        spawnNumber(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (this.level == 3 && this.stats[1] + mode > ResourceTables.scoreTable[15][1]) {
                                        level = 2;
                                        spawnNumber(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (this.level == 4 && this.stats[1] + mode > ResourceTables.scoreTable[15][2]) {
                                        level = 3;
                                        spawnNumber(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    } else if (this.level == 5 && this.stats[1] + mode > ResourceTables.scoreTable[15][3]) {
                                        level = 4;
                                        spawnNumber(0, this.actors[actorIndex].posX, this.actors[actorIndex].posY, 1, 15);
                                    }
                                    this.hitAreas = new int[][]{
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
                switch (currentLevel) {
                    case 2:
                        if (actors[other].kind > 0) {
                            if (stats[4] >= 1) {
                                spawnEffect(actors[other].animId + 2, 2,
                                        actors[other].posX,
                                        actors[other].posY - 8);
                            }
                        } else {
                            spawnEffect(3, 2,
                                    actors[other].posX,
                                    actors[other].posY);
                            if (actors[other].animId == 57) {
                                if (actors[0].action == 2) {
                                    actors[0].setAction(8);
                                }
                                stats[3] = 1000;
                                spawnEffect(60, 2,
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
                                spawnNumber((6 - level) * 100, actors[0].posX,
                                        actors[0].posY - 40, 2, 9);
                            }
                        }
                        actors[other].state = 1;
                        actors[other].setAction(1);
                        break;
                    case 5:
                        if (actors[other].kind > 2) {
                            if (stats[4] < 1 && stats[5] < 1) {
                                triggerHit();
                            }
                        } else {
                            spawnEffect(3, 2,
                                    actors[other].posX + 10,
                                    actors[other].posY);
                            if (actors[other].kind == 1) {
                                stats[3] = 1000;
                                spawnEffect(60, 2,
                                        actors[other].posX,
                                        actors[other].posY - 8);
                            } else if (actors[other].kind == 2) {
                                stats[5] = 100;
                            }
                            eatFish();
                            actors[other].state = 1;
                            actors[other].setAction(1);
                        }
                        break;
                    case 7:
                        if (actors[other].kind > 0) {
                            if (stats[10] < 1 && stats[4] < 1) {
                                stats[12] = stats[12] - 350;
                                stats[4] = 20;
                                actors[0].setAction(12);
                            }
                        } else {
                            actors[other].state = 1;
                            actors[other].setAction(1);
                            spawnEffect(3, 2,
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
    private void tickActors() {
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

    private int advanceSprites(boolean removeFinished) {
        int count = 0;
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].state > 1) {
                switch (actors[i].moveMode) {
                    case 6:
                        actors[i].posY -= actors[i].flag;
                        if (removeFinished && actors[i].posY < -30) {
                            actors[i].state = 0;
                            count++;
                        }
                        break;

                    case 7:
                        actors[i].posX += actors[i].flag;
                        if (removeFinished && actors[i].posX > 270) {
                            actors[i].state = 0;
                            count++;
                        }
                        break;

                    case 8:
                        actors[i].posY += actors[i].flag;
                        if (removeFinished && actors[i].posY > 350) {
                            actors[i].state = 0;
                            count++;
                        }
                        break;

                    case 9:
                        actors[i].posX -= actors[i].flag;
                        if (removeFinished && actors[i].posX < -50) {
                            actors[i].state = 0;
                            count++;
                        }
                        break;

                    case 10:
                        actors[i].posY += actors[i].flag;
                        if (actors[i].animId < 50) {
                            if (removeFinished && actors[i].posY > 308) {
                                actors[i].posY = 308;
                                actors[i].state = 0;
                                spawnEffect(actors[i].animId + 2, 2, actors[i].posX, actors[i].posY);
                                count++;
                            }
                        } else if (removeFinished && actors[i].posY > 320) {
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
                        if (!moveToward(actors[i], actors[i].targetX, actors[i].targetY, actors[i].flag) && removeFinished) {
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
                remaining = 0;
            }
            col++;
        }
        g.setClip(x + width - 48, y, 48, src.getHeight());
        g.drawImage(src, x + width - 48 - 16, y, 0);
    }

    private void drawIcon(Graphics g, int x, int y, boolean secondFrame) {
        int offset = 0;
        int sx = x - 20;
        int sy = y - 20;
        if (secondFrame) {
            offset = 40;
        }
        g.setClip(sx, sy, 40, 40);
        g.drawImage(gaugeMarker, sx - offset, sy, 0);
    }

    private void drawGauge(Graphics g, int x, int y, int width, int percent, int value, boolean secondFrame) {
        drawTiledBar(g, barFrame, x, y, width);
        drawTiledBar(g, barFill, x + 5, y + 4, width - 90);
        g.setClip(0, 0, 240, 320);
        g.setColor(65509);
        g.fillRect(x + 8, y + 10, (width - 96) * percent / 100, 11);
        g.setColor(51199);
        g.fillRect(x + 8, y + 12, (width - 96) * percent / 100, 4);
        g.setColor(39636);
        g.fillRect(x + 8, y + 13, (width - 96) * percent / 100, 1);
        drawNumber(g, digitImage, x + width - 8, y + 5, value, 15, 18, false);
        drawIcon(g, x + 8 + (width - 104) * percent / 100, y + 11, secondFrame);
    }

    public final void startLevelMusic() {
        if (game.volume > 0 && game.musicPlaying == false) {
            game.musicPlaying = true;
            GameCanvas.sound.select(1);
            GameCanvas.sound.play(-1);
        }
    }

    private void initBalloons() {
        startLevelMusic();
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

    private void updateBalloons() {
        if (GameCanvas.frameCounter % (7 + (level - 1) * 3) == 0) {
            for (int i = 0; i < 5; i++) {
                int animId = MathUtil.random(2) + 1;
                int index;
                if (MathUtil.random(100) <= 7 && stats[5] <= 0 && stats[7] <= 0) {
                    int type;
                    if (MathUtil.random(100) < 60) {
                        type = 4;
                    } else {
                        type = 6;
                    }
                    index = addActor(-1, animId, 2, 2, MathUtil.random(48) + 32, 330 + MathUtil.random(40), 6, 10 - level / 2, 0, 30, type);

                } else {
                    index = addActor(-1, animId, 2, 2, MathUtil.random(48) + 32, 330 + MathUtil.random(40), 6, 10 - level / 2, 0, 30, MathUtil.random(3) + 1);
                }
                if (index <= -1 || findNearby(index, this.actors, null) <= -1) {
                    break;
                }
                actors[index].state = 0;
            }
        }
        if (GameCanvas.frameCounter % 90 == 0 && MathUtil.random(100) > 50) {
            for (int i = 0; i < (6 - level) / 2; i++) {
                for (int j = 0; j < 5; j++) {
                    int index = addActor(-1, 1, 2, 2, MathUtil.random(48) + 32, 330 + MathUtil.random(40), 6, 10 - level / 2, 0, 30, MathUtil.random(3) + 1);
                    if (index <= -1 || findNearby(index, this.actors, null) <= -1) {
                        break;
                    }
                    actors[index].state = 0;
                }
            }
        }
        tickActors();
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
                    spawnEffect(3, 2, actors[i].posX, actors[i].posY);
                    switch (actors[i].kind) {
                        case 4:
                            stats[5] = 100;
                            break;

                        case 5:
                            stats[2] += (6 - level) * 50;
                            spawnNumber((6 - level) * 50, actors[i].posX, actors[i].posY, 2, 6);
                            break;

                        case 6:
                            stats[7] = 200;
                            break;

                        default:
                            stats[2] += stats[1] / 6 + 1 + (5 - level) * 3;
                            spawnNumber(stats[1] / 6 + 1 + (5 - level) * 3, actors[i].posX, actors[i].posY, 2, 6);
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
                    int[] lineRect = {19, stats[8], 80, 3};
                    if (actors[i].kind != 1 && MathUtil.overlap(actors[i].computeBox(50), lineRect) > 0) {
                        actors[i].setAction(21);
                        actors[i].kind = 1;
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
        if (actors[0].flag == 1) {
            if (actors[0].action == 2 || actors[0].action == 6) {
                actors[0].posX += 4;
                if (actors[0].action != 6) {
                    actors[0].setAction(6);
                }
                if (actors[0].posX > 216) {
                    actors[0].flag = -21;
                    actors[0].setAction(2);
                }
            }
        } else if (actors[0].flag == -1) {
            if (actors[0].action == 2 || actors[0].action == 7) {
                actors[0].posX -= 4;
                if (actors[0].action != 7) {
                    actors[0].setAction(7);
                }
                if (actors[0].posX < 155) {
                    actors[0].flag = 21;
                    actors[0].setAction(2);
                }
            }
        } else if (actors[0].flag > 1) {
            actors[0].flag--;
        } else if (actors[0].flag < -1) {
            actors[0].flag++;
        }
    }

    private void paintBalloons(Graphics g) {
        if (state != 49) {
            drawGauge(g, 0, 0, 240, stats[0] / 10, stats[2], true);
        } else {
            g.drawImage(images[0], 0, 0, 0);
            switch (GameCanvas.frameCounter % 3) {
                case 0:
                    g.setColor(16733880);
                    g.fillRect(hitAreas[0][0], hitAreas[0][1] + 1, hitAreas[0][2], hitAreas[0][3] - 3);
                    g.setColor(189530);
                    g.fillRect(hitAreas[1][0], hitAreas[1][1] + 1, hitAreas[1][2], hitAreas[1][3] - 3);
                    break;

                case 1:
                    g.setColor(16733880);
                    g.fillRect(hitAreas[0][0], hitAreas[0][1] - 1, hitAreas[0][2], hitAreas[0][3] + 1);
                    g.setColor(15280025);
                    g.fillRect(hitAreas[0][0], hitAreas[0][1] + 1, hitAreas[0][2], hitAreas[0][3] - 3);
                    g.setColor(189530);
                    g.fillRect(hitAreas[1][0], hitAreas[1][1] - 1, hitAreas[1][2], hitAreas[1][3] + 1);
                    g.setColor(7536553);
                    g.fillRect(hitAreas[1][0], hitAreas[1][1] + 1, hitAreas[1][2], hitAreas[1][3] - 3);
                    break;

                case 2:
                    g.setColor(16777215);
                    g.fillRect(hitAreas[0][0], hitAreas[0][1] - 1, hitAreas[0][2], hitAreas[0][3] + 1);
                    g.fillRect(hitAreas[1][0], hitAreas[1][1] - 1, hitAreas[1][2], hitAreas[1][3] + 1);
                    break;
            }
            if (stats[7] > 0) {
                g.setColor(16777215);
                g.fillRect(14, stats[8], 124, GameCanvas.frameCounter % 4);
            }
            if (stats[5] > 0 && (stats[5] >= 20 || GameCanvas.frameCounter % 2 != 0)) {
                g.setClip(hitAreas[0][0], hitAreas[0][1] - 8, 114, 25);
                g.drawImage(images[7], hitAreas[0][0], hitAreas[0][1] - 8 - GameCanvas.frameCounter % 2 * 25, 0);
                g.setClip(hitAreas[1][0], hitAreas[1][1] - 8, 114, 25);
                g.drawImage(images[7], hitAreas[1][0], hitAreas[1][1] - 8 - GameCanvas.frameCounter % 2 * 25, 0);
            }
            AnimatePlayer.setClipRect(0, 0, 240, 320);
            actors[0].draw(g, 0, 0);
            AnimatePlayer.setClipRect(10, 41, 129, 255);
            for (int i = 1; i < this.actorCount; i++) {
                if (actors[i].state != 0) {
                    actors[i].draw(g, 0, 0);
                    if (actors[i].action != 21) {
                        drawNumber(g, number1Image, actors[i].posX + 4, actors[i].posY - 5, actors[i].kind, 8, 11, true);
                    }
                    switch (actors[i].kind) {
                        case 4:
                        case 5:
                            AnimatePlayer.clipTo(g, actors[i].posX - 14, actors[i].posY + 8, 36, 30);
                            g.drawImage(images[6], actors[i].posX - 14 - (actors[i].kind - 3) * 36, actors[i].posY + 10, 0);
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
                    drawNumber(g, images[3], 200 + String.valueOf(stats[1]).length() * 6 + stats[3] * 3, 107 - stats[3] * 3, stats[1], 18, 23, false);
                } else {
                    g.setClip(150, 80, 89, 27);
                    if (GameCanvas.frameCounter % 2 == 0) {
                        g.drawImage(images[4], 150, 80, 0);
                    } else {
                        g.drawImage(images[4], 150, 53, 0);
                    }
                    drawNumber(g, images[3], 200 + String.valueOf(stats[1]).length() * 6, 107, stats[1], 18, 23, false);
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
                MathUtil.drawSoftKey(g, game.iconImage, 3);
            }
        }
    }

    private void onBalloonsKey(int key) {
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
                if (handleHit(key - Canvas.KEY_NUM0)) {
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

    private void initMonkeyJump() {
        startLevelMusic();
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

    private void checkLanding(int actorIdx, int[] animIds, int speed) {
        int wasInAir = stats[8];
        stats[8] = 1;
        if (speed <= 0) {
            return;
        }
        if (actors[0].action != 16 && wasInAir == 1) {
            actors[0].setAction(16);
        }
        for (int i = 0; i < this.actors.length; i++) {
            if (i != actorIdx) {
                for (int idx = 0; idx < animIds.length; idx++) {
                    if (actors[i].animId == animIds[idx] && Math.abs(actors[i].posX - actors[actorIdx].posX) < 60 && Math.abs(actors[i].posY - actors[actorIdx].posY) < 60) {
                        int[] r1 = actors[actorIdx].computeBox(50);
                        int[] r2 = actors[i].computeBox(50);
                        if (MathUtil.overlap(r1, r2) > 0) {
                            r1[1] -= speed;
                            if (MathUtil.overlap(r1, r2) <= 0) {
                                actors[actorIdx].posY = r2[1] - 1;
                                actors[actorIdx].moveMode = actors[i].moveMode;
                                if (actors[i].animId == 36) {
                                    actors[actorIdx].flag = 1;
                                    actors[i].flag = 1;
                                } else {
                                    actors[actorIdx].flag = actors[i].flag;
                                }
                                stats[0] = 0;
                                stats[8] = 0;
                                if (wasInAir == 1) {
                                    actors[0].setAction(2);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void spawnWave(int x, int maxGap, int groupLength, int chancePercent) {
        int gap = 0;
        addActor(-1, 43, 2, 2, x, 300, 9, stats[5], 0, 0, 60);
        for (int j = 1; j < 9; j++) {
            if (MathUtil.random(100) <= chancePercent || gap >= maxGap) {
                gap = 0;
                for (int n = 0; n < groupLength && n + j < 9; n++) {
                    addActor(-1, 43, 2, 2, x + 32 * j + n * 32, 300, 9, stats[5], 0, 0, 60);
                }
                j += groupLength - 1;
            } else {
                gap++;
            }
        }
        addActor(-1, 43, 2, 2, x + 288, 300, 9, stats[5], 0, 0, 60);
    }

    private void updateMonkeyJump() {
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
        tickActors();
        if (stats[8] == 0 && stats[10] != 0) {
            actors[0].posX += stats[10];
            actors[0].moveMode = 0;
        }
        advanceSprites(true);
        if (actors[0].moveMode == 0) {
            for (int i = 1; i < this.actors.length; i++) {
                if (actors[i].state != 0 && actors[i].animId == 36 && actors[i].flag == 1) {
                    actors[i].flag = 8;
                }
            }
            actors[0].posY += stats[0];
            checkLanding(0, animIds, stats[0]);
            if (stats[0] < 20) {
                stats[0] += 5;
            }
            if (stats[8] != 0) {
                actors[0].posX += stats[1];
            }
            if (actors[0].posY > 310) {
                actors[0].moveMode = 100;
                actors[0].setAction(17);
                actors[0].posY = 310;
            }
        }
        stats[4] += 4;
        if (stats[4] > 72) {
            stats[4] = 0;
        }
        for (int i = 1; i < this.actors.length; i++) {
            if (actors[i].moveMode == 8 && actors[i].flag < 20) {
                actors[i].flag += 3;
            }
        }
        if (actors[0].action != 17) {
            if (actors[0].posX < 10) {
                actors[0].posX = 10;
                actors[0].moveMode = 0;
            } else if (actors[0].posX > 230) {
                actors[0].posX = 230;
                actors[0].moveMode = 0;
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
                spawnNumber((6 - level) * 10, actors[0].posX, actors[0].posY - 40, 1, 9);
                return;
            }
            stats[3] = 1000;
        }
    }

    private void paintMonkeyJump(Graphics g) {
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
                MathUtil.drawSoftKey(g, game.iconImage, 3);
            }
        }
    }

  private void onMonkeyJumpKey(int key) {
    switch (key) {
    case 2:
    case 5:
    case Canvas.KEY_NUM2:
    case Canvas.KEY_NUM5:
      if (stats[8] == 0) {
        int power = stats[4] < 36 ? stats[4] : 36 - (stats[4] - 36);
        power /= 12;
        stats[0] = -27 + power * 5;
        stats[1] = 3 + power * 4;
        actors[0].moveMode = 0;
        actors[0].setAction(14);
      }
      break;
    case 4:
    case Canvas.KEY_NUM4:
      if (stats[8] == 0) {
        stats[10] = -4;
        if (actors[0].action != 7) {
          actors[0].setAction(7);
        }
      }
      break;
    case 6:
    case Canvas.KEY_NUM6:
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
  public final void onMonkeyJumpKeyReleased(int keyCode) {
    switch (keyCode) {
    case 4:
    case 6:
    case Canvas.KEY_NUM4:
    case Canvas.KEY_NUM6:
      stats[10] = 0;
      if (actors[0].action == 7 || actors[0].action == 6) {
        actors[0].setAction(2);
      }
    }
  }

  private void initDuckSwim() {
    // Gameplay reseted
    for (int i = 0; i < actors.length; i++) {
      actors[i].state = 0;
    }
    startLevelMusic();
    // Game states reset
    stats[0] = 0; // posY move up/down flag
    stats[1] = -8; // vertical speed
    stats[2] = 0; // Game Score
    stats[3] = 1000; // Hitpoint
    stats[4] = 0; // (count>0) invulnerable, player blinks
    stats[5] = 0; // effect count around the player
    stats[6] = 0; // special spawn cooldown

    if (mode == 0)
      level = 5; // game level
    else {
      level = 5;
      mode = 1;
    }

    this.addActor(0, 29, 2, 6, 25, 170, 0, 12, 0, 0, 0);
  }

  /** A fish eaten: score, score number and level-up check. */
  private void eatFish() {
    stats[2] += (6 - level) * 10;
    this.spawnNumber((6 - level) * 10, actors[0].posX, actors[0].posY - 40,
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
      this.spawnNumber(0, actors[0].posX, actors[0].posY - 10, 1, 16);
    }

    // HP gained by eating the fish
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
  private void updateDuckSwim() {
    if (stats[6] > 0) {
      stats[6]--;
    }
    int index;
    if (GameCanvas.frameCounter % 7 == 0) {
      for (int i = 0; i < 5; i++) {
        int animId = hitGroups[0][MathUtil.random(hitGroups[0].length)];

        // Rare special spawn, limited by a cooldown
        if (MathUtil.random(100) <= 3 && stats[6] <= 0) {
          int pickup;
          if (MathUtil.random(100) < 60) {
            pickup = 1;
          } else {
            pickup = 2;
          }
          stats[6] = 200; // cooldown for the next pickup

          index = this
              .addActor(
                  -1,
                  animId,
                  2,
                  6,
                  240 + MathUtil.random(100) + 20,
                  MathUtil.random(320 - 50) + 50,
                  9,
                  12,
                  0,
                  0, pickup);
        } else {
          index = this
              .addActor(
                  -1,
                  animId,
                  2,
                  6,
                  240 + MathUtil.random(100) + 20,
                  MathUtil.random(320 - 50) + 50,
                  9,
                  12,
                  0,
                  0, 0);
        }
        if (index <= -1) {
          break;
        }
        if (findNearby(index, this.actors, new int[] { animId }) <= -1) {
          break;
        }

        this.actors[index].state = 0;
      }
    }
    if (level != 5) {
      if (GameCanvas.frameCounter % (5 + level * 10) == 0) {
        for (int i = 0; i < 5; i++) {
          int animId, speed;
          if (MathUtil.random(100) < 60 + (level * 10)) {
            animId = hitGroups[1][0];
            speed = 6;
          } else {
            animId = hitGroups[1][1];
            speed = 15;
          }
          if ((index = this.addActor(-1, animId, 2, 6, 240
              + MathUtil.random(100) + 40, MathUtil.random(10) * 30 + 50,
              9, speed, 0, 0, 9)) <= -1) {
            break;
          }
          if (findNearby(index, this.actors, new int[] { animId }) <= -1) {
            break;
          }

          this.actors[index].state = 0;
        }
      }
      if (GameCanvas.frameCounter % (20 + level * 10) == 0) {
        for (int i = 0; i < 3; i++) {
          int animId, speed;
          if (MathUtil.random(100) < 60 + (level * 10)) {
            animId = hitGroups[1][0];
            speed = 6;
          } else {
            animId = hitGroups[1][1];
            speed = 15;
          }
          if ((index = this.addActor(-1, animId, 2, 6, 240
              + MathUtil.random(100) + 40, MathUtil.random(2) * 280 + 40,
              9, speed, 0, 0, 9)) <= -1) {
            break;
          }
          if (findNearby(index, this.actors, new int[] { animId }) <= -1) {
            break;
          }

          this.actors[index].state = 0;
        }
      }
    }

    // Tick actors and effects
    this.tickActors();

    // Animating objects
    this.advanceSprites(true);

    // Player up/down
    if (stats[0] != 0) {
      if (stats[1] > -this.actors[0].flag) {
        stats[1]--;
        if ((GameCanvas.frameCounter % 2) == 0) {
          stats[1]--;
        }
      }
    } else {
      if (stats[1] < this.actors[0].flag) {
        stats[1]++;
        if ((GameCanvas.frameCounter % 2) == 0) {
          stats[1]++;
        }
      }
    }

    // Update invulnerable count
    if (stats[4] > 0) {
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
    } else if (this.actors[0].posY > 320 - 8) {
      this.actors[0].posY = 320 - 8;
      stats[1] = 0;
    }

    // Checking hits
    this.checkCollisions(0);

    // Player out of hitpoints
    if (stats[3] <= 0) {
      // Game over
      finalScore = stats[2];

      // SP Mode
      if (mode == 0) {
        game.addScore(4, stats[2]);
      }

      this.actors[0].setAction(12);
      actors[0].frameTick = 2;
      this.tickActors();
      state = 42;
    } else {
      stats[3] -= 4;
    }
  }

  /** Paint the duck swim level: all elements with invulnerable blink. */
  private void paintDuckSwim(Graphics g) {
    // Draw background
    g.drawImage(images[0], 0, 0, 0);

    // All actors (index 0 is the player)
    for (int i = 1; i < actorCount; i++) {
      if (actors[i].state == 0) {
        continue;
      }
      actors[i].draw(g, 0, 0);
      if (actors[i].kind != 0) {
        AnimatePlayer.clipTo(g, actors[i].posX + 12,
            actors[i].posY - 10, 36, 30);
        g.drawImage(
            images[3],
            actors[i].posX + 12
                - 36 * (actors[i].kind - 1),
            actors[i].posY - 15, 0);
      }
    }

    // Player (blink when invulnerable only active)
    if (stats[4] <= 0 || GameCanvas.frameCounter % 2 != 0
        || state == 42) {
      actors[0].draw(g, 0, 0);
    }

    if (stats[5] > 30) {
      g.setClip(actors[0].posX - 27,
          actors[0].posY - 34, 62, 60);
      g.drawImage(
          images[4],
          actors[0].posX - (62 * (GameCanvas.frameCounter % 3))
              - 27, actors[0].posY - 34, 0);
    } else if (stats[5] > 2) {
      // Blink: draw every other pair of frames
      if (((GameCanvas.frameCounter % 4) / 2) == 0) {
        g.setClip(actors[0].posX - 27,
            actors[0].posY - 34, 62, 60);
        g.drawImage(
            images[4],
            actors[0].posX
                - (62 * ((GameCanvas.frameCounter % 12) / 4))
                - 27, actors[0].posY - 34,
            0);
      }
    } else if (stats[5] > 0) {
      g.setClip(actors[0].posX - 27,
          actors[0].posY - 34, 62, 60);
      g.drawImage(
          images[4],
          actors[0].posX - ((5 - stats[4]) * 62)
              - 27, actors[0].posY - 34, 0);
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

    if (GameCanvas.frameCounter % 2 == 0) {
      this.drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], true);
    } else {
      this.drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], false);
    }

    if ((GameCanvas.nextState == -5) && (state == 51)) {
      MathUtil.drawSoftKey(g, game.iconImage, 3);
    }
  }

  /** Handle key press: start moving up. */
  private void onDuckSwimKey(int keyCode) {
    switch (keyCode) {
    case 2:
    case 5:
    case Canvas.KEY_NUM2:
    case Canvas.KEY_NUM5:
      stats[0] = 1;
      break;
    case 10:
      game.menuIndex = 1;
      GameCanvas.nextState = -4;
      break;
    }
  }

  /** Handle key release: stop moving up. */
  public final void onDuckSwimKeyReleased(int keyCode) {
    switch (keyCode) {
    case 2:
    case 5:
    case Canvas.KEY_NUM2:
    case Canvas.KEY_NUM5:
      stats[0] = 0;
      break;
    }
  }

  /** Set up the duck shoot level. */
  private void initDuckShoot() {
    // Gameplay reseted
    startLevelMusic();
    // Game states reset
    stats[0] = -1; // remaining digits of the current target
    stats[1] = 0; // ducks on screen
    stats[2] = 0; // Game Score
    stats[3] = 1000; // time gauge

    stats[4] = 240; // first cloud x
    stats[5] = 0; // first cloud y
    stats[6] = -50; // second cloud x
    stats[7] = 0; // second cloud y

    // number system
    stats[8] = -1; // Current target index
    stats[9] = 0; // error flash and input cooldown
    stats[10] = 10; // ducks left to spawn in this level
    stats[11] = 4; // max ducks on screen

    if (mode == 0) {
      level = 5; // game level
    } else {
      level = 3; // game level
      stats[11] = 4;
      stats[10] = 30 - level * 4;
    }
  }

  /** Build a random number of len digits, each 1..9. */
  private static int buildNumber(int len) {
    String digits = "";
    for (int j = 0; j < len; j++) {
      digits += MathUtil.random(9) + 1;
    }
    return Integer.parseInt(digits);
  }

  /** Spawn a duck carrying a number of the given length. */
  private void spawnDuck(int length) {
    if (length > 9)
      length = 9;

    int index, side, number;
    for (int i = 0; i < 5; i++) {
      side = MathUtil.random(2); // side: 0 left, 1 right
      number = buildNumber(length);
      if ((index = this.addActor(-1, 36, 2, 6 + side, side * 300 - 30,
          MathUtil.random(320 - 60) + 40, 7 + side * 2, 3, 0, 30,
          number)) <= -1) {
        break;
      }
      for (int j = 0; j < this.actors.length; j++) {
        if (this.actors[j].state <= 1 || j == index) {
          continue;
        }
        // too close vertically to another duck
        if (Math.abs(this.actors[j].posY - this.actors[index].posY) < 30) {
          this.actors[index].state = 0;
          break;
        }
        // same leading digit as another duck
        if (Integer.parseInt(String.valueOf(this.actors[index].kind).substring(0, 1))
            == Integer.parseInt(String.valueOf(this.actors[j].kind).substring(0, 1))) {
          this.actors[index].state = 0;
          break;
        }
      }
      if (this.actors[index].state != 0) {
        stats[1]++;
        stats[10]--;
        return;
      }
    }
  }

  /** Spawn ducks, move them and count down the time. */
  private void updateDuckShoot() {
    if ((stats[1] < stats[11]) && (stats[10] > 0)) {
      this.spawnDuck(8 - level);
    } else if ((stats[1] <= 0) && (stats[10] <= 0)) {
      stats[11] = 1;
      if ((8 - level) * 2 < 11) {
        this.spawnDuck((8 - level) * 2);
      } else {
        this.spawnDuck(9);
        this.spawnDuck(9);
      }
    }

    this.tickActors();

    for (int i = 0; i < this.actors.length; i++) {
      if (this.actors[i].state <= 1) {
        continue;
      }
      if (this.actors[i].moveMode == 7) {
        this.actors[i].posX += this.actors[i].flag;
        if (this.actors[i].posX > (240 + 48)
            + (String.valueOf(this.actors[i].kind).length() - 1) / 2 * 16) {
          this.actors[i].posX = -16;
        }
      } else if (this.actors[i].moveMode == 9) {
        this.actors[i].posX -= this.actors[i].flag;
        if (this.actors[i].posX < -48
            - ((String.valueOf(this.actors[i].kind).length() - 1) / 2 * 16)) {
          this.actors[i].posX = 240 + 16;
        }
      } else if (this.actors[i].moveMode == 8) {
        if (this.actors[i].flag < 30) {
          this.actors[i].flag += 2;
        }
        this.actors[i].posY += this.actors[i].flag;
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
    if (stats[3] < 0) {
      finalScore = stats[2];

      // SP Mode
      if (mode == 0) {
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
  private void paintBubble(Graphics g, int x, int y, int segments, int direction,
      int untyped, int typed) {
    final int px = 16;
    int left;
    if (direction == 1) {
      left = x + px;
    } else {
      left = x - px - 32 - px * segments;
    }

    // Left end
    g.setClip(left, y, px, 24);
    g.drawImage(images[1],
        left - (GameCanvas.frameCounter % 2) * 48,
        y - direction * 24, 0);

    // Right end
    g.setClip(left + px + segments * px, y, px, 24);
    g.drawImage(images[1],
        left + segments * px - px - (GameCanvas.frameCounter % 2) * 48,
        y - direction * 24, 0);

    // Body segments, each px wide
    for (int i = 0; i < segments; i++) {
      g.setClip(left + px + i * px, y, px, 24);
      g.drawImage(images[1],
          left + i * px - (GameCanvas.frameCounter % 2) * 48,
          y - direction * 24, 0);
    }

    int width = 32 + px * segments;
    int textWidth;
    if (typed > -1) {
      textWidth = (String.valueOf(untyped).length() + String.valueOf(typed).length()) * 8;
    } else {
      textWidth = String.valueOf(untyped).length() * 8;
    }
    // Numbers are drawn from their right edge
    int right = left + (width - textWidth) / 2 + textWidth;
    drawNumber(g, bubbleDigitImage, right, y + 6, untyped, 8, 11, false);
    if (typed > -1) {
      drawNumber(g, typedDigitImage, right
          - String.valueOf(untyped).length() * 8,
          y + 6, typed, 8, 11, false);
    }
  }

  /** Paint the duck shoot level: clouds, ducks and number bubbles. */
  private void paintDuckShoot(Graphics g) {
    if (state != 52) {
      this.drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], true);
      return;
    }
    int s;
    int i;

    for (s = 0; s < 8; s++) {
      g.drawImage(images[0], s * 32, 0, 0);
    }

    stats[4] += 2;
    if (stats[4] > 240) {
      stats[4] = -MathUtil.random(80) - 50;
      stats[5] = MathUtil.random(110) + 30;
    }
    stats[6] -= 2;
    if (stats[6] < -50) {
      stats[6] = MathUtil.random(80) + 240;
      stats[7] = MathUtil.random(110) + 30;
    }

    g.drawImage(images[2], stats[4], stats[5], 0);
    g.drawImage(images[2], stats[6], stats[7], 0);

    // All actors
    for (i = 0; i < actorCount; i++) {
      if (actors[i].state == 0) {
        continue;
      }
      actors[i].draw(g, 0, 4);
      if (actors[i].action == 13) {
        continue;
      }
      if (i == stats[8]) { // Paint bubble of the current target
        paintBubble(g, actors[i].posX, actors[i].posY - 6,
            (String.valueOf(actors[i].kind).length() - 1) / 2,
            (actors[i].moveMode - 7) / 2, stats[0],
            actors[stats[8]].kind / Integer
                .parseInt("1000000000000000000"
                    .substring(0,
                        (String.valueOf(stats[0]).length() + 1))));
      } else {
        paintBubble(g, actors[i].posX, actors[i].posY - 6,
            (String.valueOf(actors[i].kind).length() - 1) / 2,
            (actors[i].moveMode - 7) / 2, actors[i].kind, -1);
      }
    }

    for (i = 0; i < effectCount; i++) {
      if (effects[i].kind == 0) {
        continue;
      }
      effects[i].render(g, 0, 0);
    }
    if (GameCanvas.frameCounter % 2 == 0) {
      this.drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], true);
    } else {
      this.drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], false);
    }
    if (stats[9] > 0) {
      stats[9]--;
      g.setClip(0, 0, 240, 320);
      g.drawImage(images[3], 112, 168, 0);
    }
    if ((GameCanvas.nextState == -5) && (state == 52)) {
      MathUtil.drawSoftKey(g, game.iconImage, 3);
    }
  }

  /** Handle digit input: match bubble. */
  private void typeDigit(int digit) {
    if (stats[9] > 0) {
      return;
    }

    if (stats[8] == -1) {
      for (int i = 0; i < this.actors.length; i++) {
        if (this.actors[i].state != 2) {
          continue;
        }
        if (digit == Integer.parseInt(String.valueOf(this.actors[i].kind).substring(0, 1))) {
          stats[8] = i;
          stats[0] = Integer.parseInt(String.valueOf(this.actors[i].kind).substring(1));
          break;
        }
      }

      if (stats[8] == -1) {
        stats[3] -= (6 - level) * 70; // penalty for a wrong key
        stats[9] = 5;
      }
      return;
    }

    if (this.actors[stats[8]].state != 2) {
      stats[8] = -1;
      this.typeDigit(digit);
      return;
    }

    if (digit == Integer.parseInt(String.valueOf(stats[0]).substring(0, 1))) {
      if (stats[0] > 9) {
        stats[0] = Integer.parseInt(String.valueOf(stats[0]).substring(1));
        return;
      }

      if (this.actors[stats[8]].posX < 10) {
        this.actors[stats[8]].posX = 10;
      }
      if (this.actors[stats[8]].posX > 230) {
        this.actors[stats[8]].posX = 230;
      }
      this.actors[stats[8]].moveMode = 8;
      this.actors[stats[8]].flag = -8;
      this.actors[stats[8]].setAction(13);
      stats[0] = 0;
      stats[1]--;
      stats[2] += (6 - level) * 20 + 10;
      // Hit effect
      this.spawnEffect(3, 2, this.actors[stats[8]].posX,
          this.actors[stats[8]].posY);

      if (stats[11] <= 2) {
        if (stats[1] <= 0) {
          level--;

          // Next Level 5 -> .. -> 1
          stats[11] = 4;
          stats[10] = 30 - level * 4;

          spawnNumber(0, this.actors[stats[8]].posX,
              this.actors[stats[8]].posY, 1, 12);
          stats[3] += 200;
        }
      } else {
        stats[3] += 100;
        this.spawnNumber((6 - level) * 20 + 10,
            this.actors[stats[8]].posX,
            this.actors[stats[8]].posY, 2, 12);
      }
      if (stats[3] > 1000) {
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
  private void onDuckShootKey(int keyCode) {
    if ((keyCode > 47) && (keyCode < 58)) {
      this.typeDigit(keyCode - Canvas.KEY_NUM0);
    }
    switch (keyCode) {
    case 10:
      game.menuIndex = 1;
      GameCanvas.nextState = -4;
      break;
    }
  }

  /** Reset all game state. */
  private void initPiranhas() {
    // Gameplay reseted
    startLevelMusic();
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

    if (mode == 0)
      level = 5; // game level
    else {
      level = 5;
    }

    this.addActor(0, 29, 2, 6, 150, 170, 0, 8, 0, 0, 0);
  }

    private void updatePiranhas() {
        if (GameCanvas.frameCounter % 30 == 0) {
            stats[9] = (5 - level) * 4 + 7;
        }
        if (stats[9] > 0) {
            if (stats[9] % 3 == 0) {
                int animId = hitGroups[1][MathUtil.random(hitGroups[1].length)];
                for (int i = 0; i < 5; i++) {
                    int side = MathUtil.random(2);
                    int index;
                    if ((index = addActor(-1, animId, 2, 6 + side, side * 300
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
        tickActors();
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
                spawnNumber((6 - this.level) * 10, this.actors[0].posX,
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

    private void paintPiranhas(Graphics g) {
        if (state != STATE_PIRANHAS) {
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
        if (GameCanvas.nextState == -5 && state == STATE_PIRANHAS) {
            MathUtil.drawSoftKey(g, game.iconImage, 3);
        }
    }

    private void onPiranhasKey(int code) {
        switch (code) {
            case 4:
            case Canvas.KEY_NUM4:
                stats[8] = 1;
                if (stats[6] != 0) {
                    stats[6] = 2;
                    return;
                }
                break;
            case 8:
            case Canvas.KEY_NUM8:
                stats[7] = 1;
                if (stats[5] != 0) {
                    stats[5] = 2;
                    return;
                }
                break;
            case 2:
            case Canvas.KEY_NUM2:
                stats[5] = 1;
                if (stats[7] != 0) {
                    stats[7] = 2;
                    return;
                }
                break;
            case 6:
            case Canvas.KEY_NUM6:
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

    private void onPiranhasKeyReleased(int code) {
        switch (code) {
            case 4:
            case Canvas.KEY_NUM4:
                stats[8] = 0;
                if (stats[6] == 2) {
                    stats[6] = 1;
                }
                break;
            case 8:
            case Canvas.KEY_NUM8:
                stats[7] = 0;
                if (stats[5] == 2) {
                    stats[5] = 1;
                    return;
                }
                break;
            case 2:
            case Canvas.KEY_NUM2:
                stats[5] = 0;
                if (stats[7] == 2) {
                    stats[7] = 1;
                    return;
                }
                break;
            case 6:
            case Canvas.KEY_NUM6:
                stats[6] = 0;
                if (stats[8] == 2) {
                    stats[8] = 1;
                    return;
                }
                break;
        }
    }

    private void initOddOneOut() {
        startLevelMusic();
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

    private void initBoard(int columns, int rows, int steps) {
        if (steps > 7) {
            steps = 7;
        }
        this.stats[0] = columns;
        this.stats[1] = rows;
        this.stats[7] = steps;
        this.stats[8] = MathUtil.random(12);
        for (int i = 1; i < steps; i++) {
            this.stats[8 + i] = MathUtil.random(12);
            while (this.stats[8 + i] == this.stats[8 + i - 1]) {
                this.stats[8 + i] = MathUtil.random(12);
            }
        }
        this.stats[4] = MathUtil.random(columns * rows);
        this.stats[5] = MathUtil.random(steps);
        this.stats[6] = MathUtil.random(12);
        while (this.stats[6] == this.stats[8 + this.stats[5]]) {
            this.stats[6] = MathUtil.random(12);
        }
        this.stats[15] = -1;
        this.stats[16] = 0;
        this.stats[17] = 0;
        int firstX = 120 - columns * 46 / 2 + 25;
        int firstY = (297 - rows * 50) / 2 + 23 + 21;
        firstY += 20;
        // Tiles start off-screen on alternating sides and slide in to their home position
        int offsetX = this.level % 2 * 240 * 2 - 240;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int id = addActor(-1, 36, 2, 6 + this.level % 2,
                        firstX + col * 46 + offsetX, firstY + row * 50, 1, 6, 0, 0, 0);
                this.actors[id].targetX = this.actors[id].posX - offsetX;
                this.actors[id].targetY = this.actors[id].posY;
            }

        }
    }

    private void slideTilesOut() {
        int columns = this.stats[0];
        int rows = this.stats[1];
        int firstX = 120 - columns * 46 / 2 + 25;
        int firstY = (297 - rows * 50) / 2 + 23 + 21;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (row * columns + col != this.stats[4]) {
                    addActor(-1, 36, 2, 6 + this.level % 2,
                            firstX + col * 46, firstY + row * 50,
                            7 + this.level % 2 * 2, 6, 0, 0, 0);
                }
            }
        }
    }

    private void updateOddOneOut() {
        tickActors();
        advanceSprites(true);
    }

    private void paintOddOneOut(Graphics g) {
        if (this.state != STATE_ODD_ONE_OUT) {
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
                if (this.actors[i].moveMode == 8) {
                    if (this.actors[i].flag < 30) {
                        this.actors[i].flag += 2;
                    }
                } else if (this.actors[i].moveMode == 6) {
                    if (this.actors[i].flag > 0) {
                        this.actors[i].flag -= 2;
                    } else {
                        this.actors[i].moveMode = 8;
                    }
                }
            }
        }
        if (this.stats[15] == -2) {
            if (allIdle) {
                this.stats[15] = -3;
                slideTilesOut();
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
                && this.state == STATE_ODD_ONE_OUT) {
            MathUtil.drawSoftKey(g, game.iconImage, 3);
        }
    }

    private void onOddOneOutKey(int key) {
        if (!(this.stats[15] < 0 || this.stats[18] > 0)) {
            int firstX;
            int topOffset;
            switch (key) {
                case 2:
                case Canvas.KEY_NUM2:
                    this.stats[17]--;
                    if (this.stats[17] < 0) {
                        this.stats[17] = this.stats[1] - 1;
                        break;
                    }
                    break;
                case 4:
                case Canvas.KEY_NUM4:
                    this.stats[16]--;
                    if (this.stats[16] < 0) {
                        this.stats[16] = this.stats[0] - 1;
                        break;
                    }
                    break;
                case 6:
                case Canvas.KEY_NUM6:
                    this.stats[16]++;
                    if (this.stats[16] >= this.stats[0]) {
                        this.stats[16] = 0;
                        break;
                    }
                    break;
                case 8:
                case Canvas.KEY_NUM8:
                    this.stats[17]++;
                    if (this.stats[17] >= this.stats[1]) {
                        this.stats[17] = 0;
                        break;
                    }
                    break;
                case 5:
                case Canvas.KEY_NUM5:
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
                        firstX = ((240 - this.stats[0] * 40) / 2) + 25;
                        int baseY = (297 - (this.stats[1] * 45)) / 2;
                        topOffset = 23 + 21;
                        addActor(-1, 36, 2, 13, firstX + (this.stats[16] * 40),
                                baseY + topOffset + (this.stats[17] * 45), 6, 12, 0, 0, 0);
                        spawnNumber(50 + (this.level * 30), firstX + (this.stats[16] * 40),
                                baseY + topOffset + (this.stats[17] * 45), 2, 10);
                        break;
                    }
            }
        }
        if (key == 10) {
            GameCanvas.nextState = -4;
            this.game.menuIndex = 1;
        }
    }

    private void initIceStack() {
        startLevelMusic();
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

	private void updateIceStack() {
		this.tickActors();
		if (this.stats[10] > 0) {
			this.stats[10]--;
		}

		if (this.stats[1] == 1) {
			if (this.actors[0].action != 2) {
				this.actors[0].setAction(2);
			}

			// swing the carrier back and forth, slowing down before turning at the edges
			if (this.stats[6] > 0 && this.actors[0].posX > 240 - (this.stats[8] + 1) * this.stats[8] / 2 - 10) {
				if (this.stats[7] > 0) {
					this.stats[7]--;
				} else {
					this.stats[6] = this.stats[6] * -1;
				}
			} else if (this.stats[6] < 0 && this.actors[0].posX < (this.stats[8] + 1) * this.stats[8] / 2 + 10) {
				if (this.stats[7] > 0) {
					this.stats[7]--;
				} else {
					this.stats[6] = this.stats[6] * -1;
				}
			} else if (this.stats[7] < this.stats[8]) {
				this.stats[7]++;
			}

			this.actors[0].posX += this.stats[7] * this.stats[6];
			this.actors[this.stats[5]].posX += this.stats[7] * this.stats[6];
		} else if (this.stats[1] == 2) {
			if (this.actors[0].action != 5) {
				this.actors[0].setAction(5);
			}

			if (this.stats[9] < 12) {
				this.stats[9]++;
			}

			this.actors[this.stats[5]].posY += this.stats[9];
			int hit;
			if ((hit = findNearby(this.stats[5], this.actors, null)) != -1) {
				if (hit == this.stats[4]) {
					if (this.actors[this.stats[4]].animId == 45) {
						this.stats[2] += this.level * 50;
						this.spawnNumber(this.level * 50, this.actors[this.stats[5]].posX,
								this.actors[this.stats[5]].posY - 16, 2, 10);
						this.actors[this.stats[5]].posY = this.actors[this.stats[4]].posY
								- this.actors[this.stats[4]].computeBox(50)[3];
						this.stats[4] = this.stats[5];
						this.stats[5] = this.addActor(-1, 47 + MathUtil.random(3), 2, 2, this.actors[0].posX, 85,
								0, 4, 0, 0, 0);
						this.stats[1] = 1;
						this.stats[10] = 10;
					} else if (Math.abs(this.actors[this.stats[5]].posX - this.actors[this.stats[4]].posX) > 12) {
						this.stats[0] += this.actors[this.stats[5]].posX - this.actors[this.stats[4]].posX;
						this.stats[1] = 4;
					} else {
						int offset = this.actors[this.stats[5]].posX - this.actors[this.stats[4]].posX;
						this.stats[0] += offset;
						if (Math.abs(this.stats[0]) > 22) {
							this.stats[1] = 4;
						} else {
							this.stats[2] += 60 - Math.abs(offset) * 6 + this.level * 15;
							this.spawnNumber(60 - Math.abs(offset) * 6 + this.level * 15, this.actors[this.stats[5]].posX,
									this.actors[this.stats[5]].posY - 16, 2, 10);
							this.actors[this.stats[5]].posY = this.actors[this.stats[4]].posY
									- this.actors[this.stats[4]].computeBox(50)[3];
							this.stats[4] = this.stats[5];
							this.stats[10] = 10;
							if (this.actors[this.stats[4]].posY > 120) {
								this.stats[5] = this.addActor(-1, 47 + MathUtil.random(3), 2, 2, this.actors[0].posX,
										85, 0, 4, 0, 0, 0);
								this.stats[1] = 1;
							} else {
								this.stats[1] = 3;
							}
						}
					}
				} else {
					this.stats[1] = 4;
				}

				if (this.stats[1] == 4) {
					for (int i = 2; i < this.actors.length; i++) {
						if (this.actors[i].animId >= 47 && this.actors[i].animId <= 49) {
							if (this.stats[0] > 0) {
								this.actors[i].setAction(6);
							} else {
								this.actors[i].setAction(7);
							}
						}
					}
				}
			} else if (this.actors[this.stats[5]].posY > 305) {
				this.stats[1] = 5;
			}
		} else if (this.stats[1] == 3) {
			boolean allGone = true;

			for (int i = 1; i < this.actors.length; i++) {
				if (this.actors[i].posX > -10) {
					this.actors[i].posX -= 8;
					allGone = false;
				}
			}

			if (allGone) {
				this.stats[1] = 7;
				this.spawnNumber(0, 120, 160, 1, 15);

				for (int i = 2; i < this.actors.length; i++) {
					this.actors[i].state = 0;
				}

				this.actors[1].posX = 240;
			}
		} else if (this.stats[1] == 4) {
			boolean allLanded = true;

			for (int i = 2; i < this.actors.length; i++) {
				if (this.actors[i].state != 0 && this.actors[i].animId >= 47 && this.actors[i].animId <= 49) {
					allLanded = false;
					if (this.actors[i].action != 17) {
						if (this.actors[i].flag < 18) {
							this.actors[i].flag++;
						}

						if (this.stats[0] > 0) {
							this.actors[i].posX += 3;
						} else {
							this.actors[i].posX -= 3;
						}

						this.actors[i].posY += this.actors[i].flag;
						if (this.actors[i].posY > 305) {
							this.actors[i].setAction(17);
						}
					}
				}
			}

			if (allLanded) {
				this.stats[1] = 6;
			}
		} else if (this.stats[1] == 5) {
			if (this.actors[this.stats[5]].state != 0) {
				if (this.actors[this.stats[5]].action != 17) {
					this.actors[this.stats[5]].setAction(17);
				}
			} else {
				this.stats[1] = 6;
			}
		} else if (this.stats[1] == 6) {
			this.finalScore = this.stats[2];
			if (mode == 0) {
				this.game.addScore(8, this.stats[2]);
			}

			for (int i = 0; i < this.actors.length; i++) {
				this.actors[i].state = 0;
			}

			this.state = 42;
		} else if (this.stats[1] == 7) {
			if (this.actors[1].posX > 120) {
				this.actors[1].posX -= 8;
			} else {
				this.stats[1] = 1;
				this.stats[5] = this.addActor(-1, 47 + MathUtil.random(3), 2, 2, this.actors[0].posX, 85, 0, 4, 0,
						0, 0);
				this.stats[4] = 1;
				this.stats[0] = 0;
				this.level++;
				switch (this.level) {
					case 2 :
						this.stats[8] = 9;
						this.stats[13] = 0;
						break;
					case 3 :
						this.stats[8] = 12;
						this.stats[13] = 0;
						break;
					case 4 :
						this.stats[8] = 6;
						this.stats[13] = 1;
						break;
					case 5 :
						this.stats[8] = 9;
						this.stats[13] = 1;
						break;
					default :
						this.stats[8] = 9;
						this.stats[13] = 2;
				}
			}
		}

		// on higher levels the stack itself sways sideways
		if (this.stats[13] != 0 && (this.stats[1] == 1 || this.stats[1] == 2)) {
			if (this.stats[11] > 0 && this.actors[1].posX > 240 - (this.stats[13] + 1) * this.stats[13] / 2 - 10) {
				if (this.stats[12] > 0) {
					this.stats[12]--;
				} else {
					this.stats[11] = this.stats[11] * -1;
				}
			} else if (this.stats[11] < 0 && this.actors[1].posX < (this.stats[13] + 1) * this.stats[13] / 2 + 10) {
				if (this.stats[12] > 0) {
					this.stats[12]--;
				} else {
					this.stats[11] = this.stats[11] * -1;
				}
			} else if (this.stats[12] < this.stats[13]) {
				this.stats[12]++;
			}

			for (int i = 1; i < this.actors.length; i++) {
				if (this.actors[i].state == 2 && i != this.stats[5]) {
					this.actors[i].posX += this.stats[12] * this.stats[11];
				}
			}
		}
	}

	private void paintIceStack(Graphics graphics) {
		if (this.state != 55) {
			this.drawGauge(graphics, 0, 0, 240, this.stats[3] / 10, this.stats[2], true);
		} else {
			graphics.drawImage(this.images[0], 0, 0, 0);

			for (int i = 0; i < this.actorCount; i++) {
				if (this.actors[i].state != 0) {
					this.actors[i].draw(graphics, 0, 0);
				}
			}

			for (int i = 0; i < this.effectCount; i++) {
				if (this.effects[i].kind != 0) {
					this.effects[i].render(graphics, 0, 0);
				}
			}

			if (GameCanvas.frameCounter % 2 == 0) {
				this.drawGauge(graphics, 0, 0, 240, this.stats[3] / 10, this.stats[2], true);
			} else {
				this.drawGauge(graphics, 0, 0, 240, this.stats[3] / 10, this.stats[2], false);
			}

			if (GameCanvas.nextState == -5 && this.state == 55) {
				MathUtil.drawSoftKey(graphics, this.game.iconImage, 3);
			}
		}
	}

	private void onIceStackKey(int key) {
		switch (key) {
			case 5 :
			case Canvas.KEY_NUM5 :
				if (this.stats[1] == 1 && this.stats[10] <= 0) {
					this.stats[1] = 2;
					return;
				}
				break;
			case 10 :
				this.game.menuIndex = 1;
				GameCanvas.nextState = -4;
				break;
			default :
				break;
		}
	}

	private void initSnowflakes() {
		this.startLevelMusic();
		this.stats[0] = 0;
		this.stats[1] = 0;
		this.stats[2] = 0;
		this.stats[3] = 1000;
		this.stats[4] = 0;
		this.stats[5] = 0;
		this.stats[6] = 10;
		this.stats[7] = 0;
		this.stats[8] = 0;
		this.stats[9] = 0;
		this.stats[10] = 0;
		this.stats[11] = 0;
		this.stats[12] = 0;
		this.stats[13] = 0;
		this.addActor(0, 56, 2, 2, 120, 290, 0, 1, 0, 0, 0);
		this.grid = new short[25][9];
		if (mode == 0) {
			this.level = 5;
		} else {
			this.level = 3;
			this.stats[6] = 16;
			mode = 300;
		}

		this.spawnSnowflake(-1);
	}

	private int spawnSnowflake(int slot) {
		if (slot == -1) {
			slot = 0;

			try {
				while (this.grid[slot][0] > 0) {
					slot++;
				}
			} catch (Exception e) {
				// no free slot left
				return -1;
			}
		} else if (slot >= this.grid.length) {
			return -1;
		}

		this.grid[slot][0] = 1;
		this.grid[slot][1] = (short) (10 + MathUtil.random(190));
		this.grid[slot][2] = (short) (-10 - MathUtil.random(10));
		this.grid[slot][3] = 0;
		this.grid[slot][4] = 1;
		this.grid[slot][5] = 0;
		this.grid[slot][6] = (short) (MathUtil.random(9) + 1);
		this.grid[slot][3] = (short) (MathUtil.random(9) + 1);
		if (MathUtil.random(100) < 4) {
			this.grid[slot][8] = 1;
		} else {
			this.grid[slot][8] = 0;
		}

		return slot;
	}

	private void updateSnowflakes() {
		if (GameCanvas.frameCounter % (7 + (this.level - 1) * 4) == 0) {
			this.spawnSnowflake(-1);
		}

		this.tickActors();
		this.advanceSprites(false);

		int i;
		int speed;
		for (i = 0; i < this.grid.length; i++) {
			if (this.grid[i][0] == 1) {
				// the snowflake whose digit is held falls slower
				if (this.grid[i][6] == this.stats[4]) {
					speed = this.stats[6] / 3;
				} else {
					speed = this.stats[6];
				}

				this.grid[i][2] = (short) (this.grid[i][2] + speed / 10);
				if (this.stats[6] % 10 != 0 && GameCanvas.frameCounter % (11 - speed % 10) == 0) {
					this.grid[i][2]++;
				}

				if (this.grid[i][2] > 270) {
					this.grid[i][0] = 0;
					this.stats[0]++;
					if (this.stats[0] > 3) {
						this.finalScore = this.stats[2];
						if (mode == 0) {
							this.game.addScore(9, this.stats[2]);
						}

						for (int j = 0; j < this.actors.length; j++) {
							this.actors[j].state = 0;
						}

						this.state = 42;
					}
				}

				if (this.grid[i][4] == 1) {
					this.grid[i][3] += this.grid[i][7];
					if (this.grid[i][3] > 6) {
						if (this.grid[i][7] > 1) {
							this.grid[i][7]--;
						} else {
							this.grid[i][4] = -1;
						}
					} else if (this.grid[i][7] < 3) {
						this.grid[i][7]++;
					}
				} else if (this.grid[i][4] == -1) {
					this.grid[i][3] -= this.grid[i][7];
					if (this.grid[i][3] < -6) {
						if (this.grid[i][7] > 1) {
							this.grid[i][7]--;
						} else {
							this.grid[i][4] = 1;
						}
					} else if (this.grid[i][7] < 3) {
						this.grid[i][7]++;
					}
				}
			} else if (this.grid[i][0] > 1) {
				this.grid[i][0]++;
				if (this.grid[i][0] > 3) {
					this.grid[i][0] = 0;
				}
			}
		}

		if (this.stats[4] > 0) {
			this.stats[5]--;
			if (this.stats[5] <= 0) {
				this.meltSnowflakes(this.stats[4]);
				this.stats[5] = 2;
			}
		}

		if (this.actors[0].flag == 1) {
			if (this.actors[0].action == 2 || this.actors[0].action == 6) {
				this.actors[0].posX += 3;
				if (this.actors[0].action != 6) {
					this.actors[0].setAction(6);
				}

				if (this.actors[0].posX > 224) {
					this.actors[0].flag = -21;
					this.actors[0].setAction(2);
					return;
				}
			}
		} else if (this.actors[0].flag == -1) {
			if (this.actors[0].action == 2 || this.actors[0].action == 7) {
				this.actors[0].posX -= 3;
				if (this.actors[0].action != 7) {
					this.actors[0].setAction(7);
				}

				if (this.actors[0].posX < 35) {
					this.actors[0].flag = 21;
					this.actors[0].setAction(2);
					return;
				}
			}
		} else {
			if (this.actors[0].flag > 1) {
				this.actors[0].flag--;
				return;
			}

			if (this.actors[0].flag < -1) {
				this.actors[0].flag++;
			}
		}
	}

	private void paintSnowflakes(Graphics graphics) {
		if (this.state != 56) {
			this.drawGauge(graphics, 0, 0, 240, this.stats[3] / 10, this.stats[2], true);
		} else {
			graphics.drawImage(this.images[0], 0, 0, 0);

			int i;
			for (i = 0; i < this.actorCount; i++) {
				if (this.actors[i].state != 0) {
					this.actors[i].draw(graphics, 0, 0);
				}
			}

			for (i = 0; i < this.grid.length; i++) {
				if (this.grid[i][0] == 1) {
					graphics.setClip(this.grid[i][1] + this.grid[i][3], this.grid[i][2], 35, 35);
					graphics.drawImage(this.images[3], this.grid[i][1] - this.grid[i][5] * 35 + this.grid[i][3],
							this.grid[i][2], 0);
					if (this.grid[i][8] == 1) {
						graphics.setClip(this.grid[i][1] + this.grid[i][3] + 4, this.grid[i][2] + 25, 36, 30);
						graphics.drawImage(this.images[6], this.grid[i][1] + this.grid[i][3] + 4 - 36,
								this.grid[i][2] + 25, 0);
					}

					drawNumber(graphics, this.number1Image, this.grid[i][1] + 21 + this.grid[i][3],
							this.grid[i][2] + 12, this.grid[i][6], 8, 11, false);
				} else if (this.grid[i][0] > 1) {
					graphics.setClip(this.grid[i][1] + this.grid[i][3], this.grid[i][2], 54, 54);
					graphics.drawImage(this.images[3], this.grid[i][1] - 432 + this.grid[i][3], this.grid[i][2],
							0);
				}
			}

			for (int j = 0; j < this.effectCount; j++) {
				if (this.effects[j].kind != 0) {
					this.effects[j].render(graphics, 0, 0);
				}
			}

			graphics.setClip(0, 0, 240, 320);
			if (this.stats[1] > 0) {
				this.stats[1]--;
				graphics.drawImage(this.images[5], 120, 160, Graphics.TOP | Graphics.HCENTER);
			}

			if (this.stats[0] > 0) {
				for (i = 1; i < this.stats[0] + 1; i++) {
					for (int column = 0; column < 4; column++) {
						graphics.drawImage(this.images[4], column * 64, 320 - 16 * i, 0);
					}
				}
			}

			if (GameCanvas.frameCounter % 2 == 0) {
				this.drawGauge(graphics, 0, 0, 240, this.stats[3] / 10, this.stats[2], true);
			} else {
				this.drawGauge(graphics, 0, 0, 240, this.stats[3] / 10, this.stats[2], false);
			}

			if (GameCanvas.nextState == -5 && this.state == 56) {
				MathUtil.drawSoftKey(graphics, this.game.iconImage, 3);
			}
		}
	}

	private boolean meltSnowflakes(int digit) {
		boolean found = false;

		for (int i = 0; i < this.grid.length; i++) {
			// -10000 melts every falling snowflake at once
			if (this.grid[i][0] == 1 && (this.grid[i][6] == digit || digit == -10000)) {
				if (digit == -10000) {
					this.grid[i][5] = 7;
				}

				this.grid[i][5]++;
				found = true;
				if (this.grid[i][5] > 7) {
					this.grid[i][0] = 2;
					this.stats[2] += 25;
					this.spawnNumber(25, this.grid[i][1] + 10, this.grid[i][2], 2, 10);
					if (this.level == 2 && this.stats[2] + mode > ResourceTables.scoreTable[9][0]) {
						this.level = 1;
						this.stats[6] = 28;
						this.spawnNumber(0, 110, 160, 1, 15);
					} else if (this.level == 3 && this.stats[2] + mode > ResourceTables.scoreTable[9][1]) {
						this.level = 2;
						this.stats[6] = 24;
						this.spawnNumber(0, 110, 160, 1, 15);
					} else if (this.level == 4 && this.stats[2] + mode > ResourceTables.scoreTable[9][2]) {
						this.level = 3;
						this.stats[6] = 20;
						this.spawnNumber(0, 110, 160, 1, 15);
					} else if (this.level == 5 && this.stats[2] + mode > ResourceTables.scoreTable[9][3]) {
						this.level = 4;
						this.stats[6] = 15;
						this.spawnNumber(0, 110, 160, 1, 15);
					}

					if (digit != -10000 && this.grid[i][8] != 0) {
						this.meltSnowflakes(-10000);
					}
				}
			}
		}

		return found;
	}

	private void onSnowflakesKey(int key) {
		if (key > Canvas.KEY_NUM0 && key < 58) {
			if (this.stats[1] < 1) {
				this.stats[4] = key - Canvas.KEY_NUM0;
				this.stats[5] = 1;
				return;
			}
		} else {
			switch (key) {
				case 10 :
					this.game.menuIndex = 1;
					GameCanvas.nextState = -4;
			}
		}
	}

	public final void onSnowflakesKeyReleased() {
		this.stats[4] = 0;
		this.stats[5] = 5;
	}

	private void initIceColumns() {
		this.startLevelMusic();
		this.stats[0] = 70;
		this.stats[1] = 70;
		this.stats[2] = 0;
		this.stats[3] = 0;
		this.stats[4] = 0;
		this.stats[5] = 30;
		this.stats[6] = 50;
		this.stats[7] = 30;
		this.stats[8] = 24;
		this.stats[9] = 0;
		this.stats[10] = 0;
		this.stats[11] = 0;
		this.stats[12] = 3;
		this.stats[13] = 0;
		this.stats[14] = 0;
		this.stats[15] = 0;
		this.stats[16] = -1;
		this.stats[17] = 0;
		this.stats[18] = 0;
		this.addActor(0, 50, 2, 2, this.stats[5], 310, 0, 0, 0, 0, -1);
		this.addActor(1, 51, 2, 2, 260, 340, 0, 0, 0, 0, -1);
		this.addActor(2, 52, 2, 2, 260, 340, 0, 0, 0, 0, -1);
		this.addActor(3, 53, 2, 2, 260, 340, 0, 0, 0, 0, -1);
		this.addActor(4, 54, 2, 2, 260, 340, 0, 0, 0, 0, -1);
		this.addActor(5, 55, 2, 2, 260, 340, 0, 0, 0, 0, -1);
		this.grid = new short[7][16];

		for (int column = 0; column < 7; column++) {
			for (int row = 0; row < 5; row++) {
				this.grid[column][row] = (byte) this.addActor(-1, 51 + MathUtil.random(this.stats[12]), 2, 2,
						this.stats[5] + column * this.stats[7], this.stats[6] + row * this.stats[8], 0, 0, 0, 0, -1);
			}
		}

		if (mode == 0) {
			this.level = 5;
		} else {
			this.level = 5;
			mode = 1;
		}
	}

	private void restoreSprites(boolean keepCountdown) {
		for (int i = 6; i < this.actorCount; i++) {

			if (this.actors[i].animId < 0) {
				this.actors[i].animId = (short) (this.actors[i].animId * -1);
				if (!keepCountdown) {
					this.actors[i].kind = -1;
				}
			}
		}
	}

	private void floodFill(int col, int row, int colour, int depth) {
		boolean[] linked = new boolean[4];

		// neighbours are visited in a shuffled order
		byte[] order = { 2, 1, 4, 3 };

		for (int i = 0; i < 3; i++) {
			int first = MathUtil.random(4);
			int second = MathUtil.random(4);
			byte swap = order[first];
			order[first] = order[second];
			order[second] = swap;
		}

		if (this.actors[this.grid[col][row]].animId > 0) {
			this.actors[this.grid[col][row]].animId = (short) (this.actors[this.grid[col][row]].animId * -1);
			this.actors[this.grid[col][row]].kind = depth;
			this.stats[11]++;
		}

		if (col > 0 && this.actors[this.grid[col - 1][row]].animId == colour) {
			this.actors[this.grid[col - 1][row]].animId = (short) (this.actors[this.grid[col - 1][row]].animId * -1);
			this.actors[this.grid[col - 1][row]].kind = depth;
			this.stats[11]++;
			linked[0] = true;
		}

		if (col < this.grid.length - 1 && this.actors[this.grid[col + 1][row]].animId == colour) {
			this.actors[this.grid[col + 1][row]].animId = (short) (this.actors[this.grid[col + 1][row]].animId * -1);
			this.actors[this.grid[col + 1][row]].kind = depth;
			this.stats[11]++;
			linked[1] = true;
		}

		if (row < this.grid[0].length - 1 && this.actors[this.grid[col][row + 1]].animId == colour) {
			this.actors[this.grid[col][row + 1]].animId = (short) (this.actors[this.grid[col][row + 1]].animId * -1);
			this.actors[this.grid[col][row + 1]].kind = depth;
			this.stats[11]++;
			linked[2] = true;
		}

		if (row > 0 && this.actors[this.grid[col][row - 1]].animId == colour) {
			this.actors[this.grid[col][row - 1]].animId = (short) (this.actors[this.grid[col][row - 1]].animId * -1);
			this.actors[this.grid[col][row - 1]].kind = depth;
			this.stats[11]++;
			linked[3] = true;
		}

		for (int i = 0; i < 4; i++) {
			switch (order[i]) {
				case 1 :
					if (linked[0]) {
						this.floodFill(col - 1, row, colour, depth + 1);
					}
					break;
				case 2 :
					if (linked[1]) {
						this.floodFill(col + 1, row, colour, depth + 1);
					}
					break;
				case 3 :
					if (linked[2]) {
						this.floodFill(col, row + 1, colour, depth + 1);
					}
					break;
				case 4 :
					if (linked[3]) {
						this.floodFill(col, row - 1, colour, depth + 1);
					}
			}
		}
	}

	private void shiftGrid() {
		for (int column = 0; column < 7; column++) {
			for (int row = 13; row >= 0; row--) {
				this.grid[column][row + 1] = this.grid[column][row];
				if (this.grid[column][row] > 0) {
					this.actors[this.grid[column][row]].posY += this.stats[8];
				}
			}
		}

		for (int column = 0; column < 7; column++) {
			this.grid[column][0] = (byte) this.addActor(-1, 51 + MathUtil.random(this.stats[12]), 2, 2,
					this.stats[5] + column * this.stats[7], this.stats[6], 0, 0, 0, 0, -1);
		}

		this.stats[13] = this.stats[8];
	}

	private void checkOverflow() {
		for (int column = 0; column < 7; column++) {
			for (int row = 15; row >= 10; row--) {
				if (this.grid[column][row] > 0 && this.actors[this.grid[column][row]].state > 1
						&& this.actors[this.grid[column][row]].kind < 0) {
					this.stats[16] = 3;
				}
			}
		}
	}

  private void updateIceColumns() {
    if (stats[19] == 1) {
      takeBlocks();
      stats[19] = 0;
    } else if (stats[19] == 2) {
      throwBlocks();
      stats[19] = 0;
    }
    for (int i = 0; i < actorCount; i++) {
      if (actors[i].state > 0) {
        actors[i].tick();
        if (actors[i].kind > 0) {
          actors[i].kind--;
          if (actors[i].kind == 0) {
            actors[i].setAction(1);
            stats[2] += 10;
          }
        }
      }
    }
    for (int i = 0; i < effectCount; i++) {
      if (effects[i].kind != 0) {
        effects[i].update();
      }
    }
    for (int column = 0; column < 7; column++) {
      for (int row = 15; row > 0; row--) {
        if (grid[column][row] > 0) {
          if (actors[grid[column][row]].state > 1) {
            if (grid[column][row - 1] < 1 || actors[grid[column][row - 1]].state < 2) {
              actors[grid[column][row]].posY -= stats[8];
              grid[column][row - 1] = grid[column][row];
              grid[column][row] = 0;
            }
          } else if (actors[grid[column][row]].state == 0) {
            grid[column][row] = 0;
          }
        }
      }
    }
    for (int column = 0; column < 7; column++) {
      if (actors[grid[column][0]].state == 0) {
        grid[column][0] = 0;
      }
    }
    if (stats[13] > 0) {
      stats[13] -= 2;
    }

    stats[0]--;
    if (stats[0] < 0) {
      stats[0] = stats[1];
      shiftGrid();
      checkOverflow();
    }
    if (stats[16] > 0) {
      stats[16]--;
      if (stats[16] == 0) {
        finalScore = stats[2];
        if (mode == 0) {
          game.addScore(10, stats[2]);
        }
        for (int i = 0; i < actors.length; i++) {
          actors[i].state = 0;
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
        spawnNumber(0, 120, 160, 1, 20);
      }
    }
  }

  private void paintIceColumns(Graphics graphics) {
    if (state == 57) {
      graphics.drawImage(images[0], 0, 0, 0);
      for (int i = 0; i < actorCount; i++) {
        if (i > 0 && i < 6) {
          if ((stats[9] - 50) == i && stats[10] > 0) {
            if (stats[15] <= 0 || stats[15] == stats[14] ||
                stats[10] != 1) {
              actors[stats[9] - 50].posX = actors[0].posX;
              actors[stats[9] - 50].posY = actors[0].posY - 4;
              actors[stats[9] - 50].draw(graphics, 0, 0);
            }
          }
        } else {
          if (actors[i].state == 0) {
            continue;
          }
          actors[i].draw(graphics, 0,
              i < 6 ? 0 : stats[13]);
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
      for (int i = 0; i < effectCount; i++) {
        if (effects[i].kind != 0) {
          effects[i].render(graphics, 0, 0);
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
        MathUtil.drawSoftKey(graphics, game.iconImage, 3);
      }
    } else {
      drawGauge(graphics, 0, 0, 240, stats[17], stats[2],
          true);
    }
  }

  private void takeBlocks() {
    for (int row = 15; row >= 0; row--) {
      if (grid[stats[4]][row] > 0) {
        if (actors[grid[stats[4]][row]].state < 2 ||
            actors[grid[stats[4]][row]].kind > -1) {
          break;
        }
        if (stats[9] == 0) {
          stats[9] = actors[grid[stats[4]][row]].animId;
          stats[10] = 1;
          actors[grid[stats[4]][row]].state = 0;
          grid[stats[4]][row] = 0;
          actors[0].setAction(18);
        } else {
          if (stats[9] != actors[grid[stats[4]][row]].animId) {
            break;
          }
          stats[10]++;
          actors[grid[stats[4]][row]].state = 0;
          grid[stats[4]][row] = 0;
          actors[0].setAction(18);
        }
        stats[14] = actors[0].posY - 4;
        stats[15] = stats[6] + (stats[8] * row);
      }
    }
  }


  private void throwBlocks() {
    int placedColumn = -1;
    int placedRow = -1;
    if (stats[9] < 1) {
      return;
    }
    try {
      for (int row = 15; row >= 0; row--) {
        if (grid[stats[4]][row] > 0) {
          for (int i = 0; i < stats[10]; i++) {
            grid[stats[4]][row + i + 1] = (byte)addActor(-1, stats[9], 2, 2,
                stats[5] + (stats[4] * stats[7]),
                stats[6] + (stats[8] * (row + i + 1)), 0, 0, 0,
                0, -1);
            placedColumn = stats[4];
            placedRow = row + i + 1;
          }
          break;
        }
        if (row == 0 && grid[stats[4]][row] == 0) {
          for (int i = 0; i < stats[10]; i++) {
            grid[stats[4]][row + i] = (byte)addActor(-1, stats[9], 2, 2,
                stats[5] + (stats[4] * stats[7]),
                stats[6] + (stats[8] * (row + i)), 0, 0, 0, 0, -1);
            placedColumn = stats[4];
            placedRow = row + i;
          }
          break;
        }
      }
    }
    catch (Exception e) {
    }
    if (placedColumn > -1) {
      stats[11] = 0;
      floodFill(placedColumn, placedRow, stats[9], 1);
      if (stats[11] > 4) {
        restoreSprites(true);
      } else {
        restoreSprites(false);
      }
      actors[0].setAction(19);
    }
    stats[9] = 0;
    stats[10] = 0;
    checkOverflow();
  }

  private void onIceColumnsKey(int key) {
    switch (key) {
      case 2:
      case Canvas.KEY_NUM2:
        if(stats[15] <= 0 || stats[15] == stats[14]) {
          stats[19] = 2;
        }
        return;

      case 10:
        game.menuIndex = 1;
        GameCanvas.nextState = -4;
        return;

      case 8:
      case Canvas.KEY_NUM8:
        if(stats[15] <= 0 || stats[15] == stats[14]) {
          stats[19] = 1;
        }
        return;

      case 4:
      case Canvas.KEY_NUM4:
        stats[4]--;
        if(stats[4] < 0) {
          stats[4] = 0;
        }
        actors[0].posX = stats[5] + (stats[4] * stats[7]);
        return;

      case 6:
      case Canvas.KEY_NUM6:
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



  private void initPenguinHide() {
    startLevelMusic();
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
  private void drawSlide(Graphics graphics, int fromX, int fromY, int toX, int toY, int arc, int step, int steps, int stillX, int stillY) {
    int distance = toX - fromX;
    int shift = distance * step / steps;
    int lift = 2 * arc * shift / distance;
    if (lift > arc) {
      lift = arc - (lift - arc);
    }

    graphics.setClip(fromX + shift, fromY + lift, 72, 87);
    graphics.drawImage(images[1], fromX + shift - 72, fromY + lift, 0);

    graphics.setClip(stillX, stillY, 72, 87);
    graphics.drawImage(images[1], stillX, stillY, 0);
    graphics.setClip(toX - shift, toY - lift, 72, 87);
    graphics.drawImage(images[1], toX - shift - 72, toY - lift, 0);
  }


  private void updatePenguinHide() {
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
        if (stats[4 + stats[13]] < 2) {
          stats[4 + stats[13]]++;
        } else if (stats[10] < 0) {
          stats[10]++;
        } else {
          stats[7] = 5;
          stats[10] = -10;
        }
      } else if (stats[7] == 5) {
        int openCount = 0;
        if (stats[4] < 2) {
          stats[4]++;
        } else {
          openCount = 1;
        }
        if (stats[5] < 2) {
          stats[5]++;
        } else {
          openCount++;
        }
        if (stats[6] < 2) {
          stats[6]++;
        } else {
          openCount++;
        }
        if (openCount == 3) {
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

  private void paintPenguinHide(Graphics graphics) {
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
          for (int slot = 0; slot < 3; slot++) {
            int frameX = 0;
            if (stats[4 + slot] == 1) {
              if (stats[12] == slot) {
                frameX = 288;
              } else {
                frameX = 144;
              }
            } else if (stats[4 + slot] == 2) {
              if (stats[12] == slot) {
                frameX = 360;
              } else {
                frameX = 216;
              }
            }
            graphics.setClip(slotX(slot), 150, 72, 87);
            graphics.drawImage(images[1], slotX(slot) - frameX, 150, 0);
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
        MathUtil.drawSoftKey(graphics, game.iconImage, 3);
      }
    } else {
      drawGauge(graphics, 0, 0, 240, stats[3] / 10,
          stats[2], true);
    }
  }

  private void onPenguinHideKey(int key) {
    switch (key) {
      case 5:
      case Canvas.KEY_NUM5:
        if (stats[7] == 3) {
          stats[7] = 4;
          stats[10] = -10;
        } else if (stats[7] == 1) {
          stats[0] = level * 3 - 7 - 2 * 7;
          stats[0] = stats[0] > 3 ? stats[0] : 3;
          stats[1] = 0;
          stats[7] = 2;
          stats[10] = 1;
          stats[11] = 10 - level / 2;
          stats[11] = stats[11] > 3 ? stats[11] : 3;
        }
        return;

      case 6:
      case Canvas.KEY_NUM6:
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
      case Canvas.KEY_NUM4:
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

  private void initDrums() {
    startLevelMusic();
    for (int i = 0; i < effectCount; i++) {
      if (effects[i].kind != 0) {
        effects[i].kind = 0;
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
    level = 5;
    if (mode != 0) {
      stats[12] = 4;
    }
  }

  private void createBeats(int count, int time) {
    grid = new short[count][3];
    for (int i = 0; i < count; i++) {
      grid[i][0] = (short)MathUtil.random(4);
      grid[i][1] = (short)time;
    }
    stats[1] = 0;
  }

  private void updateDrums() {
    int allPlayed;
    tickActors();
    switch (stats[0]) {
      case 1:
        return;

      case 2:
        for (int i = 0; i < 4; i++) {
          stats[4 + i] = 0;
        }
        allPlayed = 1;
        for (int beat = 0; beat < grid.length; beat++) {
          if (grid[beat][1] <= 0) {
            continue;
          }
          grid[beat][1]--;
          if (grid[beat][1] < stats[13] - 5) {
            stats[4 + grid[beat][0]] = 2;
          }
          allPlayed = 0;
          break;
        }
        if (allPlayed != 0) {
          stats[0] = 3;
          return;
        }
        return;

      case 3:
        for (int i = 0; i < 4; i++) {
          stats[4 + i] = 0;
        }
        for (int beat = 0; beat < grid.length; beat++) {
          if (grid[beat][1] > 0) {
            grid[beat][1]--;
            stats[grid[beat][0] + 4] = 1;
          }
        }
        return;

      case 4:
        for (int i = 0; i < 4; i++) {
          stats[4 + i] = 0;
        }
        allPlayed = 1;
        for (int beat = 0; beat < grid.length; beat++) {
          if (grid[beat][1] > 0) {
            grid[beat][1]--;
            allPlayed = 0;
            stats[grid[beat][0] + 4] = 1;
          }
        }
        if (allPlayed != 0) {
          stats[12]++;
          stats[0] = 1;
          spawnNumber(0, 120, 160, 1, 13);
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

  private void paintDrums(Graphics graphics) {
    int i;
    if (state == 59) {
      graphics.drawImage(images[0], 0, 0, 0);
      int[][] padPos = new int[][]{{83, 100}, {140, 145}, {83, 182}, {26, 145},
          {100, 130}};
      for (i = 0; i < 4; i++) {
        graphics.setClip(padPos[i][0], padPos[i][1], 69, 69);
        graphics.drawImage(images[2],
            padPos[i][0] - stats[4 + i] * 69, padPos[i][1], 0);
      }
      graphics.setClip(0, 0, 240, 320);
      if (stats[0] == 1) {
        graphics.setClip(padPos[4][0], padPos[4][1], 31, 40);
        graphics.drawImage(images[6],
            padPos[4][0] - ((GameCanvas.frameCounter % 2) * 31), padPos[4][1],
            0);
      } else if (stats[0] == 2 && GameCanvas.frameCounter % 12 > 4) {
        graphics.drawImage(images[3],
            (240 - images[3].getWidth()) / 2, padPos[1][1] + 20, 0);
      } else if (stats[0] == 3 && GameCanvas.frameCounter % 12 > 4) {
        graphics.drawImage(images[4],
            (240 - images[4].getWidth()) / 2, padPos[1][1] + 10, 0);
      }
      if (stats[8] > 0) {
        stats[8]--;
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(images[5], stats[9] - 10,
            stats[10] - 10, 0);
      }
      for (i = 0; i < effectCount; i++) {
        if (effects[i].kind != 0) {
          effects[i].render(graphics, 0, 0);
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
        MathUtil.drawSoftKey(graphics, game.iconImage, 3);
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
      case Canvas.KEY_NUM2:
        return 0;

      case 4:
      case Canvas.KEY_NUM4:
        return 3;

      case 6:
      case Canvas.KEY_NUM6:
        return 1;

      case 8:
      case Canvas.KEY_NUM8:
        return 2;

      default:
        return -1;
    }
  }

  private void onDrumsKey(int key) {
    stats[9] = -1;
    switch (key) {
      case 2:
      case Canvas.KEY_NUM2:
        if (stats[9] == -1) {
          stats[9] = 120;
          stats[10] = 135;
        }

      case 8:
      case Canvas.KEY_NUM8:
        if (stats[9] == -1) {
          stats[9] = 120;
          stats[10] = 217;
        }

      case 4:
      case Canvas.KEY_NUM4:
        if (stats[9] == -1) {
          stats[9] = 64;
          stats[10] = 180;
        }

      case 6:
      case Canvas.KEY_NUM6:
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
            spawnNumber(50, stats[9], stats[10],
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
      case Canvas.KEY_NUM5:
        if (stats[0] == 1) {
          stats[0] = 2;
          createBeats(stats[12], stats[13]);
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

  private void initMoles() {
    startLevelMusic();
    for (int i = 0; i < effectCount; i++) {
      if (effects[i].kind != 0) {
        effects[i].kind = 0;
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
    level = 5;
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


  private void popUpInRandomCell(int kind) {
    for (int attempt = 0; attempt < 6; attempt++) {
      int cell = MathUtil.random(9);
      if (stats[cell + 4] == 0) {
        if (kind == 1) {
          stats[cell + 4] = 100;
          return;
        } else if (kind == 2) {
          stats[cell + 4] = 300;
          return;
        } else if (kind == 3) {
          stats[cell + 4] = 600;
          return;
        } else {
          stats[cell + 4] = 700;
          return;
        }
      }
    }
  }

	private void updateMoles()
	{
		if(GameCanvas.frameCounter % stats[15] == 0)
		{
			int moleCount = 1 + MathUtil.random(stats[16]);
			for(int i = 0; i < moleCount; i++)
				popUpInRandomCell(1);

			if(MathUtil.random(100) < 5)
				popUpInRandomCell(3 + MathUtil.random(2));
		}
		if(GameCanvas.frameCounter % stats[17] == 0)
		{
			int bearCount = 1 + MathUtil.random(stats[18]);
			for(int i = 0; i < bearCount; i++)
				popUpInRandomCell(2);

		}
		tickActors();
		// each cell keeps its phase in the hundreds and its tick count below
		for(int cellStat = 4; cellStat < 13; cellStat++)
			switch(stats[cellStat] / 100)
			{
			case 0:
				if(stats[cellStat] % 100 > 0)
					stats[cellStat]--;
				break;

			case 1:
				stats[cellStat]++;
				if(stats[cellStat] % 100 > 40)
				{
					if(stats[cellStat] % 100 >= 50 + stats[0])
						stats[cellStat] = 10;
				} else
				if(stats[cellStat] % 100 >= stats[0])
					stats[cellStat] = 200;
				break;

			case 2:
				stats[cellStat]++;
				if(stats[cellStat] % 100 >= stats[1])
					stats[cellStat] = 150;
				break;

			case 3:
				stats[cellStat]++;
				if(stats[cellStat] % 100 > 40)
				{
					if(stats[cellStat] % 100 >= 50 + stats[0])
						stats[cellStat] = 10;
				} else
				if(stats[cellStat] % 100 >= stats[0])
					stats[cellStat] = 400;
				break;

			case 4:
				stats[cellStat]++;
				if(stats[cellStat] % 100 >= stats[1])
					stats[cellStat] = 350;
				break;

			case 5:
				stats[cellStat]--;
				if(stats[cellStat] < 500)
					stats[cellStat] = 10;
				break;

			case 7:
			case 6:
				stats[cellStat]++;
				if(stats[cellStat] % 100 >= stats[1])
					stats[cellStat] = 10;
				break;
			}

		if(stats[3] < 0)
		{
			finalScore = stats[2];
			if(mode == 0)
				game.addScore(13, stats[2]);
			state = 42;
			stats[3] = 0;
		} else
		{
			stats[3] -= 4;
		}
	}

	private void paintMoles(Graphics g)
	{
		if(state == 60)
		{
			if(GameCanvas.frameCounter % 4 / 2 == 0)
				g.drawImage(images[0], 0, 0, 0);
			else
				g.drawImage(images[1], 0, 0, 0);
			for(int i = 0; i < grid.length; i++)
			{
				g.setClip(grid[i][1], grid[i][2], 57, 57);
				g.drawImage(images[grid[i][0]], grid[i][1] - stats[4 + i] / 100 * 57, grid[i][2], 0);
			}

			if(stats[13] > -1)
			{
				stats[14]--;
				if(stats[14] < 0)
					stats[13] = -1;
				else {
					g.setClip(20 + grid[stats[13]][1], 20 + grid[stats[13]][2], 16, 16);
					g.drawImage(images[5], 20 + grid[stats[13]][1], 20 + grid[stats[13]][2], 0);
				}
			}
			for(int j = 0; j < effectCount; j++)
				if(effects[j].kind != 0)
					effects[j].render(g, 0, 0);

			g.setClip(0, 0, 240, 320);
			if(GameCanvas.frameCounter % 2 == 0)
				drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], true);
			else
				drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], false);
		} else
		{
			drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], true);
			if(stats[13] > -1)
			{
				g.setClip(20 + grid[stats[13]][1], 20 + grid[stats[13]][2], 16, 16);
				g.drawImage(images[5], 20 + grid[stats[13]][1], 20 + grid[stats[13]][2], 0);
			}
		}
		if(GameCanvas.nextState == -5 && state == 60)
			MathUtil.drawSoftKey(g, game.iconImage, 3);
	}

	private void tapCell(int cell)
	{
		int phase;
		if((phase = stats[4 + cell] / 100) > 0 && phase < 5)
		{
			if(phase >= 3)
			{
				stats[13] = cell;
				stats[14] = 5;
				stats[3] = -1;
			} else
			{
				spawnEffect(3, 2, grid[cell][1] + 30, grid[cell][2] + 18);
				stats[2] += 25;
				spawnNumber(25, grid[cell][1] + 32, grid[cell][2] + 18, 2, 10);
				stats[4 + cell] = 503;
				if(level == 2 && stats[2] + mode > ResourceTables.scoreTable[13][0])
				{
					level = 1;
					stats[1] = 8;
					stats[15] = 10;
					stats[16] = 5;
					stats[17] = 20;
					stats[18] = 4;
					spawnNumber(0, 110, 160, 1, 15);
				} else
				if(level == 3 && stats[2] + mode > ResourceTables.scoreTable[13][1])
				{
					level = 2;
					stats[1] = 15;
					stats[15] = 15;
					stats[16] = 4;
					stats[17] = 50;
					stats[18] = 3;
					spawnNumber(0, 110, 160, 1, 15);
				} else
				if(level == 4 && stats[2] + mode > ResourceTables.scoreTable[13][2])
				{
					level = 3;
					stats[1] = 20;
					stats[15] = 20;
					stats[16] = 3;
					stats[17] = 80;
					stats[18] = 2;
					spawnNumber(0, 110, 160, 1, 15);
				} else
				if(level == 5 && stats[2] + mode > ResourceTables.scoreTable[13][3])
				{
					level = 4;
					stats[1] = 25;
					stats[15] = 25;
					stats[16] = 2;
					stats[17] = 100;
					stats[18] = 2;
					spawnNumber(0, 110, 160, 1, 15);
				}
				switch(level)
				{
				case 1:
					stats[3] += 25;
					break;

				case 2:
					stats[3] += 40;
					break;

				case 3:
					stats[3] += 60;
					break;

				case 4:
					stats[3] += 80;
					break;

				case 5:
					stats[3] += 100;
					break;
				}
				if(stats[3] > 1000)
					stats[3] = 1000;
			}
		} else
		if(phase == 6)
		{
			spawnEffect(3, 2, grid[cell][1] + 30, grid[cell][2] + 18);
			spawnEffect(60, 2, grid[cell][1] + 32, grid[cell][2] + 18);
			stats[3] = 1000;
			stats[cell + 4] = 10;
		} else
		if(phase == 7)
		{
			for(int cellStat = 4; cellStat < 13; cellStat++)
				switch(stats[cellStat] / 100)
				{
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
				case 7:
					spawnEffect(3, 2, grid[cellStat - 4][1] + 30, grid[cellStat - 4][2] + 18);
					stats[2] += 25;
					spawnNumber(25, grid[cellStat - 4][1] + 32, grid[cellStat - 4][2] + 18, 2, 10);
					stats[cellStat] = 10;
					stats[3] += 30;
					if(stats[3] > 1000)
						stats[3] = 1000;
					break;
				}

		}
	}

	private void onMolesKey(int key)
	{
		// keys '1'..'9' pick a cell
		if(key > Canvas.KEY_NUM0 && key < 58)
		{
			tapCell(key - Canvas.KEY_NUM1);
			return;
		}
		switch(key)
		{
		case 10:
			game.menuIndex = 1;
			GameCanvas.nextState = -4;
			return;
		}
	}

	private void initCardPairs()
	{
		startLevelMusic();
		for(int i = 0; i < effectCount; i++)
			if(effects[i].kind != 0)
				effects[i].kind = 0;

		stats[0] = 1;
		stats[1] = 0;
		stats[2] = 0;
		stats[3] = 1000;
		stats[4] = 0;
		stats[5] = 0;
		stats[6] = 2;
		stats[7] = 2;
		stats[8] = 4;
		stats[9] = 4;
		stats[10] = 30;
		stats[11] = 0;
		stats[12] = 0;
		stats[13] = 0;
		if(mode == 0)
		{
			level = 1;
		} else
		{
			level = 3;
			stats[6] = 3;
			stats[7] = 2;
			stats[10] = 25;
		}
		fillGrid(stats[8], stats[9], stats[6]);
	}

	private void fillGrid(int columns, int rows, int kindCount)
	{
		short grid[][] = new short[rows][columns];
		do
		{
			if(columns * rows % stats[7] == 0)
				break;
			stats[7]--;
		} while(true);
		short kind = 0;
		for(int set = 0; set < (columns * rows) / stats[7]; set++)
		{
			kind++;
			if(kind > kindCount)
				kind = 1;
			for(int card = 0; card < stats[7]; card++)
			{
				int col = MathUtil.random(columns);
				int row = MathUtil.random(rows);
				if(grid[row][col] != 0)
				{
					// cell taken: walk forward to the next free one
					for(int step = 0; step < columns * rows; step++)
					{
						col++;
						if(col >= columns)
						{
							col = 0;
							row++;
							if(row >= rows)
								row = 0;
						}
						if(grid[row][col] != 0)
							continue;
						grid[row][col] = kind;
						break;
					}

				} else
				{
					grid[row][col] = kind;
				}
			}

		}

		this.grid = grid;
	}

	private void updateCardPairs()
	{
		tickActors();
		int faceDownCount = 0;
		int matchedCount = 0;
		int faceUpCount = 0;
		int faceUpKind = 0;
		for(int row = 0; row < stats[9]; row++)
		{
			for(int col = 0; col < stats[8]; col++)
				switch(grid[row][col] / 10)
				{
				case 0:
					faceDownCount++;
					break;

				case 1:
				case 2:
					grid[row][col] += 10;
					break;

				case 3:
					if(faceUpKind == 0)
						faceUpKind = grid[row][col] % 10;
					else
					if(faceUpKind != grid[row][col] % 10)
						faceUpKind = -1;
					faceUpCount++;
					break;

				case 4:
					matchedCount++;
					break;

				case 14:
					grid[row][col] -= 140;
					stats[1]--;
					break;

				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
					grid[row][col] += 10;
					break;
				}

		}

		int left = (240 - stats[8] * 55) / 2;
		int top = 25 + (297 - stats[9] * 65) / 2;
		if(faceUpKind > 0 && faceUpCount == stats[7])
		{
			for(int row = 0; row < stats[9]; row++)
			{
				for(int col = 0; col < stats[8]; col++)
					if(grid[row][col] / 10 == 3)
					{
						grid[row][col] += 10;
						stats[2] += 15;
						stats[3] += 50;
						if(stats[3] > 1000)
							stats[3] = 1000;
						spawnEffect(3, 2, left + 55 * col + 25, top + 65 * row + 28);
						spawnNumber(15, left + 55 * col + 25, top + 65 * row + 28, 2, 10);
						stats[1]--;
					}

			}

		} else
		if(faceUpKind == -1)
		{
			for(int row = 0; row < stats[9]; row++)
			{
				for(int col = 0; col < stats[8]; col++)
					if(grid[row][col] / 10 == 3)
						grid[row][col] += 20;

			}

		}
		if(matchedCount >= stats[9] * stats[8])
		{
			spawnNumber(0, 120, 160, 1, 15);
			stats[3] += 200;
			if(stats[3] > 1000)
				stats[3] = 1000;
			stats[0] = 2;
			for(int row = 0; row < stats[9]; row++)
			{
				for(int col = 0; col < stats[8]; col++)
					grid[row][col] = (short)(60 + grid[row][col] % 10);

			}

		}
		if(faceDownCount >= stats[9] * stats[8] && stats[0] == 2)
		{
			level++;
			switch(level)
			{
			case 1:
			default:
				stats[6] = 5;
				stats[7] = 2;
				stats[10] += 5;
				break;

			case 2:
				stats[10] = 20;
				break;

			case 3:
			case 4:
				stats[6] = 3;
				stats[7] = 2;
				stats[10] = 25;
				break;

			case 5:
			case 6:
				stats[6] = 4;
				stats[7] = 2;
				stats[10] = 30;
				break;
			}
			fillGrid(stats[8], stats[9], stats[6]);
			stats[0] = 1;
			stats[1] = 0;
		}
		if(stats[3] < 0)
		{
			finalScore = stats[2];
			if(mode == 0)
				game.addScore(14, stats[2]);
			state = 42;
			stats[3] = 0;
		} else
		{
			stats[3] -= stats[10] / 10;
			if(stats[10] % 10 != 0 && GameCanvas.frameCounter % (11 - stats[10] % 10) == 0)
				stats[3]--;
		}
	}

	private void paintCardPairs(Graphics g)
	{
		if(state == 61)
		{
			g.drawImage(images[0], 0, 0, 0);
			int left = (240 - stats[8] * 55) / 2;
			int top = 32 + (297 - stats[9] * 65) / 2;
			for(int row = 0; row < stats[9]; row++)
			{
				for(int col = 0; col < stats[8]; col++)
					switch(grid[row][col] / 10)
					{
					case 0:
						g.setClip(left + 55 * col, top + 65 * row, 50, 60);
						g.drawImage(images[1], left + 55 * col, top + 65 * row, 0);
						break;

					case 1:
					case 2:
					case 13:
					case 14:
						g.setClip(left + 55 * col, top + 65 * row, 50, 60);
						g.drawImage(images[1], (left + 55 * col) - 50, top + 65 * row, 0);
						break;

					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
						g.setClip(left + 55 * col, top + 65 * row, 50, 60);
						g.drawImage(images[1], (left + 55 * col) - 100, top + 65 * row, 0);
						g.setClip(left + 55 * col, top + 65 * row + 7, 49, 44);
						g.drawImage(images[2], (left + 55 * col) - (grid[row][col] % 10 - 1) * 49, top + 65 * row + 7, 0);
						break;
					}

			}

			drawFrame(g, images[3], (left + 55 * stats[4]) - 4, (top + 65 * stats[5]) - 4, 58, 68);
			for(int i = 0; i < effectCount; i++)
				if(effects[i].kind != 0)
					effects[i].render(g, 0, 0);

			g.setClip(0, 0, 240, 320);
			if(GameCanvas.frameCounter % 2 == 0)
				drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], true);
			else
				drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], false);
		} else
		{
			drawGauge(g, 0, 0, 240, stats[3] / 10, stats[2], true);
		}
		if(GameCanvas.nextState == -5 && state == 61)
			MathUtil.drawSoftKey(g, game.iconImage, 3);
	}

	private void onCardPairsKey(int key)
	{
		switch(key)
		{
		case 2:
		case Canvas.KEY_NUM2:
			stats[5]--;
			if(stats[5] <= -1)
				stats[5] = stats[9] - 1;
			return;

		case 8:
		case Canvas.KEY_NUM8:
			stats[5]++;
			if(stats[5] >= stats[9])
				stats[5] = 0;
			return;

		case 4:
		case Canvas.KEY_NUM4:
			stats[4]--;
			if(stats[4] <= -1)
				stats[4] = stats[8] - 1;
			return;

		case 6:
		case Canvas.KEY_NUM6:
			stats[4]++;
			if(stats[4] >= stats[8])
				stats[4] = 0;
			return;

		case 5:
		case Canvas.KEY_NUM5:
			if(stats[1] < stats[7] && grid[stats[5]][stats[4]] / 10 == 0)
			{
				grid[stats[5]][stats[4]] += 10;
				stats[1]++;
			}
			return;

		case 10:
			game.menuIndex = 1;
			GameCanvas.nextState = -4;
			return;
		}
	}

	public static void drawFrame(Graphics g, Image image, int x, int y, int width, int height)
	{
		g.setClip(x, y, 18, 18);
		g.drawImage(image, x, y, 0);
		g.setClip((x + width) - 18, y, 18, 18);
		g.drawImage(image, (x + width) - 36, y, 0);
		g.setClip((x + width) - 18, (y + height) - 18, 18, 18);
		g.drawImage(image, (x + width) - 36, (y + height) - 36, 0);
		g.setClip(x, (y + height) - 18, 18, 18);
		g.drawImage(image, x, (y + height) - 36, 0);
	}

	private void initFireworks()
	{
		startLevelMusic();
		if(mode == 0)
		{
			level = 5;
		} else
		{
			level = 5;
			mode = 1;
		}
		hitAreas = new int[][] {
			{
				120 - (52 + 15 * level) / 2, 172 - (52 + 15 * level) / 2, 52 + 15 * level, 52 + 15 * level
			}
		};
		stats[0] = 1000;
		stats[1] = 0;
		stats[2] = 5;
		stats[3] = 0;
		stats[4] = 0;
		stats[5] = 0;
		stats[6] = 0;
		addActor(0, 0, 2, 2, 120, 320, 0, 8, 0, 0, 0);
		actors[0].setAction(2);
	}

	private void updateFireworks()
	{
		int digit = 1 + MathUtil.random(6);
		if(stats[6] > 0)
		{
			stats[6]--;
			if(stats[6] > 30 && stats[6] % 2 == 0)
			{
				int animId = 14 + MathUtil.random(4) * 2;
				for(int i = 0; i < 5; i++)
				{
					int index;
					if((index = addActor(-1, animId, 2, 2, MathUtil.random(2) * 300 - 30, MathUtil.random(380) - 30, 3, 2, 0, 30, 1)) <= -1 || findNearby(index, actors, null) <= -1)
						break;
					actors[index].state = 0;
				}

			}
		} else
		{
			if(GameCanvas.frameCounter % 43 == 0)
				stats[2] = 4 + (5 - level) * 4;
			if(stats[2] > 0)
			{
				if(stats[2] % 4 == 0)
				{
					int animId = 14 + MathUtil.random(4) * 2;
					for(int k = 0; k < 5; k++)
					{
						int index;
						if(MathUtil.random(100) < 3)
							index = addActor(-1, animId, 2, 2, MathUtil.random(2) * 300 - 30, MathUtil.random(380) - 30, 3, 2, 0, 30, 7 + MathUtil.random(2));
						else
							index = addActor(-1, animId, 2, 2, MathUtil.random(2) * 300 - 30, MathUtil.random(380) - 30, 3, 2, 0, 30, digit);
						if(index <= -1 || findNearby(index, actors, null) <= -1)
							break;
						actors[index].state = 0;
					}

				}
				stats[2]--;
			}
		}
		tickActors();
		if(advanceSprites(true) > 0)
		{
			stats[0] -= 100 + (5 - level) * 25;
			stats[4] = 0;
		}
		for(int i = 1; i < actorCount; i++)
			if(actors[i].state != 0 && Math.abs(actors[i].posX - 120) < 80 && actors[i].flag < 6 + (24 - level * 2))
				actors[i].flag++;

		if(stats[0] <= 0)
		{
			finalScore = stats[1];
			if(mode == 0)
				game.addScore(15, stats[1]);
			for(int i = 0; i < actors.length; i++)
				actors[i].state = 0;

			state = 42;
		} else
		{
			stats[0] -= 3;
		}
		if(actors[0].flag == 1)
		{
			if(actors[0].action == 2 || actors[0].action == 6)
			{
				actors[0].posX += 4;
				if(actors[0].action != 6)
					actors[0].setAction(6);
				if(actors[0].posX > 224)
				{
					actors[0].flag = -21;
					actors[0].setAction(2);
				}
			}
		} else
		if(actors[0].flag == -1)
		{
			if(actors[0].action == 2 || actors[0].action == 7)
			{
				actors[0].posX -= 4;
				if(actors[0].action != 7)
					actors[0].setAction(7);
				if(actors[0].posX < 26)
				{
					actors[0].flag = 21;
					actors[0].setAction(2);
				}
			}
		} else
		if(actors[0].flag > 1)
		{
			actors[0].flag--;
		} else
		if(actors[0].flag < -1)
			actors[0].flag++;
	}

	private void paintFireworks(Graphics g)
	{
		if(state == 62)
		{
			g.drawImage(images[0], 0, 0, 0);
			AnimatePlayer.setClipRect(0, 0, 240, 320);
			if(stats[4] > 1)
			{
				int comboX = (240 - (89 + String.valueOf(stats[4]).length() * 12)) / 2;
				if(stats[5] > 0)
				{
					AnimatePlayer.clipTo(g, comboX, 40, 89, 27);
					g.drawImage(images[4], comboX, 13, 0);
					drawNumber(g, images[3], 6 + (comboX + 89 + String.valueOf(stats[4]).length() * 12), 40, stats[4], 18, 23, true);
					stats[5]--;
				} else
				{
					AnimatePlayer.clipTo(g, comboX, 40, 89, 27);
					if(GameCanvas.frameCounter % 2 == 0)
						g.drawImage(images[4], comboX, 40, 0);
					else
						g.drawImage(images[4], comboX, 13, 0);
					drawNumber(g, images[3], 2 + (comboX + 89 + String.valueOf(stats[4]).length() * 12), 40, stats[4], 18, 23, true);
				}
			}
			drawFrame(g, images[5], hitAreas[0][0], hitAreas[0][1], hitAreas[0][2], hitAreas[0][3]);
			for(int j = 1; j < actorCount; j++)
			{
				if(actors[j].state != 0)
				{
					actors[j].draw(g, 0, 0);
					if(actors[j].kind == 7)
					{
						AnimatePlayer.clipTo(g, actors[j].posX - 18, actors[j].posY + 4, 36, 30);
						g.drawImage(images[7], actors[j].posX - 18, actors[j].posY + 4, 0);
					} else
					if(actors[j].kind == 8)
					{
						AnimatePlayer.clipTo(g, actors[j].posX - 18, actors[j].posY + 4, 36, 30);
						g.drawImage(images[7], (actors[j].posX - 18) - 144, actors[j].posY + 4, 0);
					}
					drawNumber(g, number1Image, actors[j].posX + 4, actors[j].posY - 7, actors[j].kind, 8, 11, true);
				}
			}

			for(int i = 0; i < effectCount; i++)
				if(effects[i].kind != 0)
					effects[i].render(g, 0, 0);

			if(GameCanvas.frameCounter % 2 == 0)
				drawGauge(g, 0, 0, 240, stats[0] / 10, stats[1], true);
			else
				drawGauge(g, 0, 0, 240, stats[0] / 10, stats[1], false);
			if(stats[3] > 0)
			{
				stats[3]--;
				g.setClip(0, 0, 240, 320);
				g.drawImage(images[2], 112, 168, 0);
			}
		} else
		{
			drawGauge(g, 0, 0, 240, stats[0] / 10, stats[1], true);
		}
		if(GameCanvas.nextState == -5 && state == 62)
			MathUtil.drawSoftKey(g, game.iconImage, 3);
	}



    private void onFireworksKey(int key) {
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
                // A correct digit raises stats[0] (capped at 1000), a wrong one lowers it
                if (handleHit(key - Canvas.KEY_NUM0)) {
                    stats[0] += 60 + level * 20;
                    stats[5] = 4;
                    if (stats[0] > 1000) {
                        stats[0] = 1000;
                    }
                    actors[0].setAction(8);
                    break;
                }
                stats[4] = 0;
                stats[3] = 3;
                stats[0] -= 50;
                actors[0].setAction(9);
                break;
        }
    }

    public final void enterState() {
        if (state == lastState) return;

        switch (state) {
            case 42:
                initResultScreen();
                break;
            case 46:
                release();
                loadStage();
                break;
            case 49:
                initBalloons();
                break;
            case 50:
                initMonkeyJump();
                break;
            case 51:
                initDuckSwim();
                break;
            case 52:
                initDuckShoot();
                break;
            case STATE_PIRANHAS:
                initPiranhas();
                break;
            case STATE_ODD_ONE_OUT:
                initOddOneOut();
                break;
            case 55:
                initIceStack();
                break;
            case 56:
                initSnowflakes();
                break;
            case 57:
                try {
                    initIceColumns();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 58:
                initPenguinHide();
                break;
            case 59:
                initDrums();
                break;
            case 60:
                initMoles();
                break;
            case 61:
                initCardPairs();
                break;
            case 62:
                initFireworks();
                break;
        }

        lastState = state;
    }

    public final void tick() {
        switch (lastState) {
            case 42:
                updateResultScreen();
                break;
            case 46:
                loadStep();
                break;
            case 47:
                break;
            case 48:
                break;
            case 49:
                updateBalloons();
                break;
            case 50:
                updateMonkeyJump();
                break;
            case 51:
                updateDuckSwim();
                break;
            case 52:
                updateDuckShoot();
                break;
            case STATE_PIRANHAS:
                updatePiranhas();
                break;
            case STATE_ODD_ONE_OUT:
                updateOddOneOut();
                break;
            case 55:
                updateIceStack();
                break;
            case 56:
                updateSnowflakes();
                break;
            case 57:
                updateIceColumns();
                break;
            case 58:
                updatePenguinHide();
                break;
            case 59:
                updateDrums();
                break;
            case 60:
                updateMoles();
                break;
            case 61:
                updateCardPairs();
                break;
            case 62:
                updateFireworks();
                break;
        }
    }

    public final void paint(Graphics g) {
        switch (lastState) {
            case 42:
                paintResultScreen(g);
                break;
            case 46:
                paintLoading(g);
                break;
            case 47:
                break;
            case 48:
                break;
            case 49:
                paintBalloons(g);
                break;
            case 50:
                paintMonkeyJump(g);
                break;
            case 51:
                paintDuckSwim(g);
                break;
            case 52:
                paintDuckShoot(g);
                break;
            case STATE_PIRANHAS:
                paintPiranhas(g);
                break;
            case STATE_ODD_ONE_OUT:
                paintOddOneOut(g);
                break;
            case 55:
                paintIceStack(g);
                break;
            case 56:
                paintSnowflakes(g);
                break;
            case 57:
                paintIceColumns(g);
                break;
            case 58:
                paintPenguinHide(g);
                break;
            case 59:
                paintDrums(g);
                break;
            case 60:
                paintMoles(g);
                break;
            case 61:
                paintCardPairs(g);
                break;
            case 62:
                paintFireworks(g);
                break;
        }
    }

    public final void keyPressed(int key) {
        switch (lastState) {
            case 42:
                onResultScreenKey(key);
                break;
            case 46:
                finishStage();
                break;
            case 47:
                break;
            case 48:
                break;
            case 49:
                onBalloonsKey(key);
                break;
            case 50:
                onMonkeyJumpKey(key);
                break;
            case 51:
                onDuckSwimKey(key);
                break;
            case 52:
                onDuckShootKey(key);
                break;
            case STATE_PIRANHAS:
                onPiranhasKey(key);
                break;
            case STATE_ODD_ONE_OUT:
                onOddOneOutKey(key);
                break;
            case 55:
                onIceStackKey(key);
                break;
            case 56:
                onSnowflakesKey(key);
                break;
            case 57:
                onIceColumnsKey(key);
                break;
            case 58:
                onPenguinHideKey(key);
                break;
            case 59:
                onDrumsKey(key);
                break;
            case 60:
                onMolesKey(key);
                break;
            case 61:
                onCardPairsKey(key);
                break;
            case 62:
                onFireworksKey(key);
                break;
        }
    }

    public final void keyReleased(int key) {
        switch (lastState) {
            case 42:
                break;
            case 47:
                break;
            case 48:
                break;
            case 49:
                break;
            case 50:
                onMonkeyJumpKeyReleased(key);
                break;
            case 51:
                onDuckSwimKeyReleased(key);
                break;
            case 52:
                break;
            case STATE_PIRANHAS:
                onPiranhasKeyReleased(key);
                break;
            case STATE_ODD_ONE_OUT:
                break;
            case 55:
                break;
            case 56:
                onSnowflakesKeyReleased();
                break;
        }
    }

    private void initResultScreen() {
        this.elapsed = 0;
        this.shownScore = 0;
        this.panelStyle = MathUtil.random(3) + 1;
        this.resultStep = 0;
        gameOverImage = GameCanvas.loader.loadImage("gameover" + GameCanvas.language);
        playAgainImage = GameCanvas.loader.loadImage("playagain" + GameCanvas.language);
        inputImage = GameCanvas.loader.loadImage("input" + GameCanvas.language);
        okImage = GameCanvas.loader.loadImage("ok" + GameCanvas.language);
        if (mode == 0) {
            bigStarsImage = GameCanvas.loader.loadImage("defen_bigxing");
            smallStarsImage = GameCanvas.loader.loadImage("defen_smallxing");
        } else {
            bigStarsImage = GameCanvas.loader.loadImage("defen_bigxing2");
            smallStarsImage = GameCanvas.loader.loadImage("defen_smallxing2");
        }
        this.name = "";
        this.cursorPos = 1;
    }

    private void updateResultScreen() {
        if (this.resultStep < 25) {
            this.resultStep++;
        } else if ((this.resultStep > 39) && (this.resultStep < 180)) {
            this.resultStep++;
            this.elapsed += 4;
            if (this.resultStep > 54) {

                int rank;
                if (mode == 0) {
                    rank = rankOf(currentLevel, this.shownScore);
                } else {
                    rank = rankInTable(currentLevel, this.shownScore);
                }

                if (this.finalScore > 1000) {
                    this.shownScore += 231;
                    this.finalScore -= 231;
                } else if (this.finalScore < 31) {
                    this.shownScore += this.finalScore;
                    this.finalScore = 0;
                } else {
                    this.shownScore += 31;
                    this.finalScore -= 31;
                }
                if (mode == 0) {
                    if (rank != rankOf(currentLevel, this.shownScore)) {
                        this.flashTimer = 12;
                    }
                } else {
                    if (rank != rankInTable(currentLevel, this.shownScore)) {
                        this.flashTimer = 12;
                    }
                }
            }
        } else if (this.elapsed < 1040) {
            this.elapsed += 30;
        } else {
            this.elapsed += 4;
            if (this.resultStep < 35) {
                this.resultStep = 40;
            }
        }
        if (this.flashTimer > 0) {
            this.flashTimer -= 1;
        }
        if (this.elapsed > 20000) {
            this.elapsed = 1040;
        }
    }

    private void paintResultScreen(Graphics g) {
        int y; int x; int row; int col;
        if (this.resultStep < 6) {
            g.setClip(0, 0, 240, 170);
            g.drawImage(this.gameOverImage, 240 / 2, 170 - this.gameOverImage.getHeight() * this.resultStep / 5, Graphics.TOP | Graphics.HCENTER);
        }

        if (this.elapsed < 1040 ) {
            for (x = 0; x < 320 + 1; x = x + 20) {
                g.setClip(x, 320 - (this.elapsed - (x / 20 * 50)), 20, this.elapsed - (x / 20 * 20));
                for (y = 0; y < 320 / this.game.uiBgImage.getHeight() + 1; y++) {
                    for (col = 0; col < 240 / this.game.uiBgImage.getWidth() + 2; col++) {
                        if (x >= col * this.game.uiBgImage.getWidth() - this.elapsed % this.game.uiBgImage.getWidth() && x < col * this.game.uiBgImage.getWidth() - this.elapsed % this.game.uiBgImage.getWidth() + this.game.uiBgImage.getWidth() || x+20 >= col * this.game.uiBgImage.getWidth() - this.elapsed % this.game.uiBgImage.getWidth() && x+20 < col * this.game.uiBgImage.getWidth() - this.elapsed % this.game.uiBgImage.getWidth() + this.game.uiBgImage.getWidth()) {
                            g.drawImage(this.game.uiBgImage, col * this.game.uiBgImage.getWidth() - this.elapsed % this.game.uiBgImage.getWidth(), y * this.game.uiBgImage.getHeight(), 0);
                        }
                    }
                }



            }
        } else {
            g.setClip(0, 0, 240, 320);
            for (y = 0; y < 320 / this.game.uiBgImage.getHeight() + 1; ++y) {
                for (col = 0; col < 240 / this.game.uiBgImage.getWidth() + 2; ++col) {
                    g.drawImage(this.game.uiBgImage, col * this.game.uiBgImage.getWidth() - this.elapsed % this.game.uiBgImage.getWidth(), y * this.game.uiBgImage.getHeight(), 0);
                }
            }
        }

        if (this.resultStep > 44) {
            AnimatePlayer.setClipRect( 0,  0,  320,  320);
            MathUtil.drawAnimatedPanel( g,  this.game.uiImage,  10,  100, 220, 120,  this.resultStep - 45,  7,  this.panelStyle);
            if (this.resultStep == 300) {
                g.setColor(16777215);
                g.drawImage(this.inputImage, 240 / 2, 130, Graphics.TOP | Graphics.HCENTER);
                GameCanvas.font.drawString(g, this.name.substring(0, this.cursorPos - 1), 100, 180, 0);
                g.setColor(16777215);
                if (GameCanvas.frameCounter % 2 == 0) {
                    g.drawLine(100+TextBox.measureWidth(this.name.substring(0, this.cursorPos - 1)), 180+TextBox.getFontHeight(),100+TextBox.measureWidth(this.name.substring(0, this.cursorPos - 1))+ TextBox.measureWidth(GameText.letters[this.letterIndex] + ""), 180+TextBox.getFontHeight());
                }
                g.setColor(16765205);
                GameCanvas.font.drawString(g, GameText.letters[this.letterIndex] + "", 100+TextBox.measureWidth(this.name.substring(0, this.cursorPos - 1)), 180, 0);
                if (this.cursorPos - 1 < this.name.length()) {
                    GameCanvas.font.drawString(g, this.name.substring(this.cursorPos), 100+TextBox.measureWidth(this.name.substring(0, this.cursorPos - 1))
                            + TextBox.measureWidth(GameText.letters[this.letterIndex] + ""), 180, 0);
                }
                
                MathUtil.drawSoftKey( g,  this.game.iconImage, 2);
            } else if (this.resultStep == 400) {
                g.setColor(16777215);
                GameCanvas.font.drawString(g, this.name, 240 / 2, 130, Graphics.TOP | Graphics.HCENTER);
                g.setColor(16747008);
                if (this.yesSelected) {
                    g.fillRect(15, 163, 210, 20);
                } else {
                    g.fillRect(15, 183, 210, 20);
                }
                g.setClip(94, 165, 51, 17);
                g.drawImage(this.okImage, 94, 165, Graphics.TOP | Graphics.LEFT);
                g.setClip(94, 185, 51, 17);
                g.drawImage(this.okImage, 94, 168, Graphics.TOP | Graphics.LEFT);
                MathUtil.drawSoftKey( g,  this.game.iconImage, 2);
            } else if (this.resultStep == 200) {
                g.drawImage(this.playAgainImage, 240 / 2, 130, Graphics.TOP | Graphics.HCENTER);
                g.setColor(16747008);
                if (this.yesSelected) {
                    g.fillRect(15, 163, 210, 20);
                } else {
                    g.fillRect(15, 183, 210, 20);
                }
                g.setClip(104, 165, 32, 17);
                g.drawImage(this.game.yesnoImage, 104, 165, Graphics.TOP | Graphics.LEFT);
                g.setClip(104, 185, 32, 17);
                g.drawImage(this.game.yesnoImage, 72, 185, Graphics.TOP | Graphics.LEFT);
            } else {
                if (this.resultStep - 45 < 7) {
                    if (this.panelStyle == 1) {
                        AnimatePlayer.setClipRect(15, 100+(120-120*(this.resultStep-45)/7)/2 + 5 , 210, 120*(this.resultStep-45)/7 - 10);
                    } else if (this.panelStyle == 2) {
                        AnimatePlayer.setClipRect(10+(220-220*(this.resultStep-45)/7)/2 + 5, 105, 220*(this.resultStep-45)/7 - 10, 110);
                    } else if (this.panelStyle == 3) {
                        AnimatePlayer.setClipRect(10+(220-220*(this.resultStep-45)/7)/2 + 5, 100+(120-120*(this.resultStep-45)/7)/2 + 5, 220*(this.resultStep-45)/7 - 10, 120*(this.resultStep-45)/7 - 10);
                    }
                } else {
                    AnimatePlayer.setClipRect(15, 105, 210, 110);
                }
                for (row = 0; row < 3 ; ++row) {
                    AnimatePlayer.intersectClip(g, 135 - row * 12, 143 + row * 26, 24, 24, AnimatePlayer.clipBounds[0], AnimatePlayer.clipBounds[1], AnimatePlayer.clipBounds[2], AnimatePlayer.clipBounds[3]);
                    g.drawImage(this.smallStarsImage, 135 - row * 12 - (23+1) * (2-row) , 143 + row * 25, 0);
                    if (mode == 0) {
                        drawNumber(g, this.number1Image, 163 - row * 12 + (thresholdFor(currentLevel, 2-row)+"").length() * 8, 143 + row * 25 + 6, thresholdFor(currentLevel, 2-row), 8, 11, true);
                    } else {
                        drawNumber(g, this.number1Image, 163 - row * 12 + (GameCanvas.highScores[currentLevel+15][row]+"").length() * 8, 143 + row * 25 + 6, GameCanvas.highScores[currentLevel+15][row], 8, 11, true);
                    }
                }

                drawNumber(g, this.number4Image, 210, 116, this.shownScore, 18, 18 + 5, true);

                AnimatePlayer.intersectClip(g, 25, 120, 67, 58, AnimatePlayer.clipBounds[0], AnimatePlayer.clipBounds[1], AnimatePlayer.clipBounds[2], AnimatePlayer.clipBounds[3]);
                if (this.flashTimer > 0 && (GameCanvas.frameCounter%4)/2 == 0) {
                    g.drawImage(this.bigStarsImage, 25, 120, 0);
                } else {
                    if (mode == 0) {
                        g.drawImage(this.bigStarsImage, 25 - (rankOf(currentLevel, this.shownScore) + 1) * 67, 120, 0);
                    } else {
                        g.drawImage(this.bigStarsImage, 25 - (rankInTable(currentLevel, this.shownScore) + 1) * 67, 120, 0);
                    }
                }


            }
        }


        if (this.resultStep > 53) {
            MathUtil.drawSoftKey( g,  this.game.iconImage, 1);
        }
    }

    private static String replaceCharAt(String str, char c, int index) {
        String head = "", tail = "";
        try {
            if (index != 0) {
                head = str.substring(0, index );
            }
            tail = str.substring(index + 1 );
        } catch (Exception e) {

        }
        return head + c + tail;
    }

    private void onResultScreenKey(int key) {
        if (this.resultStep == 300) {
            switch (key) {
                case 2:
                    if (this.letterIndex > 0) {
                        this.letterIndex--;
                    }
                    return;
                case 8:
                    if (this.letterIndex < GameText.letters.length - 1) {
                        this.letterIndex++;
                    }
                    return;
                case 4:
                    if (this.cursorPos > 1) {
                        name = replaceCharAt(this.name, GameText.letters[this.letterIndex], this.cursorPos - 1);
                        this.cursorPos -= 1;
                    }
                    if (this.name.length() > 0) {
                        this.letterIndex = this.name.charAt(this.cursorPos - 1) - 'A';
                    }
                    return;
                case 10:
                    if (this.cursorPos >= this.name.length()) {
                        this.name = this.name + GameText.letters[this.letterIndex];
                        this.cursorPos += 1;
                        this.letterIndex = 0;
                    } else {
                        this.name = replaceCharAt(this.name, GameText.letters[this.letterIndex], this.cursorPos - 1);
                        this.letterIndex = this.name.charAt(this.cursorPos) - 'A';
                        this.cursorPos += 1;
                    }
                    this.yesSelected = true;
                    this.resultStep = 400;
                    return;
                case 5:
                case 6:
                    if (this.cursorPos < 5) {
                        if (this.cursorPos >= this.name.length()) {
                            if (this.cursorPos != this.name.length()) {
                                this.name = this.name + GameText.letters[this.letterIndex];
                            }
                            this.cursorPos += 1;
                            this.letterIndex = 0;
                        } else {
                            this.name = replaceCharAt(this.name, GameText.letters[this.letterIndex],  this.cursorPos - 1);
                            this.letterIndex = this.name.charAt(this.cursorPos) - 'A';
                            this.cursorPos += 1;
                            if (this.cursorPos == this.name.length()) {
                                if (this.name.length() > 1) {
                                    this.name = this.name.substring(0, this.name.length() - 1);
                                } else {
                                    this.name = "";
                                }
                            }
                        }
                    }
                    return;
                case 3:
                    if (this.name.length() > 1) {
                        this.letterIndex = this.name.charAt(this.name.length() - 1) - 'A';
                        this.cursorPos = (byte) this.name.length();
                        this.name = this.name.substring(0, this.name.length() - 1);
                    } else if (this.name.length() == 1) {
                        this.letterIndex = this.name.charAt(0) - 'A';
                        this.cursorPos = 1;
                        this.name = "";
                    }
                    return;
                // Number keys cycle through the letters printed on each key
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM3:
                case Canvas.KEY_NUM4:
                case Canvas.KEY_NUM5:
                case Canvas.KEY_NUM6:
                    this.letterIndex = (key - Canvas.KEY_NUM2 ) * 3 + (++this.letterIndex % 3);
                    return;
                case Canvas.KEY_NUM7:
                    this.letterIndex = (key - Canvas.KEY_NUM2 ) * 3 + ((++this.letterIndex) - (key - Canvas.KEY_NUM2 ) * 3) % 4;
                    if (this.letterIndex < (key - Canvas.KEY_NUM2 ) * 3) {
                        this.letterIndex = (key - Canvas.KEY_NUM2 ) * 3;
                    }
                    return;
                case Canvas.KEY_NUM8:
                    this.letterIndex = (key - Canvas.KEY_NUM2 ) * 3 + 1 + ((++this.letterIndex) - ((key - Canvas.KEY_NUM2 ) * 3 + 1)) % 3;
                    if (this.letterIndex < (key - Canvas.KEY_NUM2 ) * 3 + 1) {
                        this.letterIndex = (key - Canvas.KEY_NUM2 ) * 3 + 1;
                    }
                    return;
                case Canvas.KEY_NUM9:
                    this.letterIndex = (key - Canvas.KEY_NUM2 ) * 3 + 1 + ((++this.letterIndex) - ((key - Canvas.KEY_NUM2 ) * 3 + 1)) % 4;
                    if (this.letterIndex < (key - Canvas.KEY_NUM2 ) * 3 + 1) {
                        this.letterIndex = (key - Canvas.KEY_NUM2 ) * 3 + 1;
                    }
                    return;
            }
        } else if (this.resultStep == 400) {
            switch (key) {
                case 2:
                case 8:
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM8:
                    this.yesSelected = !this.yesSelected;
                    return;
                case 3:
                    this.resultStep = 300;
                    if (this.name.length() > 1) {
                        this.letterIndex = this.name.charAt(this.name.length() - 1) - 'A';
                        this.cursorPos = (byte) this.name.length();
                        this.name = this.name.substring(0, this.name.length() - 1);
                    } else if (this.name.length() == 1) {
                        this.letterIndex = this.name.charAt(0) - 'A';
                        this.cursorPos = 1;
                        this.name = "";
                    }
                    return;
                case 5:
                case 10:
                    if (this.yesSelected) {
                        // Shift lower entries down and insert the new name at its rank
                        for (int i = 2; i > 2 - rankInTable(currentLevel, this.shownScore); i--) {
                            GameCanvas.highScoreNames[currentLevel-1][i] = GameCanvas.highScoreNames[currentLevel-1][i-1];
                        }
                        GameCanvas.highScoreNames[currentLevel-1][2 - rankInTable(currentLevel, this.shownScore)] = this.name;
                        game.addScore(currentLevel+15,this.shownScore);
                        this.resultStep = 200;
                    } else {
                        this.resultStep = 300;
                        if (this.name.length() > 1) {
                            this.letterIndex = this.name.charAt(this.name.length() - 1) - 'A';
                            this.cursorPos = (byte) this.name.length();
                            this.name = this.name.substring(0, this.name.length() - 1);
                        } else if (this.name.length() == 1) {
                            this.letterIndex = this.name.charAt(0) - 'A';
                            this.cursorPos = 1;
                            this.name = "";
                        }

                    }
                    return;
            }
        } else {
            switch (key) {
                case 2:
                case 8:
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM8:
                    if (this.resultStep == 200) {
                        this.yesSelected = !this.yesSelected;
                    }
                    return;
                case 5:
                case 10:
                    if (this.resultStep < 53) {
                        return;
                    } else {
                        if (this.finalScore != 0) {
                            this.shownScore += this.finalScore;
                            this.finalScore = 0;
                            return;
                        }
                    }
                    if (this.resultStep == 200) {
                        if (this.yesSelected) {
                            this.state = 46 + currentLevel;
                        } else {
                            if (mode != 0){
                                this.release();
                                GameCanvas.nextState = -12;
                                GameCanvas.inGame = false;
                            } else {
                                return;
                            }
                        }
                        AnimatePlayer.setClipRect( 0,  0,  240,  320);
                        this.bigStarsImage = null;
                        this.gameOverImage = null;
                        this.playAgainImage = null;
                        this.inputImage = null;
                        this.smallStarsImage = null;
                        this.okImage = null;
                        if (game.musicPlaying) {
                            game.musicPlaying = false;
                            GameCanvas.sound.stop();
                            GameCanvas.sound.halt();
                        }
                    } else {
                        if (mode != 0 && rankInTable(currentLevel, this.shownScore) > -1){
                            this.resultStep = 300;
                            return;
                        }
                        this.resultStep = 200;
                        this.yesSelected = true;
                    }
                    return;
            }
        }
    }

    private static boolean moveToward(Sprite sp, int tx, int ty, int speed) {
        int dx = 0, dy = 0;
        if ((sp.posX == tx) && (sp.posY == ty)) {
            return false;
        }
        dy = (Math.abs(ty - sp.posY) * speed) / (Math.abs(tx - sp.posX) + Math.abs(ty - sp.posY));
        dx = speed - dy;
        if (dx > Math.abs(sp.posX - tx)) {
            dx = Math.abs(sp.posX - tx);
        }
        if (dy > Math.abs(sp.posY - ty)) {
            dy = Math.abs(sp.posY - ty);
        }
        if (sp.posX > tx) {
            sp.posX -= dx;
        } else if (sp.posX < tx) {
            sp.posX += dx;
        }
        if (sp.posY > ty) {
            sp.posY -= dy;
        } else if (sp.posY < ty) {
            sp.posY += dy;
        }
        if ((sp.posX == tx) && (sp.posY == ty)) {
            return false;
        }
        return true;
    }

    private static int rankInTable(int stage, int score) {
        if (score > GameCanvas.highScores[stage+15][0]) {
            return 2;
        }
        if (score > GameCanvas.highScores[stage+15][1]) {
            return 1;
        }
        if (score > GameCanvas.highScores[stage+15][2]) {
            return 0;
        }
        return -1;
    }
    public final int rankOf(int stageIndex, int score) {
        if (score > thresholdFor(stageIndex, 2)) {
            return 2;
        }
        if (score > thresholdFor(stageIndex, 1)) {
            return 1;
        }
        if (score > thresholdFor(stageIndex, 0)) {
            return 0;
        }
        return -1;
    }
    // Score thresholds of a stage, rounded down to whole hundreds
    private static int thresholdFor(int stageIndex, int thresholdIndex) {
        switch (thresholdIndex) {
            case 0:
                return (ResourceTables.scoreTable[stageIndex - 1][1] / 100)*100;
            case 1:
                return ((ResourceTables.scoreTable[stageIndex - 1][1] + (ResourceTables.scoreTable[stageIndex - 1][0] - ResourceTables.scoreTable[stageIndex - 1][1]) * 2/3) / 100)*100;
            case 2:
                return ((ResourceTables.scoreTable[stageIndex - 1][0] + ResourceTables.scoreTable[stageIndex - 1][0] / 5)/100)*100;
            default:
                return 0;
        }
    }

    // Draws the number right-aligned at x, cutting each digit from a horizontal strip image
    public static void drawNumber(Graphics graphics, Image numImage, int x, int y, int value, int digitWidth, int digitHeight, boolean withinClipBounds) {
        if (value == 0) {
            if (withinClipBounds == false) {
                graphics.setClip(x-digitWidth, y, digitWidth, digitHeight);
            } else {
                AnimatePlayer.intersectClip(graphics, x-digitWidth, y, digitWidth, digitHeight, AnimatePlayer.clipBounds[0], AnimatePlayer.clipBounds[1], AnimatePlayer.clipBounds[2], AnimatePlayer.clipBounds[3]);
            }
            graphics.drawImage(numImage, x-digitWidth, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        for ( int i = 0, power = 1; value / power > 0; power *= 10, i++ ) {
            if (withinClipBounds == false) {
                graphics.setClip(x-digitWidth*(i+1), y, digitWidth, digitHeight);
            } else {
                AnimatePlayer.intersectClip(graphics, x-digitWidth*(i+1), y, digitWidth, digitHeight, AnimatePlayer.clipBounds[0], AnimatePlayer.clipBounds[1], AnimatePlayer.clipBounds[2], AnimatePlayer.clipBounds[3]);
            }
            graphics.drawImage(numImage, x-digitWidth*(i+1) - value/power%10*digitWidth, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
