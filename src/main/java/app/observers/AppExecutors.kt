package app.observers

/** The same executor holder as app.executors.AppExecutors (both names are used). */
typealias AppExecutors = app.executors.AppExecutors
