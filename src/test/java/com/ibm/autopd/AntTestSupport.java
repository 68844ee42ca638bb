package com.ibm.autopd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs targets of a build file in Ant as a user's build does, with ${out} a new folder, ${data}
 * the examples' data and the build's messages kept in log.
 */
public abstract class AntTestSupport {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected Project project;

	protected ByteArrayOutputStream log = new ByteArrayOutputStream();

	protected Project configure(String buildFile, String... properties) {
		project = new Project();
		project.init();
		project.setUserProperty("out", tmp.getRoot().getPath());
		project.setUserProperty("basedir", tmp.getRoot().getPath());
		project.setUserProperty("data", new File("examples/data").getAbsolutePath());
		for (int i = 0; i < properties.length; i += 2) {
			project.setUserProperty(properties[i], properties[i + 1]);
		}
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(new PrintStream(log, true));
		logger.setErrorPrintStream(new PrintStream(log, true));
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);
		ProjectHelper.configureProject(project, new File(buildFile));
		return project;
	}

	protected String run(String target) {
		project.executeTarget(target);
		return log.toString();
	}

	protected String prop(String name) {
		return project.getProperty(name);
	}

	protected File out(String name) {
		return new File(tmp.getRoot(), name);
	}

	/** whether this JVM still holds the file open, as /proc/self/fd tells */
	protected static boolean isOpen(File file) throws IOException {
		Path path = file.getCanonicalFile().toPath();
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(path))
					return true;
			} catch (IOException closedMeanwhile) {
			}
		}
		return false;
	}
}
