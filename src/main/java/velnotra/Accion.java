/*
 * Routes each button click to one of the applet's handlers by the event's action command, which
 * for an AWT button defaults to its label text.
 */
package velnotra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Accion implements ActionListener {

    VelnotraApplet applet;

    public Accion(VelnotraApplet applet) {
        this.applet=applet;
    }

    public void actionPerformed(ActionEvent e) {
        String titulo=e.getActionCommand();
        // Any other command, such as the padded "  Pausa  " label or "Continua", falls through to
        // the pause handler.
        if (titulo.equals("Empieza"))
            applet.btnEmpieza_actionPerformed(e);
        else if (titulo.equals("Paso"))
            applet.btnPaso_actionPerformed(e);
        else if (titulo.equals("Nuevo"))
            applet.btnNuevo_actionPerformed(e);
        else if (titulo.equals("Respuesta"))
            applet.btnResultado_actionPerformed(e);
        else
            applet.btnPausa_actionPerformed(e);
    }
}
