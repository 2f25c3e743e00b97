// Stand-in for the host IDE: the open project on its selected device, with the host's input.
package ifx.davex.app.manifest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaveEnv {
	// the open project, that copy and generate write for
	static DaveEnv current;

	public final Map<String, Object> project;
	final File output;
	// CPU app cells and node registers by name
	final Map<String, Object> settings;
	final List<Object> apps = new ArrayList<Object>();
	final Map<Object, MRequiredApp> sharedApps = new HashMap<Object, MRequiredApp>();
	int freeNode;

	// deviceId such as XMC4.5.00.F144.1024: family, series, ... in five dot-separated parts
	public DaveEnv(String deviceId, File output, Map<String, Object> settings) {
		project = Map.of("selectedDevice", Map.of("deviceId", Map.of("family", deviceId.split("\\.")[0])));
		this.output = output;
		this.settings = settings;
		current = this;
	}
}
