/*
 * Simulates a block sliding down a ramp with friction and draws the ramp, a ruler, three contact
 * switches, optional force arrows, two timers and a graph of recorded angles. sorteo draws the
 * friction coefficients at random, and respuesta reveals the kinetic one. setInicial starts a run
 * and setAngulo may change the slope during it. Each mover call advances the motion until the
 * block passes 1.6 m or stops, and then records the angle for the graph.
 */
package velnotra;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.util.Random;

public class MiCanvas extends Canvas {
    VelnotraApplet parent;

    /**
     * Canvas size in pixels, plus the font's line height and the width of "0", used as drawing
     * units for the block, arrows and ticks.
     */
    int wAncho, wAlto, cAlto, cAncho;
    int orgX, orgY, orgXplano, orgYplano;
    int orgXgrafica, orgYgrafica;

    /**
     * escala is pixels per metre along the ramp; escalaGrafica is pixels per degree on the graph
     * axis.
     */
    double escala, escalaGrafica;
    double mEstatico, mDinamico;
    double anguloRampa=20*Math.PI/180;
    final double longitud=1.5;
    double aBloque=0;
    /**
     * x0 and v0 hold the position and velocity at the start of the current constant-acceleration
     * segment, and t counts from that start.
     */
    double xBloque=0, x0;
    double vBloque=0, v0;
    double t=0, dt=0.01;
    /**
     * Time spent between the 0.5 m and 1.0 m switches, and between 1.0 m and 1.5 m.
     */
    double tReloj1, tReloj2;

    Random rnd=new Random();
    boolean bFuerzas=false, bMueve=false;
    /**
     * Ramp angles, in radians, at which the latest runs ended with negative or non-negative
     * acceleration; zero means none yet, and the graph skips that line.
     */
    double acelerado=0, decelerado=0;

    Image imag;
    Graphics gBuffer;
    Dimension dim;


    public MiCanvas(VelnotraApplet applet) {
        //Inicializa el Canvas
        parent=applet;
        setBackground(Color.white);
        sorteo();
    }

    void origenEscalas(Graphics g) {
        wAncho=getSize().width;
        wAlto=getSize().height;

        cAlto=g.getFontMetrics().getHeight();
        cAncho=g.getFontMetrics().stringWidth("0");

        // Fits a 1.5 m ramp at 30 degrees plus 0.2 m of margin into the height; with wAlto 380,
        // escala is 380/0.95 = 400 pixels per metre.
        escala=wAlto/(0.2+longitud*Math.sin(Math.PI/6));
        orgX=wAncho-(int) (0.1*escala);
        orgY=wAlto-(int) (0.1*escala);

        orgXgrafica=orgX-10*cAncho;
        orgYgrafica=2*wAlto/3;
        // Integer division truncates before the value is stored: with orgYgrafica 200 and cAlto
        // 15, 185/40 gives 4 pixels per degree.
        escalaGrafica=(orgYgrafica-cAlto)/40;
    }

    /**
     * Puts the block back at the top and clears the timers. If the slope does not beat static
     * friction, bMueve and aBloque keep their previous values, so mover does nothing after a
     * finished run.
     */
    void setInicial(double ang, boolean bFuerzas) {
        anguloRampa=ang*Math.PI/180;
        this.bFuerzas=bFuerzas;
        
        t=xBloque=tReloj1=tReloj2=vBloque=0;
        v0=x0=0;

        // The block starts sliding only when tan(angle) exceeds the static coefficient. Its
        // acceleration is then g times sin minus the kinetic coefficient times cos.
        if (Math.sin(anguloRampa) > mEstatico*Math.cos(anguloRampa)) {
            // Example: with static 0.3 and kinetic 0.225 at 20 degrees, tan 0.364 beats 0.3, and a
            // = 9.8*(0.342-0.225*0.940), about 1.28 m/s².
            aBloque=9.8*(Math.sin(anguloRampa)-mDinamico*Math.cos(anguloRampa));
            bMueve=true;
        }

        repaint();
    }

    void setAngulo(double ang) {
        anguloRampa=ang*Math.PI/180;

        // Rebases the motion so the path stays continuous: the current position and velocity
        // become x0 and v0, and t restarts. Kinetic friction applies because the block is already
        // sliding, and a negative result slows it until mover sees the velocity turn negative.
        if (bMueve) {
            t=0;
            v0=vBloque;
            x0=xBloque;
            aBloque=9.8*(Math.sin(anguloRampa)-mDinamico*Math.cos(anguloRampa));
        }

        repaint();
    }

    void sorteo() {
        // mEstatico lies in [0.1, 0.6) and mDinamico is three quarters of it, so 0.4 gives 0.3.
        mEstatico=0.1+0.5*rnd.nextDouble();
        mDinamico=3*mEstatico/4;
    }

