/*
 * Four fixed int ids exposed as compile-time constants; imageTwo and imageThree are not adjacent
 * values.
 */
package app.res.ids;

// Resource id constants.
public final class DrawableIds {


    public static final int imageOne = 2130837505;

    public static final int imageTwo = 2130837506;

    public static final int imageThree = 2130837512;

    public static final int imageFour = 2130837513;

}
