// Stand-in for Realm's RealmConfiguration: schema version and migration of the in-memory store.
package io.realm;

public class RealmConfiguration {
    final long schemaVersion;
    final RealmMigration migration;

    RealmConfiguration(long schemaVersion, RealmMigration migration) {
        this.schemaVersion = schemaVersion;
        this.migration = migration;
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        /**
         * Realm rejects a negative version with an IllegalArgumentException; this stub takes any.
         */
        public Builder schemaVersion(long version) { schemaVersion = version; return this; }

        public Builder migration(RealmMigration migration) { this.migration = migration; return this; }

        public RealmConfiguration build() { return new RealmConfiguration(schemaVersion, migration); }
    }
}
