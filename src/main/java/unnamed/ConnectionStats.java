package unnamed;

/**
 * Counters of the running connection. duration and lastPacketReceived are in seconds.
 */
public class ConnectionStats {
    public final long bytesIn;
    public final long bytesOut;
    public final int duration;
    public final int lastPacketReceived;

    public ConnectionStats(long bytesIn, long bytesOut, int duration, int lastPacketReceived) {
        this.bytesIn = bytesIn;
        this.bytesOut = bytesOut;
        this.duration = duration;
        this.lastPacketReceived = lastPacketReceived;
    }
}
