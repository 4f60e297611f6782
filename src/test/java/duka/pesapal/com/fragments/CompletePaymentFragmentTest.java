/*
 * Checks the screen shown after a cash sale: the change figures, the SMS and e-mail receipts, and
 * the new-sale button. The sale comes from the shared checkout helper and is paid in cash. Each
 * send button starts a chooser whose wrapped intent is inspected. The e-mailed PDF is opened from
 * where the app writes it, and its first page is read back as text.
 */
package duka.pesapal.com.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.Selling;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CompletePaymentFragmentTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    private Activity paidInCash() throws Exception {
        // The checkout is paid with 300 tendered.
        return Selling.payCash(Selling.checkout(), "300");
    }

    /** After a cash sale: amount and change shown, receipt by SMS to the phone, as a PDF by e-mail, then a new sale. */
    @Test
    public void receiptGoesBySmsAndEmail() throws Exception {
        Activity pay = paidInCash();
        // The sale totals KES 290, so 300 tendered leaves 10.00 in change.
        assertEquals("KES 10.00 Change", ((TextView) pay.findViewById(R.id.cash_change)).getText().toString());
        assertTrue(((TextView) pay.findViewById(R.id.change_out_of)).getText().toString().endsWith("KES 290"));

        pay.findViewById(R.id.send_sms).performClick();
        // The started activity is a chooser, and the SMS intent travels inside it as EXTRA_INTENT.
        Intent sms = shadowOf(pay).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        // The body lists each item with its quantity and the total.
        assertTrue(body, body.contains("Sugar, 2") && body.contains("Soap, 1") && body.contains("KES 290"));

        // As on a device, the public folders lie in the external storage the file provider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Permissions to write and read external storage are granted before the e-mail, which
        // writes the PDF file first.
        shadowOf(pay.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        pay.findViewById(R.id.send_email).performClick();
        Intent mail = shadowOf(pay).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", mail.getType());
        Uri pdf = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment Uri ends in the PDF's file name.
        assertEquals("receipt.pdf", pdf.getLastPathSegment());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Tillbook/receipt.pdf");
        // The PDF's first page is parsed as text, so the receipt content is checked, not just its
        // name.
        String text = new PdfTextExtractor(new PdfReader(file.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("Sugar") && text.contains("Soap") && text.contains("290"));

        pay.findViewById(R.id.newsale).performClick();
        // A new sale closes this screen.
        assertTrue(pay.isFinishing());
    }
}
