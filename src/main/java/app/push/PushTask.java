package app.push;

/** Work that runs once on its own thread. */
public abstract class PushTask implements Runnable {
    public final void execute() {
        new Thread(this).start();
    }
}
