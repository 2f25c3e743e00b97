// Stand-in for the host IDE: a virtual resource group, its wildcard solved to a free NVIC node.
package ifx.davex.app.manifest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MVirtualResourceGroup {
	private final List<Object> path;
	private final Map<String, Object> registers;

	MVirtualResourceGroup(List<Object> uriPath, int node, Map<String, Object> registers) {
		path = new ArrayList<Object>(uriPath);
		path.set(path.size() - 1, String.valueOf(node));
		this.registers = registers;
	}

	public List<Object> __solverRes() {
		return path;
	}

	// 0, the reset value, where the host's input gives none
	public Object getRegValue(Object prefix, String name) {
		return registers.getOrDefault(name, 0);
	}
}
