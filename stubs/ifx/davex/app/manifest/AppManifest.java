// Stand-in for the host IDE: the base of an app model, with what the model calls of the host.
package ifx.davex.app.manifest;

import groovy.lang.Closure;
import groovy.lang.GroovyObjectSupport;
import groovy.text.SimpleTemplateEngine;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManifest extends GroovyObjectSupport {
	public static final Object RSHARABLE = "RSHARABLE";

	private final DaveEnv de;

	public AppManifest(DaveEnv de) {
		this.de = de;
		de.apps.add(this);
	}

	// the project's app for uri, one instance for all that ask with RSHARABLE
	public MRequiredApp MRequiredApp(Object uri, Object name, Object sharable, Object version) {
		MRequiredApp app = new MRequiredApp(uri, version, de.settings);
		return sharable == RSHARABLE ? de.sharedApps.computeIfAbsent(uri, u -> app) : app;
	}

	public MVirtualResourceGroup MVirtualResourceGroup(Object name, List<Object> uriPath) {
		return new MVirtualResourceGroup(uriPath, de.freeNode++, de.settings);
	}

	public MVirtualSignal MVirtualSignal(Object group, Object signal, Object type) {
		return new MVirtualSignal();
	}

	// the dependencies need no tracking: the value is read live
	public Object MF(Closure<?> closure, Class<?> type, List<Object> dependencies) {
		return new MF(closure, type);
	}

	// copies the app's resource source into the output folder
	public static Object copy(String source, String target) throws Exception {
		File file = new File(DaveEnv.current.output, target);
		try (InputStream in = resource(source)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	// runs the app's template with the project's apps bound as "apps"
	public static Object generate(String template, String target) throws Exception {
		File file = new File(DaveEnv.current.output, target);
		try (InputStreamReader in = new InputStreamReader(resource(template), StandardCharsets.UTF_8)) {
			Files.writeString(file.toPath(), new SimpleTemplateEngine().createTemplate(in)
					.make(new HashMap<String, Object>(Map.of("apps", DaveEnv.current.apps))).toString());
		}
		return file;
	}

	private static InputStream resource(String name) {
		return DaveEnv.current.apps.get(0).getClass().getResourceAsStream(name);
	}
}
