/*
 * Dispatches remote calls on a JRSchedulingService on the server side. The RMI runtime calls
 * dispatch with the target object, the open call, an operation number and a hash. dispatch works
 * out which of the 23 methods is meant, reads that method's arguments from the call's input
 * stream, invokes it on the target, and writes the return value to the result stream. The static
 * operations table, the hash branches and the switch cases share one numbering: index n in the
 * table, the branch that sets opnum to n, and case n all name the same method. getOperations
 * exposes a copy of that table.
 */
package jet.server.jrc;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Properties;
import java.util.Vector;

/**
 * Implements Skeleton and keeps no per-instance state; everything dispatch uses is either static
 * final or local to the call being handled.
 */
public final class JRSchedulingService_Skel implements Skeleton {
    /**
     * Method signatures listed in opnum order. Each entry's position must stay in step with the
     * hash branches and the switch cases in dispatch, or a numbered call would be described by the
     * wrong signature.
     */
    private static final Operation[] operations = {
	new Operation("java.lang.String copySchedules(java.lang.String[], java.lang.String)"),
	new Operation("void delScriptFile(java.lang.String)"),
	new Operation("java.lang.String deleteSchedules(java.lang.String[], java.lang.String)"),
	new Operation("boolean disableScheduledTask(java.lang.String)"),
	new Operation("java.lang.String disableSchedules(java.lang.String[], java.lang.String)"),
	new Operation("boolean enableScheduledTask(java.lang.String)"),
	new Operation("java.lang.String enableSchedules(java.lang.String[], java.lang.String)"),
	new Operation("java.util.Vector getActiveScheduledTasks()"),
	new Operation("java.util.Vector getActiveScheduledTasksByUser(java.lang.String)"),
	new Operation("java.util.Properties getScheduledTask(java.lang.String)"),
	new Operation("java.util.Vector getScheduledTasks()"),
	new Operation("java.util.Vector getScheduledTasksByUser(java.lang.String)"),
	new Operation("java.lang.String getScriptsList()[]"),
	new Operation("boolean isScriptFileExist(java.lang.String)"),
	new Operation("java.lang.String loadScheduledFromFile(java.lang.String)"),
	new Operation("java.lang.String loadScriptFromFile(java.lang.String)"),
	new Operation("boolean removeScheduledTask(java.lang.String)"),
	new Operation("java.lang.String saveScheduledToFile(java.lang.String[], java.lang.String, boolean)"),
	new Operation("java.lang.String saveScheduledToScriptFile(java.lang.String[])"),
	new Operation("boolean saveScriptToFile(java.lang.String, java.lang.String)"),
	new Operation("boolean stopActiveScheduledTask(java.lang.String)"),
	new Operation("boolean stopActiveScheduledTaskByUser(java.lang.String, java.lang.String)"),
	new Operation("java.lang.String submitScheduledTask(java.lang.String, java.util.Properties)")
    };
    
    /**
     * Checked only when the caller supplies a non-negative opnum. In that form the method is
     * chosen by index alone, and this value guards against a caller built against a different
     * interface definition.
     */
    private static final long interfaceHash = 1112774509638860824L;
    
