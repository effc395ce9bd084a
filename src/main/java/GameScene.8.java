import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {

    public int lastState;
    public int state;
    public int counter;
    public AnimateHolder overlay = null;

    public GameCanvas game;

    public int level = 5;

    public byte subState = 0;

    public static int counter2 = 0;

    public static int mode = 0;

    public boolean active = true;
    public int elapsed = 0;
    public int finalScore = 0;
    public int retries = 0;
    public int pending = 0;
    public int multiplier = 1;
    public int letterIndex = 0;
    public byte flashTimer = 0;
    public byte cursorPos;
    public AnimatePlayer anim;
    public Sprite[] actors;
    public Effect[] effects;
    public String name = "";
    public short[] heightMap;
    public Image[] images;
    public int[] stats;
    public byte effectCount = 0;
    public byte actorCount = 0;
    public short[][] tempArr;

    public Image barLeft;
    public Image barFill;
    public Image backdrop;
    public Image bannerImage;
    public Image number4Image;
    public Image bgImage;
    public Image bigHeadImage;
    public Image iconImage;
    public Image backgroundImage;
    public Image cloudImage;
    public Image inputImage;
    public Image okImage;
    public Image overlayImage;



    private void onDigitKey(int digit) {
        switch (digit) {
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
                if (handleHit(digit - 48)) {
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

    public final void update2() {
        if (state == lastState) return;

        switch (state) {
            case 42:
                initNameEntry();
                break;
            case 46:
                release();
                loadStage();
                break;
            case 49:
                initState49();
                break;
            case 50:
                initState50();
                break;
            case 51:
                initState51();
                break;
            case 52:
                initState52();
                break;
            case 53:
                initState53();
                break;
            case 54:
                initState54();
                break;
            case 55:
                initState55();
                break;
            case 56:
                startLevel2();
                break;
            case 57:
                try {
                    initState57();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 58:
                initState58();
                break;
            case 59:
                initState59();
                break;
            case 60:
                initState60();
                break;
            case 61:
                initState61();
                break;
            case 62:
                startLevel3();
                break;
        }

        lastState = state;
    }

    public final void tick() {
        switch (lastState) {
            case 42:
                updateScroll();
                break;
            case 46:
                loadStep();
                break;
            case 47:
                break;
            case 48:
                break;
            case 49:
                updateState49();
                break;
            case 50:
                updateState50();
                break;
            case 51:
                updateState51();
                break;
            case 52:
                updateState52();
                break;
            case 53:
                updateState53();
                break;
            case 54:
                updateState54();
                break;
            case 55:
                updateState55();
                break;
            case 56:
                advanceRound();
                break;
            case 57:
                updateState57();
                break;
            case 58:
                updateState58();
                break;
            case 59:
                updateState59();
                break;
            case 60:
                updateState60();
                break;
            case 61:
                updateState61();
                break;
            case 62:
                updateEnemies();
                break;
        }
    }

    public final void paint(javax.microedition.lcdui.Graphics g) {
        switch (lastState) {
            case 42:
                paintScene(g);
                break;
            case 46:
                drawOverlay(g);
                break;
            case 47:
                break;
            case 48:
                break;
            case 49:
                paintState49(g);
                break;
            case 50:
                paintState50(g);
                break;
            case 51:
                paintState51(g);
                break;
            case 52:
                paintState52(g);
                break;
            case 53:
                paintState53(g);
                break;
            case 54:
                paintState54(g);
                break;
            case 55:
                paintState55(g);
                break;
            case 56:
                paintSlots(g);
                break;
            case 57:
                paintState57(g);
                break;
            case 58:
                paintState58(g);
                break;
            case 59:
                paintState59(g);
                break;
            case 60:
                paintState60(g);
                break;
            case 61:
                paintState61(g);
                break;
            case 62:
                paintBattle(g);
                break;
        }
    }

    public final void keyPressed(int key) {
        switch (lastState) {
            case 42:
                handleNameKey(key);
                break;
            case 46:
                finishStage();
                break;
            case 47:
                break;
            case 48:
                break;
            case 49:
                handleKeyState49(key);
                break;
            case 50:
                handleKeyState50(key);
                break;
            case 51:
                handleKeyState51(key);
                break;
            case 52:
                handleKeyState52(key);
                break;
            case 53:
                handleKeyState53(key);
                break;
            case 54:
                handleKeyState54(key);
                break;
            case 55:
                handleKeyState55(key);
                break;
            case 56:
                handleDigitKey(key);
                break;
            case 57:
                handleKeyState57(key);
                break;
            case 58:
                handleKeyState58(key);
                break;
            case 59:
                handleKeyState59(key);
                break;
            case 60:
                handleKeyState60(key);
                break;
            case 61:
                handleKeyState61(key);
                break;
            case 62:
                onDigitKey(key);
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
                releaseKeyState50(key);
                break;
            case 51:
                releaseKeyState51(key);
                break;
            case 52:
                break;
            case 53:
                releaseKeyState53(key);
                break;
            case 54:
                break;
            case 55:
                break;
            case 56:
                resetSelection();
                break;
        }
    }

    private void initNameEntry() {
        this.elapsed = 0;
        this.retries = 0;
        this.multiplier = PlayerAI.nextInt(3) + 1;
        this.pending = 0;
        backgroundImage = GameCanvas.loader.loadImage("gameover" + GameCanvas.levelIndex);
        cloudImage = GameCanvas.loader.loadImage("playagain" + GameCanvas.levelIndex);
        inputImage = GameCanvas.loader.loadImage("input" + GameCanvas.levelIndex);
        okImage = GameCanvas.loader.loadImage("ok" + GameCanvas.levelIndex);
        if (mode == 0) {
            bigHeadImage = GameCanvas.loader.loadImage("defen_bigxing");
            overlayImage = GameCanvas.loader.loadImage("defen_smallxing");
        } else {
            bigHeadImage = GameCanvas.loader.loadImage("defen_bigxing2");
            overlayImage = GameCanvas.loader.loadImage("defen_smallxing2");
        }
        this.name = "";
        this.cursorPos = 1;
    }

    private void updateScroll() {
        if (this.pending < 25) {
            this.pending++;
        } else if ((this.pending > 39) && (this.pending < 180)) {
            this.pending++;
            this.elapsed += 4;
            if (this.pending > 54) {

                int rank;
                if (mode == 0) {
                    rank = rankOf(this.counter2, this.retries);
                } else {
                    rank = rankInTable(this.counter2, this.retries);
                }

                if (this.finalScore > 1000) {
                    this.retries += 231;
                    this.finalScore -= 231;
                } else if (this.finalScore < 31) {
                    this.retries += this.finalScore;
                    this.finalScore = 0;
                } else {
                    this.retries += 31;
                    this.finalScore -= 31;
                }
                if (mode == 0) {
                    if (rank != rankOf(this.counter2, this.retries)) {
                        this.flashTimer = 12;
                    }
                } else {
                    if (rank != rankInTable(this.counter2, this.retries)) {
                        this.flashTimer = 12;
                    }
                }
            }
        } else if (this.elapsed < 1040) {
            this.elapsed += 30;
        } else {
            this.elapsed += 4;
            if (this.pending < 35) {
                this.pending = 40;
            }
        }
        if (this.flashTimer > 0) {
            this.flashTimer -= 1;
        }
        if (this.elapsed > 20000) {
            this.elapsed = 1040;
        }
    }

    private void paintScene(Graphics g) {
        int y; int x; int row; int col;
        if (this.pending < 6) {
            g.setClip(0, 0, 240, 170);
            g.drawImage(this.backgroundImage, 240 / 2, 170 - this.backgroundImage.getHeight() * this.pending / 5, 17);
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

        if (this.pending > 44) {
            AnimatePlayer.setClipRect( 0,  0,  320,  320);
            PlayerAI.drawSlidingPanels( g,  this.game.uiImage,  10,  100, 220, 120,  this.pending - 45,  7,  this.multiplier);
            if (this.pending == 300) {
                g.setColor(16777215);
                g.drawImage(this.inputImage, 240 / 2, 130, 17);
                GameCanvas.font.drawText(g, this.name.substring(0, this.cursorPos - 1), 100, 180, 0);
                g.setColor(16777215);
                if (GameCanvas.frameCounter % 2 == 0) {
                    g.drawLine(100+TextBox.measureWidth(this.name.substring(0, this.cursorPos - 1)), 180+TextBox.getFontHeight(),100+TextBox.measureWidth(this.name.substring(0, this.cursorPos - 1))+ TextBox.measureWidth(GameText.letters[this.letterIndex] + ""), 180+TextBox.getFontHeight());
                }
                g.setColor(16765205);
                GameCanvas.font.drawText(g, GameText.letters[this.letterIndex] + "", 100+TextBox.measureWidth(this.name.substring(0, this.cursorPos - 1)), 180, 0);
                if (this.cursorPos - 1 < this.name.length()) {
                    GameCanvas.font.drawText(g, this.name.substring(this.cursorPos), 100+TextBox.measureWidth(this.name.substring(0, this.cursorPos - 1))
                            + TextBox.measureWidth(GameText.letters[this.letterIndex] + ""), 180, 0);
                }
                
                PlayerAI.drawImageAt( g,  this.game.iconImage, 2);
            } else if (this.pending == 400) {
                g.setColor(16777215);
                GameCanvas.font.drawText(g, this.name, 240 / 2, 130 , 17);
                g.setColor(16747008);
                if (this.active) {
                    g.fillRect(15, 163, 210, 20);
                } else {
                    g.fillRect(15, 183, 210, 20);
                }
                g.setClip(94, 165, 51, 17);
                g.drawImage(this.okImage, 94, 165, 20);
                g.setClip(94, 185, 51, 17);
                g.drawImage(this.okImage, 94, 168, 20);
                PlayerAI.drawImageAt( g,  this.game.iconImage, 2);
            } else if (this.pending == 200) {
                g.drawImage(this.cloudImage, 240 / 2, 130, 17);
                g.setColor(16747008);
                if (this.active) {
                    g.fillRect(15, 163, 210, 20);
                } else {
                    g.fillRect(15, 183, 210, 20);
                }
                g.setClip(104, 165, 32, 17);
                g.drawImage(this.game.yesnoImage, 104, 165, 20);
                g.setClip(104, 185, 32, 17);
                g.drawImage(this.game.yesnoImage, 72, 185, 20);
            } else {
                if (this.pending - 45 < 7) {
                    if (this.multiplier == 1) {
                        AnimatePlayer.setClipRect(15, 100+(120-120*(this.pending-45)/7)/2 + 5 , 210, 120*(this.pending-45)/7 - 10);
                    } else if (this.multiplier == 2) {
                        AnimatePlayer.setClipRect(10+(220-220*(this.pending-45)/7)/2 + 5, 105, 220*(this.pending-45)/7 - 10, 110);
                    } else if (this.multiplier == 3) {
                        AnimatePlayer.setClipRect(10+(220-220*(this.pending-45)/7)/2 + 5, 100+(120-120*(this.pending-45)/7)/2 + 5, 220*(this.pending-45)/7 - 10, 120*(this.pending-45)/7 - 10);
                    }
                } else {
                    AnimatePlayer.setClipRect(15, 105, 210, 110);
                }
                for (row = 0; row < 3 ; ++row) {
                    AnimatePlayer.intersectClip(g, 135 - row * 12, 143 + row * 26, 24, 24, AnimatePlayer.clipBounds[0], AnimatePlayer.clipBounds[1], AnimatePlayer.clipBounds[2], AnimatePlayer.clipBounds[3]);
                    g.drawImage(this.overlayImage, 135 - row * 12 - (23+1) * (2-row) , 143 + row * 25, 0);
                    if (mode == 0) {
                        drawNumber(g, this.backdrop, 163 - row * 12 + (thresholdFor(this.counter2, 2-row)+"").length() * (8), 143 + row * 25 + 6 + 0, thresholdFor(this.counter2, 2-row), 8, 11, true);
                    } else {
                        drawNumber(g, this.backdrop, 163 - row * 12 + (GameCanvas.highScores[this.counter2+15][row]+"").length() * (8), 143 + row * 25 + 6 + 0, GameCanvas.highScores[this.counter2+15][row], 8, 11, true);
                    }
                }

                drawNumber(g, this.number4Image, 210, 116, this.retries, 18, 18 + 5, true);

                AnimatePlayer.intersectClip(g, 25, 120, 67, 58, AnimatePlayer.clipBounds[0], AnimatePlayer.clipBounds[1], AnimatePlayer.clipBounds[2], AnimatePlayer.clipBounds[3]);
                if (this.flashTimer > 0 && (GameCanvas.frameCounter%4)/2 == 0) {
                    g.drawImage(this.bigHeadImage, 25, 120, 0);
                } else {
                    if (mode == 0) {
                        g.drawImage(this.bigHeadImage, 25 - (rankOf(this.counter2, this.retries) + 1) * 67, 120, 0);
                    } else {
                        g.drawImage(this.bigHeadImage, 25 - (rankInTable(this.counter2, this.retries) + 1) * 67, 120, 0);
                    }
                }


            }
        }


        if (this.pending > 53) {
            PlayerAI.drawImageAt( g,  this.game.iconImage, 1);
        }
    }

    private static String replaceCharAt(String str, char c, int index) {
        String str1 = "", str2 = "";
        try {
            if (index != 0) {
                str1 = str.substring(0, index );
            }
            str2 = str.substring(index + 1 );
        } catch (Exception e) {

        }
        return str1 + c + str2;
    }

    private void handleNameKey(int key) {
        if (this.pending == 300) {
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
                    this.active = true;
                    this.pending = 400;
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
                        this.letterIndex = (this.name.charAt(this.name.length() - 1)) - 'A';
                        this.cursorPos = (byte) (this.name.length());
                        this.name = this.name.substring(0, this.name.length() - 1);
                    } else if (this.name.length() == 1) {
                        this.letterIndex = this.name.charAt(0) - 'A';
                        this.cursorPos = 1;
                        this.name = "";
                    }
                    return;
                // Number keys cycle through the letters printed on each key
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                    this.letterIndex = (key - 50 ) * 3 + (++this.letterIndex % 3);
                    return;
                case 55:
                    this.letterIndex = (key - 50 ) * 3 + ((++this.letterIndex) - (key - 50 ) * 3) % 4;
                    if (this.letterIndex < (key - 50 ) * 3) {
                        this.letterIndex = (key - 50 ) * 3;
                    }
                    return;
                case 56:
                    this.letterIndex = (key - 50 ) * 3 + 1 + ((++this.letterIndex) - ((key - 50 ) * 3 + 1)) % 3;
                    if (this.letterIndex < (key - 50 ) * 3 + 1) {
                        this.letterIndex = (key - 50 ) * 3 + 1;
                    }
                    return;
                case 57:
                    this.letterIndex = (key - 50 ) * 3 + 1 + ((++this.letterIndex) - ((key - 50 ) * 3 + 1)) % 4;
                    if (this.letterIndex < (key - 50 ) * 3 + 1) {
                        this.letterIndex = (key - 50 ) * 3 + 1;
                    }
                    return;
            }
        } else if (this.pending == 400) {
            switch (key) {
                case 2:
                case 8:
                case 50:
                case 56:
                    this.active = !this.active;
                    return;
                case 3:
                    this.pending = 300;
                    if (this.name.length() > 1) {
                        this.letterIndex = (this.name.charAt(this.name.length() - 1)) - 'A';
                        this.cursorPos = (byte) (this.name.length());
                        this.name = this.name.substring(0, this.name.length() - 1);
                    } else if (this.name.length() == 1) {
                        this.letterIndex = this.name.charAt(0) - 'A';
                        this.cursorPos = 1;
                        this.name = "";
                    }
                    return;
                case 5:
                case 10:
                    if (this.active) {
                        // Shift lower entries down and insert the new name at its rank
                        for (int i2 = 2; i2 > 2 - rankInTable(this.counter2, this.retries); i2--) {
                            GameCanvas.highScoreNames[this.counter2-1][i2] = GameCanvas.highScoreNames[this.counter2-1][i2-1];
                        }
                        GameCanvas.highScoreNames[this.counter2-1][2 - rankInTable(this.counter2, this.retries)] = this.name;
                        game.addScore(this.counter2+15,this.retries);
                        this.pending = 200;
                    } else {
                        this.pending = 300;
                        if (this.name.length() > 1) {
                            this.letterIndex = (this.name.charAt(this.name.length() - 1)) - 'A';
                            this.cursorPos = (byte) (this.name.length());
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
                case 50:
                case 56:
                    if (this.pending == 200) {
                        this.active = !this.active;
                    }
                    return;
                case 5:
                case 10:
                    if (this.pending < 25 || this.pending < 35 || this.pending < 53) {
                        return;
                    } else {
                        if (this.finalScore != 0) {
                            this.retries += this.finalScore;
                            this.finalScore = 0;
                            return;
                        }
                    }
                    if (this.pending == 200) {
                        if (this.active) {
                            this.state = 46 + this.counter2;
                        } else {
                            if (mode != 0){
                                this.release();
                                GameCanvas.nextState = -12;
                                GameCanvas.inGame = false;
                            }
                        }
                        AnimatePlayer.setClipRect( 0,  0,  240,  320);
                        this.bigHeadImage = null;
                        this.backgroundImage = null;
                        this.cloudImage = null;
                        this.inputImage = null;
                        this.overlayImage = null;
                        this.okImage = null;
                        if (game.pauseFlag) {
                            game.pauseFlag = false;
                            GameCanvas.sound.stop2();
                            GameCanvas.sound.halt();
                        }
                    } else {
                        if (mode != 0 && rankInTable(this.counter2, this.retries) > -1){
                            this.pending = 300;
                            return;
                        }
                        this.pending = 200;
                        this.active = true;
                    }
                    return;
            }
        }
    }

    private static boolean moveToward(Sprite sp, int tx, int ty, int speed) {
        int dx = 0, dy = 0;
        if ((sp.x == tx) && (sp.y == ty)) {
            return false;
        }
        dy = (Math.abs(ty - sp.y) * speed) / (Math.abs(tx - sp.x) + Math.abs(ty - sp.y));
        dx = speed - dy;
        if (dx > Math.abs(sp.x - tx)) {
            dx = Math.abs(sp.x - tx);
        }
        if (dy > Math.abs(sp.y - ty)) {
            dy = Math.abs(sp.y - ty);
        }
        if (sp.x > tx) {
            sp.x -= dx;
        } else if (sp.x < tx) {
            sp.x += dx;
        }
        if (sp.y > ty) {
            sp.y -= dy;
        } else if (sp.y < ty) {
            sp.y += dy;
        }
        if ((sp.x == tx) && (sp.y == ty)) {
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
                return (StageData.scoreTable[stageIndex - 1][1] / 100)*100;
            case 1:
                return ((StageData.scoreTable[stageIndex - 1][1] + (StageData.scoreTable[stageIndex - 1][0] - StageData.scoreTable[stageIndex - 1][1]) * 2/3) / 100)*100;
            case 2:
                return ((StageData.scoreTable[stageIndex - 1][0] + StageData.scoreTable[stageIndex - 1][0] / 5)/100)*100;
            default:
                return 0;
        }
    }

    // Draws the number right-aligned at x, cutting each digit from a horizontal strip image
    public static void drawNumber(Graphics graphics, Image numImage, int x, int y, int score, int l, int w, boolean bound) {
        if (score == 0) {
            if (bound == false) {
                graphics.setClip(x-l, y, l, w);
            } else {
                AnimatePlayer.intersectClip(graphics, x-l, y, l, w, AnimatePlayer.clipBounds[0], AnimatePlayer.clipBounds[1], AnimatePlayer.clipBounds[2], AnimatePlayer.clipBounds[3]);
            }
            graphics.drawImage(numImage, x-l, y, 20);
            return;
        }
        for ( int i = 0, t = 1; score / t > 0; t *= 10, i++ ) {
            if (bound == false) {
                graphics.setClip(x-l*(i+1), y, l, w);
            } else {
                AnimatePlayer.intersectClip(graphics, x-l*(i+1), y, l, w, AnimatePlayer.clipBounds[0], AnimatePlayer.clipBounds[1], AnimatePlayer.clipBounds[2], AnimatePlayer.clipBounds[3]);
            }
            graphics.drawImage(numImage, x-l*(i+1) - score/t%10*l, y, 20);
        }
    }



}
