package Model.APPS.INTERRUPT.v4_0_8;

import ifx.davex.app.manifest.AppManifest;
import ifx.davex.app.manifest.DaveEnv;
import ifx.davex.app.manifest.GControl;
import ifx.davex.app.manifest.GInterruptPrio;
import ifx.davex.app.manifest.GString;

// The app's GUI controls that the model reads and writes
public class INTERRUPT_GUI extends AppManifest {
	public final GString gstring_handler = new GString("interrupt_handler");
	// shown when the handler name is not a valid C identifier
	public final GControl gmessage_valid_isr_name = new GControl();
	// shown while the NVIC node is not enabled
	public final GControl glabel_warning = new GControl();
	public final GInterruptPrio ginterruptprio_priority = new GInterruptPrio();

	public INTERRUPT_GUI(DaveEnv de) {
		super(de);
	}
}
