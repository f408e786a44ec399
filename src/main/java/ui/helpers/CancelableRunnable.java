/*
 * Skips execute on every run after cancel; an execute already running is not stopped.
 */
package ui.helpers;

public abstract class CancelableRunnable implements Runnable {

    public abstract void execute();

    private boolean cancelled;

    public void cancel(){
        cancelled = true;
    }

    @Override
    public void run() {
        if(!cancelled) execute();
    }
}
