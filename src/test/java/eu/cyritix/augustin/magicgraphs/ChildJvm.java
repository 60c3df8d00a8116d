package eu.cyritix.augustin.magicgraphs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Runs a main class in a child JVM on the tests' class path, for the jobs that end the program.
 */
public class ChildJvm {

  public final int status;
  public final String output;

  private ChildJvm(int status, String output) {
    this.status = status;
    this.output = output;
  }

  /** A child still running after two minutes is killed and reported with status -1. */
  public static ChildJvm run(Class<?> main) throws Exception {
    File out = File.createTempFile("child", ".out");
    out.deleteOnExit();
    Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), main.getName())
        .redirectErrorStream(true).redirectOutput(out).start();
    boolean ended = p.waitFor(2, TimeUnit.MINUTES);
    if (!ended) {
      p.destroyForcibly().waitFor();
    }
    return new ChildJvm(ended ? p.exitValue() : -1, Files.readString(out.toPath()));
  }
}
