/*
 * Server-side RMI skeleton for JRRemotePathInfo: the RMI runtime hands each incoming call to
 * dispatch. dispatch resolves the call to an operation number, invokes the matching no-argument
 * method on the target object, and writes its result to the call's result stream. The operations
 * table lists the 14 remote methods in the order of their operation numbers, and getOperations
 * hands out a copy. A call arrives either with a negative opnum and a per-method hash, which is
 * translated to an index, or with an index that must come with the interface hash.
 */
package jet.server.jrc;

import java.rmi.Remote;

public final class JRRemotePathInfo_Skel implements java.rmi.server.Skeleton {
    /**
     * The index in this array is the opnum used by dispatch's switch, so entries must stay in step
     * with the hash mapping and the case labels.
     */
    private static final java.rmi.server.Operation[] operations = {new java.rmi.server.Operation("java.lang.String getDescription()"), new java.rmi.server.Operation("java.lang.String getFileInfo()[]"), new java.rmi.server.Operation("java.lang.String getName()"), new java.rmi.server.Operation("java.lang.String getParentPath()"), new java.rmi.server.Operation("java.lang.String getPath()"), new java.rmi.server.Operation("java.lang.String getRealPath()"), new java.rmi.server.Operation("java.lang.String getUserID()"), new java.rmi.server.Operation("boolean isCatalog()"), new java.rmi.server.Operation("boolean isDir()"), new java.rmi.server.Operation("boolean isFile()"), new java.rmi.server.Operation("boolean isReport()"), new java.rmi.server.Operation("boolean isResourceNode()"), new java.rmi.server.Operation("boolean isSelfContainReport()"), new java.rmi.server.Operation("boolean isShared()"),};

    /**
     * Checked only when the caller supplies a positional opnum; it identifies the whole interface
     * rather than a single method.
     */
    private static final long interfaceHash = 633722576476838934L;

    public java.rmi.server.Operation[] getOperations() {
        // Cloned so callers cannot reorder or replace entries in the shared static array.
        return (java.rmi.server.Operation[]) operations.clone();
    }

    /**
     * hash carries a per-method hash when opnum is negative, and the interface hash otherwise.
     */
    public void dispatch(Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
            throws Exception {
        // A negative opnum means the caller named the method by its hash. Each known hash maps to
        // that method's case, and an unknown hash fails the call with UnmarshalException.
        if (opnum < 0) {
            if (hash == 6422245352532609268L) {
                opnum = 0;
            } else if (hash == -8607170552216714868L) {
                opnum = 1;
            } else if (hash == 6317137956467216454L) {
                opnum = 2;
            } else if (hash == -4341793692768300417L) {
                opnum = 3;
            } else if (hash == -5251162632552855607L) {
                opnum = 4;
            } else if (hash == -1530182374082393226L) {
                opnum = 5;
            } else if (hash == -5477912357115186286L) {
                opnum = 6;
            } else if (hash == -6076081951897110918L) {
                opnum = 7;
            } else if (hash == 4317021808670581715L) {
                opnum = 8;
            } else if (hash == -5955942120143585345L) {
                opnum = 9;
            } else if (hash == -6761899801693091692L) {
                opnum = 10;
            } else if (hash == 8465555609534924683L) {
                opnum = 11;
            } else if (hash == -8207457195597116788L) {
                opnum = 12;
            } else if (hash == 7266065340561120899L) {
                opnum = 13;
            } else {
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        } else {
            // Otherwise opnum is used as a table index only if the caller's interface hash
            // matches, so a stub built for a different interface is refused with
            // SkeletonMismatchException.
            if (hash != interfaceHash) {
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
            }
        }

        // Throws ClassCastException if the object handed in is not a JRRemotePathInfo.
        JRRemotePathInfo server = (JRRemotePathInfo) obj;
        switch (opnum) {
            case 0: // getDescription()
            {
                // Every operation takes no arguments, so the input stream is released at once,
                // before the method runs.
                theCall.releaseInputStream();
                String $result = server.getDescription();
                try {
                    // getResultStream(true) marks a normal return, and an IOException while
                    // writing becomes MarshalException. Exceptions thrown by the method itself
                    // propagate out of dispatch unchanged.
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 1: // getFileInfo()
            {
                theCall.releaseInputStream();
                // getFileInfo can throw RptServerException, which leaves dispatch before any
                // result stream is opened, so the runtime reports it as the call's failure.
                String[] $result = server.getFileInfo();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 2: // getName()
            {
                theCall.releaseInputStream();
                // getName never returns null here, since the constructor never leaves path null.
                String $result = server.getName();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 3: // getParentPath()
            {
                theCall.releaseInputStream();
                // getParentPath returns null for the root path, and writeObject carries that null
                // back to the caller.
                String $result = server.getParentPath();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 4: // getPath()
            {
                theCall.releaseInputStream();
                String $result = server.getPath();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 5: // getRealPath()
            {
                theCall.releaseInputStream();
                // As with getFileInfo, a failed real-path lookup throws RptServerException before
                // the result stream is requested.
                String $result = server.getRealPath();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 6: // getUserID()
            {
                theCall.releaseInputStream();
                String $result = server.getUserID();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 7: // isCatalog()
            {
                theCall.releaseInputStream();
                // isCatalog and the other boolean queries catch and log their own errors, so these
                // cases fail only when marshalling the result.
                boolean $result = server.isCatalog();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    // Boolean results are written as primitives with writeBoolean rather than as
                    // objects.
                    out.writeBoolean($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 8: // isDir()
            {
                theCall.releaseInputStream();
                boolean $result = server.isDir();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 9: // isFile()
            {
                theCall.releaseInputStream();
                boolean $result = server.isFile();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 10: // isReport()
            {
                theCall.releaseInputStream();
                boolean $result = server.isReport();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 11: // isResourceNode()
            {
                theCall.releaseInputStream();
                boolean $result = server.isResourceNode();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 12: // isSelfContainReport()
            {
                theCall.releaseInputStream();
                // Returns the flag fixed at construction, with no lookup.
                boolean $result = server.isSelfContainReport();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            case 13: // isShared()
            {
                theCall.releaseInputStream();
                boolean $result = server.isShared();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }

            default:
                // Reached only by a positional opnum outside 0 to 13, since every accepted hash
                // maps to a valid case.
                throw new java.rmi.UnmarshalException("invalid method number");
        }
    }
}
