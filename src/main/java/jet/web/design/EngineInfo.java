/*
 * Pairs a report engine with a vector of descriptors; setDesc replaces the stored vector
 * reference.
 */
package jet.web.design;

import java.util.Vector;

import jet.bean.JREngine;

public class EngineInfo{
	JREngine engine;
	Vector descriptors;
	public EngineInfo(JREngine engine, Vector descriptors){
		this.engine = engine;
		this.descriptors = descriptors;
	}
	
	public JREngine getEngine(){
		return engine;
	}
	
	public Vector getDesc(){
		return descriptors;
	}
	
	public void setDesc(Vector desc){
		this.descriptors = desc;
	}	
}
