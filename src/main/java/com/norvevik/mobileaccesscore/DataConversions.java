/*
 * Static helpers that turn ISO date text, lists and JSON arrays into other forms and pull issuer
 * or subject names from X.509 certificates, CRLs and attribute certificates; the class is also a
 * Gson ObjectConstructor. Most name helpers end in getX500Name, which re-parses a principal's DER
 * encoding into a Bouncy Castle X500Name and throws IllegalStateException for a null input or
 * result. The methods keep no shared state.
 */
package com.norvevik.mobileaccesscore;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jcajce.interfaces.BCX509Certificate;
import org.json.JSONArray;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.x509.X509AttributeCertificate;

public final class DataConversions implements ObjectConstructor {

    // convert ISO formatted date string to Date object
    public static Date parseIsoDate(String date) {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
        // UTC is set so the literal Z is read as UTC, not the device zone.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(utc);

        try {
            return format.parse(date);
        } catch (ParseException e) {
            // Text that does not match the pattern, such as one without milliseconds, yields null.
            return null;
        }
    }

    /**
     * Copies length bytes from offset, e.g. offset 2 and length 3 gives bytes[2..4]; copyOfRange
     * zero-pads a range that runs past the end.
     */
    public byte[] zzd(int offset, int length, byte[] bytes) {
        return Arrays.copyOfRange(bytes, offset, length + offset);
    }

    public static X500Name getEncodedIssuerPrincipal(Object obj) {
        // Non-certificates are cast to attribute certificates and use their first issuer
        // principal, so any other type throws ClassCastException.
        if (obj instanceof X509Certificate) {
            return X500Name.getInstance(
                    ((X509Certificate)obj).getIssuerX500Principal().getEncoded());
        }
        return X500Name.getInstance(((X500Principal)((X509AttributeCertificate)obj)
                .getIssuer().getPrincipals()[0]).getEncoded());
    }

    public static org.bouncycastle.asn1.x500.X500Name getIssuerPrincipal(
            X509CRL xCRL) {
        if (xCRL != null) {
            return getX500Name(xCRL.getIssuerX500Principal());
        }
        throw new IllegalStateException();
    }

    /**
     * A null principal, null encoding or null parse result each throws IllegalStateException, so a
     * returned name is never null.
     */
    public static org.bouncycastle.asn1.x500.X500Name getX500Name(X500Principal x500Principal) {
        if (x500Principal != null) {
            byte[] encoded = x500Principal.getEncoded();
            if (encoded != null) {
                org.bouncycastle.asn1.x500.X500Name instance =
                        org.bouncycastle.asn1.x500.X500Name.getInstance(encoded);
                if (instance != null) {
                    return instance;
                }
                throw new IllegalStateException();
            }
            throw new IllegalStateException();
        }
        throw new IllegalStateException();
    }

    // returns the one-based value whose zero-based index equals rawVal, or 1 if none matches
    public static int findOneBasedMatch(int rawVal) {
        // rawVal 0, 1 or 2 returns rawVal plus one, e.g. 2 matches value 3; any other rawVal, such
        // as 5 or -1, falls through to 1.
        int[] values = {1, 2, 3};
        for (int index = 0;
             index < values.length; index++) {
            int value = values[index];
            if (value == 0) {
                throw null;
            } else if (value - 1 == rawVal) {
                return value;
            }
        }
        return 1;
    }

    /**
     * Gson asks this for a map instance; each call returns a new empty LinkedTreeMap.
     */
    @Override
    public Object construct() {
        return new LinkedTreeMap();
    }

    public static org.bouncycastle.asn1.x500.X500Name getSubjectPrincipal(
            X509Certificate x509Certificate) {
        // Bouncy Castle certificates hand over their parsed subject, with null turned into
        // IllegalStateException; other certificates go through the encoded principal.
        if (x509Certificate instanceof BCX509Certificate) {
            org.bouncycastle.asn1.x500.X500Name subjectX500Name =
                    ((BCX509Certificate)x509Certificate).getSubjectX500Name();
            if (subjectX500Name != null) {
                return subjectX500Name;
            }
            throw new IllegalStateException();
        }
        return getX500Name(x509Certificate.getSubjectX500Principal());
    }

    public static org.bouncycastle.asn1.x500.X500Name getIssuerPrincipal(
            X509Certificate x509Certificate) {
        if (x509Certificate instanceof BCX509Certificate) {
            org.bouncycastle.asn1.x500.X500Name issuerX500Name =
                    ((BCX509Certificate)x509Certificate).getIssuerX500Name();
            if (issuerX500Name != null) {
                return issuerX500Name;
            }
            throw new IllegalStateException();
        }
        if (x509Certificate != null) {
            return getX500Name(x509Certificate.getIssuerX500Principal());
        }
        throw new IllegalStateException();
    }

    // convert ArrayList to String and separate each element with comma
    public static String joinList(ArrayList list) {
        // Commas go only between elements: an empty list gives "", and [a, null, 3] gives
        // "a,null,3" because String.valueOf prints null.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(String.valueOf(list.get(i)));
            if (i < list.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    public static X500Name getIssuerPrincipalFromEncoding(X509CRL xCRL) {
        // A null CRL here throws NullPointerException, not IllegalStateException.
        return X500Name.getInstance(xCRL.getIssuerX500Principal().getEncoded());
    }

    // convert JSONArray to arraylist
    public static ArrayList toArrayList(JSONArray array) {
        ArrayList list = new ArrayList();
        try {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.get(i));
            }
        }
        catch (Exception e) {
            OpenpathLogging.e("got error converting json array", e);
        }

        return list;
    }

    public static org.bouncycastle.asn1.x500.X500Name getCertOrAttrIssuerPrincipal(Object obj) {
        if (obj instanceof X509Certificate) {
            return getIssuerPrincipal((X509Certificate)obj);
        }
        return getX500Name(
                (X500Principal)((org.bouncycastle.x509.X509AttributeCertificate)obj)
                        .getIssuer().getPrincipals()[0]);
    }
}
