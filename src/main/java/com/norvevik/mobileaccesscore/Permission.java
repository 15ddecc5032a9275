/*
 * Maps the lower-case string names of permissions to enum constants, returning UNSUPPORTED for
 * null or unknown names. The lookup map is filled once from values() when the class initialises,
 * after all constants exist.
 */
package com.norvevik.mobileaccesscore;

import java.util.HashMap;
import java.util.Map;

public enum Permission {
    LOCATION("location"),
    BACKGROUND_LOCATION("background_location"),
    MICROPHONE("microphone"),
    BLUETOOTH("bluetooth"),
    NOTIFICATION("notification"),
    UNSUPPORTED("unsupported");

    private static final Map<String, Permission> ENUM_MAP = setupEnumMap();

    private String permission;

    Permission(String permission) {
        this.permission = permission;
    }

    private static Map<String, Permission> setupEnumMap() {
        final Map<String, Permission> enumMap = new HashMap<String, Permission>();

        final Permission[] permissions = Permission.values();
        for (Permission permission : permissions) {
            enumMap.put(permission.permission, permission);
        }

        return enumMap;
    }

    /**
     * Lookup is exact and case-sensitive: "bluetooth" gives BLUETOOTH, "Bluetooth" gives
     * UNSUPPORTED.
     */
    public static Permission stringToPermission(final String permission) {
        if (permission == null || !Permission.ENUM_MAP.containsKey(permission)) {
            return UNSUPPORTED;
        }

        return Permission.ENUM_MAP.get(permission);
    }
}
