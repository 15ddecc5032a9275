// Stands in for Firebase Remote Config's ConfigContainer (firebase-config is not served): the
// set of fetched config values. The app only names the type (ConfigResultHandler), so no member
// is needed.
package com.google.firebase.remoteconfig.internal;

public class ConfigContainer {
}
