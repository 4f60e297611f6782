/*
 * Holds fixed arrays of integer ids, plus named int positions into them, so code can read one
 * entry by its place in the matching array instead of searching for it. Each index constant
 * belongs to the array that shares its prefix: layoutAttrsIndex4 is only meaningful against
 * layoutAttrs, where it selects 2130968869. The values in every array run in ascending order, and
 * the positions follow that order. Inserting or removing a value therefore shifts every later
 * position, and each index constant that depends on it must be renumbered. The same id can sit in
 * several arrays at different positions.
 */
package app.res.ids;

// Styleable attribute arrays and the indices into them.
public final class AttrIds {

    /**
     * paddingAttrsIndex3 is the last position of the four-entry paddingAttrs and selects
     * 2130968654. Indices are grouped here by position value across arrays rather than by array,
     * so one array's indices are spread through the class.
     */
    public static final int paddingAttrsIndex3 = 3;
    /**
     * gradientAttrsIndex10 to 15 continue the run of positions 0 to 9 declared further down; index
     * 15 selects 2130969236, the final entry of gradientAttrs.
     */
    public static final int gradientAttrsIndex10 = 10;
    /**
     * dotsAttrsIndex13 to 24 finish the 25-entry dotsAttrs, whose positions 0 to 12 appear lower
     * in the class; position 24 selects 2130969273.
     */
    public static final int dotsAttrsIndex13 = 13;
    /**
     * spinnerAttrsIndex26 and 27 point at the last two of the 28 entries in spinnerAttrs,
     * 2130969143 and 2130969144.
     */
    public static final int spinnerAttrsIndex26 = 26;

    public static final int gradientAttrsIndex11 = 11;
    public static final int dotsAttrsIndex14 = 14;
    public static final int spinnerAttrsIndex27 = 27;

    /**
     * layoutAttrsIndex0 to 15 cover all 16 entries of layoutAttrs. As static final ints with
     * literal values, these are compile-time constants that javac copies into every class that
     * reads them, so an edited value only reaches those classes after they are recompiled.
     */
    public static final int layoutAttrsIndex0 = 0;
    public static final int gradientAttrsIndex12 = 12;
    public static final int dotsAttrsIndex15 = 15;

    public static final int layoutAttrsIndex1 = 1;
    public static final int gradientAttrsIndex13 = 13;
    public static final int dotsAttrsIndex16 = 16;
    /**
     * badgeAttrsIndex0 to 2 match the three entries of badgeAttrs: 16842804, 2130968862 and
     * 2130968863.
     */
    public static final int badgeAttrsIndex0 = 0;

    public static final int layoutAttrsIndex2 = 2;
    public static final int gradientAttrsIndex14 = 14;
    public static final int dotsAttrsIndex17 = 17;
    public static final int badgeAttrsIndex1 = 1;

    public static final int layoutAttrsIndex3 = 3;
    public static final int gradientAttrsIndex15 = 15;
    public static final int dotsAttrsIndex18 = 18;
    public static final int badgeAttrsIndex2 = 2;

    public static final int layoutAttrsIndex4 = 4;
    public static final int dotsAttrsIndex19 = 19;

    public static final int layoutAttrsIndex5 = 5;
    /**
     * switchAttrsIndex0 and seekAttrsIndex0 both select 2130969362, because switchAttrs and
     * seekAttrs each hold only that one value.
     */
    public static final int switchAttrsIndex0 = 0;
    public static final int dotsAttrsIndex20 = 20;

    public static final int layoutAttrsIndex6 = 6;
    public static final int dotsAttrsIndex21 = 21;

    public static final int layoutAttrsIndex7 = 7;
    public static final int seekAttrsIndex0 = 0;
    public static final int dotsAttrsIndex22 = 22;

    public static final int layoutAttrsIndex8 = 8;
    public static final int dotsAttrsIndex23 = 23;

