/*
 * Test support shared by the plug-in tests. start routes every AsyncTask into a paused executor
 * and makes sure something answers on local port 8090, launching stubs/PaymentServer.java as a
 * child process when nothing does. runTasks later drains what was queued, and log returns what
 * that process printed. start has to run before any activity that starts a task is built.
 */
package com.ralvotia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the plug-in's host gives the tests: the stand-in server (stubs/PaymentServer.java on port
 * 8090, started when nothing answers there), AsyncTasks run on call, and taps.
 */
public class PluginHost {

	/**
	 * The child process's output file; log reads it so tests can check what the server recorded.
	 */
	static final File LOG = new File("target/stub-server.log");
	/**
	 * Holds queued doInBackground work until runTasks; it is replaced on every start.
	 */
	static PausedExecutorService executor;

	public static void start() throws Exception {
		executor = new PausedExecutorService();
		// A fresh executor on each call, so tasks queued in an earlier test are never run.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// A server already listening, from an earlier test in this JVM or started by hand, is
		// reused, and no process is launched.
		if (listening()) return;
		String java = System.getProperty("java.home") + "/bin/java";
		// Runs the source file directly with this JVM's java launcher; output and errors both go
		// to the log file.
		Process server = new ProcessBuilder(java, "stubs/PaymentServer.java").redirectErrorStream(true).redirectOutput(LOG).start();
		// The child process is killed when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Waits up to 300 × 100 ms = 30 s for the port, and returns afterwards even if nothing
		// answers.
		for (int i = 0; i < 300 && !listening(); i++) Thread.sleep(100);
	}

	static boolean listening() {
		// A successful connect is the whole check; try-with-resources closes the socket right
		// away.
		try (Socket socket = new Socket("127.0.0.1", 8090)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the queued background work, then what it posted to the main thread. */
	public static void runTasks() {
		executor.runAll();
		// onPostExecute is posted to the paused main looper, so it runs only at this idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap half a second after the last, so that Utils.isFastClick lets it through. */
	public static void tap(View view) throws InterruptedException {
		// isFastClick rejects gaps under 500 ms, so a sleep of at least 500 always lets the click
		// through.
		Thread.sleep(500);
		view.performClick();
	}

	public static String log() throws Exception {
		return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "";
	}
}
