package app.push;

/** Logs how long a piece of work took, from its creation to finish(). */
public final class TraceSpan {
    private final String tag;
    private final String name;
    private final long start = System.currentTimeMillis();

    public TraceSpan(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public void finish() {
        Logger.d(tag, name + " " + (System.currentTimeMillis() - start) + " ms");
    }
}
