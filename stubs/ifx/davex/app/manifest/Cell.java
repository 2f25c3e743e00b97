// Stand-in for the host IDE: one value of a control or an app; an MF set on it is read live.
package ifx.davex.app.manifest;

public class Cell {
	public Object value;

	public Cell(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value instanceof MF ? ((MF) value).get() : value;
	}
}