    void setNuevo(double ang) {
        anguloRampa=ang*Math.PI/180;
        xBloque=0;
        sorteo();
        acelerado=decelerado=0;
        repaint();
    }

    void dibujaDispositivo(Graphics g) {
        // orgX, orgY is the lower end of the ramp; the upper end, where xBloque is 0, lies one
        // ramp length back along the slope.
        orgXplano=orgX-(int) (longitud*Math.cos(anguloRampa)*escala);
        orgYplano=orgY-(int) (longitud*Math.sin(anguloRampa)*escala);

        int y1=orgY-(int) (orgX*Math.tan(anguloRampa));
        int y2=orgY+(int) ((wAncho-orgX)*Math.tan(anguloRampa));

        g.setColor(Color.yellow);
        Polygon poli=new Polygon();
        poli.addPoint(0, y1);
        poli.addPoint(wAncho, y2);
        poli.addPoint(wAncho, wAlto);
        poli.addPoint(0, wAlto);
        g.fillPolygon(poli);

        g.setColor(Color.black);
        g.drawLine(0, y1, wAncho, y2);

        // Labelled ticks every 10, from 0 to 120, sit (i+50)/100 m from the top, that is from 0.5
        // m to 1.7 m, with minor ticks every 2, all perpendicular to the slope.
        for (int i=0; i <= 120; i+=10) {
            int x1=orgXplano+(int) ((i+50)*escala/100*Math.cos(anguloRampa));
            y1=orgYplano+(int) ((i+50)*escala/100*Math.sin(anguloRampa));

            int x2=x1-(int) (cAncho*Math.sin(anguloRampa));
            y2=y1+(int) (cAncho*Math.cos(anguloRampa));
            g.drawLine(x1, y1, x2, y2);

            String texto=String.valueOf(i);
            x2=x1-(int) (2*cAlto*Math.sin(anguloRampa));
            y2=y1+(int) (cAlto*Math.cos(anguloRampa));
            g.drawString(texto, x2-g.getFontMetrics().stringWidth(texto)/2, y2);

            for (int j=2; j < 10; j+=2) {
                x1=orgXplano+(int) ((i+j+50)*escala/100*Math.cos(anguloRampa));
                y1=orgYplano+(int) ((i+j+50)*escala/100*Math.sin(anguloRampa));
                x2=x1-(int) (cAncho/2*Math.sin(anguloRampa));
                y2=y1+(int) (cAncho/2*Math.cos(anguloRampa));
                g.drawLine(x1, y1, x2, y2);
            }
        }

        bloqueInclinado(g);
        interruptor(g, 0.5, xBloque > .5);
        interruptor(g, 1.0, xBloque > 1.);
        interruptor(g, 1.5, xBloque > 1.5);

        if (parent.chkFuerzas.getState())
            dibujaFuerzas(g);
        grafica(g);

        g.setColor(Color.black);
        Font oldFont=getFont();
        Font fuente=new Font("Times", Font.BOLD, 16);
        g.setFont(fuente);

        int alto=g.getFontMetrics().getHeight();
        // Rounds to hundredths: 1.2345 s becomes round(123.45)=123, shown as 1.23.
        String texto="t1(s): ".concat(String.valueOf((double) Math.round(tReloj1*100)/100));
        g.drawString(texto, wAncho/4, alto);
        texto="t2(s): ".concat(String.valueOf((double) Math.round(tReloj2*100)/100));
        g.drawString(texto, wAncho/4, 2*alto);

        g.setFont(oldFont);
    }

    /**
     * Arrows start one line height off the surface above the block's red mark. The weight is
     * 4*cAlto straight down, and its downhill and into-plane components scale it by sine and
     * cosine. The normal matches the cosine component.
     */
    void dibujaFuerzas(Graphics g) {
        int longitud=4*cAlto;
        int x1=orgXplano+(int) (xBloque*escala*Math.cos(anguloRampa)+cAlto
                *Math.sin(anguloRampa));
        int y1=orgYplano+(int) (xBloque*escala*Math.sin(anguloRampa)-cAlto
                *Math.cos(anguloRampa));
        dibujaFlecha(g, 3*Math.PI/2, x1, y1, longitud, Color.blue);

        longitud=(int) (4*cAlto*Math.sin(anguloRampa));
        dibujaFlecha(g, 2.*Math.PI-anguloRampa, x1, y1, longitud, Color.red);
        longitud=(int) (4*cAlto*Math.cos(anguloRampa));
        dibujaFlecha(g, 1.5*Math.PI-anguloRampa, x1, y1, longitud, Color.red);
        dibujaFlecha(g,  0.5*Math.PI-anguloRampa, x1, y1, longitud, Color.blue);
        // Below the static threshold, friction equals the downhill component; otherwise it is
        // mDinamico times the normal.
        if (Math.sin(anguloRampa) < mEstatico*Math.cos(anguloRampa)) {
            longitud=(int) (4*cAlto*Math.sin(anguloRampa));
            dibujaFlecha(g, Math.PI-anguloRampa, x1, y1, longitud, Color.blue);
        }
        else {
            longitud=(int) (4*cAlto*mDinamico*Math.cos(anguloRampa));
            dibujaFlecha(g, Math.PI-anguloRampa, x1, y1, longitud, Color.blue);
        }
    }

