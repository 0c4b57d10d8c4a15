/*
 * Turns Base64 text into plain bytes using AES in CBC mode with a fixed key and IV. One instance
 * can serve many calls, because each decrypt builds its own Cipher.
 */
package com.meltavex.novel.jawadbelafares.classes;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the novel's pages and briefs: AES-128-CBC with PKCS#7 padding, stored as Base64 text.
 */
public class ApiCrypter {

    private static final String SECRET_KEY = "m3ic6j8mAyq5lS3w";
    private static final String IV = "f4r3sN0v3l5.6IV!";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private SecretKeySpec mKeySpec;
    private IvParameterSpec mIvSpec;

    public ApiCrypter() {
        // The key and IV are the bytes of the constants, encoded in the platform default charset.
        mKeySpec = new SecretKeySpec(SECRET_KEY.getBytes(), "AES");
        mIvSpec = new IvParameterSpec(IV.getBytes());
    }

    public byte[] decrypt(String code) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, mKeySpec, mIvSpec);
        // Surrounding whitespace is trimmed before Base64 decoding. Bad Base64, bad padding or a
        // wrong key raises an exception to the caller.
        return cipher.doFinal(Base64.decode(code.trim(), Base64.DEFAULT));
    }
}
