/*
 * Checks an RSA signature made with SHA1withRSA over a string, with the public key and the
 * signature both given as Base64 text. verifySignedData rejects empty input, parsePublicKey turns
 * the key into a PublicKey, and verifySignature decodes the signature and runs the check.
 */
package app.util2;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    public static PublicKey parsePublicKey(String publicKey) {
        try {
            byte[] decodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding of an RSA key.
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            // A malformed key ends up here; nothing in this class catches it, so it also escapes
            // from verifySignedData.
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] decodedSignature;
        try {
            decodedSignature = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }

        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // getBytes uses the platform default charset, which is UTF-8 on Android; the signature
            // must have been made over those same bytes.
            verifier.update(signedData.getBytes());

            return verifier.verify(decodedSignature);
        } catch (NoSuchAlgorithmException
                | InvalidKeyException
                | SignatureException e) {
            return false;
        }
    }

    public static boolean verifySignedData(String publicKey, String signedData, String signature) {
        // A null or empty value in any of the three arguments returns false before any decoding.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey)
                || TextUtils.isEmpty(signature)) {
            return false;
        }

        return verifySignature(parsePublicKey(publicKey), signedData, signature);
    }
}
