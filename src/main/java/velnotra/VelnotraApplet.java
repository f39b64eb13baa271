package velnotra;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class VelnotraApplet extends Applet {
    Panel Panel1=new Panel();
    Panel Panel2=new Panel();
    Panel Panel3=new Panel();
    Panel Panel4=new Panel();
    Panel Panel5=new Panel();
    Panel Panel6=new Panel();
    Panel Panel7=new Panel();
    Label label1=new Label();
    Scrollbar sbarAngulo=new Scrollbar();
    TextField textAngulo=new TextField();
    Checkbox chkFuerzas=new Checkbox();
    Button btnNuevo=new Button();
    Button btnResultado=new Button();
    Button btnEmpieza=new Button();
    Button btnPausa=new Button();
    Button btnPaso=new Button();
    FlowLayout flowLayout1=new FlowLayout();
    FlowLayout flowLayout2=new FlowLayout();
    BorderLayout borderLayout1=new BorderLayout();
    FlowLayout flowLayout3=new FlowLayout();
    BorderLayout borderLayout2=new BorderLayout();
    BorderLayout borderLayout3=new BorderLayout();
    BorderLayout borderLayout4=new BorderLayout();
    GridBagLayout gbl1=new GridBagLayout();
    GridBagConstraints gbc1=new GridBagConstraints();
    
    MiCanvas canvas;
    Hilo hilo;
    boolean bPausa=false;

    //Intervalo del ángulo
    final double minimo=0, maximo=35;

    //Inicializa el Applet
    public void init() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        int ancho=Integer.parseInt(getParameter("WIDTH"));
        int alto=Integer.parseInt(getParameter("HEIGHT"));
        setSize(new Dimension(ancho, alto));
        hilo=new Hilo(this);
        canvas=new MiCanvas(this);
        
        Panel1.setLayout(borderLayout3);
        Panel1.setBackground(Color.lightGray);
        Panel7.setBackground(Color.gray);
        Panel2.setLayout(borderLayout2);
        Panel5.setLayout(borderLayout5);

        Accion accion=new Accion(this);
        btnEmpieza.addActionListener(accion);
        btnPaso.addActionListener(accion);
        btnPausa.addActionListener(accion);
        btnNuevo.addActionListener(accion);
        btnResultado.addActionListener(accion);

        Panel4.setLayout(flowLayout3);
        Panel3.setLayout(borderLayout1);
        Panel7.setLayout(flowLayout2);
        Panel6.setLayout(flowLayout1);
        label1.setText("Angulo");

        sbarAngulo.setOrientation(Scrollbar.HORIZONTAL);
        sbarAngulo.addAdjustmentListener(new OyenteBarraAngulo());
        textAngulo.setText("20.0");
        textAngulo.setColumns(4);
        textAngulo.addActionListener(new OyenteTextoAngulo());
        textAngulo.addKeyListener(new OyenteTeclaAngulo(this));
              
        chkFuerzas.setLabel("Fuerzas");
        chkFuerzas.setState(false);
        
        btnNuevo.setLabel("Nuevo");
        btnResultado.setLabel("Respuesta");
        btnEmpieza.setLabel("Empieza");
        btnPausa.setLabel("  Pausa  ");
        btnPaso.setLabel("Paso");
        
        flowLayout1.setVgap(1);
        flowLayout2.setVgap(1);
        flowLayout3.setAlignment(FlowLayout.LEFT);
        flowLayout3.setVgap(1);
  
        setLayout(borderLayout4);
        add(Panel1, BorderLayout.SOUTH);
        add(canvas, BorderLayout.CENTER);
        Panel1.add(Panel2, BorderLayout.CENTER);
        Panel2.add(Panel4, BorderLayout.CENTER);
        Panel4.add(label1, null);
        Panel4.add(textAngulo, null);
        Panel2.add(Panel5, BorderLayout.SOUTH);
        Panel5.add(sbarAngulo, BorderLayout.CENTER);
        Panel1.add(Panel3, BorderLayout.EAST);
        Panel3.add(Panel6, BorderLayout.CENTER);
        Panel6.add(btnResultado, null);
        Panel6.add(chkFuerzas, null);
        Panel6.add(btnNuevo, null);
        Panel3.add(Panel7, BorderLayout.NORTH);
        Panel7.add(btnEmpieza, null);
        Panel7.add(btnPausa, null);
        Panel7.add(btnPaso, null);

        btnPausa.setEnabled(false);
        btnPaso.setEnabled(false);
        btnResultado.setEnabled(false);

        sbarAngulo.setValue(valorEntero(20.0));
        sbarAngulo.setVisibleAmount(5);
        //El valor 100 (ángulo máximo) queda al alcance de la barra
        sbarAngulo.setMaximum(105);

        hilo.start();
    }

    class OyenteBarraAngulo implements AdjustmentListener {
        public void adjustmentValueChanged(AdjustmentEvent e) {
            sbarAngulo_adjustmentValueChanged(e);
        }
    }

    class OyenteTextoAngulo implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            textAngulo_actionPerformed(e);
        }
    }

    static class OyenteTeclaAngulo extends KeyAdapter {
        final VelnotraApplet applet;

        public void keyTyped(KeyEvent e) {
            applet.textAngulo_keyTyped(e);
        }
        OyenteTeclaAngulo(VelnotraApplet applet) {
            this.applet=applet;
        }
    }

    void btnEmpieza_actionPerformed(ActionEvent e) {
        btnResultado.setEnabled(false);
        btnPausa.setEnabled(true);
        btnPaso.setEnabled(true);

        btnPausa.setLabel("  Pausa  ");
        bPausa=true;

        textAngulo.setEditable(true);
        sbarAngulo.setEnabled(true);

        textAngulo_actionPerformed(e);
        double angulo=Double.valueOf(textAngulo.getText()).doubleValue();
        boolean bFuerzas=chkFuerzas.getState();
        canvas.setInicial(angulo, bFuerzas);

        hilo.putMsg(2);
    }

    void btnPausa_actionPerformed(ActionEvent e) {
        if (bPausa) {
            hilo.putMsg(0);
            btnPausa.setLabel("Continua");
            bPausa=false;
        }
        else {
            btnPausa.setLabel("  Pausa  ");
            hilo.putMsg(2);
            bPausa=true;
        }
    }

    void btnPaso_actionPerformed(ActionEvent e) {
        hilo.putMsg(1);
        btnPausa.setLabel("Continua");
        bPausa=false;
    }

    public String getAppletInfo() {
        return "(C) Autor de ejemplo. Centro de ejemplo";
    }

    void btnResultado_actionPerformed(ActionEvent e) {
        canvas.respuesta();
    }
    void btnNuevo_actionPerformed(ActionEvent e) {
        textAngulo_actionPerformed(e);
        double angulo=Double.valueOf(textAngulo.getText()).doubleValue();
        canvas.setNuevo(angulo);
    }

    void sbarAngulo_adjustmentValueChanged(AdjustmentEvent e) {
        double angulo=valorDouble(e.getValue());
        textAngulo.setText(String.valueOf( (double) Math.round(angulo*10)/10));
        canvas.setAngulo(angulo);
    }
    private int valorEntero(double x) {
        return (int) (100*(x-minimo)/(maximo-minimo));
    }
    private double valorDouble(int x) {
        return minimo+x*(maximo-minimo)/100;
    }
    void textAngulo_keyTyped(KeyEvent e) {
        char c=e.getKeyChar();
        if ( (c >= '0') && (c <= '9') || (c=='.') ||
            (c==KeyEvent.VK_DELETE) || (c=='\u0008')) return;
        e.consume();
    }
    void textAngulo_actionPerformed(ActionEvent e) {
        double angulo;
        try {
            angulo=Double.valueOf(textAngulo.getText()).doubleValue();
        }
        catch(NumberFormatException ex) {
            //Si el texto no es un número, conserva el ángulo de la rampa
            angulo=(double) Math.round(canvas.anguloRampa*1800/Math.PI)/10;
        }
        //Coloca el valor en los límites
        if (angulo < minimo) { angulo=minimo; }
        if (angulo > maximo) { angulo=maximo; }

        //Escribe el ángulo
        textAngulo.setText(String.valueOf(angulo));
        sbarAngulo.setValue(valorEntero(angulo));
        canvas.setAngulo(angulo);
    }

    BorderLayout borderLayout5=new BorderLayout();
}
