/*
 * RMI skeleton that turns incoming remote calls into calls on a JRMemberManager. A call carries
 * either a negative operation number with a per-method hash, or a nonnegative operation number
 * that must come with the interface hash. The method hash is mapped to an index into operations,
 * which selects the switch case. Each case reads its arguments from the call's input stream,
 * releases that stream, invokes the manager and writes any return value to the result stream.
 * Argument read failures become UnmarshalException and result write failures MarshalException,
 * while exceptions thrown by the manager pass out of dispatch unchanged.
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

import jet.server.api.cluster.ReportMember;

public final class JRMemberManager_Skel implements Skeleton
{
    /**
     * Index order matches both the hash-to-number mapping and the switch cases below, so
     * reordering entries would change which method each call reaches.
     */
    private static final Operation operations[] = {
        new Operation("jet.server.api.cluster.ReportMember canAcceptMember(jet.server.api.cluster.ReportMember)"), 
        new Operation("jet.server.api.cluster.ReportMember getAdminMember()"), 
        new Operation("jet.server.api.cluster.ReportMember getAllMembers()[]"), 
        new Operation("long getCreateAdminServerTime()"), 
        new Operation("boolean isAdminServerPrepared()"), 
        new Operation("void modifyConcurrentReports(jet.server.api.cluster.ReportMember)"), 
        new Operation("void registerMember(jet.server.api.cluster.ReportMember)"), 
        new Operation("void removeMember(jet.server.api.cluster.ReportMember)"), 
        new Operation("java.lang.String selectMember(java.lang.String)")
    };

    /**
     * Interface hash expected when a call arrives with a nonnegative operation number.
     */
    private static final long interfaceHash = -4820787487650040200L;
    
    public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash) throws Exception
    {
        // A negative opnum means the method is named by its hash, and each known hash maps to one
        // case index; an unknown hash raises UnmarshalException. A nonnegative opnum is accepted
        // only with the interface hash, otherwise SkeletonMismatchException is thrown.
        if(opnum < 0)
        {
            if(hash == 4541556034155453583L)
                opnum = 0;
            else if(hash == -3597021296314012715L)
                opnum = 1;
            else if(hash == -2516294710622035604L)
                opnum = 2;
            else if(hash == 6495263209921573241L)
                opnum = 3;
            else if(hash == 626741576174415032L)
                opnum = 4;
            else if(hash == 1006921164010766688L)
                opnum = 5;
            else if(hash == -4484090487831717492L)
                opnum = 6;
            else if(hash == 7382702809774738890L)
                opnum = 7;
            else if(hash == -8877432326851757465L)
                opnum = 8;
            else
                throw new UnmarshalException("invalid method hash");
        } else
        if(hash != -4820787487650040200L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // The exported object is assumed to be a JRMemberManager; anything else fails with
        // ClassCastException.
        JRMemberManager server = (JRMemberManager)obj;
        switch(opnum)
        {
        // canAcceptMember: reads one ReportMember argument and writes back the accepted member,
        // which may be null when the server is refused.
        case 0:
        {
            ReportMember member;
            try
            {
                ObjectInput in = theCall.getInputStream();
                member = (ReportMember)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // Releasing in finally frees the input stream whether or not the argument was
                // read, before the manager method runs and before the result stream is requested.
                theCall.releaseInputStream();
            }
            ReportMember result = server.canAcceptMember(member);
            try
            {
                // Requesting the result stream with true marks the reply as a normal return rather
                // than an exception.
                ObjectOutput out = theCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 1:
        {
            // Methods without arguments only release the input stream before invoking the manager.
            theCall.releaseInputStream();
            ReportMember result = server.getAdminMember();
            try
            {
                ObjectOutput out = theCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 2:
        {
            theCall.releaseInputStream();
            // The whole array is written as one object.
            ReportMember result[] = server.getAllMembers();
            try
            {
                ObjectOutput out = theCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 3:
        {
            theCall.releaseInputStream();
            long result = server.getCreateAdminServerTime();
            try
            {
                ObjectOutput out = theCall.getResultStream(true);
                // Primitive results are written with writeLong and writeBoolean instead of
                // writeObject.
                out.writeLong(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 4:
        {
            theCall.releaseInputStream();
            boolean result = server.isAdminServerPrepared();
            try
            {
                ObjectOutput out = theCall.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 5:
        {
            ReportMember member;
            try
            {
                ObjectInput in = theCall.getInputStream();
                member = (ReportMember)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                theCall.releaseInputStream();
            }
            server.modifyConcurrentReports(member);
            try
            {
                // Void methods still open the result stream so the caller receives a normal return
                // with no value.
                ObjectOutput out = theCall.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 6:
        {
            ReportMember member;
            try
            {
                ObjectInput in = theCall.getInputStream();
                member = (ReportMember)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                theCall.releaseInputStream();
            }
            // registerMember may contact every non-admin member before this reply is sent.
            server.registerMember(member);
            try
            {
                ObjectOutput out = theCall.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 7:
        {
            ReportMember member;
            try
            {
                ObjectInput in = theCall.getInputStream();
                member = (ReportMember)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                theCall.releaseInputStream();
            }
            server.removeMember(member);
            try
            {
                ObjectOutput out = theCall.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 8:
        {
            String name;
            try
            {
                ObjectInput in = theCall.getInputStream();
                // selectMember is the only operation whose argument is a String rather than a
                // ReportMember.
                name = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                theCall.releaseInputStream();
            }
            // The returned name is the chosen member's server name, or the requested name itself
            // when no load balancer is set.
            String result = server.selectMember(name);
            try
            {
                ObjectOutput out = theCall.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        default:
            // Operation numbers above 8 match no case and are rejected.
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        // A copy is returned so callers cannot change the shared static array.
        return (Operation[])operations.clone();
    }

    public JRMemberManager_Skel()
    {
    }
}
