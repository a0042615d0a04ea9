/*
 * Asks the user why a book is being removed, then reloads the main table under the active category
 * filter and counts the removal in FinLivre. The constructor fills the combo box from column 2 of
 * Motif with nothing selected, and Valider stays hidden until the user picks a reason. Valider
 * reads the filter index from Option and rebuilds Livres.modele from Livre. It then adds one to
 * the sold or unsold count in the current month's FinLivre row, or creates that row when the last
 * one belongs to another month. Every query opens and closes the shared Connexion around itself.
 */
package livres;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;

public class Motif extends javax.swing.JFrame {

    /**
     * Shared by the constructor and Valider; each query is wrapped in its own connect() and
     * close().
     */
    private final Connexion connexion;
    private DefaultComboBoxModel<String> motifComboModel = new DefaultComboBoxModel<>();
    /**
     * Rebuilt from the current filter on each Valider click; it starts with no filter.
     */
    protected String requete = "SELECT * FROM Livre";
    /**
     * Category name read from Option; the value "Aucun filtre" means no filter.
     */
    private String filtre = "";
    private static final long serialVersionUID = 1L;

    /**
     * Creates new form Motif
     * @throws java.sql.SQLException
     */
    public Motif() throws SQLException {
        initComponents();

        this.setAlwaysOnTop(true);
        this.setLocationRelativeTo(this.getParent());
        // Replaces the EXIT_ON_CLOSE set in initComponents, so the close box does nothing and the
        // window is left through Valider.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.getContentPane().setBackground(new Color(255, 204, 165));
        this.setIconImage(new ImageIcon(this.getClass().getResource("/img/iconLmini.png")).getImage());

        motifComboModel = (DefaultComboBoxModel<String>) jComboMotif.getModel();
        motifComboModel.removeAllElements();
        connexion = new Connexion("DbLivres.db");
        connexion.connect();
        ResultSet rs = connexion.query("SELECT * FROM Motif");
        while (rs.next()) {
            motifComboModel.addElement(rs.getString(2));
        }
        jComboMotif.setSelectedIndex(-1); //Initialise sans choix fait
        connexion.close();
        // This runs after the list is loaded and reset, so the button starts hidden whatever the
        // listener did while items were added. That also means leMotif is set whenever Valider
        // runs.
        btnValiderMotif.setVisible(false);
    }

