package app.res.ids;

// Resource id constants.
public final class ViewIds {

    /**
     * This constant is inlined into callers, so changing it needs them rebuilt.
     */
    public static final int viewId = 2131361795;
}
