/*
 * Writes timestamped diagnostic lines to a per-robot data file and echoes them to standard output.
 * init must run first: it closes any earlier stream, frees data quota, opens the file in append
 * mode and sets the package prefix used to filter stack frames. log, error(String) and uncaught
 * put a header from PairingInfo's round, turn and pairing in front of each file entry, while warn
 * and info only print. Errors raised inside the logger itself use error(msg, false), which prints
 * but never calls write, so a broken stream cannot cause endless recursion.
 */
package aaa.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import robocode.RobocodeFileOutputStream;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

public final class DebugLog {
	private static final int MIN_QUOTA = 2500; // Minimum free data quota to keep before opening the log file.
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]");
	@Nullable
	private static RobocodeFileOutputStream os = null;
	@NotNull
	private static String prefix = "";

	public static void init(@NotNull IAdvancedRobotPeer peer) {
		dispose(peer);
		ensureQuota(peer);

		// Only a name of exactly two whitespace-separated words gives a version: "aaa.Bot 1.2"
		// gives "1.2", and \W turns it into "1_2.error"; any other shape logs to "unknown.error".
		final String[] nameParts = peer.getName().split("\\s");
		final String version;
		if (nameParts.length == 2) {
			version = nameParts[1];
		} else {
			version = "unknown";
		}
		final String fileName = version.replaceAll("\\W", "_") + ".error";

		final File file = peer.getDataFile(fileName);
		// With no data file, logging still goes to the console, and every later write reports a
		// null stream.
		if (file != null) {
			try {
				// Append mode keeps entries from earlier rounds and battles in the same file.
				os = new RobocodeFileOutputStream(file.getPath(), true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			error("getDataFile returns null", false);
		}

		// Keeps only the first package segment, for example "aaa.util.DebugLog" gives "aaa.", so
		// stack frames from any class under that root pass the filter.
		final String[] packages = DebugLog.class.getName().split("\\.");
		if (packages.length > 0) {
			prefix = packages[0] + ".";
		} else {
			prefix = "";
		}
	}

	/**
	 * Deletes randomly chosen files in the data directory until the locally tracked quota reaches
	 * MIN_QUOTA, adding each deleted file's length to the tally instead of asking the peer again.
	 * It gives up on a null or empty listing, a null entry or a failed delete, so the quota may
	 * still be below the minimum afterwards.
	 */
	private static void ensureQuota(@NotNull IAdvancedRobotPeer peer) {
		long quotaAvailable = peer.getDataQuotaAvailable();
		while (quotaAvailable < MIN_QUOTA) {
			final File[] robotFiles = peer.getDataDirectory().listFiles();
			if (robotFiles == null) {
				error(String.format("robotFiles = null, quota = %d < %d", quotaAvailable, MIN_QUOTA), false);
				break;
			} else if (robotFiles.length <= 0) {
				error(String.format("robotFiles.length = 0, quota = %d < %d", quotaAvailable, MIN_QUOTA), false);
				break;
			}

			// Clamped to the last index so the random product can never go past the array.
			final int index = Math.min((int)(Math.random() * robotFiles.length), robotFiles.length - 1);
			final File robotFile = robotFiles[index];
			if (robotFile == null) {
				error(String.format("robotFile = null, quota = %d < %d", quotaAvailable, MIN_QUOTA), false);
				break;
			}
			final long size = robotFile.length();
			if (robotFile.delete()) {
				quotaAvailable += size;
				System.out.printf("quota = %d after %dB deleted\n", quotaAvailable, size);
			} else {
				error("Cannot delete robotFile", false);
				break;
			}
		}
	}

	private static void dispose(@NotNull IAdvancedRobotPeer peer) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				os = null;
			}
		}
	}

	private static void write(String str) {
		if (str != null) {
			if (os != null) {
				try {
					os.write(str.getBytes());
					os.flush();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			} else {
				error("OutputStream is null", false);
			}
		} else {
			error("write str is null", false);
		}
	}

	public static void log(@NotNull String msg) {
		final String full = String.format("%s\n", msg);
		// Each file entry is the pairing header line followed by the message and a newline.
		final String append = getFormattedPairingInfo(PairingInfo.getRoundNum(), PairingInfo.getTime(), PairingInfo.getPairingInfo()).concat(full);
		write(append);
		System.out.printf("%d: %s", PairingInfo.getTime(), full);
	}

	public static void warn(@NotNull String msg) {
		System.out.printf("%d WARNING: %s\n", PairingInfo.getTime(), msg);
	}

	public static void error(@NotNull String msg) {
		error(msg, true);
	}

	private static void error(@NotNull String msg, boolean write) {
		final StringBuilder sb = new StringBuilder();
		sb.append("ERROR: ");
		sb.append(msg);
		// A fresh Exception captures the current call stack; skip 1 drops this method's own frame,
		// so the trace starts at the caller.
		throwableToString(sb, new Exception(), 1);
		final String full = sb.toString();
		System.out.printf("%d %s", PairingInfo.getTime(), full);
		if (write) {
			final String append = getFormattedPairingInfo(PairingInfo.getRoundNum(), PairingInfo.getTime(), PairingInfo.getPairingInfo()).concat(full);
			write(append);
		}
	}

	public static void info(@NotNull String msg) {
		System.out.printf("%d INFO: %s\n", PairingInfo.getTime(), msg);
	}

	public static void uncaught(@NotNull String componentName, Throwable ex) {
		if (ex == null) {
			error("ex is null", false);
		} else {
			final StringBuilder sb = new StringBuilder();
			sb.append(String.format("uncaught %s in %s", ex.toString(), componentName));
			throwableToString(sb, ex, 0);
			final String msg = sb.toString();
			final String append = getFormattedPairingInfo(PairingInfo.getRoundNum(), PairingInfo.getTime(), PairingInfo.getPairingInfo()).concat(msg);
			write(append);
			System.out.print(String.format("%d: ", PairingInfo.getTime()).concat(msg));
		}
	}

	/**
	 * Copies frames after the first skip entries. The first frame kept is always printed, and
	 * later ones only if their class is under prefix. A run of identical adjacent frames becomes
	 * one line with a count, for example three equal recursive frames become "at ... x 3". A blank
	 * line ends the trace.
	 */
	private static void throwableToString(StringBuilder sb, Throwable ex, int skip) {
		int len = 0;
		String prev = null;
		int count = 0;
		for (int i = 0, n = ex.getStackTrace().length; i < n; ++i) {
			final StackTraceElement ste = ex.getStackTrace()[i];
			if (i + 1 <= skip) {
				continue;
			}
			// len counts the frames already kept, so this test lets the first remaining frame
			// through whatever its class.
			if (len != 0 && !ste.getClassName().startsWith(prefix)) {
				continue;
			}
			final String str = ste.toString();
			if (Objects.equals(prev, str)) {
				++count;
			} else {
				if (count > 1) {
					sb.append(" x ").append(count);
				}
				prev = str;
				count = 1;
				sb.append("\n").append("  at ").append(str);
			}
			++len;
		}
		// Adds the count for the last run, which the loop only writes when a different frame
		// follows.
		if (count > 1) {
			sb.append(" x ").append(count);
		}
		sb.append("\n").append("\n");
	}

	private static String getFormattedPairingInfo(int roundNum, long time, PairingInfo pairingInfo) {
		return String.format("%s: pairing = %s, round %d, turn %d\n", dateFormat.format(new Date()), pairingInfo, roundNum, time);
	}
}
