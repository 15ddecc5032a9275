// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.ble.OrigoReader): a reader the
// SDK sees, wrapping the ASSA ABLOY reader (aamsRef).
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.Reader;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OrigoReader {
    private final Reader aamsRef;
    private final long lastScan = System.currentTimeMillis();

    public OrigoReader(Reader aamsRef) { this.aamsRef = aamsRef; }

    public Reader getAamsRef() { return aamsRef; }

    public String getName() { return aamsRef.getName(); }

    public String address() { return aamsRef.address(); }

    /**
     * The signal strength is fixed at -55 here, as are the state, range and movement answers
     * below, whereas the SDK reports them from its scans of the reader.
     */
    public int rssi() { return -55; }

    public boolean isFavorite() { return false; }

    public String readerState() { return "IN_RANGE"; }

    public boolean isNfcTapPreferred() { return false; }

    public boolean isInApplicationSpecificRange() { return true; }

    public boolean isInMotionRange() { return false; }

    public boolean isInProximityRange() { return true; }

    public boolean isInSeamlessRange() { return false; }

    public String getMovement() { return "STILL"; }

    public List<Integer> scanHistory() { return Collections.singletonList(rssi()); }

    public List<OrigoOpeningType> readerSupportedOpeningTypes() {
        return Arrays.asList(OrigoOpeningType.PROXIMITY, OrigoOpeningType.APPLICATION_SPECIFIC);
    }

    public long lastScanTimeStamp() { return lastScan; }

    @Override
    public String toString() { return "OrigoReader{" + aamsRef + "}"; }
}
