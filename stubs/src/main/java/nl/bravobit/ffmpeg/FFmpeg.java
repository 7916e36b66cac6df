/*
 * Stand-in for the FFmpeg Android library's FFmpeg class, which no package registry serves.
 * Written from this app's callers: it hands each command to the ffmpeg program on the PATH
 * (Debian's package ffmpeg) instead of a bundled binary.
 */
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Whether the ffmpeg program runs here. */
    public boolean isSupported() {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
            process.getOutputStream().close();
            InputStream in = process.getInputStream();
            while (in.read() != -1) {
                // drain
            }
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs ffmpeg with the command's arguments off the main thread. onStart comes first; each line
     * ffmpeg prints (progress lines end in '\r') goes to onProgress on the main thread; then
     * onSuccess when it exits 0, else onFailure, with all its output; then onFinish.
     */
    public void execute(String[] command, ExecuteBinaryResponseHandler handler) {
        new Task(command, handler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class Task extends AsyncTask<Void, String, Boolean> {
        private final String[] command;
        private final ExecuteBinaryResponseHandler handler;
        private final StringBuilder output = new StringBuilder();

        Task(String[] command, ExecuteBinaryResponseHandler handler) {
            this.command = command;
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            handler.onStart();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            List<String> args = new ArrayList<>();
            args.add("ffmpeg");
            args.addAll(Arrays.asList(command));
            try {
                Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                process.getOutputStream().close();
                Reader reader = new InputStreamReader(process.getInputStream(), "UTF-8");
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    output.append((char) c);
                    if (c == '\n' || c == '\r') {
                        if (line.length() > 0) {
                            publishProgress(line.toString());
                        }
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
                if (line.length() > 0) {
                    publishProgress(line.toString());
                }
                return process.waitFor() == 0;
            } catch (Exception e) {
                output.append(e);
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            handler.onProgress(lines[0]);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                handler.onSuccess(output.toString());
            } else {
                handler.onFailure(output.toString());
            }
            handler.onFinish();
        }
    }
}
