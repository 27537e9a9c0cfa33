package app.push;

/** Sends a statistics packet, its kind as a 2-byte header, to the stats server (ResponseParser's stats host and port). */
public final class SendTask implements Runnable {
    private final int kind;
    private final byte[] data;

    public SendTask(int kind, byte[] data) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void run() {
        byte[] header = HttpRequests.encodeHeader(kind, 2);
        byte[] packet = new byte[header.length + data.length];
        System.arraycopy(header, 0, packet, 0, header.length);
        System.arraycopy(data, 0, packet, header.length, data.length);
        HttpPostTask.post(ResponseParser.statsHost, ResponseParser.statsPort, "", packet);
    }
}
