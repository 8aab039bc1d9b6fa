/*
 * Prepares an Android project's build inputs before compilation. main first sets the shared static
 * base and target paths, then reads the dependency list and unpacks each AAR into target/aar. An
 * AAR is rewritten with Jetifier first when its classes refer to android.support classes it does
 * not define. Then extractJars copies the AARs' jar contents into the class folders, aapt builds R
 * sources and resources.ap_, and writeTestConfig points Robolectric at them. extractJars and aapt
 * read the unpacked AAR folders, so unpacking must come first. The .done markers and the
 * aar-extracted.txt record let a rerun skip work that is still current.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * generate-sources step, run by antrun in source-file mode: args = project dir, app package.
 * Reads target/aar-dependencies.txt (dependency:list), jetifies AARs that still use the support
 * library, unpacks AAR jars into target/classes (test scope: target/test-classes), runs aapt for
 * R and resources.ap_, and writes Robolectric's test_config.properties.
 */
public class AndroidPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final Pattern SUPPORT_REF = Pattern.compile("android/support/[A-Za-z0-9_/$]+");
    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    /**
     * dir is where the AAR is unpacked. Scope "test" sends its classes to test-classes and keeps
     * its resources out of aapt.
     */
    record Aar(String id, String scope, Path file, Path dir) {
        boolean test() { return scope.equals("test"); }
    }

    /**
     * Set once by main and read by every other method, so the helpers only work after main has
     * begun.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        List<Aar> aars = new ArrayList<>();
        for (String line : Files.readAllLines(target.resolve("aar-dependencies.txt"))) {
            // Only the first space-separated token is used, which drops any trailing annotation.
            // Fields are counted from the end so the parse works with or without a classifier. For
            // example, "com.x:lib:aar:1.2:compile:/r/lib.aar" gives version "1.2", scope
            // "compile", the file /r/lib.aar and the id "com.x.lib-1.2". Lines with fewer than six
            // fields, or with a type other than aar, are skipped.
            String[] p = line.trim().split(" ")[0].split(":");
            if (p.length < 6 || !p[2].equals("aar")) continue;
            String id = p[0] + "." + p[1] + "-" + p[p.length - 3];
            aars.add(new Aar(id, p[p.length - 2], Paths.get(p[p.length - 1]), target.resolve("aar/" + id)));
        }
        for (Aar aar : aars) unpack(aar);
        extractJars(aars);
        aapt(aars);
        writeTestConfig(args[1]);
    }

    static void unpack(Aar aar) throws Exception {
        // The marker is created only after unpacking and any rewriting have finished. An
        // interrupted run therefore leaves no marker, and the next run wipes the folder and starts
        // over.
        Path done = aar.dir().resolve(".done");
        if (Files.exists(done)) return;
        delete(aar.dir());
        unzip(aar.file(), aar.dir(), n -> true, null);
        if (needsJetifier(aar.dir())) {
            Path out = target.resolve("aar-jetified/" + aar.file().getFileName());
            Files.createDirectories(out.getParent());
            // createProcessor4 with every argument but the config left at its default (Kotlin's synthetic $default bridge)
            Method create = Arrays.stream(Processor.Companion.class.getMethods())
                    .filter(m -> m.getName().equals("createProcessor4$default")).findFirst().orElseThrow();
            Processor jetifier = (Processor) create.invoke(null, Processor.Companion,
                    ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null, null, 0xFE, null);
            jetifier.transform2(Set.of(new FileMapping(aar.file().toFile(), out.toFile())), true, false);
            System.out.println("[android-prep] jetified " + aar.id());
            // The jetified copy in aar-jetified replaces the first unpacking, so later steps only
            // see the rewritten classes and resources.
            delete(aar.dir());
            unzip(out, aar.dir(), n -> true, null);
        }
        Files.createFile(done);
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, then the libs jars in name order. Because unzip replaces
        // existing files, a later jar wins when two jars hold the same path.
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
            s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
        return jars;
    }

    /** True when the AAR's classes use an android.support class that the AAR does not define itself. */
    static boolean needsJetifier(Path dir) throws IOException {
        // Each class name is its entry path without ".class" (6 characters), e.g.
        // "android/support/v4/Foo". That matches the slash form the pattern finds.
        Set<String> defined = new HashSet<>(), used = new HashSet<>();
        for (Path jar : jars(dir)) try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (!e.getName().endsWith(".class")) continue;
                defined.add(e.getName().substring(0, e.getName().length() - 6));
                // ISO-8859-1 maps every byte to one char, so class names stored in the class file
                // stay readable to the regex while the other bytes do no harm.
                String text = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.ISO_8859_1);
                Matcher m = SUPPORT_REF.matcher(text);
                while (m.find()) used.add(m.group());
            }
        }
        used.removeAll(defined);
        return !used.isEmpty();
    }

    static boolean keep(String name) {
        // Folder entries and module-info.class are dropped. Under META-INF only service files and
        // .kotlin_module files are kept, because several jars unpacked into one folder would
        // otherwise overwrite each other's manifests and other metadata.
        if (name.endsWith("/") || name.equals("module-info.class")) return false;
        if (!name.startsWith("META-INF/")) return true;
        return name.startsWith("META-INF/services/") || name.matches("META-INF/[^/]+\\.kotlin_module");
    }

    /** Unpacks the AARs' jars; target/aar-extracted.txt records the AAR set and files, to undo them when it changes. */
    static void extractJars(List<Aar> aars) throws IOException {
        Path record = target.resolve("aar-extracted.txt");
        // The first line of the record is this id:scope list. A changed version or scope changes
        // the line and forces a full redo.
        String set = aars.stream().map(a -> a.id() + ":" + a.scope()).collect(Collectors.joining(" "));
        List<String> old = Files.exists(record) ? Files.readAllLines(record) : List.of();
        if (!old.isEmpty() && old.get(0).equals(set)
                && old.stream().skip(1).allMatch(f -> Files.exists(target.resolve(f)))) return;
        // Every file from the previous extraction is removed first, so classes from a dropped or
        // updated AAR do not linger.
        for (String f : old.stream().skip(1).collect(Collectors.toList())) Files.deleteIfExists(target.resolve(f));
        List<String> written = new ArrayList<>();
        written.add(set);
        for (Aar aar : aars) {
            Path out = target.resolve(aar.test() ? "test-classes" : "classes");
            for (Path jar : jars(aar.dir())) unzip(jar, out, AndroidPrep::keep, written);
        }
        Files.write(record, written);
        // The first entry in written is the set line, not a file, hence the minus one.
        System.out.println("[android-prep] unpacked " + (written.size() - 1) + " files from " + aars.size() + " AARs");
    }

    static void aapt(List<Aar> aars) throws Exception {
        Path rDir = target.resolve("generated-sources/aapt-r"), apk = target.resolve("aapt/resources.ap_");
        // The output folder is cleared so R sources for packages that are no longer listed
        // disappear.
        delete(rDir);
        Files.createDirectories(rDir);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK));
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        TreeSet<String> packages = new TreeSet<>();
        for (Aar aar : aars) {
            if (aar.test()) continue;
            Path res = aar.dir().resolve("res"), rTxt = aar.dir().resolve("R.txt");
            boolean hasRes = Files.isDirectory(res) && nonEmpty(res);
            if (hasRes) cmd.addAll(List.of("-S", res.toString()));
            // An AAR's package gets its own R class when the AAR has resources or a non-empty
            // R.txt. The package is read from the AAR's manifest; if no package attribute is
            // found, the AAR is left out.
            if (hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
                Matcher m = PACKAGE.matcher(Files.readString(aar.dir().resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        // The TreeSet drops duplicate packages and sorts them, so the command is the same across
        // runs. aapt takes the list joined with ':'.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        cmd.addAll(List.of("-J", rDir.toString(), "-F", apk.toString()));
        // The full command is saved before aapt runs, so a failure can be reproduced from
        // command.txt.
        Files.writeString(apk.resolveSibling("command.txt"), String.join(" ", cmd) + "\n");
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): see target/aapt/command.txt");
    }

    static void writeTestConfig(String pkg) throws IOException {
        // Robolectric reads this file from the test classpath. Its paths point at the manifest and
        // at the resources.ap_ that aapt has just written.
        Path file = target.resolve("generated-test-resources/robolectric/com/android/tools/test_config.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("aapt/resources.ap_") + "\n"
                + "android_custom_package=" + pkg + "\n");
    }

    static boolean nonEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) { return s.findAny().isPresent(); }
    }

    static void unzip(Path zipFile, Path out, java.util.function.Predicate<String> filter, List<String> record)
            throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zipFile)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.test(e.getName())) continue;
                Path dest = out.resolve(e.getName()).normalize();
                // After normalising, an entry name with ".." that would land outside out is
                // rejected instead of written.
                if (!dest.startsWith(out)) throw new IOException("bad entry " + e.getName());
                Files.createDirectories(dest.getParent());
                // Files.copy reads the ZipInputStream only up to the end of the current entry, so
                // the loop can move on to the next one.
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                // Paths are saved relative to target, which is how extractJars resolves them again
                // when it checks or deletes.
                if (record != null) record.add(target.relativize(dest).toString());
            }
        }
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts each child before its parent folder, so folders are already
            // empty when they are deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
