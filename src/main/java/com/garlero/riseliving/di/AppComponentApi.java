package com.garlero.riseliving.di;

import com.garlero.riseliving.models.staff.AddEditTaskRequest;
import com.garlero.riseliving.network.ServerAPI;

/**
 * What the code takes statically from the app's object graph through App.appComponent. Declared
 * in Java so that Kotlin callers can write both {@code getServerAPI()} and {@code serverAPI};
 * {@link AppComponent} makes it a Hilt entry point.
 */
public interface AppComponentApi {

    ServerAPI getServerAPI();

    /** A new, empty task form request (unscoped: each call gives a fresh one). */
    AddEditTaskRequest getAddEditTaskRequest();

    /** A new, empty activity form request. */
    com.garlero.riseliving.models.staff.AddActivityRequest addActivityRequest();
}
