/*
 * Sets up an interrupt app for the XMC4 and XMC1 device families and generates its C sources. The
 * constructor reads the selected device family, requires a CPU control app, reserves an NVIC node
 * group and its input signal, then binds GUI properties to closures through MF, each call with a
 * list of dependencies. The four closures below the class read owner state through getProperty, so
 * they depend on the fields and GUI properties set up in the constructor. The static metadata
 * fields are shared by all instances, and the instance accessors read and write them.
 */
package Model.APPS.INTERRUPT.v4_0_8;

import groovy.lang.Closure;

import ifx.davex.app.manifest.DaveEnv;
import ifx.davex.app.manifest.MRequiredApp;
import ifx.davex.app.manifest.MVirtualResourceGroup;
import ifx.davex.app.manifest.MVirtualSignal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.groovy.runtime.InvokerHelper;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.codehaus.groovy.runtime.typehandling.ShortTypeHandling;

public class INTERRUPT extends INTERRUPT_GUI {

	//Metadata: Start
	public static Object version = "4.0.8";
	public static Object categoriesDescription = new ArrayList<Object>(Arrays.asList("System"));
	public static Object minDaveVersion = "4.0.0";
	public static Object keywords = new ArrayList<Object>(Arrays.asList("NVIC", "ISR", "interrupt", "all"));
	/**
	 * Filled by the static block with a map from device patterns to a version string.
	 */
	public static Object softwareIDs;
	public static Object singleton = false;
	public static Object initProvider = true;
	public static Object deprecated = false;
	public static Object sharable = false;
	public static Object ioApp = false;
	public static Object description = "Allows to overwrite the provided interrupt service routine (ISR) in system file \n and sets the interrupt priority";
	//Metadata: End

	static {
		// LinkedHashMap keeps insertion order, so the patterns come out from XMC4.8 down to XMC1.1
		// in the order they were put.
		Map<Object, Object> ids = new LinkedHashMap<Object, Object>();
		ids.put("XMC4.8.*.*.*", "1.0.0");
		ids.put("XMC4.7.*.*.*", "1.0.0");
		ids.put("XMC4.5.*.*.*", "1.0.0");
		ids.put("XMC4.4.*.*.*", "1.0.0");
		ids.put("XMC4.3.*.*.*", "1.0.0");
		ids.put("XMC4.2.*.*.*", "1.0.0");
		ids.put("XMC4.1.*.*.*", "1.0.0");
		ids.put("XMC1.4.*.*.*", "1.0.0");
		ids.put("XMC1.3.*.*.*", "1.0.0");
		ids.put("XMC1.2.*.*.*", "1.0.0");
		ids.put("XMC1.1.*.*.*", "1.0.0");
		softwareIDs = ids;
	}

	//children declarations
	private MRequiredApp appres_cpu; // required app instance, driver interfaces 
	private MVirtualResourceGroup hwres_nvicnode; // virtual resource group, driver interfaces 
	private MVirtualSignal vs_nvic_signal_in; // virtual signal, driver interfaces 


