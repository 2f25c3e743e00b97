// Stand-in for the host IDE: a live value, the closure's result converted to its type on each read.
package ifx.davex.app.manifest;

import groovy.lang.Closure;

import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

public class MF {
	private final Closure<?> closure;
	private final Class<?> type;

	MF(Closure<?> closure, Class<?> type) {
		this.closure = closure;
		this.type = type;
	}

	Object get() {
		return DefaultTypeTransformation.castToType(closure.call(), type);
	}
}
