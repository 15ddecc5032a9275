// Data binding for the Maven build: drives the served androidx.databinding compiler
// (databinding-compiler and databinding-compiler-common, see deps.txt) the way the Android
// Gradle plugin does, in two steps.  Run as a single-file program:
//   java -cp <databinding compiler classpath> DataBindingGen.java <command> ...
//
// layouts <package> <res-dir> <work-dir>
//     Reads <res-dir>/layout*/ *.xml.  Writes <work-dir>/res (the <layout> files with their
//     binding expressions stripped and binding tags set: aapt must take this dir before
//     <res-dir>), <work-dir>/layout-info, <work-dir>/class-log, and <work-dir>/base-java: the
//     abstract binding classes <package>.databinding.XxxBinding (views with ids, variables,
//     inflate/bind) and the view-binding classes of plain layouts.  Empties <work-dir>/impl-java,
//     where the build has the next step write.
//
// impl <package> <work-dir> <out-java-dir> <classpath> <sourcepath> <classes-dir> <aar-dir>
//     After kotlinc, before javac.  Runs the data binding annotation processor (javac
//     -proc:only) over the base classes, with the app's compiled Kotlin classes on <classpath>,
//     its Java source roots on <sourcepath> and the classes of <classes-dir> that carry binding
//     adapters or @Bindable as inputs; the data-binding/ folders of the exploded AARs in
//     <aar-dir> (setter stores and BR ids of databinding-adapters) are its dependency artifacts.
//     Copies into <out-java-dir> what it generates (XxxBindingImpl, listener callbacks, ...)
//     except the classes that a <sourcepath> root already holds: the app supplies its binder
//     mappers, DataBindingComponent and BR (whose ids its code uses) itself.
//
// The generated code compiles against databinding-runtime 9.0.0; databinding-compiler is served
// up to 8.7.0 only (9.x not), hence 8.7.0 for both compiler jars.
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.DataBindingBuilder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class DataBindingGen {

  /** Annotations that make a compiled class an input of the annotation processor. */
  private static final String[] ADAPTER_MARKERS = {
      "Landroidx/databinding/BindingAdapter;", "Landroidx/databinding/BindingMethods;",
      "Landroidx/databinding/BindingConversion;", "Landroidx/databinding/InverseBindingAdapter;",
      "Landroidx/databinding/InverseBindingMethods;", "Landroidx/databinding/InverseMethod;",
      "Landroidx/databinding/Bindable;"};

  public static void main(String[] args) throws Exception {
    if (args.length == 4 && args[0].equals("layouts")) {
      layouts(args[1], new File(args[2]).getAbsoluteFile(), new File(args[3]).getAbsoluteFile());
    } else if (args.length == 8 && args[0].equals("impl")) {
      impl(args[1], new File(args[2]).getAbsoluteFile(), new File(args[3]).getAbsoluteFile(), args[4], args[5],
          new File(args[6]).getAbsoluteFile(), new File(args[7]).getAbsoluteFile());
    } else {
      System.err.println("usage: DataBindingGen layouts <package> <res-dir> <work-dir>\n"
          + "       DataBindingGen impl <package> <work-dir> <out-java-dir> <classpath> <sourcepath> <classes-dir> <aar-dir>");
      System.exit(2);
    }
  }

  static void layouts(String pkg, File resDir, File work) throws Exception {
    File res = new File(work, "res"), info = new File(work, "layout-info"), log = new File(work, "class-log"),
        base = new File(work, "base-java"), impl = new File(work, "impl-java");
    for (File d : new File[] {res, info, log, base, impl}) {
      clean(d.toPath());
      d.mkdirs();
    }
    DataBindingBuilder builder = new DataBindingBuilder();
    LayoutXmlProcessor processor = new LayoutXmlProcessor(pkg, builder.createJavaFileWriter(info), f -> f, true);
    processor.processResources(new LayoutXmlProcessor.ResourceInput(false, resDir, res), true, true);
    processor.writeLayoutInfoFiles(info);
    LayoutInfoInput.Args input = new LayoutInfoInput.Args(Collections.emptyList(), Collections.emptyList(), info,
        Collections.emptyList(), log, log, pkg, false, null, true, true, true);
    new BaseDataBinder(new LayoutInfoInput(input), null).generateAll(builder.createJavaFileWriter(base));
    System.out.println("databinding: " + count(info.toPath(), ".xml") + " layouts -> " + count(base.toPath(), ".java")
        + " binding classes in " + base);
  }

  static void impl(String pkg, File work, File out, String classpath, String sourcepath, File classesDir,
      File aarDir) throws Exception {
    File ap = new File(work, "ap-out"), apClasses = new File(work, "ap-classes"), trigger = new File(work, "trigger"),
        deps = new File(work, "dependency-artifacts");
    for (File d : new File[] {ap, apClasses, trigger, out, deps}) {
      clean(d.toPath());
      d.mkdirs();
    }
    File[] aars = aarDir.listFiles();
    if (aars != null) {
      for (File aar : aars) {
        for (File f : files(new File(aar, "data-binding").toPath(), "")) {
          Files.copy(f.toPath(), deps.toPath().resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    // The processor starts from a class annotated @BindingBuildInfo, as AGP's DataBindingInfo.
    Path info = trigger.toPath().resolve("android/databinding/layouts/DataBindingInfo.java");
    Files.createDirectories(info.getParent());
    Files.write(info, ("package android.databinding.layouts;\n\n@androidx.databinding.BindingBuildInfo\n"
        + "public class DataBindingInfo {}\n").getBytes(StandardCharsets.UTF_8));
    List<File> sources = new ArrayList<>();
    sources.add(info.toFile());
    sources.addAll(files(new File(work, "base-java").toPath(), ".java"));
    List<String> adapterClasses = new ArrayList<>();
    if (classesDir.isDirectory()) {
      for (File f : files(classesDir.toPath(), ".class")) {
        String rel = classesDir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        if (rel.startsWith(pkg.replace('.', '/') + "/databinding/") || rel.startsWith("androidx/databinding/")) {
          continue; // binding classes of an earlier build: their sources are inputs here
        }
        String bytes = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
        for (String m : ADAPTER_MARKERS) {
          if (bytes.contains(m)) {
            adapterClasses.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
            break;
          }
        }
      }
    }
    List<String> options = new ArrayList<>(List.of(
        "-proc:only", "-nowarn", "-encoding", "UTF-8",
        "-processorpath", System.getProperty("java.class.path"),
        "-processor", "android.databinding.annotationprocessor.ProcessDataBinding",
        "-classpath", classpath, "-sourcepath", sourcepath,
        "-s", ap.getPath(), "-d", apClasses.getPath(),
        "-Aandroid.databinding.modulePackage=" + pkg,
        "-Aandroid.databinding.artifactType=APPLICATION",
        "-Aandroid.databinding.minApi=23", // the manifest's minSdkVersion
        "-Aandroid.databinding.enableV2=1",
        "-Aandroid.databinding.layoutInfoDir=" + new File(work, "layout-info"),
        "-Aandroid.databinding.classLogDir=" + new File(work, "class-log"),
        "-Aandroid.databinding.dependencyArtifactsDir=" + deps,
        "-Aandroid.databinding.aarOutDir=" + mk(work, "aar-out"),
        "-Aandroid.databinding.exportClassListOutFile=" + new File(work, "class-list.txt")));
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    boolean ok;
    try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
      Iterable<? extends JavaFileObject> units = fm.getJavaFileObjectsFromFiles(sources);
      ok = javac.getTask(null, fm, null, options, adapterClasses.isEmpty() ? null : adapterClasses, units).call();
    } catch (RuntimeException e) {
      Throwable cause = e;
      while (cause.getCause() != null) cause = cause.getCause();
      System.err.println(cause.getMessage());
      ok = false;
    }
    if (!ok) {
      System.err.println("databinding: the annotation processor failed (see the errors above)");
      System.exit(1);
    }
    int copied = 0;
    for (File f : files(ap.toPath(), ".java")) {
      String rel = ap.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
      if (inSourcepath(sourcepath, rel)) {
        continue; // the app supplies it itself: the binder mappers, DataBindingComponent, BR
      }
      Path to = out.toPath().resolve(rel);
      Files.createDirectories(to.getParent());
      Files.copy(f.toPath(), to, StandardCopyOption.REPLACE_EXISTING);
      copied++;
    }
    System.out.println("databinding: " + copied + " generated classes (" + adapterClasses.size()
        + " adapter classes read) -> " + out);
  }

  private static boolean inSourcepath(String sourcepath, String rel) {
    for (String root : sourcepath.split(File.pathSeparator)) {
      if (!root.isEmpty() && new File(root, rel).isFile()) return true;
    }
    return false;
  }

  private static String mk(File parent, String name) {
    File d = new File(parent, name);
    d.mkdirs();
    return d.getPath();
  }

  private static List<File> files(Path root, String ext) throws IOException {
    if (!Files.isDirectory(root)) return new ArrayList<>();
    try (Stream<Path> s = Files.walk(root)) {
      return s.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(ext)).sorted().map(Path::toFile)
          .collect(Collectors.toList());
    }
  }

  private static int count(Path root, String ext) throws IOException {
    return files(root, ext).size();
  }

  private static void clean(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path p : s.sorted(Collections.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
