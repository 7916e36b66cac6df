/*
 * Stand-in for the FFmpeg Android library's ExecuteBinaryResponseHandler, which no package
 * registry serves. Written from this app's callers: every callback does nothing unless overridden.
 */
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
