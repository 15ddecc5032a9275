/*
 * Answers NFC reader commands as a host card emulation service. The fixed select command gets the
 * success status. A command starting with byte 1 is a handshake naming a reader id and
 * environment; if a stored user's env and reader ids match, that user's NFC credential configures
 * a fresh ApduCommandHandler and the reply holds their mobile id and opal. Other commands go to
 * the handler from the last matching handshake, and anything unanswered gets the one-byte failure
 * status.
 */
package com.norvevik.mobileaccesscore;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.norvevik.mobileaccesscore.helium.MobileNfcCredential;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class OpenpathApduService extends HostApduService {
  public static final byte[] SELECT_AID_COMMAND = {
      0x00, -92, 4, 0, 7, -16, -85, -51, -17, 0, 0, 0, 0
  };
  public static final byte[] SUCCESS_STATUS = { -112, 0 };       // SW_NO_ERROR
  public static final byte[] FAILURE_STATUS = { -1 };
  /**
   * Null until a handshake matches, then reused for later commands until another matching
   * handshake replaces it.
   */
  public ApduCommandHandler apduHandler;

  public OpenpathApduService() {
    OpenpathLogging.v("apdu service started");
  }

  /**
   * Reads two hex characters per byte, so "0aFF" gives {10, -1}; an odd last character is dropped.
   */
  public static byte[] hexToBytes(String hex) {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++)
    {
      bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return bytes;
  }

  @Override
  public byte[] processCommandApdu(byte[] cmdApdu, Bundle extras) {
    if (Arrays.equals(SELECT_AID_COMMAND, cmdApdu)) {
      return SUCCESS_STATUS;
    } else if (cmdApdu.length == 0 || cmdApdu[0] == 1) {
      if (cmdApdu.length < 6) {
        return FAILURE_STATUS;
      }
      // The reader id is little-endian in bytes 1 to 4: 01 00 00 00 gives 1, and 00 01 00 00 gives
      // 256.
      int readerId = ((cmdApdu[1] & 0xFF) | (cmdApdu[2] & 0xFF) << 8 | (cmdApdu[3] & 0xFF) << 16 | (cmdApdu[4] & 0xFF) << 24);
      char advChar = (char) cmdApdu[5];
      OpenpathLogging.v("nfc received mobile handshake request from reader " + readerId + " in env " + advChar);
      try {
        SharedPreferences sharedPreferences = getSharedPreferences(OpenpathForegroundService.prefsName, Context.MODE_PRIVATE);
        // An unset list splits into one empty string, which the isEmpty check skips.
        String[] userOpals = sharedPreferences.getString("userOpals", "").split(",");
        for (String userOpal : userOpals) {
          if (!userOpal.isEmpty()) {
            // Each user's prefs file is named by the shared name plus "-" and the opal.
            SharedPreferences userOpalPrefs = getSharedPreferences(OpenpathForegroundService.prefsName + "-" + userOpal, Context.MODE_PRIVATE);
            int mobileId = userOpalPrefs.getInt("mobileId", -1);
            String env = userOpalPrefs.getString("env", "");
            String readerIds = userOpalPrefs.getString("readerIds", "");
            OpenpathLogging.v("nfc env " + env + " user opal " + userOpal + " reader ids " + readerIds);
            // The stored env and the advertised character must belong to the same one of the three
            // mapped environments.
            if ( (env.equals(OprCodeMapper.PROD.env()) && advChar == OprCodeMapper.PROD.advChar())
              || (env.equals(OprCodeMapper.PRODEU1.env()) && advChar == OprCodeMapper.PRODEU1.advChar())
              || (env.equals(OprCodeMapper.DEV.env()) && advChar == OprCodeMapper.DEV.advChar())) {
              for (String readerIdString : readerIds.split(",")) {
                if (!readerIdString.isEmpty() && Integer.parseInt(readerIdString) == readerId) {
                  String opal = userOpal + ":mobile:" + mobileId;
                  CredentialStore credentialStore = new CredentialStore(this);
                  MobileNfcCredential data = credentialStore.loadCredential(userOpal);
                  apduHandler = new ApduCommandHandler();
                  // The credential's app id, read key and file data must be stored as hex text.
                  apduHandler.configure(Integer.parseInt(data.appId, 16), hexToBytes(data.appReadKey), data.fileNumber, hexToBytes(data.fileData));
                  OpenpathLogging.v("nfc sending mobile handshake response with opal " + opal);
                  byte[] opalBytes = opal.getBytes();
                  // Reply layout is 0, 4, then the mobile id big-endian in bytes 2 to 5 (258 gives
                  // 00 00 01 02), then the opal length, then the opal bytes.
                  byte[] result = new byte[opalBytes.length + 7];
                  result[0] = (byte)0;
                  result[1] = (byte)4;
                  result[2] = (byte)(mobileId >> 24);
                  result[3] = (byte)(mobileId >> 16);
                  result[4] = (byte)(mobileId >> 8);
                  result[5] = (byte)mobileId;
                  result[6] = (byte)opalBytes.length;
                  System.arraycopy(opalBytes, 0, result, 7, opalBytes.length);
                  return result;
                }
              }
            }
          }
        }
      } catch (InvalidKeyException |InvalidAlgorithmParameterException | KeyStoreException | NoSuchAlgorithmException |
               NoSuchProviderException | CertificateException | UnrecoverableKeyException | IllegalBlockSizeException |
               BadPaddingException | NoSuchPaddingException | IOException e) {
        // Load errors are only logged, and the method then returns the failure status.
        OpenpathLogging.e("failed to load nfc data for nfc service", e);
      }
    } else if (apduHandler != null) {
      // A null from the handler also ends in the failure status.
      byte[] result = apduHandler.process(cmdApdu);
      if (result != null)
        return result;
    }
    return FAILURE_STATUS;
  }

  @Override
  public void onDeactivated(int i) {
  }
}
