import java.io.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The Android step of the Maven build.  maven-antrun-plugin runs it in generate-sources
 * with the JDK's source launcher (java tools/AndroidResources.java) and its own plugin
 * dependencies (Jetifier) on the class path.  It
 *
 *  1. unpacks every AAR listed by maven-dependency-plugin:build-classpath
 *     (target/android/aars-main.txt, aars-all.txt: declaration order) into
 *     target/android/aar/NAME/, after running Jetifier over AARs still written against
 *     the old support library (android/support/... references, no androidx ones);
 *  2. copies each AAR's classes (classes.jar + libs/*.jar) into target/classes (main
 *     AARs) or target/test-classes (test-only AARs): kotlinc, javac and surefire all
 *     see them there without further configuration;
 *  3. runs Debian's aapt (v1) once over src/main/res + every main AAR's res/ (overlay
 *     order = declaration order in the pom, first wins) against framework-res.apk:
 *       - R.java for the app package and the extra app packages (same ids)
 *         -> target/generated-sources/aapt (compiled by kotlinc and javac),
 *       - target/android/resources.ap_ (binary resources for Robolectric),
 *       - target/android/R.txt (every symbol with its final id);
 *  4. writes an R class for every AAR package with resources, holding the symbols of the
 *     AAR's own R.txt with the final ids (what AGP does), and compiles them straight
 *     into target/classes: only the AARs' (already compiled) code uses them;
 *  5. jetifies the annotation processor jars found in target/android/processors-in and
 *     merges them into target/android/processor-path (kapt apclasspath).
 *
 * Settings are system properties (or environment variables of the same name):
 *   BUILD_DIR, APP_PACKAGE, EXTRA_R_PACKAGES (':'-separated), FRAMEWORK_RES, AAPT (aapt),
 *   MANIFEST, RES_DIR, ASSETS_DIR (relative to the working directory = basedir).
 * Generated files are rewritten only when their content changes.
 */
public class AndroidResources {
  static final int UNPACK_VERSION = 3; // bump when unpack()/aapt2ToAapt1()/jetify change
  static Path build, android, aarRoot;

