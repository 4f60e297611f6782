/*
 * Static helpers for a point-of-sale app. They cover sync bookkeeping in the local SQLite
 * database, clearing and pruning tables, a login-age check kept in shared preferences, PDF and CSV
 * report files built with the com.lowagie PDF API and opencsv, image downsampling and JPEG
 * compression, and Android intents for SMS, sharing and the sync service. Every database helper
 * first reassigns the static db field from PosDatabase.getDatabase and then uses it, so the field
 * only holds the last handle fetched. reset reverts stale syncing rows and then calls startSync,
 * so the service sees those rows as unsynced. createReceiptPdf alone is an instance method; every
 * other member is static.
 */
package duka.pesapal.com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.opencsv.CSVWriter;

import com.google.android.material.snackbar.Snackbar;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.LoginActivity;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.DateFormats;
import duka.pesapal.com.model.ActivityEntry;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.model.OrderItem;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.network.ApiClient;
import duka.pesapal.com.util.sync.SynchronizeIntentService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Retrofit;

public class ReceiptUtils {

    /**
     * Shared database handle. Each method that touches SQLite overwrites it before use, so no
     * method depends on a value left by another.
     */
    private static SQLiteDatabase db;
    /**
     * Used only by isLoginExpired to read and write the "lk" preference. The pattern stops at
     * minutes, so both the stored value and the current time lose their seconds before they are
     * compared.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.ENGLISH);

    /**
     * Opens an SMS composer for receiver with the message prefilled. The sender argument is only
     * the chooser title and is not put into the message.
     */
    public static void sendSms(Context context, String message, String receiver, String sender) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.putExtra("address", receiver);
        smsIntent.setData(Uri.parse("smsto:"+receiver));
        smsIntent.putExtra("sms_body", message);
        context.startActivity(Intent.createChooser(smsIntent, sender));
    }

    /**
     * Runs one UPDATE per listed table and then starts the sync service. The service is started
     * last so that it runs after the reverted rows are already marked unsynced.
     */
    public static void reset(Context context){
        String[] targetTables = {"store", "cashier", "customer", "supplier", "product", "order_in", "stock", "payment"};
        db = PosDatabase.getDatabase(context);
        // rows stuck in syncing for longer than the stale timeout go back to unsynced, so that
        // countUnsynced counts them and the sync sends them again
        for (String targetTable : targetTables) {
            // Integer division turns the elapsed seconds into whole minutes. For example, with
            // staleMinutes of 5, a row whose sync_start is 390 s old gives 6 > 5 and is reset. At
            // 359 s it gives 5, which is not greater, so the row stays as it is.
            db.execSQL("UPDATE " + targetTable + " SET sync = 0, syncing = 0 WHERE syncing = 1"
                    + " AND (strftime('%s','now','localtime') - strftime('%s',sync_start)) / 60 > ?", new Object[]{SynchronizeIntentService.staleMinutes});
        }
        startSync(context);
    }

    /**
     * Starts SynchronizeIntentService with an explicit intent. No extras are passed, so the
     * service decides on its own what to send.
     */
    public static void startSync(Context context){
        Intent service = new Intent(context, SynchronizeIntentService.class);
        context.startService(service);
    }

    /**
     * An empty "lk" opens LoginActivity and returns false. Thirty or more whole days since "lk"
     * sets "lgt" to 1 and returns true, leaving "lk" unchanged. Otherwise "lgt" is set to 0 and
     * "lk" is moved to now. A ParseException is logged, false is returned and neither key changes.
     */
    public static boolean isLoginExpired(Context context, SharedPreferences sharedPreferences){
        boolean expired = false;
        Calendar today = Calendar.getInstance();
        String strDate = sharedPreferences.getString("lk", "");
        if (!TextUtils.isEmpty(strDate))  {
            try {
                Date lastLoginDate = dateFormat.parse(strDate);
                // The current time is formatted and then parsed again so that it has the same
                // minute precision as the stored value. This keeps the difference in whole
                // minutes.
                Date newToday = dateFormat.parse(dateFormat.format(today.getTime()));
                long def = newToday.getTime() - lastLoginDate.getTime();//Milliseconds
                long diffMinutes = def / (60 * 1000);
                // Days come from integer division of the milliseconds. An age of 29 days and 23
                // hours gives 29, so it does not count as expired.
                long days = def / (24 * 60 * 60 * 1000);
                if (days >= 30) {
                    expired = true;
                    sharedPreferences.edit().putInt("lgt", 1).commit();
                    Log.d("DEBUG", "Before LoginActivity launch");
                    return  expired;
                }
                //set last login date to today and login trigger to 0
                sharedPreferences.edit().putInt("lgt", 0).commit();
                // Each check that is not expired moves "lk" forward, so the 30 days count from the
                // most recent check and not from the first login.
                sharedPreferences.edit().putString("lk", dateFormat.format(today.getTime())).commit();
            }catch (ParseException p){
                Log.e("DEBUG", p.getMessage());
            }

        }else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }

        return  expired;
    }

    /**
     * Returns true when any of the eight tables has a row that is either never synced (sync and
     * syncing both 0) or still marked syncing past the stale timeout. The timeout uses the same
     * whole-minute arithmetic as reset.
     */
    public static boolean hasUnsyncedData(Context context, View container){
        int staleInt = SynchronizeIntentService.staleMinutes;
        String[] targetTables = {"store", "cashier", "customer", "supplier", "product", "order_in", "stock", "payment"};

        // rows never synced, or stuck in syncing for longer than the stale timeout
        StringBuilder extra = new StringBuilder();
        for (int i = 0; i < targetTables.length; i++) {
            // The separator goes only between SELECTs. For two tables this gives "SELECT ... FROM
            // store WHERE ... UNION ALL SELECT ... FROM cashier WHERE ...".
            if(i > 0) extra.append(" UNION ALL ");
            extra.append("SELECT COUNT(id) AS p ")
                    .append("FROM ").append(targetTables[i])
                    .append(" WHERE (sync = 0 AND syncing = 0) ")
                    .append(" OR (syncing = 1 AND (strftime('%s','now','localtime') - strftime('%s',sync_start)) / 60 > ")
                    .append(staleInt)
                    .append(")");
        }

        // Each COUNT always returns exactly one row, so the outer SUM adds eight numbers, one per
        // table. The result is 0 when every table is clean.
        String checkSql = "SELECT SUM(p) FROM ("+extra+") AS counts";
        db = PosDatabase.getDatabase(context);
        Cursor cursor = db.rawQuery(checkSql, null);
        try {
            // moveToFirst guards the read. The finally block closes the cursor even while the
            // boolean is being returned.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Counts rows with online_id 0 or sync 0 and ignores the syncing flag. Its criteria therefore
     * differ from hasUnsyncedData, and a row that is syncing right now still counts here.
     */
    public static int countUnsynced(Context context){
        int staleInt = SynchronizeIntentService.staleMinutes;
        String[] targetTables = {"store", "cashier", "customer", "supplier", "product", "order_in", "stock", "payment"};
        StringBuilder extra = new StringBuilder();
        extra.append("SELECT SUM(p) AS count FROM (");
        for (int i = 0; i < targetTables.length; i++) {
            if(i > 0) extra.append(" UNION ALL ");
            extra.append("SELECT COUNT(id) AS p ")
                    .append("FROM ").append(targetTables[i])
                    .append(" WHERE (online_id = 0 OR sync = 0)");
            if(TextUtils.equals(targetTables[i], "payment")){
                // The OR condition is in parentheses, so for payment a row is counted only when
                // item_id is 0 and it also matches online_id = 0 or sync = 0.
                extra.append(" AND item_id = 0");
            }

        }
        String checkSql = extra.append(") AS counts").toString();
        db = PosDatabase.getDatabase(context);
        Cursor cursor = db.rawQuery(checkSql, null);

        try {
            if(cursor.moveToFirst()){
                // Read by the alias "count" given to the outer SUM. The 0 below is returned only
                // if the query returns no row.
                return cursor.getInt(cursor.getColumnIndex("count"));
            }

            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps only digits. More than 10 digits are cut to the last 9, and a result shorter than 10
     * that lacks a leading zero gets one. For example, "+123 456-789-012" becomes "123456789012",
     * then "456789012", then "0456789012". Ten digits that start with 0 pass through unchanged,
     * and an input with no digits gives "0".
     */
    public static String normalizePhone(String phone){
        String result = phone.replaceAll("[^0-9]","");
        if (result.length() > 10){
            int start = result.length() - 9;
            result = result.substring(start);
        }

        if ((!result.startsWith("0")) && (result.length() < 10)){
            result = "0" + result;
        }

        return result;
    }

    /**
     * Deletes every row of each listed table inside one transaction, which is marked successful
     * only after all deletes run. "user" is listed twice; the second delete finds the table
     * already empty.
     */
    public static void clearAllTables(Context context) {
        int staleInt = SynchronizeIntentService.staleMinutes;
        String[] targetTables = {"user", "store", "cashier", "supplier", "supplier_store",
                "product", "product_stock", "credit", "customer_credit", "supplier_balance",
                "order_items", "order_in", "stock", "payment", "cart", "customer", "user", "notification"};

        db = PosDatabase.getDatabase(context);
        db.beginTransaction();

        for (String targetTable : targetTables) {
            db.delete(targetTable, null, null);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Wraps content in a Chunk within a Phrase so the font applies. Cells get 20 points of padding
     * above and below and 5 at the sides. alignment is an Element constant; the value 1 passed by
     * createReceiptPdf is Element.ALIGN_CENTER.
     */
    public static PdfPCell createCell(String content, float borderSize, int colspan, int alignment, Font font){
        Phrase phrase = new Phrase();

        phrase.add(new Chunk(content, font));
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorderWidth(borderSize);
        cell.setColspan(colspan);
        cell.setPaddingBottom(20);
        cell.setPaddingTop(20);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Same as createCell with a light grey background of RGB 232. createReceiptPdf uses it for the
     * header row of the item table.
     */
    public static PdfPCell createShadedCell(String content, float borderSize, int colspan, int alignment, Font font) {
        Phrase phrase = new Phrase();

        phrase.add(new Chunk(content, font));
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorderWidth(borderSize);
        cell.setColspan(colspan);
        cell.setPaddingBottom(20);
        cell.setPaddingTop(20);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        java.awt.Color shade = new java.awt.Color(232, 232, 232);
        cell.setBackgroundColor(shade);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Writes activityreport.pdf into a folder under the public Documents directory, overwriting
     * the previous report. The table has five columns: Time, Item, Qty, Amount, Total. Returns the
     * file, or null when the folder or file cannot be created or writing fails.
     */
    public static File createActivityReportPdf(Context context, ArrayList<ActivityEntry> list, String from, String to){
        SharedPreferences sp = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String reportName = sp.getString("bn", "");
        // An empty "bn" gives "Activity Report", and a name such as "Shop" gives "Shop - Activity
        // Report". The title is later upper-cased.
        if (reportName.equals("")) {
            reportName += "Activity Report";
        } else{
            reportName += " - " + "Activity Report";
        }

        File docsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Tillbook");
        if (!docsFolder.exists()) {
            boolean created = docsFolder.mkdirs();

            if(! created){
                return null;
            }
        }
        File file = new File(docsFolder.getPath() + File.separator + "activityreport.pdf");
        // createNewFile runs only when the file is absent. An existing file is truncated by the
        // FileOutputStream below.
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        // created strings are parsed as "yyyy-MM-dd HH:mm:ss". The same parsed value is then shown
        // as a clock time such as "3:05 PM" in rows, or as a weekday-and-date heading in separator
        // rows.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        SimpleDateFormat tsdf = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        SimpleDateFormat ddf = new SimpleDateFormat("EEE, MMM dd yyyy", Locale.ENGLISH);
        Font boldBig = new Font(Font.HELVETICA, 16, Font.BOLD);
        Font prodHeadFont = new Font(Font.HELVETICA, 14, Font.BOLD, java.awt.Color.GRAY);
        Font dateHeadFont = new Font(Font.HELVETICA, 13, Font.NORMAL);
        Font productFont = new Font(Font.HELVETICA, 13, Font.BOLD, java.awt.Color.DARK_GRAY);

        FileOutputStream out = null;
        try {
            Document doc = new Document(PageSize.A4);
            out = new FileOutputStream(file);
            // The writer is bound to the document before open, and content is added only after
            // open.
            PdfWriter.getInstance(doc, out);
            doc.open();

            doc.addTitle("POS Receipt");
            doc.addCreator("Tillbook");

            String title = reportName.toUpperCase();
            Paragraph pdfTitle = new Paragraph(title, boldBig);
            pdfTitle.setAlignment(Element.ALIGN_CENTER);
            doc.add(pdfTitle);

            Phrase lineSpace = new Paragraph();
            lineSpace.add(" ");
            doc.add(lineSpace);
            Paragraph filterDate = new Paragraph(from+" - "+to, prodHeadFont);
            filterDate.setAlignment(Element.ALIGN_CENTER);
            doc.add(filterDate);

            Phrase space = new Paragraph();
            space.add(" ");
            space.add(" ");
            doc.add(space);

            PdfPTable itemTable = new PdfPTable(5);

            java.awt.Color shade = java.awt.Color.LIGHT_GRAY;
            PdfPCell cell = new PdfPCell(new Phrase("Time", productFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(shade);
            itemTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Item", productFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(shade);
            itemTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Qty", productFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(shade);
            itemTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Amount", productFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(shade);
            itemTable.addCell(cell);

            cell = new PdfPCell(new Phrase("Total", productFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBackgroundColor(shade);
            itemTable.addCell(cell);

            // Marks the first row as the header, which is repeated at the top of each page the
            // table spans.
            itemTable.setHeaderRows(1); //this is to repeat the header row

            for (ActivityEntry i : list){
                // Entries with visible false act as day separators: one grey cell spanning all
                // five columns. When created cannot be parsed, the heading is left empty.
                if (!i.visible) {
                    String did;
                    try {
                        did = ddf.format(sdf.parseObject(i.created));
                    }catch (Exception e) {
                        did = "";
                    }
                    PdfPCell lineTotal = new PdfPCell(new Phrase(did));
                    lineTotal.setColspan(5);
                    lineTotal.setVerticalAlignment(Element.ALIGN_CENTER);
                    lineTotal.setBackgroundColor(java.awt.Color.GRAY);
                    itemTable.addCell(lineTotal);
                    continue;
                }

                String timed;
                try {
                    // A time that cannot be parsed leaves the cell blank and the row is still
                    // written.
                    timed = tsdf.format(sdf.parseObject(i.created));
                }catch (Exception e) {
                    timed = "";
                }

                // A sale fills one row per item. The first item shares its row with the time and
                // total cells, which are given the item count, and the loop from j = 1 adds the
                // rest. items must not be empty: get(0) would throw, and only
                // FileNotFoundException and DocumentException are caught here.
                if (i.sale != null) {
                    PdfPCell cel = null;
                    cel = new PdfPCell(new Phrase(timed));
                    // For a sale with 3 items, the time cell and the total cell each span 3 rows.
                    // The first row holds item 0 in columns 2 to 4, and the loop adds items 1 and
                    // 2 into those same three columns, so every row fills exactly five cells.
                    cel.setRowspan(i.sale.items.size());
                    cel.setVerticalAlignment(Element.ALIGN_CENTER);
                    itemTable.addCell(cel);
                    OrderItem item = i.sale.items.get(0);
                    itemTable.addCell(item.name);
                    itemTable.addCell(String.valueOf(item.qty));

                    itemTable.addCell(new Phrase(InputValidator.formatAmount(item.paid)));
                    // Sale totals use the entry's own currency, while other entries below use the
                    // currency prefix from preferences.
                    cel = new PdfPCell(new Phrase(i.currency+" "+InputValidator.formatAmount(i.amount)));
                    cel.setRowspan(i.sale.items.size());
                    cel.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cel.setVerticalAlignment(Element.ALIGN_CENTER);
                    itemTable.addCell(cel);

                    for (int j = 1; j < i.sale.items.size(); j++) {
                        OrderItem obj = i.sale.items.get(j);
                        itemTable.addCell(obj.name);
                        itemTable.addCell(String.valueOf(obj.qty));

                        itemTable.addCell(new Phrase(InputValidator.formatAmount(obj.paid)));
                    }
                } else {
                    itemTable.addCell(timed);
                    itemTable.addCell(i.description);
                    itemTable.addCell("");
                    itemTable.addCell("");

                    // getCurrencyPrefix already ends with a space, so the amount follows it
                    // directly.
                    String currencyPrefix = getCurrencyPrefix(context);
                    PdfPCell cel = new PdfPCell(new Phrase(currencyPrefix + InputValidator.formatAmount(i.amount)));
                    cel.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cel.setVerticalAlignment(Element.ALIGN_CENTER);
                    itemTable.addCell(cel);

                }

            }

            // The table is added once, after all rows are built. Closing the document finishes the
            // PDF before the file is returned.
            doc.add(itemTable);
            doc.close();

            return file;
        } catch (FileNotFoundException t){
            Log.e("Util", "Activity report file not opened", t);
        } catch (DocumentException ex){
            Log.e("Util", "Activity report not built", ex);
        }

        // Reached after either caught exception; it is logged and the stream is closed.
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Log.e("Util", "Activity report stream not closed", e);
            }
        }
        // null tells the caller that no report was produced.
        return null;
    }

    /**
     * Builds a non-cancelable progress dialog with a transparent window and the custom
     * progress_dialog layout. show() comes first because the dialog installs its own content when
     * first shown, and setting the layout afterwards replaces it. A BadTokenException from show is
     * swallowed, and the dialog is still configured and returned.
     */
    public static ProgressDialog createProgressDialog(Context context){
        ProgressDialog dialog = new ProgressDialog(context);

        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            String error = e.getMessage();
        }
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progress_dialog);

        return  dialog;
    }

    /**
     * Logging is enabled on the client and getRetrofit receives true.
     */
    public static Retrofit createDefaultRetrofit(){
        ApiClient apiClient = new ApiClient();
        apiClient.setLoggingEnabled(true);
        return apiClient.getRetrofit(true);
    }

    /**
     * Same as createDefaultRetrofit except that apiLog is passed on to getRetrofit.
     * setLoggingEnabled is still always true.
     */
    public static Retrofit createRetrofit(boolean apiLog){
        ApiClient apiClient = new ApiClient();
        apiClient.setLoggingEnabled(true);
        return apiClient.getRetrofit(apiLog);
    }

    /**
     * First decodes only the bounds, so no pixels are loaded. It then doubles scale while halving
     * once more would still leave both sides at or above the target. For a 4000x3000 image and a
     * 300x300 target, scale goes 2, 4, 8 and stops because 4000/8/2 = 250 is below 300, so the
     * result is about 500x375.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int scale = 1;
        while (options.outWidth / scale / 2 >= width
                && options.outHeight / scale / 2 >= height) {
            scale *= 2;
        }
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        // inSampleSize is a power of two, matching the way the decoder subsamples. decodeFile
        // returns null when the file cannot be decoded.
        decodingOptions.inSampleSize = scale;

        return BitmapFactory.decodeFile(path, decodingOptions);
    }


    /**
     * Runs one DELETE per table with the condition julianday('now') - julianday(created) > ?,
     * bound to the string "31". All five deletes run in one transaction that is marked successful
     * after the loop.
     */
    public static void deleteOldRecords(Context context){
        int staleInt = SynchronizeIntentService.staleMinutes;
        String[] targetTables = {"credit", "order_items", "order_in", "stock", "payment"};
        db = PosDatabase.getDatabase(context);
        db.beginTransaction();
        for(String table : targetTables){
            db.delete(table, "julianday('now')-julianday(created) > ?", new String[]{"31"});
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes headers and then every row of dataList to report.csv in the same public Documents
     * folder, replacing the previous export. Returns null when the folder or file cannot be made
     * or writing fails.
     */
    public static File exportCsv(Context context, String[] headers, List<String[]> dataList){
        SharedPreferences sp = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String reportName = sp.getString("bn", "Tillbook");
        File csvFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Tillbook");
        if (!csvFolder.exists()) {
            Log.e("Util", "Storage path exist");
            boolean created = csvFolder.mkdirs();
            if(! created){
                 Log.e("Util", "Tillbook dir not successfully created");
                return null;
            }
        }

        File file = new File(csvFolder.getPath() + File.separator + "report.csv");
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e("Util", "File not created");
                e.printStackTrace();
                return null;
            }
        }

        try {
            // FileWriter truncates report.csv, so each export replaces the last one. A write
            // failure is logged and null is returned.
            FileWriter writer = new FileWriter(file);
            CSVWriter csvWriter = new CSVWriter(writer);
            // The header row is written first so that it is the first line of the file. Closing
            // the CSVWriter flushes and closes the FileWriter it wraps.
            csvWriter.writeNext(headers);
            csvWriter.writeAll(dataList);
            csvWriter.close();

        } catch (IOException e) {
            String error = e.getMessage();
            Log.e("Util", "File execption is "+ error);
            e.printStackTrace();
            return null;
        }

        return file;
    }

    /**
     * Builds a plain-text receipt: a title line, the store and order date, one "name, qty, paid"
     * line per item, and a total line. Store.findStore's result is inserted through %s. Item
     * amounts are concatenated as they are, while the total goes through
     * InputValidator.formatAmount.
     */
    public static String buildReceiptMessage(Context context, Order order){
        SharedPreferences preferences = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        StringBuilder message = new StringBuilder();
        int storeId = preferences.getInt("iahdi", 0);
        message.append("Message Receipt\n");
        message.append(String.format("Receipt from %s for purchase on %s \n",
                Store.findStore(context, storeId), order.dateCreated));

        for(OrderItem item : order.items){
            // Blank item names are replaced in the order's own item objects, so the caller sees
            // "Item" afterwards.
            if(TextUtils.isEmpty(item.name)) item.name = "Item";
            message.append(item.name +", "+item.qty+", "+item.paid +"\n");
        }

        message.append(context.getString(R.string.total) + " "+ order.currency + " "+ InputValidator.formatAmount(order.amount)).append("\n");

        return message.toString();
    }

    /**
     * Saves a downscaled JPEG copy named filename.jpg in an ImageCompressor folder. The folder is
     * in the external cache, or in the internal cache when no external cache is available. An
     * existing file of the same name is overwritten, and write errors propagate as IOException.
     */
    public static File compressImage(@NonNull Context context, @NonNull String path, @NonNull String filename) throws IOException{
        Objects.requireNonNull(context, "Context must not be null.");
        File cacheDir = context.getExternalCacheDir();

        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        cacheDir = new File(cacheDir.getAbsolutePath() + "/ImageCompressor");

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // Decodes to at least 300x300 where the source allows, then compresses at JPEG quality 80
        // into memory before writing. A null bitmap from a file that cannot be decoded makes
        // compress throw.
        Bitmap bitmap = decodeSampledBitmap(path, 300, 300);
        File file = new File(cacheDir, filename+ ".jpg");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

        FileOutputStream fos = new FileOutputStream(file);
        fos.write(bos.toByteArray());
        fos.flush();
        fos.close();
        return file;
    }

    /**
     * Returns the "pc" preference followed by one space, so an unset value gives " ".
     * getCurrencyCode returns the same value without the space.
     */
    public static String getCurrencyPrefix(Context context){
        SharedPreferences sp = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String currencyPrefix = sp.getString("pc", "");
        currencyPrefix += " ";
        return currencyPrefix;
    }

    public static String getCurrencyCode(Context context){
        SharedPreferences sp = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String currency = sp.getString("pc", "");
        return currency;
    }

    /**
     * Turns "yyyy-MM-dd" into an upper-cased two-line badge, "dd\nMMM", in the device locale. The
     * first two characters (the day) are drawn 1.3 times larger and the last three 0.7 times. Null
     * input returns null, and other formats throw ParseException.
     */
    public static SpannableString formatDateBadge(String rawDate) throws ParseException {
        if(rawDate == null) return null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = inputFormat.parse(rawDate);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd\nMMM", Locale.getDefault());
        String formatted = outputFormat.format(date);
        SpannableString ss = new SpannableString(formatted.toUpperCase());
        ss.setSpan(new RelativeSizeSpan(1.3f), 0,  2, 0);
        // The small span covers exactly the last three characters, which is the whole month only
        // when the abbreviation has three letters.
        ss.setSpan(new RelativeSizeSpan(0.7f), formatted.length() - 3, formatted.length(), 0);
        return ss;
    }

    /**
     * Takes the first character of each space-separated part. With more than two parts it stops at
     * two letters, so "red blue green" gives "RB", while "red" gives "R". A string of only spaces
     * splits into no parts and returns "AA".
     */
    public static String getInitials(String String) {
        String[] split = String.split( " " );
        StringBuilder access = new StringBuilder();

        if ( split.length != 0 ) {
            for ( String s : split ) {
                if ( split.length > 2 && access.length() == 2 )
                    break;
                access.append( s.charAt( 0 ) );
            }
            return access.toString().toUpperCase();
        }
        return "AA";
    }

    /**
     * Encrypts the "ln" phone with Authentication.encrypt and looks up user.id by that value. A
     * row matches only if its stored phone equals this encrypted form. Returns 0 when no row
     * matches.
     */
    public static int getUserId(Context context){
        SharedPreferences preferences = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String savedPhone =  preferences.getString("ln", "");
        String encryptedPhone = Authentication.encrypt(context, savedPhone);
        db = PosDatabase.getDatabase(context);
        String query = "SELECT id FROM user WHERE phone = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(encryptedPhone)});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("id"));
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Uses the application context for the system service. A null active network means no
     * connection, and a connection still being set up counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Requires the whole string to match Patterns.EMAIL_ADDRESS, not just a part of it. A null
     * target throws from matcher.
     */
    public static boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Shows the offline string in a long-duration Snackbar attached to container.
     */
    public static void showOfflineSnackbar(Context context, View container){
        Snackbar bar = Snackbar.make(container, R.string.offline, Snackbar.LENGTH_LONG);
        bar.show();
    }

    /**
     * Shares file as a PDF through a chooser, with a body taken from pdf_email_message where
     * "[BREAK]" becomes a newline and "[STORE]" becomes the business name. The authority passed to
     * FileProvider must match a provider declared by the app, and the file must lie under its
     * configured paths, or getUriForFile throws IllegalArgumentException.
     */
    public static void shareReceiptPdf(Context context, String subject, String message, File file, String phone){
        SharedPreferences sp = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String reportName = sp.getString("bn", "Tillbook");
        String textEmail = context.getString(R.string.pdf_email_message).replace("[BREAK]", "\n").replace("[STORE]", reportName);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("application/pdf");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textEmail);
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "duka.pesapal.com.provider", file));
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.send_receipt)));
    }

    /**
     * Writes credit_note.pdf or receipt.pdf, chosen by payment method, into the public Documents
     * folder. Its content is the store name, the sale date, the amount, the product count, an item
     * table when there are items, and the payment line. Any exception is printed and null is
     * returned.
     */
    public  File createReceiptPdf(Context context, Order order){
        SharedPreferences sp = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String storeName = sp.getString("bn", "Tillbook");
        File docsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Tillbook");
        if (!docsFolder.exists()) {
            boolean created = docsFolder.mkdirs();
            if(! created){
                return null;
            }
        }
        File file = null;
        String paymentMethod = order.paymentMethod.toUpperCase().trim();
        // The method is upper-cased and trimmed before a full regex match, so " credit" selects
        // credit_note.pdf but "CREDIT CARD" does not.
        if(paymentMethod.matches("CREDIT".toUpperCase())){
            file = new File(docsFolder.getPath() + File.separator + "credit_note.pdf");
        } else{
            file = new File(docsFolder.getPath() + File.separator + "receipt.pdf");
        }
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        Font boldBig = new Font(Font.HELVETICA, 37, Font.BOLD);
        Font amountFont = new Font(Font.HELVETICA, 37, Font.BOLD);
        Font dateFont = new Font(Font.HELVETICA, 20, Font.BOLD, java.awt.Color.GRAY);
        Font prodHeadFont = new Font(Font.HELVETICA, 18, Font.NORMAL);
        Font prodDetailsFont = new Font(Font.HELVETICA, 26, Font.NORMAL);
        Font itemsFont = new Font(Font.HELVETICA, 13, Font.NORMAL);

        try {
            Document doc = new Document(PageSize.A4);
            PdfWriter.getInstance(doc, new FileOutputStream(file));
            doc.open();

            doc.addTitle("POS Receipt");
            doc.addCreator("Tillbook");

            Object saleDate = null;
            String displaySaleDate = "";
            try {
                // A date that cannot be parsed is printed to the log and leaves the date line
                // empty. The rest of the receipt is still written.
                saleDate = DateFormats.parser.parseObject(order.dateCreated);
                displaySaleDate = DateFormats.displayFormat.format(saleDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String title = storeName.toUpperCase();
            Paragraph pdfTitle = new Paragraph(title, boldBig);
            pdfTitle.setAlignment(Element.ALIGN_CENTER);
            doc.add(pdfTitle);

            Phrase lineSpace = new Paragraph();
            lineSpace.add(" ");
            doc.add(lineSpace);

            Phrase lineSpace2 = new Paragraph();
            lineSpace2.add(" ");
            doc.add(lineSpace2);

            Paragraph pdfDate = new Paragraph(displaySaleDate, dateFont);
            pdfDate.setAlignment(Element.ALIGN_CENTER);
            doc.add(pdfDate);

            Paragraph pdfAmount = new Paragraph(order.currency + " " + InputValidator.formatAmount(order.amount), amountFont);
            pdfAmount.setAlignment(Element.ALIGN_CENTER);
            doc.add(pdfAmount);

            // The count shown is productQty plus customQty from the order, not the number of
            // entries in items.
            int itemCount = order.productQty + order.customQty;
            Paragraph productCount = new Paragraph(new Phrase(new Chunk(context.getString(R.string.order_products)+" #" + itemCount, prodHeadFont)));
            productCount.setAlignment(Element.ALIGN_CENTER);
            productCount.setSpacingAfter(20);
            doc.add(productCount);

            if (order.items.size() > 0) {
                PdfPTable itemTable = new PdfPTable(5);
                // Five equal relative widths give each column a fifth of the table width.
                int[] columnTotals = {1,1,1,1,1};
                itemTable.setWidths(columnTotals);

                PdfPCell th_name = createShadedCell(context.getString(R.string.pdf_name).toUpperCase(), 1, 1, 1, itemsFont);
                itemTable.addCell(th_name);

                PdfPCell th_price = createShadedCell(context.getString(R.string.pdf_price).toUpperCase(), 1, 1, 1, itemsFont);
                itemTable.addCell(th_price);

                PdfPCell th_qty = createShadedCell(context.getString(R.string.pdf_qty).toUpperCase(), 1, 1, 1, itemsFont);
                itemTable.addCell(th_qty);

                PdfPCell th_discount = createShadedCell(context.getString(R.string.pdf_discount).toUpperCase(), 1, 1, 1, itemsFont);
                itemTable.addCell(th_discount);

                PdfPCell th_total = createShadedCell(context.getString(R.string.pdf_total).toUpperCase(), 1, 1, 1, itemsFont);
                itemTable.addCell(th_total);

                for (OrderItem i : order.items) {
                    // Blank names are replaced in the order's item objects with the localized item
                    // string before their cell is built.
                    if(TextUtils.isEmpty(i.name)) i.name = context.getString(R.string.item);
                    itemTable.addCell(createCell(i.name, 1, 1, 1, prodHeadFont));
                    itemTable.addCell(createCell(InputValidator.formatAmount(i.price), 1, 1, 1, prodHeadFont));
                    itemTable.addCell(createCell(String.valueOf(i.qty), 1, 1, 1, prodHeadFont));
                    itemTable.addCell(createCell(InputValidator.formatAmount(i.discount), 1, 1, 1, prodHeadFont));
                    itemTable.addCell(createCell(InputValidator.formatAmount(i.paid), 1, 1, 1, prodHeadFont));
                }
                itemTable.setSpacingAfter(20);
                doc.add(itemTable);
            }

            Paragraph payMedhod = new Paragraph(context.getString(R.string.pdf_paid_through) + " "+order.paymentMethod, prodDetailsFont);
            payMedhod.setAlignment(Element.ALIGN_CENTER);
            doc.add(payMedhod);

            if(order.cashier == null || TextUtils.isEmpty(order.cashier)){
                order.cashier = context.getString(R.string.pdf_serverd_owner);
            }

            doc.close();

            return file;
        } catch (FileNotFoundException t){
            t.printStackTrace();
            return null;
        } catch (DocumentException ex){
            ex.printStackTrace();
            return  null;
        }catch ( Exception e){
            e.printStackTrace();
            return  null;
        }
    }
}
