public final class ResourceTables {
	public static final short[] spriteKeys = {
			0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
			10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
			20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
			30, 31, 32, 33, 62, 34, 35, 36, 37, 38,
			39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
			49, 50, 51, 52, 53, 54, 55, 56, 57, 58,
			59, 60, 61};

	public static final String[] spriteNames = {
			"houzi",
			"qiqiu1",
			"qiqiu2",
			"texiao1",
			"sprite_shuiguo1",
			"sprite_shuiguo2",
			"sprite_shuiguo3",
			"sprite_shuiguo4",
			"sprite_shuiguo5",
			"sprite_shuiguo6",
			"sprite_huaduo",
			"sprite_yezi",
			"texiao2",
			"texiao3",
			"sprite_xingxing1",
			"texiao_yanhuo1",
			"sprite_xingxing2",
			"texiao_yanhuo2",
			"sprite_xingxing3",
			"texiao_yanhuo3",
			"sprite_xingxing4",
			"texiao_yanhuo4",
			"houzi_move",
			"yeshu",

			"ditu1_shuiguo",
			"ditu1_xiangjiao",
			"ditu1_qiqiu",
			"ditu1_caiyezi",
			"ditu_yun",
			"yazi_youyong",
			"xiaoyu1",
			"xiaoyu2",
			"xiaoyu3",
			"eyu",
			"shayu",
			"shirenyu1",
			"shirenyu2",
			"yazi_fei",
			"yazi_move",
			"ditu2_buyu",
			"ditu2_dayazi",
			"ditu2_shirenyu",
			"ditu2_yazi",
			"houzi_tiao",
			"sprite_yezi2",
			"texiao8",
			"ban",
			"qie",
			"bingkuai1",
			"bingkuai2",
			"bingkuai3",
			"qie_pao",
			"zhuzi1",
			"zhuzi2",
			"zhuzi3",
			"zhuzi4",
			"zhuzi5",
			"qie_move",
			"liwu1",
			"liwu2",
			"liwu3",
			"zhong",
			"liwu4"
	};

	public static final byte[][] tileGrid = {
			{3, 8, 2, 4},
			{15, 16, 7, 8},
			{9, 10, 11, 12},
			{13, 14, 15, 16}};

	public static final short[][] scoreTable = {
			{5000, 2500, 500, 100},
			{2000, 1000, 300, 100},
			{3000, 1200, 300, 60},
			{2500, 1000, 250, 30},

			{4000, 1200, 400, 100},
			{4500, 2000, 1000, 300},
			{3000, 1500, 600, 60},
			{5000, 2000, 800, 30},

			{2500, 1000, 250, 30},
			{3000, 1200, 300, 50},
			{4500, 2300, 1000, 500},
			{2500, 1000, 250, 30},

			{2500, 1000, 250, 30},
			{4500, 2300, 900, 450},
			{2500, 1000, 250, 30},
			{2500, 1000, 250, 30}
	};

	static {
		// These tables are built but never used.
		short[] offsetTable = {46, 122, 0, 122, 60, 32};
		short[] sizeTable = {65, 85, 100, 130, 25, 140, 125, 60};
		short[] marginTable = {14, 60, 68, 54};
		(new String[1])[0] = "";
	}
}
