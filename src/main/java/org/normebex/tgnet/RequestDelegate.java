package org.normebex.tgnet;

/** Called once with the reply of a request, or with its error. */
public interface RequestDelegate {
    void run(TlObject response, TLRPC.RpcError error);
}
