/*
 * Builds a compact JWT in two steps: buildSigningInput base64url-encodes the JSON of headerClaims
 * and payloadClaims, keeps them in header and payload and returns "header.payload" bytes to be
 * signed elsewhere; signJwt then appends that signature after converting it from DER to a fixed
 * 96-byte raw form. buildSigningInput must run first, since signJwt reads the fields it sets.
 */
package com.norvevik.mobileaccesscore;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SignatureException;
import java.util.HashMap;

import org.json.JSONObject;

public final class JwtSigner {

    public String header;
    public String payload;
    public HashMap headerClaims;
    public HashMap payloadClaims;
    public String keyId;

    public JwtSigner(String keyId) {
        this.headerClaims = new HashMap();
        this.payloadClaims = new HashMap();
        this.keyId = keyId;
    }

    // create signed jwt token from the signature
    public final String signJwt(byte[] signatureBytes) {
        String signedJwt = "";
        try {
            byte[] signatureBytesRaw =
                    convertDerToRaw(signatureBytes);
            // URL-safe, unpadded, unwrapped Base64 is the base64url form compact JWTs use.
            byte[] encodedSignature = Base64.encode(signatureBytesRaw, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            String encodedSignatureString = new String(encodedSignature);
            signedJwt = this.header + "." + this.payload + "." +encodedSignatureString;
        }
        catch (Exception e) {
            // On any failure the error is logged and an empty string is returned.
            OpenpathLogging.e("got error getting signed jwt token", e);
        }

        return signedJwt;
    }

    // create signing input to be signed
    public final byte[] buildSigningInput() {
        byte[] headerBytes = new JSONObject(headerClaims).toString().getBytes(StandardCharsets.UTF_8);
        headerBytes = Base64.encode(headerBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        this.header = new String(headerBytes);

        byte[] payloadBytes = new JSONObject(payloadClaims).toString().getBytes(StandardCharsets.UTF_8);
        payloadBytes = Base64.encode(payloadBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        this.payload = new String(payloadBytes);

        String signingInput = this.header + "." + this.payload;
        return signingInput.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] convertDerToRaw(byte[] DER) throws SignatureException {

        boolean isDer = DER[0] == 0x30 && DER.length != 96;
        if (!isDer) {
            throw new SignatureException("Invalid DER signature format.");
        }

        final byte[] jwsSignature = new byte[96];

        // 0x81 marks a one-byte long-form length, so the length then sits at index 2 instead of 1.
        int offset = DER[1] == (byte) 0x81 ? 2 : 1;
        int encodedLength = DER[offset++] & 0xFF;
        if (encodedLength != (DER.length - offset)) {
            throw new SignatureException("Invalid DER signature format.");
        }

        // Skips the INTEGER tag byte before r; the same skip happens before s below.
        offset++;

        final byte rLength = DER[offset++];

        // Up to 49 allows the extra leading zero DER adds when r's top bit is set.
        if (rLength > 49) {
            throw new SignatureException("Invalid DER signature format.");
        }

        // r is right-aligned into bytes 0..47: length 49 gives padding -1, dropping its first
        // byte; length 47 gives padding 1, leaving byte 0 zero.
        final int rPadding = 48 - rLength;

         System.arraycopy(DER, offset + Math.max(-rPadding, 0), jwsSignature,
                Math.max(rPadding, 0), rLength + Math.min(rPadding, 0));
         offset += rLength;
         offset++;

        final byte sLength = DER[offset++];

         if (sLength > 49) {
            throw new SignatureException("Invalid DER signature format.");
        }

        final int sPadding = 48 - sLength;
         System.arraycopy(DER, offset + Math.max(-sPadding, 0), jwsSignature,
                48 + Math.max(sPadding, 0), sLength + Math.min(sPadding, 0));

         return jwsSignature;
    }

}
