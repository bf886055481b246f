/*
 * Receives incoming remote calls for a report server object and turns each one into a direct Java
 * call on that object. The transport hands dispatch the target object, the open call, an operation
 * number and a hash. dispatch first settles which of 69 operations is meant, either by matching
 * the hash against a fixed table or by checking the interface hash, and then casts the target to
 * JRRemoteRptServer. Each switch case reads that operation's arguments from the call's input
 * stream in signature order, releases the input stream, invokes the server method, and then opens
 * the result stream to write the return value, if there is one. The static operations array lists
 * the signatures in the same order as the case numbers, and getOperations hands out a copy of it.
 */
package jet.server.jrserver.rmi;

import java.rmi.MarshalException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.SkeletonMismatchException;

/**
 * Server-side skeleton for JRRemoteRptServer under the java.rmi.server.Skeleton contract. It holds
 * no per-call state, only the static signature table, so dispatch depends solely on its arguments.
 * Operation numbers 0 to 68 index the hash chain results, the switch in dispatch and the
 * operations array. Adding, removing or reordering a remote method means changing all three
 * together so that a given number still names the same method everywhere.
 */
public final class JRRemoteRptServer_Skel implements java.rmi.server.Skeleton {

    /**
     * Decodes one remote call and runs it against the target object. Any exception the server
     * method throws is not caught here and leaves through the throws Exception clause unchanged.
     * Problems while reading arguments surface as UnmarshalException, and problems while writing
     * the reply surface as MarshalException. The cases read arguments from the current position of
     * remoteCall's input stream, so that stream must still hold the unread arguments when dispatch
     * starts.
     */
    public void dispatch(java.rmi.Remote remote, java.rmi.server.RemoteCall remoteCall, int opnum, long hash)
        throws java.lang.Exception
    {
        // A negative operation number means the caller sent a method hash instead of an index
        if(opnum < 0) {
            // Each known method hash maps to a fixed position, and that position must match both
            // the case label below and the index of the same signature in the operations array.
            // For example, a negative opnum with hash 49615954538039136L becomes opnum 8, reaches
            // the enableSchedules case, and matches the ninth entry of operations. A hash that is
            // not in the chain ends the call with UnmarshalException before any argument is read.
            if(hash == -5694343683790042576L)
                opnum = 0;
            else
            if(hash == 5703505309761937846L)
                opnum = 1;
            else
            if(hash == -5310032577058839260L)
                opnum = 2;
            else
            if(hash == 760089898685805297L)
                opnum = 3;
            else
            if(hash == 6174674054828636903L)
                opnum = 4;
            else
            if(hash == -4602267484187528492L)
                opnum = 5;
            else
            if(hash == -671709160635892887L)
                opnum = 6;
            else
            if(hash == -6253519317661031351L)
                opnum = 7;
            else
            if(hash == 49615954538039136L)
                opnum = 8;
            else
            if(hash == -7521841158497447354L)
                opnum = 9;
            else
            if(hash == -1740929555808652541L)
                opnum = 10;
            else
            if(hash == 1622941035342807968L)
                opnum = 11;
            else
            if(hash == 2629567481327683253L)
                opnum = 12;
            else
            if(hash == -7707188288228967289L)
                opnum = 13;
            else
            if(hash == 2264855860086830681L)
                opnum = 14;
            else
            if(hash == 4346388468167255701L)
                opnum = 15;
            else
            if(hash == -2829648259966761284L)
                opnum = 16;
            else
            if(hash == 3929699832999061818L)
                opnum = 17;
            else
            if(hash == 6180279443191570200L)
                opnum = 18;
            else
            if(hash == -824952302715409840L)
                opnum = 19;
            else
            if(hash == -1086454473432049413L)
                opnum = 20;
            else
            if(hash == 4733239179264737357L)
                opnum = 21;
            else
            if(hash == -5245545611980383192L)
                opnum = 22;
            else
            if(hash == -8177964923021697663L)
                opnum = 23;
            else
            if(hash == 6458795953846122135L)
                opnum = 24;
            else
            if(hash == -484948066511386962L)
                opnum = 25;
            else
            if(hash == 539482996771646308L)
                opnum = 26;
            else
            if(hash == -7473615671874872164L)
                opnum = 27;
            else
            if(hash == -1803592627588285629L)
                opnum = 28;
            else
            if(hash == -86975666317725871L)
                opnum = 29;
            else
            if(hash == -7576141810766221306L)
                opnum = 30;
            else
            if(hash == -865063714001054359L)
                opnum = 31;
            else
            if(hash == -7003088016358670006L)
                opnum = 32;
            else
            if(hash == 4801512345164202109L)
                opnum = 33;
            else
            if(hash == -764201931368904988L)
                opnum = 34;
            else
            if(hash == 8515905528664655878L)
                opnum = 35;
            else
            if(hash == -6448425706990134801L)
                opnum = 36;
            else
            if(hash == 5995303154498106694L)
                opnum = 37;
            else
            if(hash == -7623652401899071538L)
                opnum = 38;
            else
            if(hash == -7134220333682310099L)
                opnum = 39;
            else
            if(hash == 8746337988286200898L)
                opnum = 40;
            else
            if(hash == -190856256824500671L)
                opnum = 41;
            else
            if(hash == -525837301390693730L)
                opnum = 42;
            else
            if(hash == -8497637197329482780L)
                opnum = 43;
            else
            if(hash == -4124261787220461527L)
                opnum = 44;
            else
            if(hash == -2994267789189518493L)
                opnum = 45;
            else
            if(hash == 5627842141695884950L)
                opnum = 46;
            else
            if(hash == -6834917444068485244L)
                opnum = 47;
            else
            if(hash == 842750940536906040L)
                opnum = 48;
            else
            if(hash == 7548387367190458565L)
                opnum = 49;
            else
            if(hash == -8186283982648489978L)
                opnum = 50;
            else
            if(hash == -7694896350354022259L)
                opnum = 51;
            else
            if(hash == 8461833011577836371L)
                opnum = 52;
            else
            if(hash == 1600842158503678178L)
                opnum = 53;
            else
            if(hash == 6778294719307976038L)
                opnum = 54;
            else
            if(hash == 5468466586343831883L)
                opnum = 55;
            else
            if(hash == 2172482430911617310L)
                opnum = 56;
            else
            if(hash == 185312100929665000L)
                opnum = 57;
            else
            if(hash == 6003214807174842623L)
                opnum = 58;
            else
            if(hash == 6707211438213106873L)
                opnum = 59;
            else
            if(hash == 3219507889725661105L)
                opnum = 60;
            else
            if(hash == -7932204639922154467L)
                opnum = 61;
            else
            if(hash == -5488942576376972654L)
                opnum = 62;
            else
            if(hash == -6789201563094390957L)
                opnum = 63;
            else
            if(hash == -7207851917985848402L)
                opnum = 64;
            else
            if(hash == 631335738223011357L)
                opnum = 65;
            else
            if(hash == 144945378420582451L)
                opnum = 66;
            else
            if(hash == -1800163050646540557L)
                opnum = 67;
            else
            if(hash == -8209667260787122281L)
                opnum = 68;
            else
                throw new UnmarshalException("invalid method hash");
        } else
        if(hash != 6085089907185580018L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // Control reaches this line in two ways: after the hash chain has set opnum, or when opnum
        // was non-negative and the hash equalled the interface hash. A non-negative opnum with any
        // other hash has already thrown SkeletonMismatchException. The cast throws
        // ClassCastException if remote is not a JRRemoteRptServer, and nothing has been read from
        // the call at that point.
        jet.server.jrserver.rmi.JRRemoteRptServer server = (jet.server.jrserver.rmi.JRRemoteRptServer)remote;
        // opnum now selects one case. A non-negative opnum passed in directly is not range-checked
        // before this switch, so values above 68 fall through to default. Each case body sits in
        // its own braces, which lets names such as first and result be reused with different types
        // from case to case.
        switch(opnum) {
        // canAutoRefresh takes one String argument and returns a boolean. This case shows the
        // sequence the argument-taking cases follow: read the arguments, release the input stream,
        // invoke the server method, then open the result stream and write the reply.
        case 0: {
            java.lang.String first;
            try {
                // getInputStream yields the argument stream positioned at the first argument, and
                // this readObject must match a writeObject on the calling side. If the sender
                // wrote a different type, the cast to String throws ClassCastException, which
                // neither catch below handles, although the finally block still runs.
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                // Read failures are wrapped so the caller receives an RMI-level UnmarshalException
                // with the original IOException attached as its cause.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                // A ClassNotFoundException means the stream named a class that this side cannot
                // load. It is reported the same way as an I/O failure, under the same message.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                // This runs whether the read succeeded or threw. As a result, the input side of
                // the call is handed back before the server method runs or before the exception
                // leaves dispatch.
                remoteCall.releaseInputStream();
            }
            // The server method is called outside the try, so its own exceptions are not turned
            // into UnmarshalException and they propagate out of dispatch as thrown.
            boolean result = server.canAutoRefresh(first);
            try {
                // Passing true to getResultStream marks a normal return. The stream is requested
                // only after the server method has returned, so an exception from the method never
                // has a success reply opened ahead of it.
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                // A boolean return is written as a primitive with writeBoolean rather than boxed.
                // The caller has to read it back with readBoolean at the same position.
                out.writeBoolean(result);
            }
            catch(java.io.IOException e) {
                // Only failures while writing the reply land here. The server method has already
                // run by then, so its side effects stand even though the caller receives
                // MarshalException.
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // copySchedules reads a String array followed by a String and returns a String through
        // writeObject. The array arrives as one serialized object, so a null array sent by the
        // caller reaches the server method as null.
        case 1: {
            java.lang.String first[];
            java.lang.String second;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                // The arguments are read positionally, so the String[] must be read first. Reading
                // the String before the array would misinterpret the stream, and the second cast
                // would then fail.
                first = (java.lang.String[])in.readObject();
                second = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            // The returned String may be null, because writeObject also accepts a null reference
            // and writes it as null. A null result is therefore delivered to the caller unchanged.
            java.lang.String result = server.copySchedules(first, second);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // delScriptFile takes a single String argument and has a void return.
        case 2: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            server.delScriptFile(first);
            try {
                // For a void method the result stream is still opened with true. This signals
                // successful completion to the caller even though no value follows.
                remoteCall.getResultStream(true);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // deleteSchedules uses the same argument layout as copySchedules, a String array then a
        // String, and also returns a String. Only the server method that is called differs.
        case 3: {
            java.lang.String first[];
            java.lang.String second;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String[])in.readObject();
                second = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.deleteSchedules(first, second);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // disableScheduledTask takes one String and returns a boolean written with writeBoolean,
        // the same layout as canAutoRefresh in case 0.
        case 4: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            boolean result = server.disableScheduledTask(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // disableSchedules takes a String array plus a String and returns a String through
        // writeObject. Its layout is identical to cases 1, 3 and 8.
        case 5: {
            java.lang.String first[];
            java.lang.String second;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String[])in.readObject();
                second = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.disableSchedules(first, second);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // dumpEnginesInfo takes no arguments and returns nothing, so this case neither reads nor
        // writes a value.
        case 6: {
            // With no arguments to read, the input stream is released straight away. This keeps
            // the same order as the argument-taking cases, where release always comes before the
            // server method runs.
            remoteCall.releaseInputStream();
            server.dumpEnginesInfo();
            try {
                remoteCall.getResultStream(true);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // enableScheduledTask takes one String and returns a boolean. It is the counterpart of
        // disableScheduledTask in case 4 and uses the same stream layout.
        case 7: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            boolean result = server.enableScheduledTask(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // enableSchedules takes a String array and a String and returns a String. A method hash of
        // 49615954538039136L resolves to this case.
        case 8: {
            java.lang.String first[];
            java.lang.String second;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String[])in.readObject();
                second = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.enableSchedules(first, second);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // exportResult takes two Strings followed by a Properties object, and the reply is an
        // ExportedFileList sent through writeObject. If that object cannot be serialized,
        // writeObject fails with an IOException and the caller gets MarshalException.
        case 9: {
            java.lang.String first;
            java.lang.String second;
            java.util.Properties properties;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                second = (java.lang.String)in.readObject();
                // The Properties is read as one serialized object. A null sent by the caller
                // arrives as null and is passed on without any default being substituted.
                properties = (java.util.Properties)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            jet.server.api.ExportedFileList exportedFileList = server.exportResult(first, second, properties);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(exportedFileList);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // exportResultToOneFormat takes the same three arguments in the same order as exportResult
        // in case 9. The reply is a single String instead of an ExportedFileList.
        case 10: {
            java.lang.String first;
            java.lang.String second;
            java.util.Properties properties;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                second = (java.lang.String)in.readObject();
                properties = (java.util.Properties)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.exportResultToOneFormat(first, second, properties);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getActiveTasks takes no arguments and returns a Vector. Serializing the Vector also
        // serializes its elements, so any element that cannot be serialized makes the write fail
        // with MarshalException.
        case 11: {
            remoteCall.releaseInputStream();
            java.util.Vector activeTasks = server.getActiveTasks();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(activeTasks);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getActiveTasksByUser takes one String and returns a Vector. Its reply is written the
        // same way as the unfiltered getActiveTasks in case 11.
        case 12: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.util.Vector activeTasksByUser = server.getActiveTasksByUser(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(activeTasksByUser);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getAdminService takes no arguments. The returned AdminService is written with
        // writeObject like any other object return value.
        case 13: {
            remoteCall.releaseInputStream();
            jet.server.api.admin.AdminService adminService = server.getAdminService();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(adminService);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getBuildNumber takes no arguments. The int result is written with writeInt as four
        // bytes, so the caller reads it back as a primitive int rather than an Integer.
        case 14: {
            remoteCall.releaseInputStream();
            int buildNumber = server.getBuildNumber();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeInt(buildNumber);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getClusterMonitor takes no arguments and returns a ClusterMonitor object through
        // writeObject.
        case 15: {
            remoteCall.releaseInputStream();
            jet.server.api.monitor.ClusterMonitor clusterMonitor = server.getClusterMonitor();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(clusterMonitor);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getClusterService takes no arguments and returns a RemoteClusterService through
        // writeObject.
        case 16: {
            remoteCall.releaseInputStream();
            jet.server.api.rmi.cluster.RemoteClusterService clusterService = server.getClusterService();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(clusterService);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getCompletedTaskTable takes no arguments and returns a RemoteCompletedTaskTable through
        // writeObject.
        case 17: {
            remoteCall.releaseInputStream();
            jet.server.api.rmi.RemoteCompletedTaskTable completedTaskTable = server.getCompletedTaskTable();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(completedTaskTable);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getDynamicClassDir takes no arguments and returns a String. A null from the server is
        // sent as null.
        case 18: {
            remoteCall.releaseInputStream();
            java.lang.String dynamicClassDir = server.getDynamicClassDir();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(dynamicClassDir);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getFilenames takes a String followed by an int. The int is read with readInt, so the
        // caller must have written it with writeInt in the second position rather than as an
        // Integer object.
        case 19: {
            java.lang.String first;
            int second;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                second = in.readInt();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String filenames = server.getFilenames(first, second);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(filenames);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getHelpService takes no arguments and returns a RemoteHelpAPI object through
        // writeObject.
        case 20: {
            remoteCall.releaseInputStream();
            jet.server.intf.jrs.RemoteHelpAPI helpService = server.getHelpService();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(helpService);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getHomePath takes no arguments and returns a String through writeObject.
        case 21: {
            remoteCall.releaseInputStream();
            java.lang.String homePath = server.getHomePath();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(homePath);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getLargeReportManager takes no arguments and returns a RemoteLargeReportManager through
        // writeObject.
        case 22: {
            remoteCall.releaseInputStream();
            jet.server.api.rmi.RemoteLargeReportManager largeReportManager = server.getLargeReportManager();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(largeReportManager);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getMediaTray takes no arguments and returns a Hashtable. Its keys and values are
        // serialized with it, so they all have to be serializable for the reply to be written.
        case 23: {
            remoteCall.releaseInputStream();
            java.util.Hashtable mediaTray = server.getMediaTray();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(mediaTray);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getMonitorService takes no arguments and returns a MonitorService through writeObject.
        case 24: {
            remoteCall.releaseInputStream();
            jet.server.api.monitor.MonitorService monitorService = server.getMonitorService();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(monitorService);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getOndemandReportManager takes no arguments and returns a RemoteOndemandReportManager
        // through writeObject.
        case 25: {
            remoteCall.releaseInputStream();
            jet.server.api.rmi.RemoteOndemandReportManager ondemandReportManager = server.getOndemandReportManager();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(ondemandReportManager);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getPrinters takes no arguments and returns a Vector, written in the same way as the task
        // lists in cases 11 and 32.
        case 26: {
            remoteCall.releaseInputStream();
            java.util.Vector printers = server.getPrinters();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(printers);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // This is the five-argument getReportInfo overload, which reads String, String, int,
        // String, int, mixing readObject and readInt in exactly that sequence. It shares its name
        // with case 28, so the two overloads are told apart only by opnum or method hash, never by
        // name.
        case 27: {
            java.lang.String first;
            java.lang.String second;
            int third;
            java.lang.String fourth;
            int fifth;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                second = (java.lang.String)in.readObject();
                // The third argument is a primitive. Reading it with readObject instead would
                // consume the wrong bytes and misalign the fourth and fifth arguments.
                third = in.readInt();
                fourth = (java.lang.String)in.readObject();
                fifth = in.readInt();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            jet.server.api.rmi.RemoteReportInfo reportInfo = server.getReportInfo(first, second, third, fourth, fifth);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(reportInfo);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // This is the three-String getReportInfo overload. It returns the same RemoteReportInfo
        // type as case 27 but reads no primitives.
        case 28: {
            java.lang.String first;
            java.lang.String second;
            java.lang.String third;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                second = (java.lang.String)in.readObject();
                third = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            jet.server.api.rmi.RemoteReportInfo reportInfo = server.getReportInfo(first, second, third);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(reportInfo);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getResourceManager takes no arguments and returns a RemoteResourceManager through
        // writeObject.
        case 29: {
            remoteCall.releaseInputStream();
            jet.server.api.rmi.RemoteResourceManager resourceManager = server.getResourceManager();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(resourceManager);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getResultVersionTable takes no arguments and returns a RemoteResultVersionTable through
        // writeObject.
        case 30: {
            remoteCall.releaseInputStream();
            jet.server.api.rmi.RemoteResultVersionTable resultVersionTable = server.getResultVersionTable();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(resultVersionTable);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getScheduledTask takes one String and returns a Properties object through writeObject. A
        // null result is sent as null.
        case 31: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.util.Properties scheduledTask = server.getScheduledTask(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(scheduledTask);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getScheduledTasks takes no arguments and returns a Vector. Case 33 is the variant
        // filtered by a String argument.
        case 32: {
            remoteCall.releaseInputStream();
            java.util.Vector scheduledTasks = server.getScheduledTasks();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(scheduledTasks);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getScheduledTasksByUser takes one String and returns a Vector through writeObject.
        case 33: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.util.Vector scheduledTasksByUser = server.getScheduledTasksByUser(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(scheduledTasksByUser);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getScriptsList takes no arguments and returns a String array. In the operations table
        // its signature is written as getScriptsList()[], with the array suffix after the
        // parameter list.
        case 34: {
            remoteCall.releaseInputStream();
            java.lang.String scriptsList[] = server.getScriptsList();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(scriptsList);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getSimpleDHtmlService takes no arguments and returns a RemoteDHtmlAPI object through
        // writeObject.
        case 35: {
            remoteCall.releaseInputStream();
            jet.server.intf.jrs.RemoteDHtmlAPI simpleDHtmlService = server.getSimpleDHtmlService();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(simpleDHtmlService);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getTempResultOwnerManager takes no arguments and returns a RemoteTempResultOwnerManager.
        // Case 62 sends the same type in the other direction, as an argument.
        case 36: {
            remoteCall.releaseInputStream();
            jet.server.api.rmi.RemoteTempResultOwnerManager tempResultOwnerManager = server.getTempResultOwnerManager();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(tempResultOwnerManager);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getUserDHTMLPreferenceManager has the same declared return type,
        // RemoteUserPreferenceManager, as case 38. The two cases differ only in which server
        // getter they call.
        case 37: {
            remoteCall.releaseInputStream();
            jet.server.api.rmi.RemoteUserPreferenceManager userDHTMLPreferenceManager = server.getUserDHTMLPreferenceManager();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(userDHTMLPreferenceManager);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getUserPreferenceManager takes no arguments and returns a RemoteUserPreferenceManager
        // through writeObject.
        case 38: {
            remoteCall.releaseInputStream();
            jet.server.api.rmi.RemoteUserPreferenceManager userPreferenceManager = server.getUserPreferenceManager();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(userPreferenceManager);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getUserSessionManager takes no arguments and returns a RemoteUserSessionManager. Case 63
        // accepts the same type as an argument.
        case 39: {
            remoteCall.releaseInputStream();
            jet.server.api.rmi.RemoteUserSessionManager userSessionManager = server.getUserSessionManager();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(userSessionManager);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getVersionAmountLimitTable takes no arguments and returns a
        // RemoteVersionAmountLimitTable through writeObject.
        case 40: {
            remoteCall.releaseInputStream();
            jet.server.api.rmi.RemoteVersionAmountLimitTable versionAmountLimitTable = server.getVersionAmountLimitTable();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(versionAmountLimitTable);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // getWebPageOptions takes no arguments and returns a WebPageOptions object through
        // writeObject.
        case 41: {
            remoteCall.releaseInputStream();
            jet.server.api.WebPageOptions webPageOptions = server.getWebPageOptions();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(webPageOptions);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // isClusterEnable takes no arguments and returns a boolean written with writeBoolean.
        case 42: {
            remoteCall.releaseInputStream();
            boolean clusterEnable = server.isClusterEnable();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(clusterEnable);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // isHtmlPipeLine takes one String and returns a boolean written as a primitive.
        case 43: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            boolean htmlPipeLine = server.isHtmlPipeLine(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(htmlPipeLine);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // isRunningQueue takes no arguments and returns a primitive boolean.
        case 44: {
            remoteCall.releaseInputStream();
            boolean runningQueue = server.isRunningQueue();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(runningQueue);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // isScriptFileExist takes one String and returns a boolean. It belongs with the
        // script-file operations in cases 2, 49 and 59.
        case 45: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            boolean scriptFileExist = server.isScriptFileExist(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(scriptFileExist);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // isStarted takes no arguments and returns a primitive boolean.
        case 46: {
            remoteCall.releaseInputStream();
            boolean started = server.isStarted();
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(started);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // isTempResultReady takes one String and returns a boolean. waitTempResultReady in case 68
        // reads the same single-String argument layout but returns a String.
        case 47: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            boolean tempResultReady = server.isTempResultReady(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(tempResultReady);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // loadScheduledFromFile takes one String and returns a String through writeObject.
        case 48: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.loadScheduledFromFile(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // loadScriptFromFile takes one String and returns a String through writeObject.
        case 49: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.loadScriptFromFile(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // publishResultToVersion takes a String and then a Properties object, read in that order,
        // and has a void return.
        case 50: {
            java.lang.String first;
            java.util.Properties properties;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                properties = (java.util.Properties)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            // The return is void, so nothing is captured here. The empty success reply is sent
            // only after this call returns.
            server.publishResultToVersion(first, properties);
            try {
                remoteCall.getResultStream(true);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // removeScheduledTask takes one String and returns a boolean written with writeBoolean.
        case 51: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            boolean result = server.removeScheduledTask(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // runReport takes three Strings followed by a Properties object and returns a String.
        // Cases 53 and 54 read the same first four arguments.
        case 52: {
            java.lang.String first;
            java.lang.String second;
            java.lang.String third;
            java.util.Properties properties;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                second = (java.lang.String)in.readObject();
                third = (java.lang.String)in.readObject();
                properties = (java.util.Properties)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            // dispatch does not move on until runReport returns. The reply is therefore sent only
            // after the server method completes, however long that takes.
            java.lang.String result = server.runReport(first, second, third, properties);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // runReportNotWaitResult has the same argument layout and String return as runReport. This
        // case handles it identically apart from the server method it calls.
        case 53: {
            java.lang.String first;
            java.lang.String second;
            java.lang.String third;
            java.util.Properties properties;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                second = (java.lang.String)in.readObject();
                third = (java.lang.String)in.readObject();
                properties = (java.util.Properties)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.runReportNotWaitResult(first, second, third, properties);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // runReportWithTimeouts reads the runReport arguments plus a trailing long. The long is
        // passed to the server method as its fifth parameter.
        case 54: {
            java.lang.String first;
            java.lang.String second;
            java.lang.String third;
            java.util.Properties properties;
            long timeout;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                second = (java.lang.String)in.readObject();
                third = (java.lang.String)in.readObject();
                properties = (java.util.Properties)in.readObject();
                // The long is read with readLong after the Properties object. It takes eight
                // bytes, so the caller must have written a primitive long in the last position.
                timeout = in.readLong();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.runReportWithTimeouts(first, second, third, properties, timeout);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // runTask takes a String and a Properties object and returns a String through writeObject.
        case 55: {
            java.lang.String first;
            java.util.Properties properties;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                properties = (java.util.Properties)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.runTask(first, properties);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // runTestReport takes a Properties object as its only argument and returns a long.
        case 56: {
            java.util.Properties properties;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                properties = (java.util.Properties)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            long result = server.runTestReport(properties);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                // The long result is written with writeLong as a primitive, matching the long
                // return in the operations table entry for this case.
                out.writeLong(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // saveScheduledToFile takes a String array, then a String, then a boolean, and returns a
        // String. The boolean is the only primitive and comes last.
        case 57: {
            java.lang.String first[];
            java.lang.String second;
            boolean third;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String[])in.readObject();
                second = (java.lang.String)in.readObject();
                // The boolean is read with readBoolean, so the caller must have written it with
                // writeBoolean after the two objects.
                third = in.readBoolean();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.saveScheduledToFile(first, second, third);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // saveScheduledToScriptFile takes a single String array and returns a String through
        // writeObject.
        case 58: {
            java.lang.String first[];
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String[])in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.saveScheduledToScriptFile(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // saveScriptToFile takes two Strings in order and returns a boolean. It pairs with
        // loadScriptFromFile in case 49, which reads a script back by a single String.
        case 59: {
            java.lang.String first;
            java.lang.String second;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                second = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            boolean result = server.saveScriptToFile(first, second);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // setJDBCConnection takes six Strings and has a void return. The Strings are passed on in
        // the order they were read, and this case neither checks nor interprets them.
        case 60: {
            java.lang.String first;
            java.lang.String second;
            java.lang.String third;
            java.lang.String fourth;
            java.lang.String fifth;
            java.lang.String sixth;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                second = (java.lang.String)in.readObject();
                third = (java.lang.String)in.readObject();
                fourth = (java.lang.String)in.readObject();
                fifth = (java.lang.String)in.readObject();
                sixth = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            server.setJDBCConnection(first, second, third, fourth, fifth, sixth);
            try {
                remoteCall.getResultStream(true);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // setRefreshed takes a String followed by a primitive boolean read with readBoolean, and
        // has a void return.
        case 61: {
            java.lang.String first;
            boolean refreshed;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                refreshed = in.readBoolean();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            server.setRefreshed(first, refreshed);
            try {
                remoteCall.getResultStream(true);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // setTempResultOwnerManager reads a RemoteTempResultOwnerManager object from the stream
        // and passes it on. If the stream holds another type, the cast throws ClassCastException,
        // which escapes the catches after the finally block releases the stream.
        case 62: {
            jet.server.api.rmi.RemoteTempResultOwnerManager manager;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                manager = (jet.server.api.rmi.RemoteTempResultOwnerManager)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            server.setTempResultOwnerManager(manager);
            try {
                remoteCall.getResultStream(true);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // setUserSessionManager reads a RemoteUserSessionManager object and hands it to the
        // server. The layout and failure behaviour are the same as for setTempResultOwnerManager
        // in case 62.
        case 63: {
            jet.server.api.rmi.RemoteUserSessionManager manager;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                manager = (jet.server.api.rmi.RemoteUserSessionManager)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            server.setUserSessionManager(manager);
            try {
                remoteCall.getResultStream(true);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // shutdown takes no arguments and has a void return. The success reply is opened only
        // after server.shutdown returns, so if the process stops before then, no reply is written.
        case 64: {
            remoteCall.releaseInputStream();
            server.shutdown();
            try {
                remoteCall.getResultStream(true);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // stopActiveTask takes one String and returns a boolean written with writeBoolean.
        case 65: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            boolean result = server.stopActiveTask(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // stopActiveTaskByUser takes two Strings in order and returns a boolean. Its layout
        // extends stopActiveTask in case 65 with a second String.
        case 66: {
            java.lang.String first;
            java.lang.String second;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                second = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            boolean result = server.stopActiveTaskByUser(first, second);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // submitScheduledTask takes a String and a Properties object and returns a String. It
        // reads the same layout as runTask in case 55.
        case 67: {
            java.lang.String first;
            java.util.Properties properties;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
                properties = (java.util.Properties)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            java.lang.String result = server.submitScheduledTask(first, properties);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // waitTempResultReady takes one String and returns a String. It is the last index, and the
        // hash -8209667260787122281L resolves to it.
        case 68: {
            java.lang.String first;
            try {
                java.io.ObjectInput in = remoteCall.getInputStream();
                first = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally {
                remoteCall.releaseInputStream();
            }
            // Whatever time the server method takes is spent inside dispatch, before the reply
            // stream is opened.
            java.lang.String result = server.waitTempResultReady(first);
            try {
                java.io.ObjectOutput out = remoteCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        // Only a non-negative opnum outside 0 to 68 that arrives with the correct interface hash
        // reaches this line, because the hash chain yields only 0 to 68. For example, opnum 69
        // ends here with UnmarshalException.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * Returns the signature table in opnum order, so entry i describes the method that case i
     * calls. For example, entry 27 is the five-argument getReportInfo and entry 28 is the
     * three-String overload.
     */
    public java.rmi.server.Operation[] getOperations()
    {
        // A cloned array is returned, so callers can reorder or overwrite entries without changing
        // the shared static table that later calls return. The Operation objects inside are
        // shared, not copied.
        return (java.rmi.server.Operation[])operations.clone();
    }

    /**
     * The class declares no instance fields, so construction sets nothing up, and all dispatch
     * behaviour comes from the call arguments.
     */
    public JRRemoteRptServer_Skel()
    {
    }

    /**
     * Holds 69 signatures in the same order as the hash chain and the switch cases, so position i
     * and case i name the same method. The strings use fully qualified Java type names, and the
     * array is built once when the class loads.
     */
    private static final java.rmi.server.Operation operations[] = {
        new Operation("boolean canAutoRefresh(java.lang.String)"), new Operation("java.lang.String copySchedules(java.lang.String[], java.lang.String)"), new Operation("void delScriptFile(java.lang.String)"), new Operation("java.lang.String deleteSchedules(java.lang.String[], java.lang.String)"), new Operation("boolean disableScheduledTask(java.lang.String)"), new Operation("java.lang.String disableSchedules(java.lang.String[], java.lang.String)"), new Operation("void dumpEnginesInfo()"), new Operation("boolean enableScheduledTask(java.lang.String)"), new Operation("java.lang.String enableSchedules(java.lang.String[], java.lang.String)"), new Operation("jet.server.api.ExportedFileList exportResult(java.lang.String, java.lang.String, java.util.Properties)"), 
        new Operation("java.lang.String exportResultToOneFormat(java.lang.String, java.lang.String, java.util.Properties)"), new Operation("java.util.Vector getActiveTasks()"), new Operation("java.util.Vector getActiveTasksByUser(java.lang.String)"), new Operation("jet.server.api.admin.AdminService getAdminService()"), new Operation("int getBuildNumber()"), new Operation("jet.server.api.monitor.ClusterMonitor getClusterMonitor()"), new Operation("jet.server.api.rmi.cluster.RemoteClusterService getClusterService()"), new Operation("jet.server.api.rmi.RemoteCompletedTaskTable getCompletedTaskTable()"), new Operation("java.lang.String getDynamicClassDir()"), new Operation("java.lang.String getFilenames(java.lang.String, int)"), 
        new Operation("jet.server.intf.jrs.RemoteHelpAPI getHelpService()"), new Operation("java.lang.String getHomePath()"), new Operation("jet.server.api.rmi.RemoteLargeReportManager getLargeReportManager()"), new Operation("java.util.Hashtable getMediaTray()"), new Operation("jet.server.api.monitor.MonitorService getMonitorService()"), new Operation("jet.server.api.rmi.RemoteOndemandReportManager getOndemandReportManager()"), new Operation("java.util.Vector getPrinters()"), new Operation("jet.server.api.rmi.RemoteReportInfo getReportInfo(java.lang.String, java.lang.String, int, java.lang.String, int)"), new Operation("jet.server.api.rmi.RemoteReportInfo getReportInfo(java.lang.String, java.lang.String, java.lang.String)"), new Operation("jet.server.api.rmi.RemoteResourceManager getResourceManager()"), 
        new Operation("jet.server.api.rmi.RemoteResultVersionTable getResultVersionTable()"), new Operation("java.util.Properties getScheduledTask(java.lang.String)"), new Operation("java.util.Vector getScheduledTasks()"), new Operation("java.util.Vector getScheduledTasksByUser(java.lang.String)"), new Operation("java.lang.String getScriptsList()[]"), new Operation("jet.server.intf.jrs.RemoteDHtmlAPI getSimpleDHtmlService()"), new Operation("jet.server.api.rmi.RemoteTempResultOwnerManager getTempResultOwnerManager()"), new Operation("jet.server.api.rmi.RemoteUserPreferenceManager getUserDHTMLPreferenceManager()"), new Operation("jet.server.api.rmi.RemoteUserPreferenceManager getUserPreferenceManager()"), new Operation("jet.server.api.rmi.RemoteUserSessionManager getUserSessionManager()"), 
        new Operation("jet.server.api.rmi.RemoteVersionAmountLimitTable getVersionAmountLimitTable()"), new Operation("jet.server.api.WebPageOptions getWebPageOptions()"), new Operation("boolean isClusterEnable()"), new Operation("boolean isHtmlPipeLine(java.lang.String)"), new Operation("boolean isRunningQueue()"), new Operation("boolean isScriptFileExist(java.lang.String)"), new Operation("boolean isStarted()"), new Operation("boolean isTempResultReady(java.lang.String)"), new Operation("java.lang.String loadScheduledFromFile(java.lang.String)"), new Operation("java.lang.String loadScriptFromFile(java.lang.String)"), 
        new Operation("void publishResultToVersion(java.lang.String, java.util.Properties)"), new Operation("boolean removeScheduledTask(java.lang.String)"), new Operation("java.lang.String runReport(java.lang.String, java.lang.String, java.lang.String, java.util.Properties)"), new Operation("java.lang.String runReportNotWaitResult(java.lang.String, java.lang.String, java.lang.String, java.util.Properties)"), new Operation("java.lang.String runReportWithTimeouts(java.lang.String, java.lang.String, java.lang.String, java.util.Properties, long)"), new Operation("java.lang.String runTask(java.lang.String, java.util.Properties)"), new Operation("long runTestReport(java.util.Properties)"), new Operation("java.lang.String saveScheduledToFile(java.lang.String[], java.lang.String, boolean)"), new Operation("java.lang.String saveScheduledToScriptFile(java.lang.String[])"), new Operation("boolean saveScriptToFile(java.lang.String, java.lang.String)"), 
        new Operation("void setJDBCConnection(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("void setRefreshed(java.lang.String, boolean)"), new Operation("void setTempResultOwnerManager(jet.server.api.rmi.RemoteTempResultOwnerManager)"), new Operation("void setUserSessionManager(jet.server.api.rmi.RemoteUserSessionManager)"), new Operation("void shutdown()"), new Operation("boolean stopActiveTask(java.lang.String)"), new Operation("boolean stopActiveTaskByUser(java.lang.String, java.lang.String)"), new Operation("java.lang.String submitScheduledTask(java.lang.String, java.util.Properties)"), new Operation("java.lang.String waitTempResultReady(java.lang.String)")
    };
    private static final long interfaceHash = 6085089907185580018L;

}