    void grafica(Graphics g) {
        g.setColor(Color.black);
        g.drawLine(orgXgrafica, 0, orgXgrafica, orgYgrafica);
        g.drawLine(orgXgrafica, orgYgrafica, wAncho, orgYgrafica);

        // Vertical axis from 0 to 40 degrees, labelled every 5, with minor ticks every degree.
        for (int i=0; i <= 40; i+=5) {
            int y1=orgYgrafica-(int) (i*escalaGrafica);
            g.drawLine(orgXgrafica, y1, orgXgrafica-cAncho, y1);
            g.drawString(String.valueOf(i), orgXgrafica-3*cAncho-cAncho/2, y1+cAlto/4);

            if (i==40) break;
            for (int j=1; j < 5; j++) {
                y1=orgYgrafica-(int) ((i+j)*escalaGrafica);
                g.drawLine(orgXgrafica, y1, orgXgrafica-cAncho/2, y1);
            }
        }

        g.drawString("ángulo", orgXgrafica+cAncho, orgYgrafica-(int) (45*escalaGrafica));

        g.setColor(Color.blue);
        if (decelerado > 0) {
            // Stored radians become degrees on the axis: 0.349 rad is about 20 degrees, 80 pixels
            // at 4 pixels per degree.
            int y1=orgYgrafica-(int) (decelerado*escalaGrafica*180/Math.PI);
            g.drawLine(orgXgrafica, y1, orgXgrafica+10*cAncho, y1);
        }

        g.setColor(Color.red);
        if (acelerado > 0) {
            int y1=orgYgrafica-(int) (acelerado*escalaGrafica*180/Math.PI);
            g.drawLine(orgXgrafica, y1, orgXgrafica+10*cAncho, y1);
        }
    }

    /**
     * Draws a square of side 2*cAlto centred on xBloque along the slope; the red line at xBloque
     * is the point that is tested against the switches and timers.
     */
    void bloqueInclinado(Graphics g) {
        Polygon bloque=new Polygon();
        int x1=orgXplano+(int) ((xBloque*escala-cAlto)*Math.cos(anguloRampa));
        int y1=orgYplano+(int) ((xBloque*escala-cAlto)*Math.sin(anguloRampa));
        bloque.addPoint(x1, y1);
        x1+=(int) (2*cAlto*Math.sin(anguloRampa));
        y1-=(int) (2*cAlto*Math.cos(anguloRampa));
        bloque.addPoint(x1, y1);
        x1+=(int) (2*cAlto*Math.cos(anguloRampa));
        y1+=(int) (2*cAlto*Math.sin(anguloRampa));
        bloque.addPoint(x1, y1);
        x1=orgXplano+(int) ((cAlto+xBloque*escala)*Math.cos(anguloRampa));
        y1=orgYplano+(int) ((cAlto+xBloque*escala)*Math.sin(anguloRampa));
        bloque.addPoint(x1, y1);

        g.setColor(Color.gray);
        g.fillPolygon(bloque);

        g.setColor(Color.red);
        x1=orgXplano+(int) (xBloque*escala*Math.cos(anguloRampa));
        y1=orgYplano+(int) (xBloque*escala*Math.sin(anguloRampa));
        int x2=x1+(int) (cAlto*Math.sin(anguloRampa));
        int y2=y1-(int) (cAlto*Math.cos(anguloRampa));
        g.drawLine(x1, y1, x2, y2);
    }

    void interruptor(Graphics g, double pos, boolean abierto) {
        double incAngulo=0;

        // An open switch leans 0.349 rad, about 20 degrees, further than a closed one.
        if (abierto) incAngulo=0.349;

        int orgXint=orgXplano+(int) (pos*escala*Math.cos(anguloRampa)
                -(2*cAlto+cAncho+2)*Math.sin(anguloRampa));
        int orgYint=orgYplano+(int) (pos*escala*Math.sin(anguloRampa)
                +(2*cAlto+cAncho+2)*Math.cos(anguloRampa));
        int x1=orgXint+(int) (2*cAlto*Math.sin(anguloRampa+incAngulo));
        int y1=orgYint-(int) (2*cAlto*Math.cos(anguloRampa+incAngulo));

        g.setColor(Color.red);
        g.drawLine(orgXint, orgYint, x1, y1);
        g.fillOval(orgXint-2, orgYint-2, 4, 4);
    }

