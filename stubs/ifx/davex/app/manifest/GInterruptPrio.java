// Stand-in for the host IDE: the interrupt priority control.
package ifx.davex.app.manifest;

public class GInterruptPrio extends GControl {
	public final Cell priorityValue = new Cell(null);
	public final Cell subPriorityValue = new Cell(null);
	public final Cell subPriorityVisible = new Cell(true);
	public final Cell maxPriority = new Cell(null);
	public final Cell maxSubPriority = new Cell(null);
}
