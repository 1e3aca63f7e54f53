/*
 * Copies the bundled /assets/radiolib/wiki.txt from the classpath to wiki.txt under RadPaths each
 * time RadLoader.loadAll runs, replacing any earlier copy. A missing resource logs a warning, and
 * any other exception is caught and logged, so a failed write does not interrupt config loading.
 */
package net.solnolia.radiolib.radiation;

import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;

/** Writes the bundled wiki.txt to config/radlib/wiki.txt. */
public final class RadWiki {

    private static final Logger LOGGER = LogUtils.getLogger();

    private RadWiki() {}

    public static void write() {
        try (InputStream in = RadWiki.class.getResourceAsStream("/assets/radiolib/wiki.txt")) {
            if (in == null) {
                LOGGER.warn("[RadioLib] wiki.txt resource not found in jar");
                return;
            }
            Path path = RadPaths.file("wiki.txt");
            Files.createDirectories(path.getParent());
            Files.write(path, in.readAllBytes());
        } catch (Exception e) {
            LOGGER.error("[RadioLib] Failed to write wiki.txt", e);
        }
    }
}
