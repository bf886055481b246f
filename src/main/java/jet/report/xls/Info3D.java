package jet.report.xls;

/**
 * Holds 3-D view settings: two angles, four sizes and a short of flag bits. Each set method turns
 * one bit on with OR or off with AND-NOT. Each is method tests that one bit. Both constructors
 * start flags at 21 and pcDist at 30.
 */
public class Info3D {
	short anRot;
	short anElev;
	short pcDist;
	short pcHeight;
	short pcDepth;
	short pcGap;

    /** flag bits */
	public static final short PERSPECTIVE = 1;
	public static final short CLUSTER=2;
	public static final short AUTOSCALING=4;
	public static final short WALLS=0x0020;
	short flags;
	public void setWall(boolean bWall){
		if(bWall)
			flags |= WALLS;
		else
			flags &= ~WALLS;
	}
	public short getPcHeight(){
		return pcHeight;
	}
	public void setPcHeight(short pcHeight){
		this.pcHeight = pcHeight;
	}
	public short getAnElev(){
		return anElev;
	}
	public void setAnElev(short anElev){
		this.anElev = anElev;
	}
	/** Creates a new instance of Info3D */
	public Info3D() {
		anRot = 20;
		anElev = 15;
		pcDist = 30;
		pcHeight = 100;
		pcDepth = 100;
		pcGap = 150;
		// 21 is 1 + 4 + 16: PERSPECTIVE and AUTOSCALING are on, plus bit 0x10, which has no
		// constant here. WALLS (0x20) is off, so isWall starts false.
		flags = 21;
	}
/** Creates a new instance of Info3D */
	public Info3D(short anRot,short anElev,short pcHeight,short pcDepth, short pcGap) {
		this.anRot = anRot;
		this.anElev = anElev;
		pcDist = 30;
		this.pcHeight = pcHeight;
		this.pcDepth = pcDepth;
		this.pcGap = pcGap;
		flags = 21;
	}
	public void setScaling(boolean Scaling){
		if(Scaling)
			flags |= AUTOSCALING;
		else
			flags &= ~AUTOSCALING;
	}

	public boolean isPerspective(){
		// For example, flags 21 gives 21 & 1 = 1, so the result is true.
		return ((flags & PERSPECTIVE) == PERSPECTIVE)?true:false;
	}
	public boolean isWall(){
		return ((flags & WALLS) == WALLS)?true:false;
	}
	public short getPcGap(){
		return pcGap;
	}
	public void setPcGap(short pcGap){
		this.pcGap = pcGap;
	}
	public short getPcDepth(){
		return pcDepth;
	}
	public void setPcDepth(short pcDepth){
		this.pcDepth = pcDepth;
	}
	public boolean isScaling(){
		return ((flags & AUTOSCALING) == AUTOSCALING)?true:false;
	}
	public void setCluster(boolean bCluster){
		if(bCluster)
			flags |= CLUSTER;
		else
			flags &= ~CLUSTER;
	}
	public short getAnRot(){
		return anRot;
	}
	public void setAnRot(short anRot){
		this.anRot = anRot;
	}
	public short getPcDist(){
		return pcDist;
	}
	public void setPcDist(short pcDist){
		this.pcDist = pcDist;
	}
	public boolean isCluster(){
		return ((flags & CLUSTER) == CLUSTER)?true:false;
	}
	public void setPerspective(boolean bPerspective){
		if(bPerspective)
			flags |= PERSPECTIVE;
		else
			flags &= ~PERSPECTIVE;
	}
}