    public static final int layoutAttrsIndex9 = 9;
    /**
     * textAttrsIndex0 to 12 cover all 13 entries of textAttrs. Index 3 selects 2130968861, the
     * same value that themeAttrsIndex3, viewAttrsIndex3, listAttrsIndex3 and fontAttrsIndex0
     * select in their own arrays.
     */
    public static final int textAttrsIndex0 = 0;
    public static final int dotsAttrsIndex24 = 24;

    public static final int layoutAttrsIndex10 = 10;
    public static final int textAttrsIndex1 = 1;

    public static final int layoutAttrsIndex11 = 11;
    public static final int textAttrsIndex2 = 2;
    /**
     * The searchAttrsIndex constants index the 16-entry searchAttrs: index 6 selects 16843105, and
     * index 14 selects 2130969278.
     */
    public static final int searchAttrsIndex0 = 0;

    public static final int layoutAttrsIndex12 = 12;
    public static final int textAttrsIndex3 = 3;
    public static final int searchAttrsIndex1 = 1;

    public static final int layoutAttrsIndex13 = 13;
    public static final int textAttrsIndex4 = 4;
    public static final int searchAttrsIndex2 = 2;

    public static final int layoutAttrsIndex14 = 14;
    public static final int textAttrsIndex5 = 5;
    public static final int searchAttrsIndex3 = 3;

    public static final int layoutAttrsIndex15 = 15;
    public static final int textAttrsIndex6 = 6;
    public static final int searchAttrsIndex4 = 4;

    public static final int textAttrsIndex7 = 7;
    public static final int searchAttrsIndex5 = 5;

    /**
     * pathAttrsIndex0 and 1 match the two entries of pathAttrs, 2130968990 and 2130968991.
     */
    public static final int pathAttrsIndex0 = 0;
    public static final int textAttrsIndex8 = 8;
    public static final int searchAttrsIndex6 = 6;

    public static final int pathAttrsIndex1 = 1;
    public static final int textAttrsIndex9 = 9;
    public static final int searchAttrsIndex7 = 7;

    public static final int textAttrsIndex10 = 10;
    public static final int searchAttrsIndex8 = 8;

    /**
     * viewAttrsIndex0 to 12 cover the 13 entries of viewAttrs. viewAttrsIndex10 selects
     * 2130969180, which gradientAttrs holds at position 13, so an index taken from one array must
     * not be applied to another even where the values overlap.
     */
    public static final int viewAttrsIndex0 = 0;
    public static final int textAttrsIndex11 = 11;
    public static final int searchAttrsIndex9 = 9;

    public static final int viewAttrsIndex1 = 1;
    public static final int textAttrsIndex12 = 12;
    public static final int searchAttrsIndex10 = 10;

    public static final int viewAttrsIndex2 = 2;
    public static final int searchAttrsIndex12 = 12;

    public static final int viewAttrsIndex3 = 3;
    /**
     * rangeAttrsIndex0 is the only valid position in the single-entry rangeAttrs; reading the
     * array directly at any other index throws ArrayIndexOutOfBoundsException.
     */
    public static final int rangeAttrsIndex0 = 0;
    public static final int searchAttrsIndex14 = 14;

    public static final int viewAttrsIndex4 = 4;

    /**
     * themeAttrsIndex0 to 6 cover the seven entries of themeAttrs; position 0 holds 16842964,
     * which textAttrs also keeps at position 0.
     */
    public static final int themeAttrsIndex0 = 0;
    public static final int viewAttrsIndex5 = 5;
    public static final int ratingAttrsIndex0 = 0;
    public static final int spinnerAttrsIndex0 = 0;

    public static final int themeAttrsIndex1 = 1;
    public static final int viewAttrsIndex6 = 6;
    public static final int spinnerAttrsIndex1 = 1;

