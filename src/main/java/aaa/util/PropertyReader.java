package aaa.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

/**
 * Settings of the robot, read from {@code <name>.properties} in its data directory when that
 * file is there.
 */
public final class PropertyReader {
    private static final Properties properties = new Properties();

    public static void init(@NotNull IAdvancedRobotPeer peer, @NotNull String name) {
        properties.clear();
        // getDataFile would create the file, so it is looked up in the directory instead.
        final File file = new File(peer.getDataDirectory(), name + ".properties");
        if (file.exists()) {
            try (InputStream is = new FileInputStream(file)) {
                properties.load(is);
            } catch (IOException e) {
                DebugLog.error(String.format("Cannot read %s: %s", file.getName(), e));
            }
        }
    }
}
