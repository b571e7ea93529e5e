/*
 * Names the keys under which a project's deploy settings are stored, so Deploy, which writes each
 * of them with a default when project.path is missing, and CodeSigning, which reads the signing
 * prefix, agree on the spelling.
 */
package ca.bralevo.apps.deploy;

/**
 * The keys of the Deploy.properties settings.
 */
public class Data {
	public static final String PROJECT_PATH = "project.path";
	public static final String PROJECT_PATHS = "project.paths";
	public static final String PROJECT_PATHS_EXCLUDES = "project.paths.excludes";
	public static final String PROJECT_INCLUDE_SOURCES = "project.include.sources";
	public static final String PROJECT_INCLUDE_CLASSES = "project.include.classes";
	public static final String PROJECT_INCLUDE_JARS = "project.include.jars";
	public static final String PROJECT_CREATE_JAR = "project.create.jar";
	public static final String MANIFEST_ATTRIBUTES = "manifest.attributes";
	/**
	 * Deploy's first-run defaults for the signing keys are false, "signed-" and three empty
	 * strings. CodeSigning puts the prefix in front of the output file name.
	 */
	public static final String SIGNING_ACTIVE = "signing.active";
	public static final String SIGNING_PREFIX = "signing.prefix";
	public static final String SIGNING_TSA = "signing.tsa";
	public static final String SIGNING_KEYSTORE = "signing.keystore";
	public static final String SIGNING_ALIAS = "signing.alias";
	public static final String REMOTE_ACTIVE = "remote.active";
	public static final String REMOTE_PATH = "remote.path";
	public static final String REMOTE_KEYSTORE = "remote.keystore";
	public static final String REMOTE_TRUSTSTORE = "remote.truststore";
}
