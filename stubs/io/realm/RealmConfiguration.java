// Stands in for Realm Java's io.realm.RealmConfiguration (Realm's native core cannot run on the
// JVM): names the in-memory store that Realm instances of this configuration share.
package io.realm;

public class RealmConfiguration {
    private final String realmFileName;

    RealmConfiguration(String realmFileName) {
        this.realmFileName = realmFileName;
    }

    String getRealmFileName() {
        return realmFileName;
    }

    public static class Builder {
        public Builder() {
        }

        /** The in-memory store has no schema versions, so no migration is ever needed. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration("default.realm");
        }
    }
}
