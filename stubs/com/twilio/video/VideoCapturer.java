/*
 * Stand-in for Twilio Video's com.twilio.video.VideoCapturer (see Video): a source of local video.
 */
package com.twilio.video;

public interface VideoCapturer {
}
