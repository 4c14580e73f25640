/*
 * Derives a fixed-length hexadecimal token from two strings using MD5.
 */
package mx.com.quavinex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    /** The lower-case hex MD5 of the company followed by the action. */
    public static String generateToken(String company, String action) {
        try {
            // The strings are joined with no separator, so ("ab","c") and ("a","bc") give the same
            // token.
            byte[] digest = MessageDigest.getInstance("MD5").digest((company + action).getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive, and %032x pads the result to 32 digits so
            // leading zero bytes are not dropped.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
