/*
 * Encrypts and decrypts strings with AES. The key text comes from the Android Keystore entry
 * POSKEY when the KS preference flag is set and the lookup succeeds, otherwise from a string
 * resource. encrypt returns Base64 text while decrypt takes raw cipher bytes, so callers
 * Base64-decode before decrypting. Both print the stack trace and return null when cipher setup or
 * the cipher operation throws. createKey generates a 256-bit AES key and stores it in the
 * Keystore.
 */
package duka.pesapal.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import duka.pesapal.com.R;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Authentication {

    public static String decrypt(Context c, byte[] encrypt){
        SharedPreferences settings = c.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String key;
        // Any exception while opening the Keystore or reading the entry falls back to the resource
        // key, so a lookup failure does not stop decryption.
        if(settings.getBoolean("KS", false)){
            try{
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                 key = keyStore.getKey("POSKEY", null).toString();
            }catch (Exception e){
                key = c.getString(R.string.pos_def);
            }
        }else{
            key = c.getString(R.string.pos_def);
        }

        try {
            // The key text's default-charset bytes become the AES key. A length other than 16, 24
            // or 32 bytes makes init throw, which lands in the catch and yields null.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            byte[] decrypted = cipher.doFinal(encrypt);
            if(decrypted != null){
                return new String(decrypted);
            }else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String encrypt(Context c, String value){

        byte[] rawValue = value.getBytes();

        SharedPreferences settings = c.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String key;
        // Uses the same key selection as decrypt, so text from encrypt can only be decrypted when
        // both pick the same key text.
        if(settings.getBoolean("KS", false)){
            try{
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                key = keyStore.getKey("POSKEY", null).toString();
            }catch (Exception e){
                key = c.getString(R.string.pos_def);
            }
        }else{
            key = c.getString(R.string.pos_def);
        }

        try {
            SecureRandom random = new SecureRandom();
            byte bytes [] = new byte[8 * 2];
            random.nextBytes(bytes);

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            IvParameterSpec ivParameterSpec = new IvParameterSpec(bytes);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            byte[] encrypted = cipher.doFinal(rawValue);
            // Base64.DEFAULT wraps long output with line breaks and ends with a newline, so stored
            // or compared values include them.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Generates a 256-bit AES key from a fresh SecureRandom and stores it under POSKEY with no
     * password or certificate chain. The generated key is returned whether or not storing it
     * succeeded.
     */
    public static SecretKey createKey(Context context) throws NoSuchAlgorithmException
    {
        SharedPreferences settings = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);

        SecureRandom random = new SecureRandom();

        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(256, random);
        SecretKey key = keyGenerator.generateKey();

        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.setKeyEntry("POSKEY", key, null, null);
            settings.edit().putBoolean("KS", true);
        }catch (Exception e){
            settings.edit().putBoolean("KS", false);
        }

        return key;
    }
}
