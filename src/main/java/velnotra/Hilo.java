/*
 * Loops on its own thread: it blocks while the message is 0, otherwise calls the applet canvas's
 * mover() and sleeps 10 ms, and putMsg, called from another thread, sets the message and wakes it.
 */
package velnotra;

/**
 * Drives the animation: 2 runs, 0 stops, 1 does one step and stops.
 */
class Hilo extends Thread {

    VelnotraApplet applet;
    int msg=0;

    public Hilo(VelnotraApplet applet) {
        this.applet=applet;
    }

    synchronized void putMsg(int msg) {
        this.msg=msg;
        notify();
    }

    synchronized void esperaMsg() throws InterruptedException {
        while (msg==0) wait();
        if (msg==1) msg=0;
    }

    public void run() {
        // An interrupt during wait or sleep ends the thread.
        try {
            while (true) {
                esperaMsg();
                applet.canvas.mover();
                sleep(10);
            }
        }
        catch (InterruptedException e) {
        }
    }
}
