package org.normebex.server;

import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;

import java.io.ByteArrayOutputStream;
import java.util.TreeMap;

/**
 * Handlers of the stand-in messenger server (not the real service) for files: SaveFilePartRequest
 * keeps the parts of an upload under its file id, GetFileRequest answers parts of a kept file.
 * A file is found by the id it was uploaded under (a FileLocation's volume_id, a document's id),
 * or under "file:VOLUME_LOCAL", "document:ID" or "webfile:URL" (byte[]) where a handler or a test
 * put it.
 */
public class FileHandlers {

    /** The bytes of the upload with this file id, its parts in order, or null. */
    @SuppressWarnings("unchecked")
    public static byte[] uploaded(ServerState state, long fileId) {
        TreeMap<Integer, byte[]> parts = (TreeMap<Integer, byte[]>) state.get("upload:" + fileId);
        if (parts == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts.values()) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    static byte[] file(ServerState state, TlObject location) {
        if (location instanceof TLRPC.FileLocation) {
            TLRPC.FileLocation l = (TLRPC.FileLocation) location;
            byte[] kept = (byte[]) state.get("file:" + l.volume_id + "_" + l.local_id);
            return kept != null ? kept : uploaded(state, l.volume_id);
        } else if (location instanceof TLRPC.DocumentFileLocation) {
            TLRPC.DocumentFileLocation l = (TLRPC.DocumentFileLocation) location;
            byte[] kept = (byte[]) state.get("document:" + l.id);
            return kept != null ? kept : uploaded(state, l.id);
        } else if (location instanceof TLRPC.WebFileLocation) {
            return (byte[]) state.get("webfile:" + ((TLRPC.WebFileLocation) location).url);
        }
        return null;
    }

    static void register(StandInServer server) {
        server.on(TLRPC.SaveFilePartRequest.class, c -> {
            TLRPC.SaveFilePartRequest request = c.read(TLRPC.SaveFilePartRequest.class);
            if (request.file_part < 0 || request.bytes.length > 512 * 1024) {
                throw c.error(400, "FILE_PART_INVALID");
            }
            @SuppressWarnings("unchecked")
            TreeMap<Integer, byte[]> parts = (TreeMap<Integer, byte[]>) c.state.get("upload:" + request.file_id);
            if (parts == null) {
                parts = new TreeMap<>();
                c.state.put("upload:" + request.file_id, parts);
            }
            parts.put(request.file_part, request.bytes);
            return BasicHandlers.bool(true);
        });
        server.on(TLRPC.GetFileRequest.class, c -> {
            TLRPC.GetFileRequest request = c.read(TLRPC.GetFileRequest.class);
            if (request.offset < 0 || request.limit <= 0 || request.limit > 1024 * 1024) {
                throw c.error(400, "LIMIT_INVALID");
            }
            byte[] data = file(c.state, request.location);
            if (data == null) {
                throw c.error(400, "FILE_ID_INVALID");
            }
            int from = (int) Math.min(request.offset, data.length);
            int to = (int) Math.min((long) from + request.limit, data.length);
            TLRPC.FilePart part = new TLRPC.FilePart();
            part.size = data.length;
            part.bytes = java.util.Arrays.copyOfRange(data, from, to);
            return part;
        });
    }
}
