// Stand-in for the host IDE: another app of the project, whose cells come from the host's input.
package ifx.davex.app.manifest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRequiredApp {
	public final Object uri;
	public final Object version;
	private final Map<String, Object> input;
	private final Map<Object, Cell> cells = new HashMap<Object, Cell>();

	MRequiredApp(Object uri, Object version, Map<String, Object> input) {
		this.uri = uri;
		this.version = version;
		this.input = input;
	}

	// path: [cell name, "value"]
	public Cell __getCell(List<?> path) {
		return cells.computeIfAbsent(path.get(0), name -> new Cell(input.get(name)));
	}

	public Object getVal(List<?> path) {
		return __getCell(path).getValue();
	}
}
