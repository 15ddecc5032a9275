package com.norvevik.mobileaccesscore;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Emulates the one DESFire application of a mobile NFC credential for a reader, after the mobile
 * handshake of OpenpathApduService: select the application (its 3-byte id), authenticate with the
 * AES read key (three-pass, random numbers of 16 bytes) and read the data file. Commands come
 * wrapped in ISO 7816 APDUs (CLA 0x90, INS = DESFire command, P1 P2 = 0, Lc, data, Le) and answers
 * end in the status bytes 0x91, status.
 */
public final class ApduCommandHandler {
    private static final byte CMD_SELECT_APPLICATION = 0x5A;
    private static final byte CMD_AUTHENTICATE_AES = (byte) 0xAA;
    private static final byte CMD_ADDITIONAL_FRAME = (byte) 0xAF;
    private static final byte CMD_READ_DATA = (byte) 0xBD;

    private static final byte STATUS_OK = 0x00;
    private static final byte STATUS_ILLEGAL_COMMAND = 0x1C;
    private static final byte STATUS_LENGTH_ERROR = 0x7E;
    private static final byte STATUS_APPLICATION_NOT_FOUND = (byte) 0xA0;
    private static final byte STATUS_AUTHENTICATION_ERROR = (byte) 0xAE;
    private static final byte STATUS_BOUNDARY_ERROR = (byte) 0xBE;
    private static final byte STATUS_FILE_NOT_FOUND = (byte) 0xF0;

    private final SecureRandom random = new SecureRandom();

    private int appId;
    private byte[] readKey;
    private int fileNumber;
    private byte[] fileData;

    private boolean selected;
    private boolean authenticated;
    // Set while the second pass of an authentication is awaited.
    private byte[] rndB;
    private byte[] lastCipherBlock;

    public void configure(int appId, byte[] readKey, int fileNumber, byte[] fileData) {
        this.appId = appId;
        this.readKey = readKey;
        this.fileNumber = fileNumber;
        this.fileData = fileData;
        this.selected = false;
        this.authenticated = false;
        this.rndB = null;
    }

    /** The answer to one command APDU; null when it is not a DESFire-wrapped APDU. */
    public byte[] process(byte[] apdu) {
        if (apdu == null || apdu.length < 5 || apdu[0] != (byte) 0x90) {
            return null;
        }
        byte command = apdu[1];
        int length = apdu[4] & 0xFF;
        if (apdu.length < 5 + length) {
            return status(STATUS_LENGTH_ERROR);
        }
        byte[] data = Arrays.copyOfRange(apdu, 5, 5 + length);
        if (command != CMD_ADDITIONAL_FRAME) {
            rndB = null;
        }
        switch (command) {
            case CMD_SELECT_APPLICATION:
                return selectApplication(data);
            case CMD_AUTHENTICATE_AES:
                return authenticate(data);
            case CMD_ADDITIONAL_FRAME:
                return completeAuthentication(data);
            case CMD_READ_DATA:
                return readData(data);
            default:
                return status(STATUS_ILLEGAL_COMMAND);
        }
    }

    private byte[] selectApplication(byte[] data) {
        if (data.length != 3) {
            return status(STATUS_LENGTH_ERROR);
        }
        authenticated = false;
        // Application ids are sent least significant byte first.
        int requested = (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16;
        selected = requested == appId;
        return status(selected ? STATUS_OK : STATUS_APPLICATION_NOT_FOUND);
    }

    // First pass: the card sends its random number enciphered with the key (zero IV).
    private byte[] authenticate(byte[] data) {
        authenticated = false;
        if (!selected || data.length != 1) {
            return status(STATUS_AUTHENTICATION_ERROR);
        }
        try {
            byte[] challenge = new byte[16];
            random.nextBytes(challenge);
            byte[] encrypted = aes(Cipher.ENCRYPT_MODE, new byte[16], challenge);
            rndB = challenge;
            lastCipherBlock = encrypted;
            return withStatus(encrypted, CMD_ADDITIONAL_FRAME);
        } catch (GeneralSecurityException e) {
            OpenpathLogging.e("nfc authentication failed", e);
            return status(STATUS_AUTHENTICATION_ERROR);
        }
    }

    // Second pass: the reader sends E(RndA + RndB rotated left by one byte); the card proves it
    // knows the key with E(RndA rotated left by one byte).
    private byte[] completeAuthentication(byte[] data) {
        byte[] challenge = rndB;
        rndB = null;
        if (challenge == null || data.length != 32) {
            return status(STATUS_AUTHENTICATION_ERROR);
        }
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, lastCipherBlock, data);
            byte[] rndA = Arrays.copyOfRange(plain, 0, 16);
            byte[] rotatedB = Arrays.copyOfRange(plain, 16, 32);
            if (!Arrays.equals(rotatedB, rotateLeft(challenge))) {
                return status(STATUS_AUTHENTICATION_ERROR);
            }
            byte[] answer = aes(Cipher.ENCRYPT_MODE, Arrays.copyOfRange(data, 16, 32), rotateLeft(rndA));
            authenticated = true;
            return withStatus(answer, STATUS_OK);
        } catch (GeneralSecurityException e) {
            OpenpathLogging.e("nfc authentication failed", e);
            return status(STATUS_AUTHENTICATION_ERROR);
        }
    }

    // File number, offset (3 bytes) and length (3 bytes, 0 = up to the end), least significant
    // byte first.
    private byte[] readData(byte[] data) {
        if (!authenticated) {
            return status(STATUS_AUTHENTICATION_ERROR);
        }
        if (data.length != 7) {
            return status(STATUS_LENGTH_ERROR);
        }
        if ((data[0] & 0xFF) != fileNumber) {
            return status(STATUS_FILE_NOT_FOUND);
        }
        int offset = (data[1] & 0xFF) | (data[2] & 0xFF) << 8 | (data[3] & 0xFF) << 16;
        int length = (data[4] & 0xFF) | (data[5] & 0xFF) << 8 | (data[6] & 0xFF) << 16;
        if (length == 0) {
            length = fileData.length - offset;
        }
        if (offset > fileData.length || length < 0 || offset + length > fileData.length) {
            return status(STATUS_BOUNDARY_ERROR);
        }
        return withStatus(Arrays.copyOfRange(fileData, offset, offset + length), STATUS_OK);
    }

    private byte[] aes(int mode, byte[] iv, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(readKey, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }

    private static byte[] rotateLeft(byte[] bytes) {
        byte[] rotated = new byte[bytes.length];
        System.arraycopy(bytes, 1, rotated, 0, bytes.length - 1);
        rotated[bytes.length - 1] = bytes[0];
        return rotated;
    }

    private static byte[] status(byte status) {
        return new byte[] { (byte) 0x91, status };
    }

    private static byte[] withStatus(byte[] data, byte status) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 2);
        out.write(data, 0, data.length);
        out.write(0x91);
        out.write(status);
        return out.toByteArray();
    }
}