  public static void main(String[] args) throws Exception {
    long t0 = System.currentTimeMillis();
    Path base = Paths.get("").toAbsolutePath();
    build = Paths.get(setting("BUILD_DIR", base.resolve("target").toString()));
    String appPackage = setting("APP_PACKAGE", null);
    String extraPackages = setting("EXTRA_R_PACKAGES", "");
    String frameworkRes = setting("FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
    String aapt = setting("AAPT", "aapt");
    Path manifest = base.resolve(setting("MANIFEST", "src/main/AndroidManifest.xml"));
    Path resDir = base.resolve(setting("RES_DIR", "src/main/res"));
    Path assetsDir = base.resolve(setting("ASSETS_DIR", "src/main/assets"));
    if (!Files.isRegularFile(Paths.get(frameworkRes)))
      fail(frameworkRes + " is missing: apt-get install -y aapt android-framework-res");

    android = build.resolve("android");
    aarRoot = android.resolve("aar");
    Path gen = build.resolve("generated-sources/aapt");
    List<Path> mainAars = readList(android.resolve("aars-main.txt"));
    List<Path> allAars = readList(android.resolve("aars-all.txt"));
    Set<Path> mainSet = new HashSet<>(mainAars);

    // 1 + 2: unpack (jetify where needed), copy classes
    List<Path> mainDirs = new ArrayList<>();
    List<String> jetified = new ArrayList<>();
    for (Path aar : allAars) {
      Path dir = unpack(aar, jetified);
      boolean main = mainSet.contains(aar);
      if (main) mainDirs.add(dir);
      Path classesOut = build.resolve(main ? "classes" : "test-classes");
      for (Path jar : classJars(dir)) extractClasses(jar, classesOut);
    }

    // 3: aapt
    Path tmpGen = android.resolve("aapt-out");
    deleteTree(tmpGen);
    Files.createDirectories(tmpGen);
    List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-m",
        "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-I", frameworkRes,
        "-J", tmpGen.toString(),
        "-F", android.resolve("resources.ap_").toString(),
        "--output-text-symbols", android.toString()));
    if (appPackage != null) { cmd.add("--custom-package"); cmd.add(appPackage); }
    if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(extraPackages); }
    if (Files.isDirectory(resDir)) { cmd.add("-S"); cmd.add(resDir.toString()); }
    for (Path d : mainDirs)
      if (Files.isDirectory(d.resolve("res"))) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
    if (Files.isDirectory(assetsDir)) { cmd.add("-A"); cmd.add(assetsDir.toString()); }
    for (Path d : mainDirs)
      if (Files.isDirectory(d.resolve("assets"))) { cmd.add("-A"); cmd.add(d.resolve("assets").toString()); }
    run(cmd);
    // R2 (ButterKnife annotations in library modules): a copy of R with the same constants
    for (String pkg : setting("R2_PACKAGES", "").split(":")) {
      if (pkg.isEmpty()) continue;
      Path dir = tmpGen.resolve(pkg.replace('.', '/'));
      String r = new String(Files.readAllBytes(dir.resolve("R.java")), StandardCharsets.UTF_8);
      Files.write(dir.resolve("R2.java"), r.replace("public final class R {", "public final class R2 {").getBytes(StandardCharsets.UTF_8));
    }
    int changed = syncTree(tmpGen, gen);

    // 4: R classes of the AAR packages, compiled into target/classes.  They are not
    // handed to kotlinc/javac as sources: 30+ large R files slow both down and nothing
    // but the AARs' own code refers to them.
    Map<String, String> finalIds = readRTxt(android.resolve("R.txt"));
    Set<String> done = new HashSet<>(Arrays.asList(extraPackages.split(":")));
    done.add(appPackage);
    Path libSrc = android.resolve("library-r");
    deleteTree(libSrc);
    List<Path> libRFiles = new ArrayList<>();
    for (Path d : mainDirs) {
      Path rTxt = d.resolve("R.txt");
      String pkg = manifestPackage(d.resolve("AndroidManifest.xml"));
      if (pkg == null || !Files.exists(rTxt) || Files.size(rTxt) == 0 || !done.add(pkg)) continue;
      libRFiles.add(writeLibraryR(pkg, rTxt, finalIds, libSrc));
    }
    compile(libRFiles, build.resolve("classes"));

    // 5: annotation processors
    int processors = processorPath(android.resolve("processors-in"), android.resolve("processor-path"), jetified);

    System.out.println("[android] " + allAars.size() + " AARs (" + mainDirs.size() + " main), "
        + libRFiles.size() + " library R classes, " + changed + " generated sources changed, "
        + processors + " processor jars, jetified: " + (jetified.isEmpty() ? "none" : String.join(" ", jetified))
        + " (" + (System.currentTimeMillis() - t0) + " ms)");
  }

  // ---------------------------------------------------------------- AARs
  static Path unpack(Path aar, List<String> jetified) throws Exception {
    // <repo>/<group path>/<artifactId>/<version>/<file>.aar -> <last group segment>.<file>
    Path versionDir = aar.getParent(), artifactDir = versionDir.getParent();
    String name = artifactDir.getParent().getFileName() + "." + aar.getFileName().toString().replaceAll("\\.aar$", "");
    Path dir = aarRoot.resolve(name);
    Path stamp = dir.resolve(".unpacked");
    String key = aar + "@" + Files.getLastModifiedTime(aar).toMillis() + "#" + UNPACK_VERSION;
    if (Files.exists(stamp)) {
      List<String> s = Files.readAllLines(stamp);
      if (!s.isEmpty() && s.get(0).equals(key)) {
        if (s.size() > 1) jetified.add(name);
        return dir;
      }
    }
    deleteTree(dir);
    Files.createDirectories(dir);
    unzip(aar, dir);
    boolean jet = false;
    if (referencesSupportLibrary(dir)) {
      // Old support-library AAR (e.g. ARouter 1.5.2): rewrite it the way AGP's
      // android.enableJetifier=true does.
      Path out = android.resolve("jetified").resolve(aar.getFileName());
      Files.createDirectories(out.getParent());
      jet = jetify(aar, out);
      if (jet) {
        deleteTree(dir);
        Files.createDirectories(dir);
        unzip(out, dir);
        jetified.add(name);
      }
    }
    if (Files.isDirectory(dir.resolve("res"))) aapt2ToAapt1(dir.resolve("res"));
    Files.write(stamp, (key + (jet ? "\njetified" : "")).getBytes());
    return dir;
  }

  static List<Path> classJars(Path dir) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
    Path libs = dir.resolve("libs");
    if (Files.isDirectory(libs))
      try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) { ds.forEach(jars::add); }
    return jars;
  }

  static final byte[] SUPPORT = "android/support/".getBytes(StandardCharsets.US_ASCII);
  static final byte[] ANDROIDX = "androidx/".getBytes(StandardCharsets.US_ASCII);

  /** Some class refers to android/support/... and none to androidx/... . */
  static boolean referencesSupportLibrary(Path dir) throws IOException {
    boolean support = false;
    for (Path jar : classJars(dir))
      try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
          if (!e.getName().endsWith(".class") || e.getName().startsWith("android/support/")) continue;
          byte[] b = zin.readAllBytes();
          if (indexOf(b, ANDROIDX) >= 0) return false;
          support |= indexOf(b, SUPPORT) >= 0;
        }
      }
    return support;
  }

  static int indexOf(byte[] hay, byte[] needle) {
    outer:
    for (int i = 0; i <= hay.length - needle.length; i++) {
      for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
      return i;
    }
    return -1;
  }

  /** Runs Jetifier (com.android.tools.build.jetifier:jetifier-processor) by reflection. */
  static boolean jetify(Path in, Path out) throws Exception {
    Class<?> parserClass;
    try {
      parserClass = Class.forName("com.android.tools.build.jetifier.core.config.ConfigParser");
    } catch (ClassNotFoundException e) {
      fail(in + " uses the old support library; Jetifier (jetifier-processor) must be on the class path");
      return false;
    }
    Object parser = parserClass.getField("INSTANCE").get(null);
    Object config = parserClass.getMethod("loadDefaultConfig").invoke(parser);
    Class<?> processorClass = Class.forName("com.android.tools.build.jetifier.processor.Processor");
    Object companion = processorClass.getField("Companion").get(null);
    Method create = null;
    for (Method m : companion.getClass().getMethods()) if (m.getName().equals("createProcessor3")) create = m;
    // (config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing,
    //  allowAmbiguousPackages, stripSignatures, dataBindingVersion)
    Object processor = create.invoke(companion, config, false, false, true, false, false, null);
    Class<?> mappingClass = Class.forName("com.android.tools.build.jetifier.processor.FileMapping");
    Object mapping = mappingClass.getConstructor(File.class, File.class).newInstance(in.toFile(), out.toFile());
    Files.deleteIfExists(out);
    processorClass.getMethod("transform2", Set.class, boolean.class, boolean.class)
        .invoke(processor, Collections.singleton(mapping), true, false);
    return Files.exists(out);
  }

  /** Jetifies every jar of {@code in} and merges them into the directory {@code out}. */
  static int processorPath(Path in, Path out, List<String> jetified) throws Exception {
    if (!Files.isDirectory(in)) return 0;
    deleteTree(out);
    Files.createDirectories(out);
    Map<String, StringBuilder> services = new TreeMap<>();
    int n = 0;
    try (DirectoryStream<Path> ds = Files.newDirectoryStream(in, "*.jar")) {
      for (Path jar : ds) {
        n++;
        Path use = jar;
        if (mentionsSupportLibrary(jar)) {
          Path j = android.resolve("jetified").resolve(jar.getFileName());
          Files.createDirectories(j.getParent());
          if (jetify(jar, j)) { use = j; jetified.add(jar.getFileName().toString()); }
        }
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(use)))) {
          for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            String name = e.getName();
            if (name.startsWith("META-INF/services/")) {
              services.computeIfAbsent(name, k -> new StringBuilder())
                  .append(new String(zin.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
              continue;
            }
            Path o = out.resolve(name).normalize();
            if (!o.startsWith(out) || Files.exists(o)) continue; // first one wins
            Files.createDirectories(o.getParent());
            Files.copy(zin, o);
          }
        }
      }
    }
    for (Map.Entry<String, StringBuilder> s : services.entrySet()) {
      Path o = out.resolve(s.getKey());
      Files.createDirectories(o.getParent());
      Files.write(o, s.getValue().toString().getBytes(StandardCharsets.UTF_8));
    }
    return n;
  }

  /** Annotation processors also name support classes in strings ("android.support.v4.app.Fragment"). */
  static boolean mentionsSupportLibrary(Path jar) throws IOException {
    byte[] dotted = "android.support.".getBytes(StandardCharsets.US_ASCII);
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        if (!e.getName().endsWith(".class")) continue;
        byte[] b = zin.readAllBytes();
        if (indexOf(b, dotted) >= 0 || indexOf(b, SUPPORT) >= 0) return true;
      }
    }
    return false;
  }

  static void unzip(Path zip, Path dir) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        if (e.isDirectory()) continue;
        Path out = dir.resolve(e.getName()).normalize();
        if (!out.startsWith(dir)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
  static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

  /**
   * AARs are built for aapt2; three of their constructs make aapt v1 fail and are rewritten
   * to their aapt v1 equivalents (same resources, same ids):
   *  - forward references {@code "@id/x"} in layouts etc. -> {@code "@+id/x"} (material 1.3+)
   *  - {@code <id name="x"/>} (lifecycle 2.3+, savedstate 1.1+) -> {@code <item type="id" name="x"/>}
   *  - {@code <attr name="android:x" format="..."/>} inside declare-styleable
   *    (constraintlayout 2.x): aapt v1 takes the format for a redefinition of the
   *    framework attribute ("already defined"), aapt2 ignores it -> the format is dropped.
   */
  static void aapt2ToAapt1(Path res) throws IOException {
    // aapt v1 rejects "@id/x" when x is declared (with @+id) further down the same file;
    // aapt2 accepts it (material 1.3+ layouts).  "@+id/x" means the same id.
    try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
      for (Path d : dirs) {
        if (!Files.isDirectory(d) || d.getFileName().toString().startsWith("values")) continue;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(d, "*.xml")) {
          for (Path f : files) {
            String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            String t = s.replace("\"@id/", "\"@+id/");
            if (!t.equals(s)) Files.write(f, t.getBytes(StandardCharsets.UTF_8));
          }
        }
      }
    }
    try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
      for (Path d : dirs)
        try (DirectoryStream<Path> files = Files.newDirectoryStream(d, "*.xml")) {
          for (Path f : files) {
            String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            String t = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
            Matcher m = ATTR_TAG.matcher(t);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
              String tag = m.group();
              if (tag.contains("name=\"android:")) tag = FORMAT.matcher(tag).replaceAll("");
              m.appendReplacement(sb, Matcher.quoteReplacement(tag));
            }
            m.appendTail(sb);
            t = sb.toString();
            if (!t.equals(s)) Files.write(f, t.getBytes(StandardCharsets.UTF_8));
          }
        }
    }
  }

  static void extractClasses(Path jar, Path outDir) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
            || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
        Path out = outDir.resolve(n).normalize();
        if (!out.startsWith(outDir)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
        .matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
    return m.find() ? m.group(1) : null;
  }

  // ---------------------------------------------------------------- R classes
  /** "type name" -> value, e.g. "string app_name" -> "0x7f0e001b". */
  static Map<String, String> readRTxt(Path rTxt) throws IOException {
    Map<String, String> m = new HashMap<>();
    for (String line : Files.readAllLines(rTxt)) {
      String[] p = line.split(" ", 4);
      if (p.length == 4) m.put(p[1] + " " + p[2], p[3]);
    }
    return m;
  }

  static Path writeLibraryR(String pkg, Path libRTxt, Map<String, String> finalIds, Path outRoot) throws IOException {
    TreeMap<String, StringBuilder> classes = new TreeMap<>();
    for (String line : Files.readAllLines(libRTxt)) {
      String[] p = line.split(" ", 4);
      if (p.length < 4) continue;
      String value = finalIds.get(p[1] + " " + p[2]);
      if (value == null) continue; // symbol of a resource that is not in the final table
      boolean array = p[0].equals("int[]");
      classes.computeIfAbsent(p[1], k -> new StringBuilder())
          .append("    public static final ").append(array ? "int[]" : "int").append(' ').append(p[2])
          .append(" = ").append(array ? "new int[] " + value : value).append(";\n");
    }
    StringBuilder sb = new StringBuilder("/* generated by tools/AndroidResources.java */\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, StringBuilder> c : classes.entrySet())
      sb.append("  public static final class ").append(c.getKey()).append(" {\n    private ")
          .append(c.getKey()).append("() {}\n").append(c.getValue()).append("  }\n");
    sb.append("}\n");
    Path out = outRoot.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.write(out, sb.toString().getBytes(StandardCharsets.UTF_8));
    return out;
  }

  static void compile(List<Path> sources, Path outDir) throws IOException {
    if (sources.isEmpty()) return;
    javax.tools.JavaCompiler javac = javax.tools.ToolProvider.getSystemJavaCompiler();
    if (javac == null) fail("no system Java compiler: run Maven with a JDK");
    List<String> args = new ArrayList<>(Arrays.asList("-nowarn", "-source", "8", "-target", "8",
        "-Xlint:-options", "-implicit:none", "-proc:none", "-d", outDir.toString()));
    for (Path s : sources) args.add(s.toString());
    Files.createDirectories(outDir);
    if (javac.run(null, null, null, args.toArray(new String[0])) != 0) fail("javac of library R classes failed");
  }

  // ---------------------------------------------------------------- helpers
  static int syncTree(Path from, Path to) throws IOException {
    int changed = 0;
    Set<Path> keep = new HashSet<>();
    try (var s = Files.walk(from)) {
      for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        Path t = to.resolve(from.relativize(f).toString());
        keep.add(t);
        byte[] b = Files.readAllBytes(f);
        if (!Files.exists(t) || !Arrays.equals(b, Files.readAllBytes(t))) {
          Files.createDirectories(t.getParent());
          Files.write(t, b);
          changed++;
        }
      }
    }
    if (Files.isDirectory(to))
      try (var s = Files.walk(to)) {
        for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator)
          if (!keep.contains(f)) { Files.delete(f); changed++; }
      }
    return changed;
  }

  static List<Path> readList(Path file) throws IOException {
    List<Path> out = new ArrayList<>();
    if (!Files.exists(file)) return out;
    for (String p : new String(Files.readAllBytes(file)).trim().split(File.pathSeparator))
      if (!p.isBlank()) out.add(Paths.get(p.trim()));
    return out;
  }

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(out);
      fail("aapt failed (" + rc + "): " + String.join(" ", cmd));
    }
    for (String line : out.split("\n"))
      if (!line.isBlank()) System.out.println("[aapt] " + line);
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (var s = Files.walk(p)) {
      s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
  }

  static String setting(String k, String dflt) {
    String v = System.getProperty(k, System.getenv(k));
    return v == null || v.isEmpty() ? dflt : v;
  }

  static void fail(String msg) {
    System.err.println("[android] ERROR: " + msg);
    System.exit(1);
  }
}
