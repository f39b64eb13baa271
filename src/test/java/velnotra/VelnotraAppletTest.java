/*
 * Builds the applet with a stub, places it in a null-layout frame, starts it and pins both
 * friction coefficients so the physics results can be predicted. Tests press buttons and move the
 * bar by dispatching events straight to the components, then either poll the canvas fields or
 * paint the canvas into an image and count pixels of one exact colour. The animation thread runs
 * alongside, so several tests sleep or poll before they check.
 */
package velnotra;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the applet as a host does: an AppletStub hands WIDTH and HEIGHT to init().
 */
public class VelnotraAppletTest {

    VelnotraApplet applet;
    MiCanvas canvas;
    Frame marco;

    @Before
    public void abre() throws Exception {
        applet=new VelnotraApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            // Every name other than WIDTH, HEIGHT included, gets 430.
            public String getParameter(String name) { return name.equals("WIDTH") ? "650" : "430"; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        marco=new Frame();
        // With a null layout the frame never resizes the applet.
        marco.setLayout(null);
        marco.add(applet);
        marco.setSize(700, 500);
        marco.setVisible(true);
        applet.validate();
        applet.start();
        canvas=applet.canvas;
        // Replacing whatever init chose lets the timing formulas below use 0.225 as the sliding
        // coefficient, and makes 0.3 the static coefficient in every test.
        canvas.mEstatico=0.3;
        canvas.mDinamico=0.225;
    }

    @After
    public void cierra() {
        marco.setVisible(false);
    }

    void pulsa(Button b) {
        // Component.dispatchEvent delivers the event to the listeners on the calling thread, so
        // the handler has finished when this returns.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
    }

    void empieza(String angulo) {
        applet.textAngulo.setText(angulo);
        pulsa(applet.btnEmpieza);
    }

    void mueveBarra(int valor) {
        Scrollbar barra=applet.sbarAngulo;
        // The event carries the value to the listeners but does not move the bar, which is why
        // barraCambiaElAnguloYFrena sets the bar first.
        barra.dispatchEvent(new AdjustmentEvent(barra, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, valor));
    }

    void intro(String angulo) {
        applet.textAngulo.setText(angulo);
        applet.textAngulo.dispatchEvent(new ActionEvent(applet.textAngulo, ActionEvent.ACTION_PERFORMED, angulo));
    }

    void esperaFin() throws InterruptedException {
        // Gives up after 1000 polls of 10 ms, about 10 s.
        for (int i=0; i < 1000 && canvas.bMueve; i++) Thread.sleep(10);
        assertFalse("la carrera no termina", canvas.bMueve);
    }

    int pixeles(BufferedImage imag, Color color) {
        int n=0;
        for (int x=0; x < imag.getWidth(); x++)
            for (int y=0; y < imag.getHeight(); y++)
                if (imag.getRGB(x, y)==color.getRGB()) n++;
        return n;
    }

    BufferedImage dibuja() {
        BufferedImage imag=new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Paints into an off-screen image, so the count does not depend on what the screen shows.
        canvas.paint(imag.getGraphics());
        return imag;
    }

    double rad(double grados) {
        return grados*Math.PI/180;
    }

    @Test
    public void inicio() {
        assertEquals("20.0", applet.textAngulo.getText());
        // 57 is the bar position paired with 20 degrees, just as 20 is paired with 7 below.
        assertEquals(57, applet.sbarAngulo.getValue());
        assertFalse(applet.btnPausa.isEnabled());
        assertFalse(applet.btnPaso.isEnabled());
        assertFalse(applet.btnResultado.isEnabled());
        assertEquals(0, canvas.xBloque, 0);
        BufferedImage imag=dibuja();
        assertTrue(pixeles(imag, Color.yellow) > 0);
        assertTrue(pixeles(imag, Color.gray) > 0);
    }

    @Test
    public void empiezaDesliza() throws Exception {
        empieza("30");
        assertTrue(canvas.bMueve);
        esperaFin();
        // Acceleration on the incline is g(sin θ − μ cos θ); at 30° that gives 9.8·(0.5 −
        // 0.225·0.866) ≈ 2.99 m/s².
        double a=9.8*(Math.sin(rad(30))-0.225*Math.cos(rad(30)));
        assertTrue(canvas.xBloque > 1.6);
        // From rest x = at²/2, so t = √(2x/a); clock 1 times 0.5 m to 1.0 m, √0.669 − √0.334 ≈
        // 0.818 − 0.578 ≈ 0.240 s, and clock 2 times 1.0 m to 1.5 m, ≈ 0.184 s.
        assertEquals(Math.sqrt(2*1.0/a)-Math.sqrt(2*0.5/a), canvas.tReloj1, 0.025);
        assertEquals(Math.sqrt(2*1.5/a)-Math.sqrt(2*1.0/a), canvas.tReloj2, 0.025);
        assertEquals(rad(30), canvas.acelerado, 1e-9);
        assertTrue(applet.btnResultado.isEnabled());
        assertTrue(applet.textAngulo.isEditable());
        assertTrue(applet.sbarAngulo.isEnabled());
    }

    @Test
    public void empiezaBajoElUmbralNoDesliza() throws Exception {
        empieza("15");
        // tan 15° ≈ 0.268 is below the static 0.3, so after 200 ms the block must still be at
        // rest.
        Thread.sleep(200);
        assertFalse(canvas.bMueve);
        assertEquals(0, canvas.xBloque, 0);
        assertFalse(applet.btnResultado.isEnabled());
    }

    @Test
    public void pausaYContinua() throws Exception {
        empieza("20");
        Thread.sleep(100);
        pulsa(applet.btnPausa);
        assertEquals("Continua", applet.btnPausa.getLabel());
        // The short wait lets a step already in progress finish before t is read.
        Thread.sleep(50);
        double t=canvas.t;
        Thread.sleep(200);
        assertEquals(t, canvas.t, 0);
        pulsa(applet.btnPausa);
        assertEquals("  Pausa  ", applet.btnPausa.getLabel());
        Thread.sleep(200);
        assertTrue(canvas.t > t);
    }

    @Test
    public void pasoAvanzaUnPaso() throws Exception {
        empieza("20");
        // Paso leaves the animation paused.
        pulsa(applet.btnPaso);
        assertEquals("Continua", applet.btnPausa.getLabel());
        Thread.sleep(100);
        double t=canvas.t;
        // Each later Paso advances the time by exactly one dt.
        pulsa(applet.btnPaso);
        Thread.sleep(200);
        assertEquals(t+canvas.dt, canvas.t, 1e-9);
    }

    @Test
    public void barraCambiaElAnguloYFrena() throws Exception {
        mueveBarra(20);
        assertEquals("7.0", applet.textAngulo.getText());
        assertEquals(rad(7), canvas.anguloRampa, 1e-9);
        // Dragged to its end, the bar gives the maximum angle.
        applet.sbarAngulo.setValue(applet.sbarAngulo.getMaximum());
        mueveBarra(applet.sbarAngulo.getValue());
        assertEquals("35.0", applet.textAngulo.getText());

        empieza("30");
        while (canvas.xBloque < 0.1) Thread.sleep(5);
        // At 7°, tan 7° ≈ 0.123 is below the sliding 0.225, so the block already moving slows down
        // and stops short of 1.6.
        mueveBarra(20);
        double x=canvas.xBloque;
        esperaFin();
        assertTrue(canvas.aBloque < 0);
        assertTrue(canvas.xBloque > x && canvas.xBloque < 1.6);
        assertEquals(rad(7), canvas.decelerado, 1e-9);
        // A run that ends braking records its angle in decelerado and leaves acelerado at 0.
        assertEquals(0, canvas.acelerado, 0);
    }

    @Test
    public void textoLimitaElAnguloYFiltraTeclas() {
        intro("50");
        // At 35 the scroll bar stands at its end.
        assertEquals(applet.sbarAngulo.getMaximum()-applet.sbarAngulo.getVisibleAmount(), applet.sbarAngulo.getValue());
        assertEquals("35.0", applet.textAngulo.getText());
        assertEquals(rad(35), canvas.anguloRampa, 1e-9);
        pulsa(applet.btnEmpieza);
        assertEquals(rad(35), canvas.anguloRampa, 1e-9);

        intro("-5");
        // Negative input clamps to 0.
        assertEquals(0, applet.sbarAngulo.getValue());
        assertEquals("0.0", applet.textAngulo.getText());
        // Without Enter, Empieza reads the text the same way, and keeps the angle when it is no number.
        empieza("50");
        assertEquals(rad(35), canvas.anguloRampa, 1e-9);
        empieza("1..2");
        assertEquals("35.0", applet.textAngulo.getText());

        for (char c : "a-, ".toCharArray())
            assertTrue(tecla(c).isConsumed());
        for (char c : "7.\b\u007f".toCharArray())
            assertFalse(tecla(c).isConsumed());
    }

    /**
     * Hands a KEY_TYPED event to each key listener of the field and returns it, so the caller can
     * see whether a listener consumed the key.
     */
    KeyEvent tecla(char c) {
        KeyEvent e=new KeyEvent(applet.textAngulo, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
        for (KeyListener oyente : applet.textAngulo.getKeyListeners()) oyente.keyTyped(e);
        return e;
    }

    @Test
    public void fuerzas() {
        // Forces are drawn in blue only while the checkbox is on, and paint reads its state
        // directly.
        assertEquals(0, pixeles(dibuja(), Color.blue));
        applet.chkFuerzas.setState(true);
        assertTrue(pixeles(dibuja(), Color.blue) > 0);
    }

    @Test
    public void nuevo() throws Exception {
        empieza("30");
        esperaFin();
        // With the field emptied, Nuevo writes the angle in use, 30.0, back into it.
        applet.textAngulo.setText("");
        pulsa(applet.btnNuevo);
        assertEquals("30.0", applet.textAngulo.getText());
        assertEquals(0, canvas.xBloque, 0);
        assertEquals(0, canvas.acelerado, 0);
        // Nuevo draws a new static coefficient in [0.1, 0.6) other than the 0.3 set in abre, with
        // the sliding one at three quarters of it.
        assertTrue(canvas.mEstatico >= 0.1 && canvas.mEstatico < 0.6 && canvas.mEstatico != 0.3);
        assertEquals(0.75*canvas.mEstatico, canvas.mDinamico, 1e-12);
    }

    @Test
    public void respuesta() throws Exception {
        empieza("30");
        esperaFin();
        // Robot reads the real screen, so the pause gives the repaint time to reach it.
        Thread.sleep(300);
        Robot robot=new Robot();
        Rectangle zona=new Rectangle(canvas.getLocationOnScreen(), canvas.getSize());
        assertTrue(pixeles(robot.createScreenCapture(zona), Color.yellow) > 0);
        pulsa(applet.btnResultado);
        BufferedImage imag=robot.createScreenCapture(zona);
        // After Resultado no yellow pixel is left in the canvas area and black ones appear.
        assertEquals(0, pixeles(imag, Color.yellow));
        assertTrue(pixeles(imag, Color.black) > 0);
    }
}
