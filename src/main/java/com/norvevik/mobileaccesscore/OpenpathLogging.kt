/*
 * Collects log messages from anywhere through static calls on the companion, prints them to stdout
 * and forwards them to the most recently constructed instance. That instance's single handler
 * thread queues each message twice: once as a line for the rotating log files and once as an entry
 * for upload to CloudWatch Logs. A separate thread writes queued lines to the current file about
 * once a second, rotating past a size limit and pruning old files beyond a count limit. Uploads go
 * out in batches when enough entries build up or logging has been quiet long enough. A rescheduled
 * 30-second check keeps retrying, and uploading needs configureCloudWatch and its stream lookup to
 * have finished first.
 */
package com.norvevik.mobileaccesscore

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.util.Base64
import android.util.Base64OutputStream
import android.util.Log

import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.internal.StaticCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.services.logs.AmazonCloudWatchLogsClient
import com.amazonaws.services.logs.model.CreateLogStreamRequest
import com.amazonaws.services.logs.model.DescribeLogStreamsRequest
import com.amazonaws.services.logs.model.InputLogEvent
import com.amazonaws.services.logs.model.InvalidSequenceTokenException
import com.amazonaws.services.logs.model.PutLogEventsRequest

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Constructing an instance makes it the target of all static log calls, starts its handler thread
 * and opens a log file. The service supplies the files directories, preferences and network state.
 */
class OpenpathLogging(var service: OpenpathForegroundService) {
    /**
     * Holds the LocationUpdater instance present at construction; flushToFile and LogSender
     * increment counters on it.
     */
    var stats: LocationUpdater? = LocationUpdater.instance
    var cloudPrefix: String? = null
    var deviceIndex = 0
    /**
     * Passed with each upload. It is seeded from an existing stream at configuration and replaced
     * by each response, or by the token an InvalidSequenceTokenException reports.
     */
    var sequenceToken: String? = null
    var cloudWatchClient: AmazonCloudWatchLogsClient? = null
    /**
     * Set only by the stream lookup posted from configureCloudWatch; LogSender sends nothing while
     * it is false.
     */
    var streamReady = false
    /**
     * Number of head entries of logBuffer copied into the batch in flight; finishSend(true)
     * removes exactly that many from the head.
     */
    var pendingCount = 0
    var fileOpen = false
    /**
     * Keeps sendPendingLogs from starting a second batch until finishSend clears it.
     */
    var sendInProgress = false
    /**
     * Time the handler last queued an entry. A batch smaller than MAX_PENDING_LOGS waits until
     * logging has been quiet longer than MAX_PENDING_LOG_TIME.
     */
    var lastLogTime: Long = 0
    /**
     * Bytes written to the current file since it was opened, compared with MAX_FILE_SIZE for
     * rotation.
     */
    var bytesWritten: Long = 0
    /**
     * Cleared by resetCloudState and by a service error during upload. Sending then stops until
     * configureCloudWatch sets it again.
     */
    var cloudEnabled = false
    lateinit var logWriter: FileWriter
    /**
     * Lines waiting for the next file write. The list is replaced with an empty one whenever a
     * file is opened and is only touched while fileOpen is true.
     */
    lateinit var pendingLines: ArrayList<String>
    var logThread: Thread? = null
    /**
     * Keeps LogFileTask looping; set whenever a file is opened.
     */
    var logThreadRunning = false
    /**
     * Every entry writeLog queues, whatever its level, oldest first, until an upload removes it;
     * the level filter applies only at upload time.
     */
    var logBuffer = ArrayList<LogEntry>()
    /**
     * Its looper runs queued log entries, upload batches and the stream lookup one at a time, so
     * these never overlap.
     */
    var handlerThread = HandlerThread("logging", Process.THREAD_PRIORITY_BACKGROUND)
    var handler: Handler
    /**
     * Re-runs sendPendingLogs. At most one copy stays queued, because each reschedule removes the
     * earlier one first.
     */
    lateinit var flushTask: Runnable
    var logFileTask: Runnable = LogFileTask()

    /**
     * The timestamp is taken when the entry is built, which writeLog does on the handler thread,
     * so it can lag the time in the message prefix.
     */
    class LogEntry(var message: String, var level: LogLevel) {
        var timestamp: Long = System.currentTimeMillis()
    }

