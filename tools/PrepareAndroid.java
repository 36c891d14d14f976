/*
 * Reads two path-separator-joined lists of AAR paths, unpacks each AAR into its own numbered
 * folder and copies its jar classes into the runtime or test class folder. While looping over the
 * runtime AARs, main adds each resource folder to one growing aapt command and collects each
 * library's package name. Only then does aapt run, writing R sources and a resource apk, and
 * finally the properties file pointing at both is written. unzip and copyClasses both write
 * entries through extract.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by the pom (JDK single-file source mode): Maven can neither unpack an AAR nor put
 * one on a class path. This unzips each AAR that the dependency plugin listed, puts the classes of
 * the runtime ones into target/classes and of the test-only ones into target/test-classes, has
 * Debian's aapt make R and the resource apk, and writes the config that Robolectric reads.
 * Arguments: the project folder and its target folder.
 */
public class PrepareAndroid {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Captures the first package attribute in a manifest, so package="a.b" yields a.b.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        List<String> mainAars = list(target.resolve("aars-main.txt"));
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        // Keeps first-seen order and drops duplicate packages, so --extra-packages names each
        // library once.
        Set<String> packages = new LinkedHashSet<>();
        // Shared by both loops, so every AAR gets a distinct folder: two runtime AARs and one
        // test-only AAR land in aar/0, aar/1 and aar/2.
        int n = 0;
        for (String aar : mainAars) {
            Path dir = target.resolve("aar/" + n++);
            unzip(Path.of(aar), dir);
            copyClasses(dir, target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) {
                command.add("-S");
                command.add(dir.resolve("res").toString());
            }
            // Every runtime AAR must contain AndroidManifest.xml; readString throws when it is
            // absent.
            Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) {
                packages.add(m.group(1));
            }
        }
        for (String aar : list(target.resolve("aars-test.txt"))) {
            // An AAR on both lists was already unpacked into classes, so it is not unpacked a
            // second time.
            if (!mainAars.contains(aar)) {
                Path dir = target.resolve("aar/" + n++);
                unzip(Path.of(aar), dir);
                copyClasses(dir, target.resolve("test-classes"));
            }
        }
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        Path apk = target.resolve("resources.ap_");
        // Each collected library package is joined with ':' so aapt writes an R class for that
        // package as well.
        command.addAll(List.of("-J", r.toString(), "-F", apk.toString(),
                "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to this build's console; a nonzero exit aborts the build.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + command);
        }
        // Written under test-classes so the file is on the test class path as a resource.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + apk.toAbsolutePath()
                + "\nandroid_custom_package=isc.app.autocareplus\n");
    }

    static List<String> list(Path file) throws IOException {
        // trim drops a trailing newline, and an empty file yields no entries instead of one empty
        // path.
        String text = Files.readString(file).trim();
        return text.isEmpty() ? List.of() : List.of(text.split(File.pathSeparator));
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            for (ZipEntry entry : file.stream().toList()) {
                extract(file.getInputStream(entry), entry, dir);
            }
        }
    }

    static void copyClasses(Path aarDir, Path classes) throws IOException {
        // classes.jar plus every jar in libs; an absent classes.jar is skipped below.
        List<Path> jars = new ArrayList<>(List.of(aarDir.resolve("classes.jar")));
        if (Files.isDirectory(aarDir.resolve("libs"))) {
            try (var libs = Files.list(aarDir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (!Files.exists(jar)) {
                continue;
            }
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    // META-INF entries are left out, so the manifests of different jars are not
                    // written into the shared class folder.
                    if (!entry.getName().startsWith("META-INF/")) {
                        extract(in, entry, classes);
                    }
                }
            }
        }
    }

    static void extract(InputStream in, ZipEntry entry, Path dir) throws IOException {
        Path out = dir.resolve(entry.getName());
        if (entry.isDirectory()) {
            Files.createDirectories(out);
        } else {
            // The parent is created here because a zip need not list directory entries before
            // their files.
            Files.createDirectories(out.getParent());
            // A class found in two jars ends up as the copy extracted last, and reruns overwrite
            // earlier output.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