    void mover() {
        if (bMueve) {
            //Mueve el bloque
            t+=dt;
            // Recomputes from the closed-form equations for the current segment, with t advanced
            // 0.01 s per call. Beyond 0.5 m the angle controls lock.
            xBloque=x0+v0*t+aBloque*t*t/2;
            vBloque=v0+aBloque*t;

            //Enciende el botón Resultado
            if (xBloque > 0.5) habilitar(false);
            // Past 1.6 m the run ends: hilo gets putMsg(0), as the applet's pause sends, the angle
            // is recorded, the controls unlock and Respuesta is enabled.
            if (xBloque > 1.6) {
                parent.hilo.putMsg(0);
                guardaRampa();
                habilitar(true);
                bMueve=false;
                parent.btnResultado.setEnabled(true);
            }

            //Calcula tiempos por los contactos
            if ((xBloque >= .5) && (xBloque < 1.))
                tReloj1+=dt;
            // Each step inside a window adds dt, so the readings move in 0.01 s steps.
            if ((xBloque >= 1.) && (xBloque < 1.5))
                tReloj2+=dt;

            //Para el bloque si se detiene
            if (vBloque < 0) {
                // A negative velocity means deceleration has stopped the block; the run ends as at
                // 1.6 m, with the position taken from a step just past the turning point.
                parent.hilo.putMsg(0);
                guardaRampa();
                habilitar(true);
                bMueve=false;
                parent.btnResultado.setEnabled(true);
            }

            repaint();
        }
    }

    void habilitar(boolean bEstado) {
        //Activa o desactiva el ángulo
        parent.textAngulo.setEditable(bEstado);
        parent.sbarAngulo.setEnabled(bEstado);
    }

    /**
     * The sign of the last segment's aBloque picks the line. The blue and red angles bracket the
     * slope where tan equals mDinamico, at which aBloque would be zero.
     */
    void guardaRampa() {
        //Guarda el ángulo de la rampa según el bloque acelere o decelere
        if (aBloque < 0)
            decelerado=anguloRampa;
        else
            acelerado=anguloRampa;

        repaint();
    }

    /**
     * fi is measured counterclockwise with y up, so y is subtracted. The two head strokes, each
     * the width of "0", point back 30 degrees either side of the shaft.
     */
    void dibujaFlecha(Graphics g, double fi, int x1, int y1, int longitud, Color color) {

        int cap=g.getFontMetrics().stringWidth("0");

        int x2=x1+(int) (longitud*Math.cos(fi));
        int y2=y1-(int) (longitud*Math.sin(fi));
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
        int x3=x2-(int) (cap*Math.cos(fi-Math.PI/6));
        int y3=y2+(int) (cap*Math.sin(fi-Math.PI/6));
        g.drawLine(x2, y2, x3, y3);
        x3=x2-(int) (cap*Math.sin(-fi + Math.PI/3));
        y3=y2+(int) (cap*Math.cos(-fi + Math.PI/3));
        g.drawLine(x2, y2, x3, y3);
    }

    public void paint(Graphics g) {
        origenEscalas(g);
        dibujaDispositivo(g);
    }

    /**
     * Draws into an off-screen image, recreated only when the size changes, and then copies it in
     * one call. It skips origenEscalas and reuses the scales from an earlier paint.
     */
    public void update(Graphics g) {
        Dimension d=getSize();

        if ((gBuffer==null) ||
                (d.width != dim.width) ||
                (d.height != dim.height)) {

            dim=d;
            imag=createImage(d.width, d.height);
            gBuffer=imag.getGraphics();
        }

        gBuffer.setColor(getBackground());
        gBuffer.fillRect(0, 0, d.width, d.height);
        dibujaDispositivo(gBuffer);
        g.drawImage(imag, 0, 0, null);
    }

    /**
     * Clears the canvas and writes the kinetic coefficient rounded to thousandths through
     * getGraphics; the next repaint of the simulation overwrites it.
     */
    void respuesta() {
        Graphics g=getGraphics();
        g.setColor(getBackground());
        g.fillRect(0, 0, wAncho, wAlto);

        g.setColor(Color.black);
        Font oldFont=getFont();
        Font fuente=new Font("Times", Font.BOLD, 16);
        g.setFont(fuente);

        int alto=g.getFontMetrics().getHeight();
        String texto="Coeficiente cinético: "
        .concat(String.valueOf((double) Math.round(mDinamico*1000)/1000));
        int ancho=g.getFontMetrics().stringWidth(texto);
        g.drawString(texto, wAncho/2-ancho/2, wAlto/2+alto/4);

        g.setFont(oldFont);
        g.dispose();
    }
}
