/*
 * Serves remote calls for a JRMemberMonitor object. dispatch turns each incoming call into an
 * operation number, reads any arguments from the call's input stream and invokes the matching
 * method on the target. It then writes the result back on the result stream. The operations table,
 * the hash-to-number mapping and the switch cases share one ordering, so entry n of operations,
 * the hash that yields opnum n and case n must all name the same method. Every case lets go of the
 * input stream before the target method runs, and opens the result stream only after that method
 * returns.
 */
package jet.server.jrc;

import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReportTable;

/**
 * Holds no instance fields; dispatch works only from its arguments, the static operation table and
 * the interface hash.
 */
public final class JRMemberMonitor_Skel implements java.rmi.server.Skeleton
{
    /**
     * The position of each entry is its operation number, so inserting or reordering entries means
     * renumbering the hash branches and the switch cases to match.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void broadcastDefaultPreference()"),
	new java.rmi.server.Operation("void deleteOndemandReport(java.lang.String)"),
	new java.rmi.server.Operation("int getActiveAndWaiting()[]"),
	new java.rmi.server.Operation("jet.cs.ExProperties getCommonProps()"),
	new java.rmi.server.Operation("int getConcurrentReports()"),
	new java.rmi.server.Operation("jet.server.api.monitor.CurrentMonitorStatistics getCurrentMonitorStatistics()"),
	new java.rmi.server.Operation("java.util.Properties getDatabaseInfo(java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("jet.server.api.monitor.FinishedReportTable getFinishedReportTable()"),
	new java.rmi.server.Operation("java.util.Properties getLdapConfig()"),
	new java.rmi.server.Operation("java.util.Properties getMailConfig()"),
	new java.rmi.server.Operation("int getMonitorMaxMinuteSaveReport()"),
	new java.rmi.server.Operation("int getMonitorMaxNumberSaveReport()"),
	new java.rmi.server.Operation("long getMonitorOverTimeRunning()"),
	new java.rmi.server.Operation("long getMonitorRefreshInterval()"),
	new java.rmi.server.Operation("java.lang.String getRemoteRealmsPath()"),
	new java.rmi.server.Operation("jet.server.api.monitor.RunningReportTable getRunningReportTable()"),
	new java.rmi.server.Operation("void removePipelineFilenames(java.lang.String)"),
	new java.rmi.server.Operation("long runTestReport(java.util.Properties)"),
	new java.rmi.server.Operation("void setLdapConfig(java.util.Hashtable)"),
	new java.rmi.server.Operation("void stopServer()")
    };
    
    /**
     * Checked against the hash sent by callers that name a method by its number, so a caller built
     * against a different interface definition is refused rather than sent to the wrong method.
     */
    private static final long interfaceHash = 5965848436332618001L;
    
