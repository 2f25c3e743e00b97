// Stand-in for the host IDE: a text field.
package ifx.davex.app.manifest;

public class GString extends GControl {
	public final Cell value;

	public GString(String text) {
		value = new Cell(text);
	}
}
