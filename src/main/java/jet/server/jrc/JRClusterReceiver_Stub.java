/*
 * Acts as the client-side proxy for ClusterReceiver, forwarding each call's arguments over the
 * inherited RemoteRef to the remote receiver. The static block probes RemoteRef for the
 * four-argument invoke. When that probe and all three interface lookups succeed, each method calls
 * invoke with its cached Method and a per-method hash. Otherwise each method falls back to
 * newCall, writing its arguments to the output stream, invoke and done. RuntimeException and
 * RemoteException pass through unchanged, and any other exception is wrapped in
 * UnexpectedException.
 */
package jet.server.jrc;

import java.io.ObjectOutput;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import jet.server.api.cluster.ReportMember;
import jet.server.intf.jrs.ClusterReceiver;

public final class JRClusterReceiver_Stub
    extends RemoteStub
    implements ClusterReceiver, Remote
{

  /**
   * An entry's position is the opnum passed to newCall, which the skeleton uses as its switch
   * index.
   */
  private static final Operation[] operations = {
    new Operation("void receive(jet.server.api.cluster.ReportMember)"),
    new Operation("void receivePredefined(jet.server.api.cluster.ReportMember[])"),
    new Operation("void receivePredefined(jet.server.api.cluster.ReportMember[], jet.server.api.cluster.ReportMember)")	
  };

  private static final long interfaceHash =
       5577249834215452359L;

  private static final long serialVersionUID =
       2;

  /**
   * Set once in the static block and true only if the invoke overload and all three interface
   * methods were found. A NoSuchMethodException at any step resets it to false.
   */
  private static boolean useNewInvoke;
  private static java.lang.reflect.Method $method_receive_0;
  private static java.lang.reflect.Method $method_receivePredefined_1;
  private static java.lang.reflect.Method $method_receivePredefined_2;

  static {
    try {
      Class localRef = java.rmi.server.RemoteRef.class;
      Class[] paramTypes = new Class[4];
      paramTypes[0] = java.rmi.Remote.class;
      paramTypes[1] = java.lang.reflect.Method.class;
      paramTypes[2] = java.lang.Object[].class;
      paramTypes[3] = long.class;

      // Only a probe whose result is discarded: whether it throws decides which calling style is
      // used.
      localRef.getMethod("invoke", paramTypes);

      useNewInvoke = true;

      java.lang.reflect.Method[] methods = new java.lang.reflect.Method[3];
      localRef = jet.server.intf.jrs.ClusterReceiver.class;
      paramTypes = new Class[1];
      // These types must match the interface signatures exactly, or getMethod throws and every
      // call takes the newCall path.
      paramTypes[0] = jet.server.api.cluster.ReportMember.class;

      methods[0] = localRef.getMethod("receive", paramTypes);
      
      paramTypes = new Class[1];
      paramTypes[0] = jet.server.api.cluster.ReportMember[].class;
      methods[1] = localRef.getMethod("receivePredefined", paramTypes);
      
      paramTypes = new Class[2];
      paramTypes[0] = jet.server.api.cluster.ReportMember[].class;
      paramTypes[1] = jet.server.api.cluster.ReportMember.class;
      
      methods[2] = localRef.getMethod("receivePredefined", paramTypes);

      $method_receive_0 = methods[0];
      $method_receivePredefined_1 = methods[1];
      $method_receivePredefined_2 = methods[2];
    } catch (NoSuchMethodException ex) {
      useNewInvoke = false;
    }
  }

  /** Constructors */
  public JRClusterReceiver_Stub() {}
  /**
   * Passes ref to RemoteStub, which stores it in the inherited ref field used by every method
   * below.
   */
  public JRClusterReceiver_Stub(RemoteRef ref) {
    super(ref);
  }

  // implementation of jet.server.intf.jrs.ClusterReceiver
  public void receive(ReportMember rm  )
      throws java.rmi.RemoteException
  {
    try {
       if(useNewInvoke) {
		// The long is the value the skeleton matches on its negative-opnum path to select receive.
		ref.invoke(this, $method_receive_0,
				   new Object[] {rm },
				   6397779216661787482L);
		
      }else{
    	  // Opnum 0 selects receive in operations, paired with the interface hash the skeleton
    	  // checks.
    	  RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
	      try {
	        ObjectOutput out = call.getOutputStream();
	        out.writeObject(rm);
			
	
	      } catch (java.io.IOException e) {
	        throw new java.rmi.MarshalException(
	                "error marshalling arguments", e);
	      }

	      // invoke sends the call and done releases it afterwards, so if invoke throws, done is
	      // not reached.
	      ref.invoke(call);

	      ref.done(call);
      }
    } catch (RuntimeException e) {
      // Rethrown as they are so the generic Exception handler below does not wrap them.
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new java.rmi.UnexpectedException(
	 "undeclared checked exception", e);
    }
  }
  
  public void receivePredefined(ReportMember[] rms)
  		throws java.rmi.RemoteException
  {
  	try {
    if (useNewInvoke) {
      // This hash must equal the skeleton's constant for opnum 1.
      ref.invoke(this, $method_receivePredefined_1,
				 new Object[]{rms}, -3916062522390815844L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
    	try{
    		ObjectOutput out = call.getOutputStream();
        // The array is written as a single object, and the skeleton reads it back with one
        // readObject.
        out.writeObject(rms);
    	}catch(java.io.IOException e){
    		throw new java.rmi.MarshalException("error marshalling arguments",e);
    	}
    	ref.invoke(call);
    	ref.done(call);
    }
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (Exception e) {
  		throw new java.rmi.UnexpectedException(
  				"undeclared checked exception", e);
  	}    
  }
  
  public void receivePredefined(ReportMember[] rms, ReportMember activeMember)
  		throws java.rmi.RemoteException
  {
  	try {
    if (useNewInvoke) {
      // Both arguments are passed in declaration order, matching the Method cached for the
      // two-parameter overload.
      ref.invoke(this, $method_receivePredefined_2,
				 new Object[]{rms, activeMember}, -7688775620635218069L);
    } else {
      RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
    	try{
			ObjectOutput out = call.getOutputStream();
			// The array must be written before the member, because the skeleton's case 2 reads
			// them in that order.
			out.writeObject(rms);
			out.writeObject(activeMember);
    	}catch(java.io.IOException e){
    		throw new java.rmi.MarshalException("error marshalling arguments",e);
    	}
    	ref.invoke(call);
    	ref.done(call);
    }
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (Exception e) {
  		// Reached only by checked exceptions that are not RemoteException, which the interface
  		// method cannot declare.
  		throw new java.rmi.UnexpectedException(
  				"undeclared checked exception", e);
  	}    
  }
}
