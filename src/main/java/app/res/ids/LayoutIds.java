/*
 * Two fixed int ids, inlined as compile-time constants into classes that read them.
 */
package app.res.ids;

// Resource id constants.
public final class LayoutIds {

    public static final int layoutPrimary = 2131230839;

    public static final int layoutSecondary = 2131230959;

}
