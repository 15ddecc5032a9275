// Stand-in for the AWS SDK for Android (com.amazonaws), which is not on the class path: only the members the Openpath SDK calls.
// No network is reachable from here, so this client keeps the log groups in process: streams are
// created, listed and appended to with the service's sequence-token rules, and tests can read the
// uploaded events back through getEvents.
package com.amazonaws.services.logs;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.logs.model.CreateLogStreamRequest;
import com.amazonaws.services.logs.model.DescribeLogStreamsRequest;
import com.amazonaws.services.logs.model.DescribeLogStreamsResult;
import com.amazonaws.services.logs.model.InputLogEvent;
import com.amazonaws.services.logs.model.InvalidSequenceTokenException;
import com.amazonaws.services.logs.model.LogStream;
import com.amazonaws.services.logs.model.PutLogEventsRequest;
import com.amazonaws.services.logs.model.PutLogEventsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AmazonCloudWatchLogsClient {
    private static final Map<String, TreeMap<String, List<InputLogEvent>>> GROUPS = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();

    private final AWSCredentialsProvider credentials;
    private Region region;

    public AmazonCloudWatchLogsClient(AWSCredentialsProvider credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    private static TreeMap<String, List<InputLogEvent>> group(String name) {
        TreeMap<String, List<InputLogEvent>> group = GROUPS.get(name);
        if (group == null) {
            group = new TreeMap<>();
            GROUPS.put(name, group);
        }
        return group;
    }

    public synchronized DescribeLogStreamsResult describeLogStreams(DescribeLogStreamsRequest request) {
        synchronized (GROUPS) {
            List<LogStream> streams = new ArrayList<>();
            for (String name : group(request.getLogGroupName()).keySet()) {
                if (request.getLogStreamNamePrefix() == null || name.startsWith(request.getLogStreamNamePrefix())) {
                    streams.add(new LogStream(name, TOKENS.get(request.getLogGroupName() + "|" + name)));
                }
            }
            return new DescribeLogStreamsResult(streams);
        }
    }

    public void createLogStream(CreateLogStreamRequest request) {
        synchronized (GROUPS) {
            TreeMap<String, List<InputLogEvent>> group = group(request.getLogGroupName());
            if (group.containsKey(request.getLogStreamName())) {
                throw new AmazonServiceException("The specified log stream already exists");
            }
            group.put(request.getLogStreamName(), new ArrayList<>());
        }
    }

    /** A request must carry the stream's current sequence token (none for a new stream). */
    public PutLogEventsResult putLogEvents(PutLogEventsRequest request) {
        synchronized (GROUPS) {
            List<InputLogEvent> stream = group(request.getLogGroupName()).get(request.getLogStreamName());
            if (stream == null) {
                throw new AmazonServiceException("The specified log stream does not exist.");
            }
            String key = request.getLogGroupName() + "|" + request.getLogStreamName();
            String expected = TOKENS.get(key);
            if (expected != null && !expected.equals(request.getSequenceToken())) {
                throw new InvalidSequenceTokenException("The given sequenceToken is invalid.", expected);
            }
            stream.addAll(request.getLogEvents());
            String next = String.valueOf(stream.size());
            TOKENS.put(key, next);
            return new PutLogEventsResult(next);
        }
    }

    /** The events uploaded to a stream so far. */
    public static List<InputLogEvent> getEvents(String logGroupName, String logStreamName) {
        synchronized (GROUPS) {
            List<InputLogEvent> stream = group(logGroupName).get(logStreamName);
            return stream == null ? new ArrayList<>() : new ArrayList<>(stream);
        }
    }
}
