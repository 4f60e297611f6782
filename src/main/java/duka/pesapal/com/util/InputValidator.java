/*
 * Validates and formats text typed into Android input fields. Failures show as error text on the
 * field itself or on its enclosing TextInputLayout. Error strings come from string resources, and
 * loadMessages reloads them into static fields at the start of each method that shows them. Every
 * phone check requires exactly ten digits after trimming. The amount helpers either parse a field
 * to a Double or rewrite typed digits as a two-decimal amount.
 */
package duka.pesapal.com.util;

import android.content.Context;
import android.text.Selection;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.R;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class InputValidator
{
    /**
     * Both messages are refreshed by loadMessages on each validating call rather than cached once,
     * so they follow the Context's current resources.
     */
    private static String phoneMessage;
    public static String requiredMessage;

    /**
     * Whitespace-only input counts as empty; success turns the layout's error off entirely rather
     * than just clearing its text.
     */
    public static boolean validateRequired(Context context, EditText editText, TextInputLayout layout)
    {
        loadMessages(context);

        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value))
        {
            layout.setError(requiredMessage);

            return false;
        }

        layout.setErrorEnabled(false);
        return true;
    }

    public static boolean validateInput(EditText editText)
    {
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value))
        {
            editText.setError("Input a value");

            return false;
        }

        return true;
    }

    /**
     * The field's number, or null with validateInput's error on the field when its text is not
     * one, such as a lone ".".
     */
    public static Double parseAmount(EditText editText)
    {
        try {
            // Double.parseDouble also trims surrounding whitespace and accepts forms like "1e3",
            // which return a value here rather than an error.
            return Double.parseDouble(editText.getText().toString());
        } catch (NumberFormatException e) {
            editText.setError("Input a value");

            return null;
        }
    }

    private static void loadMessages(Context context)
    {
        requiredMessage = context.getResources().getString(R.string.validation_required);
        context.getResources().getString(R.string.validation_email);
        phoneMessage = context.getResources().getString(R.string.validation_phone);
    }

    public static String formatAmount(double amount)
    {
        // Locale.ENGLISH fixes a comma for grouping and a dot for decimals whatever the device
        // locale, so 1234.5 renders as 1,234.5.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        try {
            return String.format("%.2f", numberFormat.format(amount));
        }catch (Exception ex)
        {}
        return numberFormat.format(amount);
    }
    /**
     * Rewrites any text that is not a dollar amount into digits with a point before the last two:
     * "1,2345" becomes "123.45", "5" is padded to "0.05", and "0012" loses one leading zero to
     * give "0.12".
     */
    public static void formatAmountInput(CharSequence str, TextView editText)
    {
        if (!str.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$"))
        {
            String userInput = ""+str.toString().replaceAll("[^\\d]", "");
            StringBuilder cashAmountBuilder = new StringBuilder(userInput);

            // Leading zeros are dropped only while more than three digits remain, so at least one
            // digit stays before the point.
            while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0')
            {
                cashAmountBuilder.deleteCharAt(0);
            }
            while (cashAmountBuilder.length() < 3) {cashAmountBuilder.insert(0, '0');}
            cashAmountBuilder.insert(cashAmountBuilder.length()-2, '.');

            // If this runs from a text-change listener, setting the text again would fire that
            // listener again; writing only on a change ends the loop once the text is stable.
            if (!(editText.getText().toString().equals(cashAmountBuilder.toString())))
            {
                editText.setText(cashAmountBuilder.toString());
            }
        }
    }
    public static boolean checkRequired(Context context, EditText editText){

        loadMessages(context);

        String value = editText.getText().toString().trim();

        // Clearing first removes a stale error when the field has since been filled.
        editText.setError(null);

        if (value.length() == 0)

        {

            editText.setError(requiredMessage);

            return false;

        }
        return true;

    }


    public static boolean validatePhone(Context context, EditText editText, boolean validate){

        loadMessages(context);
        return validateWithPattern(context, editText, "\\d{10}", phoneMessage, validate);

    }



    /**
     * With validate false, the error is cleared and true is returned without any check.
     * Pattern.matches needs the whole trimmed text to match, so \d{10} rejects nine or eleven
     * digits.
     */
    public static boolean validateWithPattern(Context context,EditText editText, String pattern,String error_message, boolean validate){


        String value = editText.getText().toString().trim();

        editText.setError(null);

        if (validate)

        {

            if (!checkRequired(context, editText))

            {

                return false;

            }

        }

        if (validate)

        {

            if (!Pattern.matches(pattern, value))

            {

                editText.setError(error_message);

                return false;

            }

        }

        return true;

    }

    /**
     * Uses the same ten-digit rule as validatePhone but sets no error on the field.
     */
    public static boolean isValidPhone(Context context, EditText editText) {
        loadMessages(context);
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            if (!Pattern.matches("\\d{10}", value)) {
                return false;
            }
        }

        return true;
    }
    /**
     * Empty text gets the required message and anything other than ten digits gets the phone
     * message, both on the layout; a valid number disables the layout's error.
     */
    public static boolean validatePhoneLayout(Context context, EditText editText, TextInputLayout layout) {
        loadMessages(context);
        String value = editText.getText().toString().trim();
        String errorMessage = null;
        if (TextUtils.isEmpty(value)) {
            errorMessage = requiredMessage;
        } else {
            if (!Pattern.matches("\\d{10}", value)) {
                errorMessage = phoneMessage;
            }else
            {
                layout.setErrorEnabled(false);
                return true;
            }
        }
        layout.setError(errorMessage);
        return false;
    }

    /**
     * A collapsed selection at the text's length puts the cursor after the last character.
     */
    public static void moveCursorToEnd(EditText editText)
    {
        Selection.setSelection(editText.getText(), editText.getText().length());
    }
}