    /**
     * Accepts two addressing forms. A negative opnum means the method is identified by its hash
     * and is mapped to an index below. A non-negative opnum is used as the index directly after
     * the interface hash check. Exceptions thrown by the target method are not caught and leave
     * dispatch unchanged. Read failures become UnmarshalException and write failures become
     * MarshalException.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// Hash form: each known hash maps to one fixed index. For example, a call with opnum -1 and
	// hash 5703505309761937846L becomes opnum 0 and runs copySchedules.
	if (opnum < 0) {
	    // Hashes are compared one after another, and each value appears in only one branch, so the
	    // order of the branches does not change which index is chosen.
	    if (hash == 5703505309761937846L) {
		opnum = 0;
	    } else if (hash == -5310032577058839260L) {
		opnum = 1;
	    } else if (hash == 760089898685805297L) {
		opnum = 2;
	    } else if (hash == 6174674054828636903L) {
		opnum = 3;
	    } else if (hash == -4602267484187528492L) {
		opnum = 4;
	    } else if (hash == -6253519317661031351L) {
		opnum = 5;
	    } else if (hash == 49615954538039136L) {
		opnum = 6;
	    } else if (hash == 3773773507960626677L) {
		opnum = 7;
	    } else if (hash == -2599198975311503642L) {
		opnum = 8;
	    } else if (hash == -865063714001054359L) {
		opnum = 9;
	    } else if (hash == -7003088016358670006L) {
		opnum = 10;
	    } else if (hash == 4801512345164202109L) {
		opnum = 11;
	    } else if (hash == -764201931368904988L) {
		opnum = 12;
	    } else if (hash == -2994267789189518493L) {
		opnum = 13;
	    } else if (hash == 842750940536906040L) {
		opnum = 14;
	    } else if (hash == 7548387367190458565L) {
		opnum = 15;
	    } else if (hash == -7694896350354022259L) {
		opnum = 16;
	    } else if (hash == 185312100929665000L) {
		opnum = 17;
	    } else if (hash == 6003214807174842623L) {
		opnum = 18;
	    } else if (hash == 6707211438213106873L) {
		opnum = 19;
	    } else if (hash == -6551345052072343522L) {
		opnum = 20;
	    } else if (hash == 7365257450820258504L) {
		opnum = 21;
	    } else if (hash == -1800163050646540557L) {
		opnum = 22;
	    } else {
		// An unknown hash is rejected before the target is cast or any argument is read.
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // Index form: the opnum is accepted only if the interface hash matches exactly. Whether
	    // opnum is in range is left to the switch default.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	// A target of another type throws ClassCastException here, before any argument is read.
	JRSchedulingService server = (JRSchedulingService) obj;
	// Every case follows the same order. It reads the arguments in the order the caller wrote
	// them, releases the input stream, calls the target, then opens the result stream with success
	// set to true and writes the return value.
	switch (opnum) {
	case 0:
	{
	    java.lang.String $result;
	    java.lang.String $param_String_1;
	    java.lang.String[] $param_arrayOf_String_2;
	    try {
		ObjectInput in = call.getInputStream();
		// The array is read first, then the string, and the array is also passed as the first
		// parameter. Swapping these reads would fail a cast or hand values to the wrong parameter.
		// A null that was written is read back as null and passed through unchanged.
		$param_arrayOf_String_2 = (String[]) in.readObject();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		// I/O failures and unknown classes during reading are both reported as UnmarshalException,
		// with the original exception kept as the cause.
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		// Released in finally, so the input side is given up whether reading succeeded or threw,
		// and always before the target method runs.
		call.releaseInputStream();
	    }
	    // If the target throws, no result stream is opened, and the exception propagates out of
	    // dispatch as it is.
	    $result = server.copySchedules($param_arrayOf_String_2, $param_String_1);
	    try {
		// Passing true marks the reply as a normal return rather than an exceptional one.
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 1:
	{
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    server.delScriptFile($param_String_1);
	    try {
		// This method is void, so nothing is written. Opening the result stream by itself is what
		// signals that the call completed normally.
		ObjectOutput out = call.getResultStream(true);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 2:
	{
	    java.lang.String $result;
	    java.lang.String $param_String_1;
	    java.lang.String[] $param_arrayOf_String_2;
	    try {
		ObjectInput in = call.getInputStream();
		// Same wire order as copySchedules: the string array first, then the string.
		$param_arrayOf_String_2 = (String[]) in.readObject();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.deleteSchedules($param_arrayOf_String_2, $param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 3:
	{
	    boolean $result;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.disableScheduledTask($param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		// A boolean result is written as a primitive with writeBoolean rather than boxed through
		// writeObject, so the receiving side must read it with readBoolean.
		out.writeBoolean($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 4:
	{
	    java.lang.String $result;
	    java.lang.String $param_String_1;
	    java.lang.String[] $param_arrayOf_String_2;
	    try {
		ObjectInput in = call.getInputStream();
		$param_arrayOf_String_2 = (String[]) in.readObject();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.disableSchedules($param_arrayOf_String_2, $param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 5:
	{
	    boolean $result;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.enableScheduledTask($param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeBoolean($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 6:
	{
	    java.lang.String $result;
	    java.lang.String $param_String_1;
	    java.lang.String[] $param_arrayOf_String_2;
	    try {
		ObjectInput in = call.getInputStream();
		$param_arrayOf_String_2 = (String[]) in.readObject();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.enableSchedules($param_arrayOf_String_2, $param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 7:
	{
	    java.util.Vector $result;
	    // This method takes no arguments, so the input stream is released without anything being
	    // read from it.
	    call.releaseInputStream();
	    $result = server.getActiveScheduledTasks();
	    try {
		ObjectOutput out = call.getResultStream(true);
		// The Vector is serialized as a whole along with its elements. Any element that is not
		// serializable makes this write throw, which surfaces as MarshalException.
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 8:
	{
	    java.util.Vector $result;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.getActiveScheduledTasksByUser($param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 9:
	{
	    java.util.Properties $result;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.getScheduledTask($param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		// The Properties result is written as one serialized object. A null return is written as
		// null.
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 10:
	{
	    java.util.Vector $result;
	    call.releaseInputStream();
	    $result = server.getScheduledTasks();
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 11:
	{
	    java.util.Vector $result;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.getScheduledTasksByUser($param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 12:
	{
	    java.lang.String[] $result;
	    // No arguments, so the input stream is released at once, as in the other no-argument
	    // cases.
	    call.releaseInputStream();
	    $result = server.getScriptsList();
	    try {
		ObjectOutput out = call.getResultStream(true);
		// The String array is written as a single object, so an empty array and a null array reach
		// the caller as different values.
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 13:
	{
	    boolean $result;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.isScriptFileExist($param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeBoolean($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 14:
	{
	    java.lang.String $result;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.loadScheduledFromFile($param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 15:
	{
	    java.lang.String $result;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.loadScriptFromFile($param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 16:
	{
	    boolean $result;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.removeScheduledTask($param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeBoolean($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 17:
	{
	    java.lang.String $result;
	    boolean $param_boolean_3;
	    java.lang.String $param_String_2;
	    java.lang.String[] $param_arrayOf_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		// Three arguments in order: the array, the string, then a primitive boolean. The boolean
		// is read last with readBoolean, matching the position in which it was written after the
		// two objects.
		$param_arrayOf_String_1 = (String[]) in.readObject();
		$param_String_2 = (String) in.readObject();
		// A stream that ends before the boolean throws an IOException, which the handler below
		// reports as UnmarshalException.
		$param_boolean_3 = in.readBoolean();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    // Arguments are passed in their parameter numbering, array then string then boolean, not
	    // in the order the locals are declared above.
	    $result = server.saveScheduledToFile($param_arrayOf_String_1, $param_String_2, $param_boolean_3);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 18:
	{
	    java.lang.String $result;
	    java.lang.String[] $param_arrayOf_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		// This method takes only the array, so exactly one object is read.
		$param_arrayOf_String_1 = (String[]) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.saveScheduledToScriptFile($param_arrayOf_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 19:
	{
	    boolean $result;
	    java.lang.String $param_String_2;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		// Both strings are read in parameter order: the first value read becomes the first
		// argument to saveScriptToFile.
		$param_String_1 = (String) in.readObject();
		$param_String_2 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.saveScriptToFile($param_String_1, $param_String_2);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeBoolean($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 20:
	{
	    boolean $result;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.stopActiveScheduledTask($param_String_1);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeBoolean($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 21:
	{
	    boolean $result;
	    java.lang.String $param_String_2;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_String_1 = (String) in.readObject();
		$param_String_2 = (String) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    // As in saveScriptToFile, the first string read is passed first and the second is passed
	    // second.
	    $result = server.stopActiveScheduledTaskByUser($param_String_1, $param_String_2);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeBoolean($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 22:
	{
	    java.lang.String $result;
	    java.util.Properties $param_Properties_2;
	    java.lang.String $param_String_1;
	    try {
		ObjectInput in = call.getInputStream();
		// The string is read before the Properties object. Each read must match the order the
		// values were written, or the cast fails.
		$param_String_1 = (String) in.readObject();
		$param_Properties_2 = (Properties) in.readObject();
	    }
	    catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    }
	    finally {
		call.releaseInputStream();
	    }
	    $result = server.submitScheduledTask($param_String_1, $param_Properties_2);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    }
	    catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	default:
	    // Reached only in the index form with an opnum outside 0 to 22. In the hash form every
	    // mapped value has a case, so a hash call never gets here.
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    /**
     * Returns a copy of the array so callers cannot replace or reorder entries in the shared
     * static table. The Operation objects inside the copy are the same instances.
     */
    public Operation[] getOperations() {
	return (Operation[]) operations.clone();
    }
}