    public static final int themeAttrsIndex2 = 2;
    public static final int viewAttrsIndex7 = 7;
    /**
     * listAttrsIndex0 to 4 match the five entries of listAttrs; position 0 holds 16843039, which
     * textAttrs keeps at position 2.
     */
    public static final int listAttrsIndex0 = 0;
    public static final int spinnerAttrsIndex2 = 2;

    public static final int themeAttrsIndex3 = 3;
    public static final int viewAttrsIndex8 = 8;
    public static final int listAttrsIndex1 = 1;
    public static final int spinnerAttrsIndex3 = 3;

    public static final int themeAttrsIndex4 = 4;
    public static final int viewAttrsIndex9 = 9;
    public static final int listAttrsIndex2 = 2;
    public static final int spinnerAttrsIndex4 = 4;

    public static final int themeAttrsIndex5 = 5;
    public static final int viewAttrsIndex10 = 10;
    public static final int listAttrsIndex3 = 3;
    public static final int spinnerAttrsIndex5 = 5;

    public static final int themeAttrsIndex6 = 6;
    public static final int viewAttrsIndex11 = 11;
    public static final int listAttrsIndex4 = 4;
    public static final int spinnerAttrsIndex6 = 6;

    public static final int viewAttrsIndex12 = 12;

    public static final int spinnerAttrsIndex7 = 7;

    /**
     * colorAttrsIndex0 and 1 select 2130969059 and 2130969060, the two entries of colorAttrs.
     */
    public static final int colorAttrsIndex0 = 0;
    /**
     * wheelAttrsIndex0 to 2 select 16842754, 16842994 and 16843087, the three entries of
     * wheelAttrs.
     */
    public static final int wheelAttrsIndex0 = 0;
    public static final int spinnerAttrsIndex8 = 8;

    public static final int colorAttrsIndex1 = 1;
    /**
     * tintAttrsIndex0 selects 2130968649, the single entry of tintAttrs.
     */
    public static final int tintAttrsIndex0 = 0;
    public static final int wheelAttrsIndex1 = 1;
    public static final int spinnerAttrsIndex9 = 9;

    public static final int wheelAttrsIndex2 = 2;
    public static final int spinnerAttrsIndex11 = 11;

    /**
     * fontAttrsIndex0 to 9 cover the ten entries of fontAttrs. Six of its values (2130968861,
     * 2130968967, 2130968971, 2130968972, 2130968978, 2130969095) also appear in textAttrs at
     * different positions; for example, 2130968967 is at fontAttrs 1 but at textAttrs 5.
     */
    public static final int fontAttrsIndex0 = 0;
    /**
     * cardAttrsIndex0 to 2 match cardAttrs: 16843017, 16843264 and 2130968928.
     */
    public static final int cardAttrsIndex0 = 0;
    public static final int spinnerAttrsIndex12 = 12;

    public static final int fontAttrsIndex1 = 1;
    public static final int cardAttrsIndex1 = 1;
    /**
     * dotsAttrsIndex0 selects 2130969248. Values rise by one per position up to index 21
     * (2130969269), then index 22 jumps to 2130969271, so positions cannot be derived from values
     * by subtraction.
     */
    public static final int dotsAttrsIndex0 = 0;
    public static final int spinnerAttrsIndex13 = 13;

    public static final int fontAttrsIndex2 = 2;
    public static final int cardAttrsIndex2 = 2;
    public static final int dotsAttrsIndex1 = 1;
    public static final int spinnerAttrsIndex14 = 14;

    public static final int fontAttrsIndex3 = 3;
    public static final int dotsAttrsIndex2 = 2;
    public static final int spinnerAttrsIndex15 = 15;

    public static final int fontAttrsIndex4 = 4;
    /**
     * gradientAttrsIndex0 to 3 select the four smallest gradientAttrs values, 16843191 to
     * 16843194. Position 4 onward starts at 2130968643, which viewAttrs keeps at position 0.
     */
    public static final int gradientAttrsIndex0 = 0;
    public static final int dotsAttrsIndex3 = 3;
    public static final int spinnerAttrsIndex16 = 16;

