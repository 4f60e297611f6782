/*
 * Three consecutive int ids, 2131689572 to 2131689574, exposed as compile-time constants.
 */
package app.res.ids;

// Resource id constants.
public final class StringIds {

    public static final int stringOne = 2131689572;

    public static final int stringTwo = 2131689573;

    public static final int stringThree = 2131689574;

}
