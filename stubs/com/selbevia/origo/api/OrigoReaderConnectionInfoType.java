// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.OrigoReaderConnectionInfoType).
package com.selbevia.origo.api;

public enum OrigoReaderConnectionInfoType { SESSION_STARTED, SESSION_DATA, SESSION_ENDED }