    public static final int fontAttrsIndex5 = 5;
    public static final int gradientAttrsIndex1 = 1;
    public static final int dotsAttrsIndex4 = 4;
    public static final int spinnerAttrsIndex17 = 17;

    public static final int fontAttrsIndex6 = 6;
    public static final int gradientAttrsIndex2 = 2;
    public static final int dotsAttrsIndex5 = 5;
    public static final int spinnerAttrsIndex18 = 18;

    public static final int fontAttrsIndex7 = 7;
    public static final int gradientAttrsIndex3 = 3;
    public static final int dotsAttrsIndex6 = 6;
    public static final int spinnerAttrsIndex19 = 19;

    public static final int fontAttrsIndex8 = 8;
    public static final int gradientAttrsIndex4 = 4;
    public static final int dotsAttrsIndex7 = 7;
    public static final int spinnerAttrsIndex20 = 20;

    public static final int fontAttrsIndex9 = 9;
    public static final int gradientAttrsIndex5 = 5;
    public static final int dotsAttrsIndex8 = 8;
    public static final int spinnerAttrsIndex21 = 21;

    public static final int gradientAttrsIndex6 = 6;
    public static final int dotsAttrsIndex9 = 9;
    public static final int spinnerAttrsIndex22 = 22;

    /**
     * paddingAttrsIndex0 to 2 select 2130968650, 2130968651 and 2130968653; together with index 3
     * near the top, they cover all four entries.
     */
    public static final int paddingAttrsIndex0 = 0;
    public static final int gradientAttrsIndex7 = 7;
    public static final int dotsAttrsIndex10 = 10;
    public static final int spinnerAttrsIndex23 = 23;

    public static final int paddingAttrsIndex1 = 1;
    public static final int gradientAttrsIndex8 = 8;
    public static final int dotsAttrsIndex11 = 11;
    public static final int spinnerAttrsIndex24 = 24;

    public static final int paddingAttrsIndex2 = 2;
    public static final int gradientAttrsIndex9 = 9;
    public static final int dotsAttrsIndex12 = 12;
    public static final int spinnerAttrsIndex25 = 25;

