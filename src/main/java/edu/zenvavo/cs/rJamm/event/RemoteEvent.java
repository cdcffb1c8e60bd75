package edu.zenvavo.cs.rJamm.event;

/**
 * Defines an event interface, providing a mechanism for information
 * to be unpacked from the data stream and modified, and then forwarded
 * to a distributed remote location.
 **/

public interface RemoteEvent {
    /**
     * Return the Object signifying the distributed object that is
     * making the remote event. This needs to be set in the constructor
     * in the reading object.
     *
     * @return the 'source' Object, to be used with the remote nodes
     **/
    public Object getRemoteSource();
}
