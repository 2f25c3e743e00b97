// Stand-in for the host IDE's part: loads the INTERRUPT app for a device and generates its files.
// Arguments: DEVICE_ID OUTPUT_FOLDER [name=value ...] HANDLER_NAME ...
package ifx.davex.app.manifest;

import Model.APPS.INTERRUPT.v4_0_8.INTERRUPT;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.groovy.runtime.InvokerHelper;

public class Host {
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: DEVICE_ID OUTPUT_FOLDER [name=value ...] HANDLER_NAME ...");
			System.exit(2);
		}
		if (!offered(args[0])) {
			System.err.println("INTERRUPT is not offered for " + args[0]);
			System.exit(1);
		}
		System.out.println("INTERRUPT " + INTERRUPT.version + ": " + INTERRUPT.description
				+ "\nkeywords: " + INTERRUPT.keywords);
		Map<String, Object> settings = new HashMap<String, Object>();
		File output = new File(args[1]);
		output.mkdirs();
		DaveEnv de = new DaveEnv(args[0], output, settings);
		for (int i = 2; i < args.length; i++) {
			String[] setting = args[i].split("=", 2);
			if (setting.length == 2) {
				settings.put(setting[0], Integer.decode(setting[1]));
				continue;
			}
			INTERRUPT app = new INTERRUPT(de);
			GString handler = (GString) app.getProperty("gstring_handler");
			handler.setProperty("value", args[i]);
			GInterruptPrio prio = (GInterruptPrio) app.getProperty("ginterruptprio_priority");
			System.out.printf("requires %s %s, NVIC node %s%n  handler %s, invalid-name message shown: %s,"
					+ " not-enabled warning shown: %s%n  priority %s (max %s), sub-priority %s (max %s),"
					+ " sub-priority shown: %s%n", app.getAppres_cpu().uri, app.getAppres_cpu().version,
					app.getHwres_nvicnode().__solverRes(), handler.getProperty("value"),
					InvokerHelper.getProperty(app.getProperty("gmessage_valid_isr_name"), "visible"),
					InvokerHelper.getProperty(app.getProperty("glabel_warning"), "visible"),
					prio.getProperty("priorityValue"), prio.getProperty("maxPriority"),
					prio.getProperty("subPriorityValue"), prio.getProperty("maxSubPriority"),
					prio.getProperty("subPriorityVisible"));
		}
		INTERRUPT.generateFiles();
		for (File file : output.listFiles()) {
			System.out.println("written: " + file);
		}
	}

	// The host offers the app for the devices that a key of INTERRUPT.softwareIDs matches.
	public static boolean offered(String deviceId) {
		for (Object key : ((Map<?, ?>) INTERRUPT.softwareIDs).keySet()) {
			if (deviceId.matches(key.toString().replace(".", "\\.").replace("*", "[^.]+"))) {
				return true;
			}
		}
		return false;
	}
}
