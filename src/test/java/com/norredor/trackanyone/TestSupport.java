package com.norredor.trackanyone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.norredor.trackanyone.datamodel.UserInfo;
import com.norredor.trackanyone.dbmanager.DataBaseInterfaceImpl;
import com.norredor.trackanyone.network.InformationStorage;
import com.norredor.trackanyone.network.NetworkInterfaceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend replacement, a fresh database, users, and waiting on the main looper. */
public class TestSupport {

	private static final String PORT = "trackanyone.backend.port";

	/**
	 * Starts stubs/BackendStub.java once per JVM (Robolectric may load this class more than once, so
	 * the port is kept in a System property), points the JVM's HTTPS proxy at it and trusts its certificate.
	 */
	public static synchronized void startBackend() {
		if (System.getProperty(PORT) == null) {
			try (ServerSocket socket = new ServerSocket(0)) {
				int port = socket.getLocalPort();
				socket.close();
				Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BackendStub.java", "" + port)
						.directory(new File(System.getProperty("user.dir"))).redirectError(ProcessBuilder.Redirect.INHERIT).start();
				Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
				BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
				String line;
				while ((line = out.readLine()) != null && !line.contains("listening")) {
				}
				if (line == null) {
					throw new IllegalStateException("BackendStub did not start");
				}
				System.setProperty("javax.net.ssl.trustStore", line.replaceAll(".*trust store (\\S+) .*", "$1"));
				System.setProperty("javax.net.ssl.trustStorePassword", "backendstub");
				System.setProperty(PORT, "" + port);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", System.getProperty(PORT));
	}

	public static void freshDatabase() {
		try {
			Field instance = DataBaseInterfaceImpl.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers a user through the app's own call and returns the id the backend gave. */
	public static String register(Context ctx, String name, String mobile) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(name);
		userInfo.setMobileNo(mobile);
		NetworkInterfaceImpl.getInstance(ctx).userRegisterAPI(userInfo);
		return InformationStorage.getInstance().getUserId();
	}

	/** Runs the main looper until done holds, for up to about 10 s. */
	public static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
