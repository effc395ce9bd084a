import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {
	public GameCanvas game;
	public int state;

	public int counter;
	public int level = 5;
	public AnimateHolder overlay = null;

	public Image barFill;

	public Image backdrop;

	public Image backgroundImage;

	public Image cloudImage;

	public Image inputImage;

	public Image okImage;

	public static int mode = 0;
	public Sprite[] actors;
	public Effect[] effects;
	public byte effectCount = 0;
	public byte actorCount = 0;

	public short[] lanes;
	public Image[] images;
	public String[] labels;
	public int[] stats;
	public short[][] grid;

	public int finalScore = 0;

	private void update() {
		this.clearActors();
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
						this.spawnBullet(this.level * 50, this.actors[this.stats[5]].posX,
								this.actors[this.stats[5]].posY - 16, 2, 10);
						this.actors[this.stats[5]].posY = this.actors[this.stats[4]].posY
								- this.actors[this.stats[4]].computeBox(50)[3];
						this.stats[4] = this.stats[5];
						this.stats[5] = this.addActor(-1, 47 + MathUtil.randomBelow(3), 2, 2, this.actors[0].posX, 85,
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
							this.spawnBullet(60 - Math.abs(offset) * 6 + this.level * 15, this.actors[this.stats[5]].posX,
									this.actors[this.stats[5]].posY - 16, 2, 10);
							this.actors[this.stats[5]].posY = this.actors[this.stats[4]].posY
									- this.actors[this.stats[4]].computeBox(50)[3];
							this.stats[4] = this.stats[5];
							this.stats[10] = 10;
							if (this.actors[this.stats[4]].posY > 120) {
								this.stats[5] = this.addActor(-1, 47 + MathUtil.randomBelow(3), 2, 2, this.actors[0].posX,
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
				this.spawnBullet(0, 120, 160, 1, 15);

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
						if (this.actors[i].flagA < 18) {
							this.actors[i].flagA++;
						}

						if (this.stats[0] > 0) {
							this.actors[i].posX += 3;
						} else {
							this.actors[i].posX -= 3;
						}

						this.actors[i].posY += this.actors[i].flagA;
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
				this.stats[5] = this.addActor(-1, 47 + MathUtil.randomBelow(3), 2, 2, this.actors[0].posX, 85, 0, 4, 0,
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

	private void paintGame2(Graphics graphics) {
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
				MathUtil.drawImageAt(graphics, this.game.iconImage, 3);
			}
		}
	}

	private void handleKey3(int key) {
		switch (key) {
			case 5 :
			case 53 :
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

	private void initLevel() {
		this.resetScene();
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

		this.spawnItem(-1);
	}

	private int spawnItem(int slot) {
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
		this.grid[slot][1] = (short) (10 + MathUtil.randomBelow(190));
		this.grid[slot][2] = (short) (-10 - MathUtil.randomBelow(10));
		this.grid[slot][3] = 0;
		this.grid[slot][4] = 1;
		this.grid[slot][5] = 0;
		this.grid[slot][6] = (short) (MathUtil.randomBelow(9) + 1);
		this.grid[slot][3] = (short) (MathUtil.randomBelow(9) + 1);
		if (MathUtil.randomBelow(100) < 4) {
			this.grid[slot][8] = 1;
		} else {
			this.grid[slot][8] = 0;
		}

		return slot;
	}

	private void updateFalling() {
		if (GameCanvas.frameCounter % (7 + (this.level - 1) * 4) == 0) {
			this.spawnItem(-1);
		}

		this.clearActors();
		this.advanceSprites(false);

		int i;
		int speed;
		for (i = 0; i < this.grid.length; i++) {
			if (this.grid[i][0] == 1) {
				// the item whose number is being typed falls slower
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
				this.scoreItem(this.stats[4]);
				this.stats[5] = 2;
			}
		}

		if (this.actors[0].flagA == 1) {
			if (this.actors[0].action == 2 || this.actors[0].action == 6) {
				this.actors[0].posX += 3;
				if (this.actors[0].action != 6) {
					this.actors[0].setAction(6);
				}

				if (this.actors[0].posX > 224) {
					this.actors[0].flagA = -21;
					this.actors[0].setAction(2);
					return;
				}
			}
		} else if (this.actors[0].flagA == -1) {
			if (this.actors[0].action == 2 || this.actors[0].action == 7) {
				this.actors[0].posX -= 3;
				if (this.actors[0].action != 7) {
					this.actors[0].setAction(7);
				}

				if (this.actors[0].posX < 35) {
					this.actors[0].flagA = 21;
					this.actors[0].setAction(2);
					return;
				}
			}
		} else {
			if (this.actors[0].flagA > 1) {
				this.actors[0].flagA--;
				return;
			}

			if (this.actors[0].flagA < -1) {
				this.actors[0].flagA++;
			}
		}
	}

	private void paintFalling(Graphics graphics) {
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

					drawNumber(graphics, this.backdrop, this.grid[i][1] + 21 + this.grid[i][3],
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
				graphics.drawImage(this.images[5], 120, 160, 17);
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
				MathUtil.drawImageAt(graphics, this.game.iconImage, 3);
			}
		}
	}

	private boolean scoreItem(int code) {
		boolean found = false;

		for (int i = 0; i < this.grid.length; i++) {
			// -10000 hits every falling item at once
			if (this.grid[i][0] == 1 && (this.grid[i][6] == code || code == -10000)) {
				if (code == -10000) {
					this.grid[i][5] = 7;
				}

				this.grid[i][5]++;
				found = true;
				if (this.grid[i][5] > 7) {
					this.grid[i][0] = 2;
					this.stats[2] += 25;
					this.spawnBullet(25, this.grid[i][1] + 10, this.grid[i][2], 2, 10);
					if (this.level == 2 && this.stats[2] + mode > ResourceTables.scoreTable[9][0]) {
						this.level = 1;
						this.stats[6] = 28;
						this.spawnBullet(0, 110, 160, 1, 15);
					} else if (this.level == 3 && this.stats[2] + mode > ResourceTables.scoreTable[9][1]) {
						this.level = 2;
						this.stats[6] = 24;
						this.spawnBullet(0, 110, 160, 1, 15);
					} else if (this.level == 4 && this.stats[2] + mode > ResourceTables.scoreTable[9][2]) {
						this.level = 3;
						this.stats[6] = 20;
						this.spawnBullet(0, 110, 160, 1, 15);
					} else if (this.level == 5 && this.stats[2] + mode > ResourceTables.scoreTable[9][3]) {
						this.level = 4;
						this.stats[6] = 15;
						this.spawnBullet(0, 110, 160, 1, 15);
					}

					if (code != -10000 && this.grid[i][8] != 0) {
						this.scoreItem(-10000);
					}
				}
			}
		}

		return found;
	}

	private void handleDigitKey(int key) {
		if (key > 48 && key < 58) {
			if (this.stats[1] < 1) {
				this.stats[4] = key - 48;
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

	public final void resetSelection() {
		this.stats[4] = 0;
		this.stats[5] = 5;
	}

	private void startLevel() {
		this.resetScene();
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
				this.grid[column][row] = (byte) this.addActor(-1, 51 + MathUtil.randomBelow(this.stats[12]), 2, 2,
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

	private void restoreSprites(boolean keep) {
		for (int i = 6; i < this.actorCount; i++) {

			if (this.actors[i].animId < 0) {
				this.actors[i].animId = this.actors[i].animId * -1;
				if (!keep) {
					this.actors[i].lastState = -1;
				}
			}
		}
	}

	private void floodFill(int col, int row, int code, int depth) {
		boolean[] linked = new boolean[4];

		// neighbours are visited in a shuffled order
		byte[] order = { 2, 1, 4, 3 };

		for (int i = 0; i < 3; i++) {
			byte first = (byte) MathUtil.randomBelow(4);
			byte second = (byte) MathUtil.randomBelow(4);
			byte swap = order[first];
			order[first] = order[second];
			order[second] = swap;
		}

		if (this.actors[this.grid[col][row]].animId > 0) {
			this.actors[this.grid[col][row]].animId = this.actors[this.grid[col][row]].animId * -1;
			this.actors[this.grid[col][row]].lastState = depth;
			this.stats[11]++;
		}

		if (col > 0 && this.actors[this.grid[col - 1][row]].animId == code) {
			this.actors[this.grid[col - 1][row]].animId = this.actors[this.grid[col - 1][row]].animId * -1;
			this.actors[this.grid[col - 1][row]].lastState = depth;
			this.stats[11]++;
			linked[0] = true;
		}

		if (col < this.grid.length - 1 && this.actors[this.grid[col + 1][row]].animId == code) {
			this.actors[this.grid[col + 1][row]].animId = this.actors[this.grid[col + 1][row]].animId * -1;
			this.actors[this.grid[col + 1][row]].lastState = depth;
			this.stats[11]++;
			linked[1] = true;
		}

		if (row < this.grid[0].length - 1 && this.actors[this.grid[col][row + 1]].animId == code) {
			this.actors[this.grid[col][row + 1]].animId = this.actors[this.grid[col][row + 1]].animId * -1;
			this.actors[this.grid[col][row + 1]].lastState = depth;
			this.stats[11]++;
			linked[2] = true;
		}

		if (row > 0 && this.actors[this.grid[col][row - 1]].animId == code) {
			this.actors[this.grid[col][row - 1]].animId = this.actors[this.grid[col][row - 1]].animId * -1;
			this.actors[this.grid[col][row - 1]].lastState = depth;
			this.stats[11]++;
			linked[3] = true;
		}

		for (int i = 0; i < 4; i++) {
			switch (order[i]) {
				case 1 :
					if (linked[0]) {
						this.floodFill(col - 1, row, code, depth + 1);
					}
					break;
				case 2 :
					if (linked[1]) {
						this.floodFill(col + 1, row, code, depth + 1);
					}
					break;
				case 3 :
					if (linked[2]) {
						this.floodFill(col, row + 1, code, depth + 1);
					}
					break;
				case 4 :
					if (linked[3]) {
						this.floodFill(col, row - 1, code, depth + 1);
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
			this.grid[column][0] = (byte) this.addActor(-1, 51 + MathUtil.randomBelow(this.stats[12]), 2, 2,
					this.stats[5] + column * this.stats[7], this.stats[6], 0, 0, 0, 0, -1);
		}

		this.stats[13] = this.stats[8];
	}

	private void checkStuck() {
		for (int column = 0; column < 7; column++) {
			for (int row = 15; row >= 10; row--) {
				if (this.grid[column][row] > 0 && this.actors[this.grid[column][row]].state > 1
						&& this.actors[this.grid[column][row]].lastState < 0) {
					this.stats[16] = 3;
				}
			}
		}
	}

}