    /**
     * mLevel orders the levels for the upload filter. An entry is uploaded when its mLevel is at
     * least logLevel, so OFF (6) lets nothing through.
     */
    enum class LogLevel(val mLevel: Int) {
        VERBOSE(0), DEBUG(1), INFO(2), WARNING(3), ERROR(4), SEVERE(5), OFF(6);

        /**
         * Gives the name shown in brackets in each message prefix; OFF has an empty name.
         */
        override fun toString(): String {
            return when (this) {
                VERBOSE -> "Verbose"
                DEBUG -> "Debug"
                INFO -> "Info"
                WARNING -> "Warning"
                ERROR -> "Error"
                SEVERE -> "Severe"
                OFF -> ""
            }
        }
    }

    /**
     * Runs on logThread and writes queued lines to the file about once a second, until
     * logThreadRunning goes false or an interrupt arrives outside the sleep.
     */
    inner class LogFileTask : Runnable {
        override fun run() {
            v("log file thread started")
            while (logThreadRunning && !Thread.interrupted()) {
                try {
                    Thread.sleep(1000)
                    flushToFile()
                } catch (e: InterruptedException) {
                    // An interrupt during the sleep clears the interrupt flag, so while
                    // logThreadRunning is true the loop carries on. The flush is also handed to
                    // the handler.
                    if (logThreadRunning) {
                        e("log file thread interrupted", e)
                        handler.post { flushToFile() }
                    }
                }
            }
            v("log file thread stopped")
        }
    }

    /**
     * Ends a batch on the handler thread. With removeSent, it drops the pendingCount head entries
     * that were sent, so 25 buffered with 20 sent leaves 5. Either way it clears sendInProgress
     * and rechecks in 30 seconds.
     */
    private fun finishSend(removeSent: Boolean) {
        sendInProgress = false
        if (removeSent) {
            // Entries added since the batch was taken sit at the tail, so removing from the head
            // removes only sent ones; the size check stops early on a shorter buffer.
            for (i in 0 until pendingCount) {
                if (logBuffer.size > 0) logBuffer.removeAt(0)
            }
            pendingCount = 0
        }
        synchronized(this) {
            handler.removeCallbacks(flushTask)
            handler.postDelayed(flushTask, 30000)
        }
    }

    /**
     * Called by flushToFile under the same monitor. For example, 255900 bytes plus a 200-byte
     * write gives 256100, which is at least MAX_FILE_SIZE, so the file is closed and a new one
     * opened.
     */
    @Synchronized
    fun rotateIfFull() {
        if (bytesWritten >= MAX_FILE_SIZE) {
            d("file size = $bytesWritten")
            // openLogFile does nothing while fileOpen is true, so the flag must be cleared before
            // the reopen below.
            fileOpen = false
            bytesWritten = 0
            try {
                logWriter.close()
            } catch (e: IOException) {
                e("error closing log file", e)
            }
            openLogFile()
        }
    }

    /**
     * Stops uploads by clearing cloudEnabled and dropping the prefix and client;
     * configureCloudWatch must run again to resume.
     */
    fun resetCloudState() {
        cloudEnabled = false
        cloudPrefix = null
        cloudWatchClient = null
    }

    /**
     * Joins all queued lines into one string and writes it with a single write and flush, then
     * counts its bytes and rotates if needed. The queue is empty before rotation, so the fresh
     * list openLogFile creates loses nothing.
     */
    @Synchronized
    fun flushToFile() {
        if (pendingLines.size > 0) {
            ++stats!!.writeLogFilesCount
            try {
                var line = ""
                while (pendingLines.size > 0) line += pendingLines.removeAt(0)
                logWriter.write(line)
                logWriter.flush()
                // This counts bytes in the default charset, not characters, so non-ASCII text adds
                // more than one byte per character toward MAX_FILE_SIZE.
                bytesWritten += line.toByteArray().size.toLong()
                rotateIfFull()
            } catch (e: IOException) {
                e("error flushing logs", e)
            }
        }
    }

