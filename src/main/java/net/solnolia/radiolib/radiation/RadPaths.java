package net.solnolia.radiolib.radiation;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/** Central location for every RadioLib config/data file: {@code config/radlib/}. */
public final class RadPaths {
    private RadPaths() {}

    /** Absolute path to {@code config/radlib/} (created on first call). */
    public static Path dir() {
        Path p = FMLPaths.CONFIGDIR.get().resolve("radlib");
        // A failure to create the directory is swallowed. The path is still returned, and any
        // error shows up when the caller touches the file.
        try { Files.createDirectories(p); } catch (Exception ignored) {}
        return p;
    }

    public static Path file(String name) {
        return dir().resolve(name);
    }
}