	/**
	 * Order matters here: appres_cpu is set inside the family branches before the later __getCell
	 * calls read it, and hwres_nvicnode must exist before the signal and solver result are taken
	 * from it.
	 */
	public INTERRUPT(DaveEnv de) {
		super(de);

		Object project = InvokerHelper.getProperty(de, "project");
		Object deviceId = InvokerHelper.getProperty(InvokerHelper.getProperty(project, "selectedDevice"), "deviceId");
		String family = ShortTypeHandling.castToString(InvokerHelper.getProperty(deviceId, "family"));
		// valid C identifier for the handler name
		String regex = "^[^\\d\\W]\\w*\\Z";
		if ("XMC4".equals(family)) {
			appres_cpu = (MRequiredApp) invokeMethod("MRequiredApp",
					new Object[] { "CPU_CTRL_XMC4", "CPU", getProperty("RSHARABLE"), "4.0.2" });
		}
		else if ("XMC1".equals(family)) {
			// On XMC1 the sub-priority field is hidden before any priority values are set; the
			// later XMC1 branch hides it again.
			InvokerHelper.setProperty(getProperty("ginterruptprio_priority"), "subPriorityVisible", false);
			appres_cpu = (MRequiredApp) invokeMethod("MRequiredApp",
					new Object[] { "CPU_CTRL_XMC1", "CPU", getProperty("RSHARABLE"), "4.0.2" });
		}
		// The path ends in "*" rather than a fixed interrupt number.
		hwres_nvicnode = MVirtualResourceGroup("NVIC Node",
				new ArrayList<Object>(Arrays.asList("peripheral", "cpu", "0", "nvic", "interrupt", "*")));
		vs_nvic_signal_in = (MVirtualSignal) invokeMethod("MVirtualSignal",
				new Object[] { hwres_nvicnode, "sr_irq", "signal_in" });

		// The handler text goes to MF only as a dependency; InvalidNameClosure ignores its
		// argument and rereads gstring_handler itself.
		Object handlerValue = InvokerHelper.getProperty(
				InvokerHelper.getAttribute(getProperty("gstring_handler"), "value"), "value");
		InvokerHelper.setProperty(getProperty("gmessage_valid_isr_name"), "visible",
				MF(new InvalidNameClosure(this, this, regex), Boolean.class,
						new ArrayList<Object>(Arrays.asList(handlerValue))));

		// The NVIC node's solver result is the dependency for the warning label, whose visibility
		// comes from NvicNotEnabledClosure.
		Object solverRes = InvokerHelper.invokeMethod(hwres_nvicnode, "__solverRes", new Object[0]);
		InvokerHelper.setProperty(getProperty("glabel_warning"), "visible",
				MF(new NvicNotEnabledClosure(this, this), Boolean.class,
						new ArrayList<Object>(Arrays.asList(solverRes))));

		if ("XMC4".equals(family)) {

			// XMC4 defaults: priority 63 and sub-priority 0, with the sub-priority maximum
			// tracking the CPU app's gint_maxInterruptSubPriority.
			InvokerHelper.setProperty(getProperty("ginterruptprio_priority"), "priorityValue", 63);
			InvokerHelper.setProperty(getProperty("ginterruptprio_priority"), "subPriorityValue", 0);
			// The cell is only the MF dependency; MaxSubPriorityClosure reads the same value again
			// through getVal.
			Object subPriorityCell = InvokerHelper.invokeMethod(appres_cpu, "__getCell", new Object[] {
					new ArrayList<Object>(Arrays.asList("gint_maxInterruptSubPriority", "value")) });
			InvokerHelper.setProperty(getProperty("ginterruptprio_priority"), "maxSubPriority",
					MF(new MaxSubPriorityClosure(this, this), Integer.class,
							new ArrayList<Object>(Arrays.asList(subPriorityCell))));
		}
		else if ("XMC1".equals(family)) {

			// XMC1 gets priority 3 and no sub-priority maximum is bound.
			InvokerHelper.setProperty(getProperty("ginterruptprio_priority"), "priorityValue", 3);
			InvokerHelper.setProperty(getProperty("ginterruptprio_priority"), "subPriorityVisible", false);
		}
		// This runs for both families, so the maximum priority always follows the CPU app's
		// gint_maxInterruptPreemptPriority.
		Object priorityCell = InvokerHelper.invokeMethod(appres_cpu, "__getCell", new Object[] {
				new ArrayList<Object>(Arrays.asList("gint_maxInterruptPreemptPriority", "value")) });
		InvokerHelper.setProperty(getProperty("ginterruptprio_priority"), "maxPriority",
				MF(new MaxPriorityClosure(this, this), Integer.class,
						new ArrayList<Object>(Arrays.asList(priorityCell))));
	}

	/**
	 * Copies the files "interrupt.c" and "interrupt.h" and generates the files
	 * "interrupt_conf.c", "interrupt_conf.h" and "interrupt_extern.h".
	 */
	public static Object generateFiles() {
		// The two plain copies run first, then the three template generations; only the result of
		// the last generate call is returned.
		InvokerHelper.invokeStaticMethod(INTERRUPT.class, "copy", new Object[] { "interrupt.c", "interrupt.c" });
		InvokerHelper.invokeStaticMethod(INTERRUPT.class, "copy", new Object[] { "interrupt.h", "interrupt.h" });
		InvokerHelper.invokeStaticMethod(INTERRUPT.class, "generate", new Object[] { "interrupt_confc.tmpl", "interrupt_conf.c" });
		InvokerHelper.invokeStaticMethod(INTERRUPT.class, "generate", new Object[] { "interrupt_confh.tmpl", "interrupt_conf.h" });
		return InvokerHelper.invokeStaticMethod(INTERRUPT.class, "generate", new Object[] { "interrupt_externh.tmpl", "interrupt_extern.h" });
	}

	/**
	 * These accessors work on static fields, so a setter called on one instance changes the value
	 * seen by every instance.
	 */
	public Object getVersion() {
		return version;
	}

	public void setVersion(Object o) {
		version = o;
	}

	public Object getCategoriesDescription() {
		return categoriesDescription;
	}

	public void setCategoriesDescription(Object o) {
		categoriesDescription = o;
	}

	public Object getMinDaveVersion() {
		return minDaveVersion;
	}

	public void setMinDaveVersion(Object o) {
		minDaveVersion = o;
	}

	public Object getKeywords() {
		return keywords;
	}

	public void setKeywords(Object o) {
		keywords = o;
	}

	public Object getSoftwareIDs() {
		return softwareIDs;
	}

	public void setSoftwareIDs(Object o) {
		softwareIDs = o;
	}