    /**
     * Called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jComboMotif = new javax.swing.JComboBox<String>();
        btnValiderMotif = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jLabel1.setFont(new java.awt.Font("DejaVu Sans", 0, 18)); // NOI18N
        jLabel1.setText("Motif de la suppression");

        jComboMotif.setModel(new javax.swing.DefaultComboBoxModel<String>());
        jComboMotif.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboMotifActionPerformed(evt);
            }
        });

        btnValiderMotif.setText("Valider");
        btnValiderMotif.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btnValiderMotifMouseExited(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btnValiderMotifMouseEntered(evt);
            }
        });
        btnValiderMotif.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnValiderMotifActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jComboMotif, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnValiderMotif))
                .addGap(68, 68, 68))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(jLabel1)
                .addGap(36, 36, 36)
                .addComponent(jComboMotif, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(62, 62, 62)
                .addComponent(btnValiderMotif)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnValiderMotifActionPerformed(ActionEvent evt) {
        String tmp = "";
        connexion.connect();
        // Row 1 of Option stores the active filter as a number in configFiltre; if several rows
        // come back, the last one read wins.
        ResultSet rsv = connexion.query("SELECT configFiltre FROM Option WHERE id=1");
        try {
            while (rsv.next()) {
                tmp = rsv.getString(1);
                System.out.println("tmp  " + tmp);
            }

        } catch (SQLException ex) {
            Logger.getLogger(Motif.class.getName()).log(Level.SEVERE, null, ex);
        }

        connexion.close();
        // The stored index is one less than the Option id of the chosen category: a configFiltre
        // of 2 leads to the Option row with id 3. An empty or non-numeric value makes parseInt
        // throw NumberFormatException.
        int idc = Integer.parseInt(tmp);
        idc = idc + 1;

        connexion.connect();
        ResultSet rsu = connexion.query("SELECT categ FROM Option WHERE id='" + idc + "'");
        try {
            while (rsu.next()) {
                filtre = rsu.getString(1);
                System.out.println("filtre   " + filtre);
            }

        } catch (SQLException ex) {
            Logger.getLogger(Motif.class.getName()).log(Level.SEVERE, null, ex);
        }

        connexion.close();

        connexion.connect();

        // Any name other than "Aucun filtre" limits the books to that category, with its quotes
        // doubled for the SQL literal.
        if (!filtre.equals("Aucun filtre")) {
            requete = "SELECT * FROM Livre WHERE categorie='" + filtre.replace("'", "''") + "'";
        } else {
            requete = "SELECT * FROM Livre ";
        }

        connexion.close();

        connexion.connect();
        ResultSet rs = connexion.query(requete);
        int nbRow = 0;
        try {
            while (rs.next()) {
                nbRow++;
            }
        } catch (SQLException ex) {
            Logger.getLogger(Option.class.getName()).log(Level.SEVERE, null, ex);
        }
        connexion.close();

        connexion.connect();
        // The sizes are read before clearing. The column count decides how many result columns are
        // copied into each row, so the first nbColTab columns of Livre must match the table's
        // columns in order.
        int nbLigneTab = Livres.jTable1.getRowCount();
        int nbColTab = Livres.jTable1.getColumnCount();
        ResultSet resultSet = connexion.query(requete);

        //Vide le tableau puis le remplit avec le résultat de la requête
        for (int r = nbLigneTab - 1; r > 0; r--) {
            // Rows are removed from the end down to index 1, then row 0 on its own; removing from
            // the end keeps the remaining indexes valid. With 3 rows, indexes 2 and 1 go in the
            // loop and 0 goes afterwards.
            Livres.modele.removeRow(r);
        }
        if (nbLigneTab > 0) {
            Livres.modele.removeRow(0);
        }
        Object[] obj = new Object[nbColTab];
        try {
            while (resultSet.next()) {
                for (int z = 0; z < nbColTab; z++) {
                    // ResultSet columns are 1-based and table columns are 0-based, hence z + 1.
                    obj[z] = resultSet.getString(z + 1);
                }
                Livres.modele.addRow(obj);
            }
        } catch (SQLException ex) {
            Logger.getLogger(Option.class.getName()).log(Level.SEVERE, null, ex);
        }
        connexion.close();
        String derniereDate = "", vendu = "", invendu = "";
        int idUp = 0;
        // Only month and year are kept, so every day of one month formats to the same string and
        // matches the same FinLivre row.
        String format = "MM/yy";
        DateFormat formater = new SimpleDateFormat(format);
        Date dates = new Date();
        String date = formater.format(dates);

        // Holds the chosen reason; it is set because Valider only appears after a selection.
        String leMotif = jComboMotif.getItemAt(jComboMotif.getSelectedIndex());

        connexion.connect();
        // After the loop, the three strings come from the last row read and idUp is the highest
        // id. On an empty FinLivre, idUp stays 0, so the new row gets id 1.
        ResultSet up = connexion.query("SELECT * FROM FinLivre");
        try {
            while (up.next()) {
                derniereDate = up.getString("fin"); //dernière date
                vendu = up.getString("vendu");
                invendu = up.getString("invendu");
                if (idUp < Integer.parseInt(up.getString("id"))) {
                    idUp = Integer.parseInt(up.getString("id")); // dernier id
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(Motif.class.getName()).log(Level.SEVERE, null, ex);
        }
        connexion.close();
        int nbVendu = 0, nbInvendu = 0;

        // Same month as the last row: the matching count goes up by one, so vendu "4" becomes 5
        // for Magasin. Only "Magasin" and "HS" change a count; any other reason leaves FinLivre as
        // it is.
        if (derniereDate.equals(date)) {
            connexion.connect();
            if (leMotif.equals("Magasin")) {
                nbVendu = Integer.parseInt(vendu) + 1;
                connexion.update("UPDATE FinLivre SET vendu='" + nbVendu + "' WHERE id='" + idUp + "'");
            } else if (leMotif.equals("HS")) {
                nbInvendu = Integer.parseInt(invendu) + 1;
                connexion.update("UPDATE FinLivre SET invendu='" + nbInvendu + "' WHERE id='" + idUp + "'");
            }
            connexion.close();
        } else {
            // New month: a row is added with id idUp + 1 and a count of 1 in the matching column.
            // For a reason other than Magasin or HS, both counts are 0.
            connexion.connect();
            if (leMotif.equals("Magasin")) {
                nbVendu = 1;
                nbInvendu = 0;
            } else if (leMotif.equals("HS")) {
                nbInvendu = 1;
                nbVendu = 0;
            }
            connexion.update("INSERT INTO FinLivre VALUES ('" + (idUp + 1) + "', '" + date + "', '" + nbVendu + "', '" + nbInvendu + "')");
            connexion.close();
        }
        // Hides the window instead of disposing it, so the object and its selection remain.
        this.setVisible(false);
    }

    private void jComboMotifActionPerformed(ActionEvent evt) {
        // Index -1 comes from the constructor's reset, so the button is only shown once a real
        // item is selected.
        if (jComboMotif.getSelectedIndex() != -1) {
            btnValiderMotif.setVisible(true);
        }
    }

    /**
     * Hover effect: grey while the pointer is over the button, orange after it leaves.
     */
    private void btnValiderMotifMouseEntered(MouseEvent evt) {
        btnValiderMotif.setBackground(new Color(214, 217, 223));
    }

    private void btnValiderMotifMouseExited(MouseEvent evt) {
        btnValiderMotif.setBackground(new Color(255, 204, 102));
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Switches to Nimbus if it is installed. Any failure is only logged, and the default
            // look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(Motif.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(Motif.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(Motif.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(Motif.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    // Opens the reason window on its own, with no main frame involved; a database
                    // error while loading the list is only logged.
                    Motif motif = new Motif();
                    motif.setVisible(true);
                } catch (SQLException ex) {
                    Logger.getLogger(Motif.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnValiderMotif;
    private javax.swing.JComboBox<String> jComboMotif;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
}
