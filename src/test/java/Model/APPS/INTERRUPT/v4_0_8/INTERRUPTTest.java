/*
 * Tests the INTERRUPT app model against the stub host. Each test builds a DaveEnv for a device id,
 * which also becomes the current project, with the settings map standing in for the CPU app cells
 * and the node registers. It then creates INTERRUPT instances on that environment and reads their
 * GUI controls through InvokerHelper, so values computed from other cells are evaluated at the
 * moment they are read. The settings map is shared by every environment built in one test, so a
 * value put into it before an app is created changes what that app sees. generateFiles writes into
 * the output folder of the DaveEnv created last.
 */
package Model.APPS.INTERRUPT.v4_0_8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ifx.davex.app.manifest.DaveEnv;
import ifx.davex.app.manifest.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.groovy.runtime.InvokerHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class INTERRUPTTest {
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so generated files never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder output = new TemporaryFolder();

	/**
	 * A HashMap rather than the immutable Map.of, because a test puts iser_setena into it; JUnit
	 * creates a new test instance per method, so such puts stay within one test.
	 */
	private final Map<String, Object> settings = new HashMap<String, Object>(
			Map.of("gint_maxInterruptPreemptPriority", 62, "gint_maxInterruptSubPriority", 5));

	private DaveEnv env(String deviceId) {
		return new DaveEnv(deviceId, output.getRoot(), settings);
	}

	/**
	 * InvokerHelper goes through GControl.getProperty, so the result is the live value of the Cell
	 * rather than the Cell itself.
	 */
	private static Object get(INTERRUPT app, String control, String property) {
		return InvokerHelper.getProperty(app.getProperty(control), property);
	}

	/**
	 * Setting a property replaces the Cell's value, so any computed value the app had put there is
	 * replaced by the plain value.
	 */
	private static INTERRUPT load(DaveEnv de, String handler, int priority) {
		INTERRUPT app = new INTERRUPT(de);
		InvokerHelper.setProperty(app.getProperty("gstring_handler"), "value", handler);
		InvokerHelper.setProperty(app.getProperty("ginterruptprio_priority"), "priorityValue", priority);
		return app;
	}

	@Test
	public void loadsForXmc4WithMaximaOfTheCpuApp() {
		INTERRUPT app = new INTERRUPT(env("XMC4.5.00.F144.1024"));
		assertEquals("CPU_CTRL_XMC4", app.getAppres_cpu().uri);
		assertEquals("4.0.2", app.getAppres_cpu().version);
		assertEquals(63, get(app, "ginterruptprio_priority", "priorityValue"));
		assertEquals(0, get(app, "ginterruptprio_priority", "subPriorityValue"));
		assertEquals(true, get(app, "ginterruptprio_priority", "subPriorityVisible"));
		assertEquals(62, get(app, "ginterruptprio_priority", "maxPriority"));
		assertEquals(5, get(app, "ginterruptprio_priority", "maxSubPriority"));
		// Changing the shared CPU app's cell to 3 must show up in maxSubPriority, which proves the
		// control reads the cell live instead of copying it when the app is created.
		app.getAppres_cpu().__getCell(Arrays.asList("gint_maxInterruptSubPriority", "value")).value = 3;
		assertEquals(3, get(app, "ginterruptprio_priority", "maxSubPriority"));
	}

	@Test
	public void loadsForXmc1WithoutSubPriority() {
		INTERRUPT app = new INTERRUPT(env("XMC1.1.00.T038.0064"));
		assertEquals("CPU_CTRL_XMC1", app.getAppres_cpu().uri);
		assertEquals(3, get(app, "ginterruptprio_priority", "priorityValue"));
		assertEquals(false, get(app, "ginterruptprio_priority", "subPriorityVisible"));
		assertEquals(62, get(app, "ginterruptprio_priority", "maxPriority"));
	}

	@Test
	public void showsTheMessageWhileTheHandlerNameIsNoCIdentifier() {
		DaveEnv de = env("XMC4.5.00.F144.1024");
		assertEquals(false, get(new INTERRUPT(de), "gmessage_valid_isr_name", "visible"));
		// All three handler names are checked on one app: a leading digit ("1isr") or a hyphen
		// ("isr-a") shows the message, and "my_isr1" hides it.
		INTERRUPT app = load(de, "1isr", 63);
		assertEquals(true, get(app, "gmessage_valid_isr_name", "visible"));
		InvokerHelper.setProperty(app.getProperty("gstring_handler"), "value", "my_isr1");
		assertEquals(false, get(app, "gmessage_valid_isr_name", "visible"));
		InvokerHelper.setProperty(app.getProperty("gstring_handler"), "value", "isr-a");
		assertEquals(true, get(app, "gmessage_valid_isr_name", "visible"));
	}

	@Test
	public void warnsWhileTheNodeIsNotEnabled() {
		// The register is read from settings on each call and defaults to 0, so leaving it out
		// would also show the warning.
		settings.put("iser_setena", 0);
		assertEquals(true, get(new INTERRUPT(env("XMC1.2.00.T038.0064")), "glabel_warning", "visible"));
		settings.put("iser_setena", 1);
		assertEquals(false, get(new INTERRUPT(env("XMC1.2.00.T038.0064")), "glabel_warning", "visible"));
	}

	@Test
	public void isOfferedForXmc4AndXmc1Only() {
		// A "*" in a softwareIDs key matches exactly one dot-free part of the id, so these ids
		// check both families and that series 9 and family XMC2 are left out.
		assertTrue(Host.offered("XMC4.8.00.F144.2048"));
		assertTrue(Host.offered("XMC1.4.04.Q064.0200"));
		assertFalse(Host.offered("XMC2.1.00.T038.0064"));
		assertFalse(Host.offered("XMC4.9.00.F144.2048"));
	}

	@Test
	public void generatesTheConfigurationOfEachInstance() throws Exception {
		DaveEnv de = env("XMC4.5.00.F144.1024");
		// Nodes are handed out in the order the apps are created, so timer_isr is expected on node
		// 0 as INTERRUPT_0 and uart_isr on node 1 as INTERRUPT_1.
		load(de, "timer_isr", 10);
		load(de, "uart_isr", 20);
		INTERRUPT.generateFiles();
		String conf = read("interrupt_conf.c");
		assertTrue(conf, conf.contains("INTERRUPT_0 =\n{\n  .node = (IRQn_Type)0,\n  .priority = 10U,\n  .subpriority = 0U"));
		assertTrue(conf, conf.contains("INTERRUPT_1 =\n{\n  .node = (IRQn_Type)1,\n  .priority = 20U,"));
		String extern = read("interrupt_extern.h");
		assertTrue(extern, extern.contains("#define timer_isr IRQ0_Handler"));
		assertTrue(extern, extern.contains("#define uart_isr IRQ1_Handler"));
		assertTrue(read("interrupt_conf.h").contains("#include \"interrupt.h\""));
		// These two files must be byte-for-byte copies of the resources beside the INTERRUPT
		// class.
		for (String copied : new String[] { "interrupt.c", "interrupt.h" }) {
			assertEquals(new String(INTERRUPT.class.getResourceAsStream(copied).readAllBytes()), read(copied));
		}
	}

	private String read(String name) throws Exception {
		return Files.readString(new File(output.getRoot(), name).toPath());
	}
}
