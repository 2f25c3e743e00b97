// Stand-in for the host IDE: a signal of a virtual resource group, which nothing here connects.
package ifx.davex.app.manifest;

public class MVirtualSignal {
}