    /**
     * Writes queued lines first, then reads each log file, newest name first. It returns one entry
     * per non-empty file, mapping a zip entry name to Base64 text of a zip holding that file's
     * lines; read or zip failures propagate as IOException.
     */
    @Throws(IOException::class)
    fun collectFeedbackLogs(): HashMap<String, String> {
        flushToFile()
        val logs = HashMap<String, String>()
        val path = "${service.filesDir}/op_feedback/"
        var logNum = 1
        var size = 0
        for (file in listLogFiles(path)) {
            val reader = BufferedReader(FileReader(path + file))
            val logBuffer = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                // size counts characters across all files. Once it reaches 7680000, the rest of
                // this file and later files is read but dropped, and a file left empty this way is
                // skipped.
                if (size < 7680000) {
                    logBuffer.append(line)
                    logBuffer.append("\n")
                    size += line!!.length
                }
            }
            reader.close()
            if (logBuffer.isNotEmpty()) {
                // For file log-123.txt and logNum 1 this gives log-1-123.txt; logNum advances only
                // for files that produce output.
                val zipName = file.split("-")[0] + "-" + logNum++ + "-" + file.split("-")[1]
                val compressed = ByteArrayOutputStream()
                // The streams are layered zip into Base64 into memory, so the zip is closed first
                // to finish the archive before the Base64 stream is closed and its bytes read.
                val base64Stream = Base64OutputStream(compressed, Base64.DEFAULT)
                val zipOut = ZipOutputStream(base64Stream)
                zipOut.putNextEntry(ZipEntry(zipName))
                zipOut.write(logBuffer.toString().toByteArray(charset("UTF-8")))
                zipOut.close()
                base64Stream.close()
                val logEncoded = String(compressed.toByteArray(), charset("UTF-8"))
                v("$file ${logBuffer.length} -> ${logEncoded.length}")
                logs[zipName] = logEncoded
            }
        }
        return logs
    }

    /**
     * Does nothing while fileOpen is true. Otherwise it prunes old files, opens log-<current
     * millis>.txt in op_feedback for appending, resets pendingLines and makes sure the write
     * thread is running.
     */
    fun openLogFile() {
        if (!fileOpen) {
            val path = "${service.filesDir}/op_feedback/"
            val fileName = "log-" + System.currentTimeMillis() + ".txt"
            try {
                val dir = File(path)
                if (!dir.exists()) dir.mkdirs()
                // This counts every directory entry, not only log- files. With five files
                // log-100.txt to log-500.txt, log-100.txt is deleted, leaving four, and the new
                // file brings the count back to MAX_FILE_COUNT.
                while (dir.listFiles() != null && dir.listFiles()!!.size >= MAX_FILE_COUNT) {
                    var oldFile = ""
                    var oldFileTime: Date? = null
                    for (file in dir.list()!!) {
                        d("file = $file")
                        if (file.startsWith("log-")) {
                            // Age comes from the number between the dash and .txt in the name, not
                            // from file metadata.
                            val fileTime = Date(file.replace(".txt", "").split("-".toRegex()).toTypedArray()[1].toLong())
                            if (oldFile.isEmpty() || fileTime.before(oldFileTime)) {
                                oldFile = file
                                oldFileTime = fileTime
                            }
                        }
                    }
                    v("deleting old log file $path$oldFile")
                    val file = File(path + oldFile)
                    // The loop also stops when no log- file was found or a deletion fails, since
                    // otherwise the count could never drop.
                    if (oldFile.isEmpty()) {
                        break
                    } else if (!file.delete()) {
                        e("error deleting old log file $oldFile")
                        break
                    }
                }
                v("opening new log file $path$fileName")
                logWriter = FileWriter(path + fileName, true)
            } catch (e: IOException) {
                e("error setting up log file", e)
            }
            pendingLines = ArrayList()
            fileOpen = true
            logThreadRunning = true
            // A flush thread running logFileTask is started only if none is alive.
            if (logThread == null || !logThread!!.isAlive) {
                logThread = Thread(logFileTask)
                logThread!!.start()
            }
        }
    }

    /**
     * Runs on the handler after each queued entry and from flushTask. A batch starts only if
     * entries are buffered, there are at least MAX_PENDING_LOGS of them or more than
     * MAX_PENDING_LOG_TIME has passed since the last one, no batch is in flight, and cloud and
     * network are up. Because writeLog sets lastLogTime just before calling here, a small backlog
     * goes out only on a later flushTask check.
     */
    fun sendPendingLogs() {
        synchronized(this) {
            if (logBuffer.size > 0 && (logBuffer.size >= MAX_PENDING_LOGS || System.currentTimeMillis() - lastLogTime > MAX_PENDING_LOG_TIME)
                && !sendInProgress && cloudEnabled && service.isNetworkConnected
            ) {
                sendInProgress = true
                val count = logBuffer.size
                val sendLogs = ArrayList<LogEntry>()
                pendingCount = 0
                // Copies at most MAX_SEND_COUNT head entries and records the count in
                // pendingCount; with 23 buffered, 20 are taken and 3 wait for the next batch.
                while (pendingCount < count && pendingCount < MAX_SEND_COUNT) {
                    logBuffer[pendingCount]?.let { sendLogs += it }
                    ++pendingCount
                }
                // Sorting the copy leaves logBuffer's order unchanged, and with it the head
                // removal in finishSend.
                sendLogs.sortWith { o1, o2 ->
                    o1.timestamp.compareTo(o2.timestamp)
                }
                // The upload itself runs later as its own handler message.
                handler.post(LogSender(sendLogs))
            } else {
                synchronized(this) {
                    handler.removeCallbacks(flushTask)
                    handler.postDelayed(flushTask, 30000)
                }
            }
        }
    }

    /**
     * Sends one batch on the handler thread, leaving out entries below logLevel; if none remain,
     * the batch is dropped as sent. Every run ends with finishSend(false), so entries leave
     * logBuffer only through finishSend(true).
     */
    inner class LogSender(var logEntries: ArrayList<LogEntry>) : Runnable {
        override fun run() {
            // If the client, prefix or stream is not ready, or the network is down, nothing is
            // sent and the batch stays buffered.
            if (cloudWatchClient != null && cloudPrefix != null && streamReady && service.isNetworkConnected) {
                try {
                    val logList = ArrayList<InputLogEvent>()
                    for (logEntry in logEntries) {
                        if (logEntry.level.mLevel >= logLevel) logList += InputLogEvent().withMessage(logEntry.message).withTimestamp(logEntry.timestamp)
                    }
                    if (logList.size == 0) finishSend(true)
                    else {
                        ++stats!!.cloudwatchLogsUploadCount
                        // Prefix a:b with deviceIndex 3 gives stream a/b/mobile/3 in the
                        // /op/titanium group, the same name configureCloudWatch looks up.
                        val stream = cloudPrefix!!.replace(":", "/") + "/mobile/" + deviceIndex
                        val put = cloudWatchClient!!.putLogEvents(
                            PutLogEventsRequest("/op/titanium", stream, logList)
                                .withSequenceToken(sequenceToken)
                        )
                        // Each response supplies the token the next upload must pass.
                        sequenceToken = put.nextSequenceToken
                        finishSend(true)
                    }
                } catch (e: InvalidSequenceTokenException) {
                    // Only the token is updated here. The batch stays in logBuffer and is sent
                    // again on a later check with the reported token.
                    sequenceToken = e.expectedSequenceToken
                    v("invalid sequence token, next sequence token is: $sequenceToken")
                } catch (e: AmazonServiceException) {
                    e("error sending logs", e)
                    // A service error turns uploading off until configureCloudWatch runs again;
                    // client and other errors leave it on for a retry.
                    cloudEnabled = false
                } catch (e: AmazonClientException) {
                    e("error sending logs", e)
                } catch (e: Exception) {
                    e("general error sending logs", e)
                }
            }
            finishSend(false)
        }
    }

    /**
     * Installs a new client for the fixed us-west-2 region and enables uploading at once. The
     * handler then looks up the stream and creates it if missing; streamReady turns true only
     * after that, so earlier batches stay buffered.
     */
    fun configureCloudWatch(prefix: String?, index: Int, creds: StaticCredentialsProvider?) {
        cloudPrefix = prefix
        deviceIndex = index
        cloudWatchClient = AmazonCloudWatchLogsClient(creds)
        cloudWatchClient!!.setRegion(Region.getRegion("us-west-2"))
        cloudEnabled = true
        handler.post {
            try {
                val stream = cloudPrefix!!.replace(":", "/") + "/mobile/" + deviceIndex
                val req = DescribeLogStreamsRequest("/op/titanium").withLogStreamNamePrefix(stream)
                val result = cloudWatchClient!!.describeLogStreams(req)
                var found = false
                for (ls in result.logStreams) {
                    // The lookup matches by name prefix, so an exact comparison is needed: index 1
                    // would also match a stream ending in /mobile/12.
                    if (ls.logStreamName.equals(stream)) found = true
                }
                if (found) {
                    // An existing stream's upload token seeds sequenceToken; creating a stream
                    // leaves sequenceToken as it was.
                    sequenceToken = result.logStreams.first { it.logStreamName == stream }.uploadSequenceToken
                    v("log stream $stream exists")
                    streamReady = true
                }
                else {
                    v("log stream $stream doesn't exist")
                    val createReq = CreateLogStreamRequest("/op/titanium", stream)
                    cloudWatchClient!!.createLogStream(createReq)
                    v("log stream $stream created")
                    streamReady = true
                }
            } catch (e: AmazonClientException) {
                // A failed lookup or create leaves streamReady as it was.
                e("error updating cloudwatch credentials", e)
            }
        }
    }

    companion object {
        /**
         * Threshold for upload only, shared by all instances. The default INFO keeps Verbose and
         * Debug entries out of CloudWatch, while they still reach stdout and the files.
         */
        var logLevel = LogLevel.INFO.mLevel
        private const val MAX_PENDING_LOGS = 20
        private const val MAX_SEND_COUNT = 20
        private const val MAX_PENDING_LOG_TIME: Long = 30000
        private const val MAX_FILE_SIZE = 256000L
        private const val MAX_FILE_COUNT = 5
        /**
         * Set by each constructor, so the newest instance receives all static log calls; while it
         * is null, messages reach only stdout.
         */
        @JvmField
        var instance: OpenpathLogging? = null

        /**
         * Returns names starting with log- in descending string order, or an empty list when the
         * directory is missing or empty; for example, log-200.txt comes before log-100.txt.
         */
        @JvmStatic
        fun listLogFiles(path: String): ArrayList<String> {
            val files = ArrayList<String>()
            val dir = File(path)
            if (dir.exists() && dir.list() != null && dir.list()!!.isNotEmpty()) {
                for (file in dir.list()!!) {
                    if (file.startsWith("log-")) files += file
                }
                files.sort()
                files.reverse()
            }
            return files
        }

        /**
         * Recognises only Verbose, Debug, Info and Off, with matching case. Any other value, null
         * included, leaves logLevel unchanged.
         */
        @JvmStatic
        fun setLogLevel(level: String?) {
            v("set log level to $level")
            when (level) {
                "Verbose" -> logLevel = LogLevel.VERBOSE.mLevel
                "Debug" -> logLevel = LogLevel.DEBUG.mLevel
                "Info" -> logLevel = LogLevel.INFO.mLevel
                "Off" -> logLevel = LogLevel.OFF.mLevel
            }
        }

        /**
         * The helpers d, e, i, s, v and w differ only in the LogLevel they pass to buildMessage
         * and writeLog.
         */
        @JvmStatic
        fun d(message: String?) {
            val level = LogLevel.DEBUG
            writeLog(buildMessage(level, message, null), level)
        }

        @JvmStatic
        fun d(message: String?, e: Throwable?) {
            val level = LogLevel.DEBUG
            writeLog(buildMessage(level, message, e), level)
        }

        @JvmStatic
        fun e(message: String?) {
            val level = LogLevel.ERROR
            writeLog(buildMessage(level, message, null), level)
        }

        @JvmStatic
        fun e(message: String?, e: Throwable?) {
            val level = LogLevel.ERROR
            writeLog(buildMessage(level, message, e), level)
        }

        @JvmStatic
        fun i(message: String?) {
            val level = LogLevel.INFO
            writeLog(buildMessage(level, message, null), level)
        }

        @JvmStatic
        fun s(message: String?) {
            val level = LogLevel.SEVERE
            writeLog(buildMessage(level, message, null), level)
        }

        @JvmStatic
        fun s(message: String?, e: Throwable?) {
            val level = LogLevel.SEVERE
            writeLog(buildMessage(level, message, e), level)
        }

        @JvmStatic
        fun v(message: String?) {
            val level = LogLevel.VERBOSE
            writeLog(buildMessage(level, message, null), level)
        }

        @JvmStatic
        fun v(message: String?, e: Throwable?) {
            val level = LogLevel.VERBOSE
            writeLog(buildMessage(level, message, e), level)
        }

        @JvmStatic
        fun w(message: String?) {
            val level = LogLevel.WARNING
            writeLog(buildMessage(level, message, null), level)
        }

        /**
         * Appends the stack trace of e on a new line, or uses it alone when the message is null;
         * if both are null the message is empty. The prefix is the time followed by, for example,
         * [Debug] [main] [com.x.Foo:42] load >.
         */
        fun buildMessage(level: LogLevel, m1: String?, e: Throwable?): String {
            var message = m1
            var prefix = ""
            if (message == null) message = if (e == null) "" else Log.getStackTraceString(e) else if (e != null) message += "\n" + Log.getStackTraceString(e)
            var logClass = false
            // frames of both the class and its companion count as logging frames
            val className = OpenpathLogging::class.java.name
            val companionName = OpenpathLogging.Companion::class.java.name
            // Skips frames until the first logging frame, then takes the first frame outside this
            // class and its companion as the caller. With no such frame the prefix stays empty.
            for (ste in Thread.currentThread().stackTrace) {
                if (!logClass) {
                    if (ste.className == className || ste.className == companionName) logClass = true
                } else if (ste.className != className && ste.className != companionName) {
                    prefix =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(
                            Date()
                        ) + " [" + level + "] [" + Thread.currentThread().name + "] [" + ste.className + ":" + ste.lineNumber + "] " + ste.methodName + " >"
                    break
                }
            }
            // A non-empty prefix starts with a date digit, so it always gets a trailing space
            // before the message.
            if (prefix.isNotEmpty() && !Character.isWhitespace(prefix[0])) prefix += " "
            return prefix + message
        }

        /**
         * Prints at once on the calling thread, then posts the rest to the instance's handler. The
         * file and upload queues are therefore changed only there, in call order.
         */
        fun writeLog(message: String, level: LogLevel) {
            println(message)
            val inst = instance
            if (inst != null) {
                synchronized(inst) {
                    if (inst.handler != null) {
                        inst.handler.post {
                            // fileOpen is checked before pendingLines is touched, because that
                            // list stays uninitialized until openLogFile first runs.
                            synchronized(inst) { if (inst.fileOpen) inst.pendingLines.add("$message\n") }
                            // Added even when no file is open, and whatever the level.
                            inst.logBuffer.add(LogEntry(message, level))
                            inst.lastLogTime = System.currentTimeMillis()
                            inst.sendPendingLogs()
                        }
                    }
                }
            }
        }
    }

    /**
     * The instance registers itself and starts its handler before anything logs, so log calls made
     * during construction are queued too.
     */
    init {
        flushTask = Runnable { sendPendingLogs() }
        instance = this
        handlerThread.start()
        handler = Handler(handlerThread.looper)
        run {
            if (!fileOpen) {
                val prefs = service.applicationContext.getSharedPreferences("titanium-preferences", Context.MODE_PRIVATE)
                // External log- files are deleted once. The flag is saved only after every one is
                // deleted; a failed delete exits through return@run without saving, so the next
                // construction tries again, and a missing directory also leaves the flag unset.
                if (!prefs.getBoolean("areExternalLogsDeleted", false)) {
                    try {
                        val path = service.getExternalFilesDir(null)!!.path + "/"
                        val logDir = File(path)
                        if (logDir.exists() && logDir.list() != null) {
                            for (file in logDir.list()!!) {
                                if (file.startsWith("log-")) {
                                    val logFile = File(path + file)
                                    if (logFile.delete()) continue
                                    e("error deleting external log file $logFile")
                                    return@run
                                }
                            }
                            prefs.edit().putBoolean("areExternalLogsDeleted", true).apply()
                        }
                    } catch (e: Exception) {
                        e("error deleting external log files", e)
                    }
                }
            }
        }
        // Opens the first file, which also starts the write thread.
        openLogFile()
    }
}
