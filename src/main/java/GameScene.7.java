import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {
	public GameCanvas game;
	public int state;
	public int option;
	public int level = 5;
	public SceneFrame frame = null;
	public Image screenImg;
	public Image mainImg;
	public Image cardImg;
	public static int mode = 0;
	public Sprite[] actors;
	public Effect[] sparks;
	public byte effectCount = 0;
	public byte actorCount = 0;
	public Image[] images;
	public int[] stats;
	public int[][] rects;
	public short[][] down;
	public int finalScore = 0;
	public int timer = 0;
	public int step = 1;
	public int index = 0;
	public byte counter = 0;
	public byte flags;

	private void updateTimers()
	{
		if(GameCanvas.frameCounter % stats[15] == 0)
		{
			int i = 1 + MathUtil.random(stats[16]);
			for(int j = 0; j < i; j++)
				activateBonus(1);

			if(MathUtil.random(100) < 5)
				activateBonus(3 + MathUtil.random(2));
		}
		if(GameCanvas.frameCounter % stats[17] == 0)
		{
			int k = 1 + MathUtil.random(stats[18]);
			for(int l = 0; l < k; l++)
				activateBonus(2);

		}
		clearActors();
		// each cell keeps its phase in the hundreds and its tick count below
		for(int i1 = 4; i1 < 13; i1++)
			switch(stats[i1] / 100)
			{
			case 0: // '\0'
				if(stats[i1] % 100 > 0)
					stats[i1]--;
				break;

			case 1: // '\001'
				stats[i1]++;
				if(stats[i1] % 100 > 40)
				{
					if(stats[i1] % 100 >= 50 + stats[0])
						stats[i1] = 10;
				} else
				if(stats[i1] % 100 >= stats[0])
					stats[i1] = 200;
				break;

			case 2: // '\002'
				stats[i1]++;
				if(stats[i1] % 100 >= stats[1])
					stats[i1] = 150;
				break;

			case 3: // '\003'
				stats[i1]++;
				if(stats[i1] % 100 > 40)
				{
					if(stats[i1] % 100 >= 50 + stats[0])
						stats[i1] = 10;
				} else
				if(stats[i1] % 100 >= stats[0])
					stats[i1] = 400;
				break;

			case 4: // '\004'
				stats[i1]++;
				if(stats[i1] % 100 >= stats[1])
					stats[i1] = 350;
				break;

			case 5: // '\005'
				stats[i1]--;
				if(stats[i1] < 500)
					stats[i1] = 10;
				break;

			case 7: // '\007'
			case 6: // '\006'
				stats[i1]++;
				if(stats[i1] % 100 >= stats[1])
					stats[i1] = 10;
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

	private void paintGrid2(Graphics g)
	{
		if(state == 60)
		{
			if(GameCanvas.frameCounter % 4 / 2 == 0)
				g.drawImage(images[0], 0, 0, 0);
			else
				g.drawImage(images[1], 0, 0, 0);
			for(int i = 0; i < down.length; i++)
			{
				g.setClip(down[i][1], down[i][2], 57, 57);
				g.drawImage(images[down[i][0]], down[i][1] - stats[4 + i] / 100 * 57, down[i][2], 0);
			}

			if(stats[13] > -1)
			{
				stats[14]--;
				if(stats[14] < 0)
					stats[13] = -1;
				g.setClip(20 + down[stats[13]][1], 20 + down[stats[13]][2], 16, 16);
				g.drawImage(images[5], 20 + down[stats[13]][1], 20 + down[stats[13]][2], 0);
			}
			for(int j = 0; j < effectCount; j++)
				if(sparks[j].kind != 0)
					sparks[j].render(g, 0, 0);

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
				g.setClip(20 + down[stats[13]][1], 20 + down[stats[13]][2], 16, 16);
				g.drawImage(images[5], 20 + down[stats[13]][1], 20 + down[stats[13]][2], 0);
			}
		}
		if(GameCanvas.nextState == -5 && state == 60)
			MathUtil.drawOverlay(g, game.iconImage, 3);
	}

	private void tapCell(int i)
	{
		int j;
		if((j = stats[4 + i] / 100) > 0 && j < 5)
		{
			if(j >= 3)
			{
				stats[13] = i;
				stats[14] = 5;
				stats[3] = -1;
			} else
			{
				spawnEffect((short)3, 2, down[i][1] + 30, down[i][2] + 18);
				stats[2] += 25;
				spawnBullet(25, down[i][1] + 32, down[i][2] + 18, 2, 10);
				stats[4 + i] = 503;
				if(level == 2 && stats[2] + mode > LevelData.scoreLimits[13][0])
				{
					level = 1;
					stats[1] = 8;
					stats[15] = 10;
					stats[16] = 5;
					stats[17] = 20;
					stats[18] = 4;
					spawnBullet(0, 110, 160, 1, 15);
				} else
				if(level == 3 && stats[2] + mode > LevelData.scoreLimits[13][1])
				{
					level = 2;
					stats[1] = 15;
					stats[15] = 15;
					stats[16] = 4;
					stats[17] = 50;
					stats[18] = 3;
					spawnBullet(0, 110, 160, 1, 15);
				} else
				if(level == 4 && stats[2] + mode > LevelData.scoreLimits[13][2])
				{
					level = 3;
					stats[1] = 20;
					stats[15] = 20;
					stats[16] = 3;
					stats[17] = 80;
					stats[18] = 2;
					spawnBullet(0, 110, 160, 1, 15);
				} else
				if(level == 5 && stats[2] + mode > LevelData.scoreLimits[13][3])
				{
					level = 4;
					stats[1] = 25;
					stats[15] = 25;
					stats[16] = 2;
					stats[17] = 100;
					stats[18] = 2;
					spawnBullet(0, 110, 160, 1, 15);
				}
				switch(level)
				{
				case 1: // '\001'
					stats[3] += 25;
					break;

				case 2: // '\002'
					stats[3] += 40;
					break;

				case 3: // '\003'
					stats[3] += 60;
					break;

				case 4: // '\004'
					stats[3] += 80;
					break;

				case 5: // '\005'
					stats[3] += 100;
					break;
				}
				if(stats[3] > 1000)
					stats[3] = 1000;
			}
		} else
		if(j == 6)
		{
			spawnEffect((short)3, 2, down[i][1] + 30, down[i][2] + 18);
			spawnEffect((short)60, 2, down[i][1] + 32, down[i][2] + 18);
			stats[3] = 1000;
			stats[i + 4] = 10;
		} else
		if(j == 7)
		{
			for(int k = 4; k < 13; k++)
				switch(stats[k] / 100)
				{
				case 1: // '\001'
				case 2: // '\002'
				case 3: // '\003'
				case 4: // '\004'
				case 6: // '\006'
				case 7: // '\007'
					spawnEffect((short)3, 2, down[k - 4][1] + 30, down[k - 4][2] + 18);
					stats[2] += 25;
					spawnBullet(25, down[k - 4][1] + 32, down[k - 4][2] + 18, 2, 10);
					stats[k] = 10;
					stats[3] += 30;
					if(stats[3] > 1000)
						stats[3] = 1000;
					break;
				}

		}
	}

	private void handleKey(int i)
	{
		// keys '1'..'9' pick a cell
		if(i > 48 && i < 58)
		{
			tapCell(i - 49);
			return;
		}
		switch(i)
		{
		case 10: // '\n'
			game.menuIndex = 1;
			GameCanvas.nextState = -4;
			return;
		}
	}

	private void resetGame()
	{
		onStageComplete();
		for(int i = 0; i < effectCount; i++)
			if(sparks[i].kind != 0)
				sparks[i].kind = 0;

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

	private void fillGrid(int i, int j, int k)
	{
		short grid[][] = new short[j][i];
		do
		{
			if(i * j % stats[7] == 0)
				break;
			stats[7]--;
		} while(true);
		short kind = 0;
		for(int l = 0; l < (i * j) / stats[7]; l++)
		{
			kind++;
			if(kind > k)
				kind = 1;
			for(int i1 = 0; i1 < stats[7]; i1++)
			{
				int j1 = MathUtil.random(i);
				int k1 = MathUtil.random(j);
				if(grid[k1][j1] != 0)
				{
					// cell taken: walk forward to the next free one
					for(int l1 = 0; l1 < i * j; l1++)
					{
						j1++;
						if(j1 >= i)
						{
							j1 = 0;
							k1++;
							if(k1 >= j)
								k1 = 0;
						}
						if(grid[k1][j1] != 0)
							continue;
						grid[k1][j1] = kind;
						break;
					}

				} else
				{
					grid[k1][j1] = kind;
				}
			}

		}

		down = grid;
	}

	private void updatePuzzle()
	{
		clearActors();
		int i = 0;
		int j = 0;
		int k = 0;
		int l = 0;
		for(int i1 = 0; i1 < stats[9]; i1++)
		{
			for(int l2 = 0; l2 < stats[8]; l2++)
				switch(down[i1][l2] / 10)
				{
				case 0: // '\0'
					i++;
					break;

				case 1: // '\001'
				case 2: // '\002'
					down[i1][l2] += 10;
					break;

				case 3: // '\003'
					if(l == 0)
						l = down[i1][l2] % 10;
					else
					if(l != down[i1][l2] % 10)
						l = -1;
					k++;
					break;

				case 4: // '\004'
					j++;
					break;

				case 14: // '\016'
					down[i1][l2] -= 140;
					stats[1]--;
					break;

				case 5: // '\005'
				case 6: // '\006'
				case 7: // '\007'
				case 8: // '\b'
				case 9: // '\t'
				case 10: // '\n'
				case 11: // '\013'
				case 12: // '\f'
				case 13: // '\r'
					down[i1][l2] += 10;
					break;
				}

		}

		int j2 = (240 - stats[8] * 55) / 2;
		int i3 = 25 + (297 - stats[9] * 65) / 2;
		if(l > 0 && k == stats[7])
		{
			for(int j1 = 0; j1 < stats[9]; j1++)
			{
				for(int i2 = 0; i2 < stats[8]; i2++)
					if(down[j1][i2] / 10 == 3)
					{
						down[j1][i2] += 10;
						stats[2] += 15;
						stats[3] += 50;
						if(stats[3] > 1000)
							stats[3] = 1000;
						spawnEffect((short)3, 2, j2 + 55 * i2 + 25, i3 + 65 * j1 + 28);
						spawnBullet(15, j2 + 55 * i2 + 25, i3 + 65 * j1 + 28, 2, 10);
						stats[1]--;
					}

			}

		} else
		if(l == -1)
		{
			for(int k1 = 0; k1 < stats[9]; k1++)
			{
				for(int i2 = 0; i2 < stats[8]; i2++)
					if(down[k1][i2] / 10 == 3)
						down[k1][i2] += 20;

			}

		}
		if(j >= stats[9] * stats[8])
		{
			spawnBullet(0, 120, 160, 1, 15);
			stats[3] += 200;
			if(stats[3] > 1000)
				stats[3] = 1000;
			stats[0] = 2;
			for(int l1 = 0; l1 < stats[9]; l1++)
			{
				for(int k2 = 0; k2 < stats[8]; k2++)
					down[l1][k2] = (short)(60 + down[l1][k2] % 10);

			}

		}
		if(i >= stats[9] * stats[8] && stats[0] == 2)
		{
			level++;
			switch(level)
			{
			case 1: // '\001'
			default:
				stats[6] = 5;
				stats[7] = 2;
				stats[10] += 5;
				break;

			case 2: // '\002'
				stats[10] = 20;
				break;

			case 3: // '\003'
			case 4: // '\004'
				stats[6] = 3;
				stats[7] = 2;
				stats[10] = 25;
				break;

			case 5: // '\005'
			case 6: // '\006'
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

	private void paintPuzzle(Graphics g)
	{
		if(state == 61)
		{
			g.drawImage(images[0], 0, 0, 0);
			int i = (240 - stats[8] * 55) / 2;
			int j = 32 + (297 - stats[9] * 65) / 2;
			for(int k = 0; k < stats[9]; k++)
			{
				for(int j1 = 0; j1 < stats[8]; j1++)
					switch(down[k][j1] / 10)
					{
					case 0: // '\0'
						g.setClip(i + 55 * j1, j + 65 * k, 50, 60);
						g.drawImage(images[1], i + 55 * j1, j + 65 * k, 0);
						break;

					case 1: // '\001'
					case 2: // '\002'
					case 13: // '\r'
					case 14: // '\016'
						g.setClip(i + 55 * j1, j + 65 * k, 50, 60);
						g.drawImage(images[1], (i + 55 * j1) - 50, j + 65 * k, 0);
						break;

					case 3: // '\003'
					case 4: // '\004'
					case 5: // '\005'
					case 6: // '\006'
					case 7: // '\007'
					case 8: // '\b'
					case 9: // '\t'
					case 10: // '\n'
					case 11: // '\013'
					case 12: // '\f'
						g.setClip(i + 55 * j1, j + 65 * k, 50, 60);
						g.drawImage(images[1], (i + 55 * j1) - 100, j + 65 * k, 0);
						g.setClip(i + 55 * j1, j + 65 * k + 7, 49, 44);
						g.drawImage(images[2], (i + 55 * j1) - (down[k][j1] % 10 - 1) * 49, j + 65 * k + 7, 0);
						break;
					}

			}

			drawFrame(g, images[3], (i + 55 * stats[4]) - 4, (j + 65 * stats[5]) - 4, 58, 68);
			for(int l = 0; l < effectCount; l++)
				if(sparks[l].kind != 0)
					sparks[l].render(g, 0, 0);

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
			MathUtil.drawOverlay(g, game.iconImage, 3);
	}

	private void moveCursor(int i)
	{
		switch(i)
		{
		case 2: // '\002'
		case 50: // '2'
			stats[5]--;
			if(stats[5] <= -1)
				stats[5] = stats[9] - 1;
			return;

		case 8: // '\b'
		case 56: // '8'
			stats[5]++;
			if(stats[5] >= stats[9])
				stats[5] = 0;
			return;

		case 4: // '\004'
		case 52: // '4'
			stats[4]--;
			if(stats[4] <= -1)
				stats[4] = stats[8] - 1;
			return;

		case 6: // '\006'
		case 54: // '6'
			stats[4]++;
			if(stats[4] >= stats[8])
				stats[4] = 0;
			return;

		case 5: // '\005'
		case 53: // '5'
			if(stats[1] < stats[7] && down[stats[5]][stats[4]] / 10 == 0)
			{
				down[stats[5]][stats[4]] += 10;
				stats[1]++;
			}
			return;

		case 10: // '\n'
			game.menuIndex = 1;
			GameCanvas.nextState = -4;
			return;
		}
	}

	public static void drawFrame(Graphics g, Image image, int i, int j, int k, int l)
	{
		g.setClip(i, j, 18, 18);
		g.drawImage(image, i, j, 0);
		g.setClip((i + k) - 18, j, 18, 18);
		g.drawImage(image, (i + k) - 36, j, 0);
		g.setClip((i + k) - 18, (j + l) - 18, 18, 18);
		g.drawImage(image, (i + k) - 36, (j + l) - 36, 0);
		g.setClip(i, (j + l) - 18, 18, 18);
		g.drawImage(image, i, (j + l) - 36, 0);
	}

	private void initBattle()
	{
		onStageComplete();
		if(mode == 0)
		{
			level = 5;
		} else
		{
			level = 5;
			mode = 1;
		}
		rects = new int[][] {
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
		addActor(0, 0, 2, 2, 120, 320, 0, 8, 0, 0, 0);
		actors[0].setAction(2);
	}

	private void updateEnemies()
	{
		int i = 1 + MathUtil.random(6);
		if(stats[6] > 0)
		{
			stats[6]--;
			if(stats[6] > 30 && stats[6] % 2 == 0)
			{
				short type = (short)(14 + MathUtil.random(4) * 2);
				for(int i1 = 0; i1 < 5; i1++)
				{
					int k1;
					if((k1 = addActor(-1, type, 2, 2, MathUtil.random(2) * 300 - 30, MathUtil.random(380) - 30, 3, 2, 0, 30, 1)) <= -1 || findNearby(k1, actors, null) <= -1)
						break;
					actors[k1].state = 0;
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
					short type = (short)(14 + MathUtil.random(4) * 2);
					for(int k = 0; k < 5; k++)
					{
						int i3;
						if(MathUtil.random(100) < 3)
							i3 = addActor(-1, type, 2, 2, MathUtil.random(2) * 300 - 30, MathUtil.random(380) - 30, 3, 2, 0, 30, 7 + MathUtil.random(2));
						else
							i3 = addActor(-1, type, 2, 2, MathUtil.random(2) * 300 - 30, MathUtil.random(380) - 30, 3, 2, 0, 30, i);
						if(i3 <= -1 || findNearby(i3, actors, null) <= -1)
							break;
						actors[i3].state = 0;
					}

				}
				stats[2]--;
			}
		}
		clearActors();
		if(advanceSprites(true) > 0)
		{
			stats[0] -= 100 + (5 - level) * 25;
			stats[4] = 0;
		}
		for(int j3 = 1; j3 < actorCount; j3++)
			if(actors[j3].state != 0 && Math.abs(actors[j3].posX - 120) < 80 && actors[j3].flagA < 6 + (24 - level * 2))
				actors[j3].flagA++;

		if(stats[0] <= 0)
		{
			finalScore = stats[1];
			if(mode == 0)
				game.addScore(3, stats[1]);
			for(int k3 = 0; k3 < actors.length; k3++)
				actors[k3].state = 0;

			state = 42;
		} else
		{
			stats[0] -= 3;
		}
		if(actors[0].flagA == 1)
		{
			if(actors[0].action == 2 || actors[0].action == 6)
			{
				actors[0].posX += 4;
				if(actors[0].action != 6)
					actors[0].setAction(6);
				if(actors[0].posX > 224)
				{
					actors[0].flagA = -21;
					actors[0].setAction(2);
				}
			}
		} else
		if(actors[0].flagA == -1)
		{
			if(actors[0].action == 2 || actors[0].action == 7)
			{
				actors[0].posX -= 4;
				if(actors[0].action != 7)
					actors[0].setAction(7);
				if(actors[0].posX < 26)
				{
					actors[0].flagA = 21;
					actors[0].setAction(2);
				}
			}
		} else
		if(actors[0].flagA > 1)
		{
			actors[0].flagA--;
		} else
		if(actors[0].flagA < -1)
			actors[0].flagA++;
	}

	private void paintBattle(Graphics g)
	{
		if(state == 62)
		{
			g.drawImage(images[0], 0, 0, 0);
			AnimatePlayer.setClipRect(0, 0, 240, 320);
			if(stats[4] > 1)
			{
				int i = (240 - (89 + new StringBuffer().append(stats[4]).toString().length() * 12)) / 2;
				if(stats[5] > 0)
				{
					AnimatePlayer.clipTo(g, i, 40, 89, 27);
					g.drawImage(images[4], i, 13, 0);
					drawNumber(g, images[3], 6 + (i + 89 + new StringBuffer().append(stats[4]).toString().length() * 12), 40, stats[4], 18, 23, true);
					stats[5]--;
				} else
				{
					AnimatePlayer.clipTo(g, i, 40, 89, 27);
					if(GameCanvas.frameCounter % 2 == 0)
						g.drawImage(images[4], i, 40, 0);
					else
						g.drawImage(images[4], i, 13, 0);
					drawNumber(g, images[3], 2 + (i + 89 + new StringBuffer().append(stats[4]).toString().length() * 12), 40, stats[4], 18, 23, true);
				}
			}
			drawFrame(g, images[5], rects[0][0], rects[0][1], rects[0][2], rects[0][3]);
			for(int j = 1; j < actorCount; j++)
			{
				if(actors[j].state != 0)
				{
					actors[j].draw(g, 0, 0);
					if(actors[j].lastState == 7)
					{
						AnimatePlayer.clipTo(g, actors[j].posX - 18, actors[j].posY + 4, 36, 30);
						g.drawImage(images[7], actors[j].posX - 18, actors[j].posY + 4, 0);
					} else
					if(actors[j].lastState == 8)
					{
						AnimatePlayer.clipTo(g, actors[j].posX - 18, actors[j].posY + 4, 36, 30);
						g.drawImage(images[7], (actors[j].posX - 18) - 144, actors[j].posY + 4, 0);
					}
					drawNumber(g, screenImg, actors[j].posX + 4, actors[j].posY - 7, actors[j].lastState, 8, 11, true);
				}
			}

			for(int i1 = 0; i1 < effectCount; i1++)
				if(sparks[i1].kind != 0)
					sparks[i1].render(g, 0, 0);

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
			MathUtil.drawOverlay(g, game.iconImage, 3);
	}

}
