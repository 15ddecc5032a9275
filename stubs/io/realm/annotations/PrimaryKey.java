// Stands in for Realm Java's io.realm.annotations.PrimaryKey (in-memory stand-in of Realm): the
// field whose value identifies a stored object (copyToRealmOrUpdate, insertOrUpdate).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