    /**
     * Problems reading arguments become UnmarshalException and problems writing the reply become
     * MarshalException. An exception thrown by the target method itself is not caught here and
     * leaves dispatch unchanged, for the RMI runtime to handle.
     */
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller identifies the method by a 64-bit method hash instead of
	// by number. Each known hash is translated to the index of its operations entry; for example,
	// opnum -1 with hash 2172482430911617310L becomes opnum 17 and reaches runTestReport.
	if (opnum < 0) {
	    if (hash == -1200879483112367071L) {
		opnum = 0;
	    } else if (hash == -1013031647119392471L) {
		opnum = 1;
	    } else if (hash == 5281297835006665052L) {
		opnum = 2;
	    } else if (hash == -1937515389327666769L) {
		opnum = 3;
	    } else if (hash == -3623638288900312035L) {
		opnum = 4;
	    } else if (hash == -8853195146242845105L) {
		opnum = 5;
	    } else if (hash == 3716335082558068441L) {
		opnum = 6;
	    } else if (hash == 4553336837038418938L) {
		opnum = 7;
	    } else if (hash == -5628643741430602174L) {
		opnum = 8;
	    } else if (hash == 5616020872267176242L) {
		opnum = 9;
	    } else if (hash == -7999748834137069252L) {
		opnum = 10;
	    } else if (hash == -5762525657065988150L) {
		opnum = 11;
	    } else if (hash == -2997337897258334227L) {
		opnum = 12;
	    } else if (hash == 4615892713185586587L) {
		opnum = 13;
	    } else if (hash == -3468465431414397985L) {
		opnum = 14;
	    } else if (hash == -61010588889742007L) {
		opnum = 15;
	    } else if (hash == 1965163612665379285L) {
		opnum = 16;
	    } else if (hash == 2172482430911617310L) {
		opnum = 17;
	    } else if (hash == 3481179822812896719L) {
		opnum = 18;
	    } else if (hash == -7285159952680643823L) {
		opnum = 19;
	    } else {
		// An unknown hash is refused here, before the target object is touched.
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // A non-negative opnum is trusted as an index only when the interface hash matches;
	    // whether the number is in range is checked later, by the default case.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}

	// obj must implement JRMemberMonitor, otherwise the cast throws ClassCastException before any
	// method runs.
	JRMemberMonitor server = (JRMemberMonitor) obj;
	switch (opnum) {
	case 0: // broadcastDefaultPreference()V
	{
	    // The method takes no arguments, so the input stream is released at once, before a
	    // possibly long call on the target.
	    call.releaseInputStream();
	    server.broadcastDefaultPreference();
	    try {
		// Opening the result stream with true sends the normal-return reply; nothing follows it
		// for a void method, but without it the caller would get no completion.
		java.io.ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 1: // deleteOndemandReport(Ljava/lang/String;)V
	{
	    // Declared outside the try so the value read inside it is still in scope for the call
	    // after the finally block.
	    java.lang.String $param_String_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	    } catch (java.lang.ClassNotFoundException ex) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	    } finally {
		// Runs whether or not reading succeeded, so the input is released before an
		// UnmarshalException leaves the method.
		call.releaseInputStream();
	    }
	    // A null string sent by the caller reads back as null and is passed on as is.
	    server.deleteOndemandReport($param_String_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 2: // getActiveAndWaiting()[I
	{
	    call.releaseInputStream();
	    int[] $result = server.getActiveAndWaiting();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		// The int array is sent as one serialized object, so the caller must read it with
		// readObject.
		out.writeObject($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 3: // getCommonProps()Ljet/cs/ExProperties;
	{
	    call.releaseInputStream();
	    jet.cs.ExProperties $result = server.getCommonProps();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 4: // getConcurrentReports()I
	{
	    call.releaseInputStream();
	    int $result = server.getConcurrentReports();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		// Primitive results are written raw with writeInt or writeLong, so the caller has to read
		// them back with the matching primitive read, not readObject.
		out.writeInt($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 5: // getCurrentMonitorStatistics()Ljet/server/api/monitor/CurrentMonitorStatistics;
	{
	    call.releaseInputStream();
	    CurrentMonitorStatistics $result = server.getCurrentMonitorStatistics();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 6: // getDatabaseInfo(Ljava/lang/String;Ljava/lang/String;)Ljava/util/Properties;
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// Arguments are read in declaration order, so the first object read becomes the first
		// parameter of getDatabaseInfo.
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	    } catch (java.lang.ClassNotFoundException ex) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    java.util.Properties $result = server.getDatabaseInfo($param_String_1, $param_String_2);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 7: // getFinishedReportTable()Ljet/server/api/monitor/FinishedReportTable;
	{
	    call.releaseInputStream();
	    FinishedReportTable $result = server.getFinishedReportTable();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 8: // getLdapConfig()Ljava/util/Properties;
	{
	    call.releaseInputStream();
	    java.util.Properties $result = server.getLdapConfig();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 9: // getMailConfig()Ljava/util/Properties;
	{
	    call.releaseInputStream();
	    java.util.Properties $result = server.getMailConfig();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 10: // getMonitorMaxMinuteSaveReport()I
	{
	    call.releaseInputStream();
	    int $result = server.getMonitorMaxMinuteSaveReport();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeInt($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 11: // getMonitorMaxNumberSaveReport()I
	{
	    call.releaseInputStream();
	    int $result = server.getMonitorMaxNumberSaveReport();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeInt($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 12: // getMonitorOverTimeRunning()J
	{
	    call.releaseInputStream();
	    long $result = server.getMonitorOverTimeRunning();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeLong($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 13: // getMonitorRefreshInterval()J
	{
	    call.releaseInputStream();
	    long $result = server.getMonitorRefreshInterval();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeLong($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 14: // getRemoteRealmsPath()Ljava/lang/String;
	{
	    call.releaseInputStream();
	    java.lang.String $result = server.getRemoteRealmsPath();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		// A String result is sent with writeObject, so a null path reaches the caller as null.
		out.writeObject($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 15: // getRunningReportTable()Ljet/server/api/monitor/RunningReportTable;
	{
	    call.releaseInputStream();
	    RunningReportTable $result = server.getRunningReportTable();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 16: // removePipelineFilenames(Ljava/lang/String;)V
	{
	    java.lang.String $param_String_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	    } catch (java.lang.ClassNotFoundException ex) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    server.removePipelineFilenames($param_String_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 17: // runTestReport(Ljava/util/Properties;)J
	{
	    java.util.Properties $param_Properties_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// The cast fails with ClassCastException if the caller sent some other object type; that
		// exception is not one of the two caught below.
		$param_Properties_1 = (java.util.Properties) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	    } catch (java.lang.ClassNotFoundException ex) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    // The long returned by runTestReport is sent back with writeLong after the call completes.
	    long $result = server.runTestReport($param_Properties_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeLong($result);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 18: // setLdapConfig(Ljava/util/Hashtable;)V
	{
	    java.util.Hashtable $param_Hashtable_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// Read as a Hashtable; a Properties object also passes this cast, since Properties extends
		// Hashtable.
		$param_Hashtable_1 = (java.util.Hashtable) in.readObject();
	    } catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	    } catch (java.lang.ClassNotFoundException ex) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    server.setLdapConfig($param_Hashtable_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	case 19: // stopServer()V
	{
	    call.releaseInputStream();
	    // The reply is written only after stopServer returns.
	    server.stopServer();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("error marshalling return", ex);
	    }
	}
	break;
	    
	default:
	    // Reached when a caller with the correct interface hash sends an opnum of 20 or more.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}

    }
    
    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy so callers cannot replace entries in the shared static array; the Operation
	// objects inside are the same instances.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
}
