/*
 * Holds one array per category, each with twelve keys in display order; the key at position p ends
 * in p + 1, so sticker3_1 sits at position 0.
 */
package com.torrolin.textoverphoto.main;

/**
 * Keys of the sticker art of the seven sticker categories, for JniUtils.decryptResourceJNI. In
 * each category the stickers after the tenth (position > 9) are premium.
 */
public class StickerConstants {
    /**
     * Positions 10 and 11, sticker1_11 and sticker1_12, are this category's two premium entries;
     * the same two positions hold the premium entries in every array below.
     */
    public static String[] cate1Stickers = {"sticker1_1", "sticker1_2", "sticker1_3", "sticker1_4", "sticker1_5", "sticker1_6",
            "sticker1_7", "sticker1_8", "sticker1_9", "sticker1_10", "sticker1_11", "sticker1_12"};
    public static String[] cate2Stickers = {"sticker2_1", "sticker2_2", "sticker2_3", "sticker2_4", "sticker2_5", "sticker2_6",
            "sticker2_7", "sticker2_8", "sticker2_9", "sticker2_10", "sticker2_11", "sticker2_12"};
    public static String[] cate3Stickers = {"sticker3_1", "sticker3_2", "sticker3_3", "sticker3_4", "sticker3_5", "sticker3_6",
            "sticker3_7", "sticker3_8", "sticker3_9", "sticker3_10", "sticker3_11", "sticker3_12"};
    public static String[] cate4Stickers = {"sticker4_1", "sticker4_2", "sticker4_3", "sticker4_4", "sticker4_5", "sticker4_6",
            "sticker4_7", "sticker4_8", "sticker4_9", "sticker4_10", "sticker4_11", "sticker4_12"};
    public static String[] cate5Stickers = {"sticker5_1", "sticker5_2", "sticker5_3", "sticker5_4", "sticker5_5", "sticker5_6",
            "sticker5_7", "sticker5_8", "sticker5_9", "sticker5_10", "sticker5_11", "sticker5_12"};
    public static String[] cate6Stickers = {"sticker6_1", "sticker6_2", "sticker6_3", "sticker6_4", "sticker6_5", "sticker6_6",
            "sticker6_7", "sticker6_8", "sticker6_9", "sticker6_10", "sticker6_11", "sticker6_12"};
    /**
     * A key added to any of these arrays past position 9 becomes premium through the position
     * rule, not through anything in its name.
     */
    public static String[] cate7Stickers = {"sticker7_1", "sticker7_2", "sticker7_3", "sticker7_4", "sticker7_5", "sticker7_6",
            "sticker7_7", "sticker7_8", "sticker7_9", "sticker7_10", "sticker7_11", "sticker7_12"};
}
