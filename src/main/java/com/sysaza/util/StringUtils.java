/*
 * Static string helpers: RSA encryption of a value under a Base64 public key, MD5 hex digests, an
 * email pattern check, emptiness and case-insensitive equality checks, and gender-code tests.
 * Several helpers build on isEmpty, which treats null and "" alike.
 */
package com.sysaza.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class StringUtils {

    public static String rsaEncrypt(String plainText, String pubkey) {
        String encryptedText = "";
        try {
            // pubkey must be the Base64 form of an X.509 SubjectPublicKeyInfo encoding. The
            // ciphertext is returned as Base64 with no line breaks.
            byte[] publicBytes = Base64.decode(pubkey.getBytes("UTF-8"), Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11, for example
            // 245 bytes for a 2048-bit key. Longer text fails in doFinal and, like the other
            // caught exceptions, makes the method return "".
            byte[] encryptedData = cipher.doFinal(plainText.getBytes("UTF-8"));

            encryptedText = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        }
        catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException |
                InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return encryptedText;
    }

    /**
     * MD5 giai thuat Ma hoa MD5
     */
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking keeps the byte unsigned, and the padding loop makes every byte two
                // digits. So 0x05 becomes 05 and the digest is always 32 hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isAnyEmpty(String...strings)
    {
        // Returns false as soon as any string is null or empty. It returns true only when at least
        // one string is given and all are non-empty, so an empty argument list gives false.
        for (String s : strings)
        {
            if (isEmpty(s))
                return false;
        }
        return strings.length != 0;
    }

    public static boolean isValidEmail(String email)
    {
        String emailPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

        Pattern p = Pattern.compile(emailPattern);
        Matcher m = p.matcher(email);

        return m.matches();
    }

    public static boolean isEmpty(String str)
    {
        return str == null || str.length() == 0;
    }
    public static boolean isNotEmpty(String str)
    {
        return !isEmpty(str);
    }
    public static boolean isEqualIgnoreCase(String str, String compareString)
    {
        // Both strings must be non-empty, so two nulls or two empty strings count as not equal.
        return !isEmpty(str) && !isEmpty(compareString) && str.equalsIgnoreCase(compareString);
    }
    public static boolean isFemale(String gender)
    {
        // Accepts 0, f or female in any case, and null gives false. isMale does the same with 1, m
        // or male.
        return "0".equalsIgnoreCase(gender) || "f".equalsIgnoreCase(gender) || "female".equalsIgnoreCase(gender);
    }
    public static boolean isMale(String gender)
    {
        return "1".equalsIgnoreCase(gender) || "m".equalsIgnoreCase(gender) || "male".equalsIgnoreCase(gender);
    }


}
