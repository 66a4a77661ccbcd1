package android.javax.sdp;

/** Stand-in for the JAIN SDP factory under its shortened name; the LiveKit modules only pass it on. */
public class p_2 {
}
