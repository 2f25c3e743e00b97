// Stand-in for the host IDE: a GUI control. Each property is a Cell field: read as a property it
// gives the live value, read as an attribute (@name) the Cell itself.
package ifx.davex.app.manifest;

import groovy.lang.GroovyObjectSupport;

public class GControl extends GroovyObjectSupport {
	public final Cell visible = new Cell(true);

	@Override
	public Object getProperty(String name) {
		return cell(name).getValue();
	}

	@Override
	public void setProperty(String name, Object value) {
		cell(name).value = value;
	}

	private Cell cell(String name) {
		return (Cell) getMetaClass().getAttribute(this, name);
	}
}
