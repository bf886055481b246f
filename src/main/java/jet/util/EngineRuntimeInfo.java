/*
 * Holds one high-precision flag as a RuntimeInfo, false unless the constructor or setter changes
 * it.
 */
package jet.util;

public class EngineRuntimeInfo implements RuntimeInfo {
	private boolean highPrecision = false;

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public EngineRuntimeInfo(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}
	public EngineRuntimeInfo(){
		
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

}
