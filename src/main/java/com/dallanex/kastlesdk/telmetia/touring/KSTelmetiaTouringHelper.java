package com.dallanex.kastlesdk.telmetia.touring;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Byte, CRC and encryption helpers of the touring protocol. Keys are AES keys as hex strings;
 * encrypted output is returned as upper-case hex.
 */
public final class KSTelmetiaTouringHelper {

    private KSTelmetiaTouringHelper() {}

    /** "0A1b" -> {0x0A, 0x1B}. The string must have an even number of hex digits. */
    public static byte[] hexStringToByteArray(String hex) {
        int length = hex.length();
        byte[] data = new byte[length / 2];
        for (int i = 0; i + 1 < length; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /** {0x0A, 0x1B} -> "0A1B"; null gives "". */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * CRC-16/CCITT (polynomial 0x1021, initial 0xFFFF) over the first {@code length} bytes (at most
     * the whole array).
     */
    public static short generateCrc16(byte[] data, int length) {
        int crc = 0xFFFF;
        int end = Math.min(length, data.length);
        for (int i = 0; i < end; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return (short) crc;
    }

    /** The int as 4 bytes, least significant first: 300 -> {0x2C, 0x01, 0x00, 0x00}. */
    public static byte[] convertIntegerToByteArray(int value) {
        return new byte[]{
                (byte) (value & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 24) & 0xFF)
        };
    }

    /**
     * Encrypts a text record (UTF-8) with AES/ECB/PKCS5Padding under the hex key.
     */
    public static String encryptData(String plainText, String keyHex) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hexStringToByteArray(keyHex), "AES"));
        return bytesToHexString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Encrypts the reader's challenge (hex) with AES/ECB/NoPadding under the hex key; the challenge
     * is zero-padded to a multiple of blockSize bytes.
     */
    public static String encryptAuthData(String challengeHex, String keyHex, int blockSize) throws GeneralSecurityException {
        byte[] challenge = hexStringToByteArray(challengeHex);
        int paddedLength = ((challenge.length + blockSize - 1) / blockSize) * blockSize;
        if (paddedLength == 0) {
            paddedLength = blockSize;
        }
        byte[] block = new byte[paddedLength];
        System.arraycopy(challenge, 0, block, 0, challenge.length);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hexStringToByteArray(keyHex), "AES"));
        return bytesToHexString(cipher.doFinal(block));
    }

    /**
     * Picks the security token to authenticate with from the sorted token list: the newest (last)
     * one, or on a retry the one before it. Null when there is none to pick.
     */
    public static String getAccessSecurityToken(List<String> securityTokens, boolean isRetry) {
        if (securityTokens == null || securityTokens.isEmpty()) {
            return null;
        }
        int index = securityTokens.size() - (isRetry ? 2 : 1);
        return index < 0 ? null : securityTokens.get(index);
    }
}