    /**
     * Seven ids in ascending order; themeAttrsIndexN names the Nth element, so reordering these
     * entries changes what each of those constants selects.
     */
    public static final int[] themeAttrs = new int[] {
            16842964,
            16843919,
            16844096,
            2130968861,
            2130968867,
            2130969062,
            2130969063
    };
    /**
     * Two ids, read through colorAttrsIndex0 and 1.
     */
    public static final int[] colorAttrs = new int[] {
            2130969059,
            2130969060
    };
    /**
     * Ten ids, read through fontAttrsIndex0 to 9.
     */
    public static final int[] fontAttrs = new int[] {
            2130968861,
            2130968967,
            2130968969,
            2130968971,
            2130968972,
            2130968976,
            2130968977,
            2130968978,
            2130968981,
            2130969095
    };
    /**
     * Four ids, read through paddingAttrsIndex0 to 3.
     */
    public static final int[] paddingAttrs = new int[] {
            2130968650,
            2130968651,
            2130968653,
            2130968654
    };
    /**
     * Sixteen ids, read through layoutAttrsIndex0 to 15; the last is 2130969339.
     */
    public static final int[] layoutAttrs = new int[] {
            2130968745,
            2130968746,
            2130968795,
            2130968868,
            2130968869,
            2130968870,
            2130968871,
            2130968872,
            2130968873,
            2130968874,
            2130969187,
            2130969189,
            2130969234,
            2130969328,
            2130969329,
            2130969339
    };
    /**
     * Two ids, read through pathAttrsIndex0 and 1.
     */
    public static final int[] pathAttrs = new int[] {
            2130968990,
            2130968991
    };
    /**
     * Thirteen ids; 2130968643, 2130968644 and 2130969180 also sit in gradientAttrs.
     */
    public static final int[] viewAttrs = new int[] {
            2130968643,
            2130968644,
            2130968658,
            2130968861,
            2130968880,
            2130968881,
            2130968937,
            2130968945,
            2130969091,
            2130969159,
            2130969180,
            2130969210,
            2130969360
    };
    /**
     * One id, read only through tintAttrsIndex0.
     */
    public static final int[] tintAttrs = new int[] {
            2130968649
    };
    /**
     * Three ids, read through cardAttrsIndex0 to 2.
     */
    public static final int[] cardAttrs = new int[] {
            16843017,
            16843264,
            2130968928
    };
    /**
     * Sixteen ids. The values shared with viewAttrs sit at positions 4, 5 and 13 here but at 0, 1
     * and 10 there.
     */
    public static final int[] gradientAttrs = new int[] {
            16843191,
            16843192,
            16843193,
            16843194,
            2130968643,
            2130968644,
            2130968804,
            2130968946,
            2130968948,
            2130968949,
            2130968950,
            2130968952,
            2130968953,
            2130969180,
            2130969235,
            2130969236
    };
    /**
     * Holds the same single id as seekAttrs.
     */
    public static final int[] switchAttrs = new int[] {
            2130969362
    };
    /**
     * Holds the same single id as switchAttrs.
     */
    public static final int[] seekAttrs = new int[] {
            2130969362
    };
    /**
     * Thirteen ids, read through textAttrsIndex0 to 12.
     */
    public static final int[] textAttrs = new int[] {
            16842964,
            16842973,
            16843039,
            2130968861,
            2130968932,
            2130968967,
            2130968968,
            2130968970,
            2130968971,
            2130968972,
            2130968975,
            2130968978,
            2130969095
    };
    /**
     * One id, read only through rangeAttrsIndex0.
     */
    public static final int[] rangeAttrs = new int[] {
            2130968964
    };
    /**
     * One id, read only through ratingAttrsIndex0.
     */
    public static final int[] ratingAttrs = new int[] {
            2130968652
    };
    /**
     * Five ids, read through listAttrsIndex0 to 4.
     */
    public static final int[] listAttrs = new int[] {
            16843039,
            2130968610,
            2130968627,
            2130968861,
            2130969088
    };
    /**
     * Three ids, read through wheelAttrsIndex0 to 2.
     */
    public static final int[] wheelAttrs = new int[] {
            16842754,
            16842994,
            16843087
    };
    /**
     * Twenty-five ids, read through dotsAttrsIndex0 to 24.
     */
    public static final int[] dotsAttrs = new int[] {
            2130969248,
            2130969249,
            2130969250,
            2130969251,
            2130969252,
            2130969253,
            2130969254,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969271,
            2130969272,
            2130969273
    };
    /**
     * Sixteen ids; position 4 holds 16842906, the same value that spinnerAttrs keeps at position
     * 0.
     */
    public static final int[] searchAttrs = new int[] {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130968917,
            2130968926,
            2130969278,
            2130969310
    };
    /**
     * Twenty-eight ids, the largest array here; positions 2 to 10 hold the consecutive values
     * 2130968664 to 2130968672.
     */
    public static final int[] spinnerAttrs = new int[] {
            16842906,
            16843088,
            2130968664,
            2130968665,
            2130968666,
            2130968667,
            2130968668,
            2130968669,
            2130968670,
            2130968671,
            2130968672,
            2130968810,
            2130968811,
            2130968812,
            2130968813,
            2130968864,
            2130968865,
            2130968934,
            2130968935,
            2130968936,
            2130968940,
            2130968941,
            2130968942,
            2130969140,
            2130969141,
            2130969142,
            2130969143,
            2130969144
    };
    /**
     * Three ids, read through badgeAttrsIndex0 to 2.
     */
    public static final int[] badgeAttrs = new int[] {
            16842804,
            2130968862,
            2130968863
    };

}