	public Object getSingleton() {
		return singleton;
	}

	public void setSingleton(Object o) {
		singleton = o;
	}

	public Object getInitProvider() {
		return initProvider;
	}

	public void setInitProvider(Object o) {
		initProvider = o;
	}

	public Object getDeprecated() {
		return deprecated;
	}

	public void setDeprecated(Object o) {
		deprecated = o;
	}

	public Object getSharable() {
		return sharable;
	}

	public void setSharable(Object o) {
		sharable = o;
	}

	public Object getIoApp() {
		return ioApp;
	}

	public void setIoApp(Object o) {
		ioApp = o;
	}

	public Object getDescription() {
		return description;
	}

	public void setDescription(Object o) {
		description = o;
	}

	/**
	 * Unlike the metadata accessors, these read and write per-instance child references set in the
	 * constructor.
	 */
	public MRequiredApp getAppres_cpu() {
		return appres_cpu;
	}

	public void setAppres_cpu(MRequiredApp appres_cpu) {
		this.appres_cpu = appres_cpu;
	}

	public MVirtualResourceGroup getHwres_nvicnode() {
		return hwres_nvicnode;
	}

	public void setHwres_nvicnode(MVirtualResourceGroup hwres_nvicnode) {
		this.hwres_nvicnode = hwres_nvicnode;
	}

	public MVirtualSignal getVs_nvic_signal_in() {
		return vs_nvic_signal_in;
	}

	public void setVs_nvic_signal_in(MVirtualSignal vs_nvic_signal_in) {
		this.vs_nvic_signal_in = vs_nvic_signal_in;
	}
}

// True when the handler name is not a valid identifier
class InvalidNameClosure extends Closure<Boolean> {
	/**
	 * Holds the identifier pattern passed in by the constructor.
	 */
	private final String regex;

	public InvalidNameClosure(Object owner, Object thisObject, String regex) {
		super(owner, thisObject);
		this.regex = regex;
	}

	/**
	 * The value is matched against the pattern. For example, "IRQ_Handler" matches and gives
	 * false, while "1isr" or "my-isr" fail and give true, which shows the message.
	 */
	public Object doCall(Object it) {
		Object value = InvokerHelper.getProperty(getProperty("gstring_handler"), "value");
		return !InvokerHelper.findRegex(value, regex).matches();
	}

	/**
	 * The argument is unused, so the no-argument form can pass null.
	 */
	public Object doCall() {
		return doCall(null);
	}

	/**
	 * Returns the pattern given at construction.
	 */
	public String getFn_regexp() {
		return regex;
	}
}

// True when the NVIC node interrupt is not enabled
class NvicNotEnabledClosure extends Closure<Boolean> {
	public NvicNotEnabledClosure(Object owner, Object thisObject) {
		super(owner, thisObject);
	}

	/**
	 * Reads the iser_setena field of the NVIC node. The result is true only when it compares equal
	 * to 0 under Groovy equality, which shows the warning label.
	 */
	public Object doCall(Object it) {
		Object regValue = InvokerHelper.invokeMethod(getProperty("hwres_nvicnode"), "getRegValue",
				new Object[] { "", "iser_setena" });
		return DefaultTypeTransformation.compareEqual(regValue, 0);
	}

	public Object doCall() {
		return doCall(null);
	}
}

/**
 * Supplies the maximum sub-priority to the priority widget on XMC4.
 */
class MaxSubPriorityClosure extends Closure<Integer> {
	public MaxSubPriorityClosure(Object owner, Object thisObject) {
		super(owner, thisObject);
	}

	public Object doCall(Object it) {
		Object value = InvokerHelper.invokeMethod(getProperty("appres_cpu"), "getVal", new Object[] {
				new ArrayList<Object>(Arrays.asList("gint_maxInterruptSubPriority", "value")) });
		// The argument is ignored. The value is reread through appres_cpu and converted with
		// Groovy asType.
		return InvokerHelper.invokeMethod(value, "asType", Integer.class);
	}

	public Object doCall() {
		return doCall(null);
	}
}

/**
 * Supplies the maximum preemption priority to the priority widget for both families.
 */
class MaxPriorityClosure extends Closure<Integer> {
	public MaxPriorityClosure(Object owner, Object thisObject) {
		super(owner, thisObject);
	}

	public Object doCall(Object it) {
		Object value = InvokerHelper.invokeMethod(getProperty("appres_cpu"), "getVal", new Object[] {
				new ArrayList<Object>(Arrays.asList("gint_maxInterruptPreemptPriority", "value")) });
		// Uses the same asType conversion as the sub-priority closure, here applied to
		// gint_maxInterruptPreemptPriority.
		return InvokerHelper.invokeMethod(value, "asType", Integer.class);
	}

	public Object doCall() {
		return doCall(null);
	}
}
